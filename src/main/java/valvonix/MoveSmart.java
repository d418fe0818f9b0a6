/*
 * Walks the player's character to a target through one set of static fields, so the whole program
 * has a single walker. moveTo records a target and a snapshot of the map and character position,
 * then signals a background worker. findPath turns two points into a short list of waypoints.
 * stepPath hands those waypoints one at a time to the character's movement. The state field is the
 * signal to the worker: at 1, notifyWaiter notifies lock, and at any other value it is set to 2.
 * startWalker has to run first, or no worker exists to react to moveTo.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Utlis;

import java.util.Vector;

public class MoveSmart {
   private static int targetX;
   private static int targetY;
   private static int targetZ;
   private static int mapId;
   private static int charX;
   private static int charY;
   private static boolean moving;
   private static Vector path;
   private static Object lock;
   private static int stepCount;
   private static int state;

   /**
    * The path is cleared before the thread starts, so the new worker sees no waypoints left over
    * from an earlier walk. Each call starts another thread, and if the start fails the error is
    * only logged.
    */
   public static void startWalker() {
      moving = true;
      path.removeAllElements();

      try {
         Thread t = new Thread(new PriviRio_PathFinderTask());
         // The worker waits for ever; it must not keep the program alive once the window closes.
         t.setDaemon(true);
         t.start();
      } catch (Exception e) {
         Utlis.println(e);
      }
   }

   /**
    * notifyWaiter comes after moving is cleared, so whatever it signals finds the walker already
    * stopped.
    */
   public static void stopWalker() {
      moving = false;
      path.removeAllElements();
      notifyWaiter();
   }

   public static Vector getPath() {
      return path;
   }

   /**
    * Meant to be called repeatedly, but it only advances when Char.gI().pointMove is null. Element
    * 0 is the point just reached, so it is dropped, and the new head becomes a PointMove that uses
    * speedMove for both axes. For example, with the path [A,B,C] the first such call drops A and
    * starts toward B, and the third call drops C and leaves the path empty. When moving is false,
    * any leftover path is discarded.
    */
   public static void stepPath() {
      if (!moving) {
         path.clear();
      } else if (path.size() > 0 && Char.gI().pointMove == null) {
         path.removeElementAt(0);
         if (path.size() > 0) {
            XYEntity pt = (XYEntity)path.firstElement();
            Char.gI().pointMove = new PointMove(pt.cx, pt.cy, Char.gI().speedMove, Char.gI().speedMove);
            Char.gI().startMove(Char.gI().pointMove);
            DataCenter.gI();
         }
      }
   }

   public static boolean hasPath() {
      return path.size() > 0;
   }

   static int setCharY(int value) {
      charY = value;
      return value;
   }

   static int setTargetZ(int value) {
      targetZ = value;
      return value;
   }

   static int setCharX(int value) {
      charX = value;
      return value;
   }

   /**
    * A straight two-point path is returned when a mount, the directMove setting or
    * ignoreRopeChannel allows it and isBlocked reports the line clear. A shared x or y with a
    * clear line also gives two points. Otherwise the method tries one corner, first (end.cx,
    * start.cy) and then (start.cx, end.cy), and each corner needs both of its legs clear. The last
    * resort is a row of smaller y that both columns can reach.
    */
   public static Vector findPath(XYEntity start, XYEntity end, boolean ignoreRopeChannel) {
      Vector result = new Vector<>();
      if (((Char.gI().getMount() != null || SettingsTab.getInstance().directMove) || ignoreRopeChannel) && !GameSrc.gI().isBlocked(start, end)) {
         result.add(start);
         result.add(end);
         return result;
      } else if (start.cx != end.cx && start.cy != end.cy || GameSrc.gI().isBlocked(start, end)) {
         XYEntity p1 = XYEntity.create(end.cx, start.cy);
         if (!GameSrc.gI().isBlocked(start, p1) && !GameSrc.gI().isBlocked(end, p1)) {
            result.add(start);
            result.add(p1);
            result.add(end);
            return result;
         } else {
            p1 = XYEntity.create(start.cx, end.cy);
            if (!GameSrc.gI().isBlocked(start, p1) && !GameSrc.gI().isBlocked(end, p1)) {
               result.add(start);
               result.add(p1);
               result.add(end);
               return result;
            } else {
               int minY = start.cy;
               if (end.cy < minY) {
                  minY = end.cy;
               }

               // Probe ever higher rows until one links both columns.
               for (int i = 1; i < 200; i++) {
                  // The step grows each round, so minY drops in total by 5*i*(i+1). For example,
                  // with start.cy 300 and end.cy 250 the rows probed are 240, 220, 190, 150 and so
                  // on.
                  minY -= i * 10;
                  XYEntity waypoint1 = XYEntity.create(start.cx, minY);
                  XYEntity waypoint2 = XYEntity.create(end.cx, minY);
                  // A blocked vertical leg ends the search with null instead of trying the next
                  // row.
                  if (GameSrc.gI().isBlocked(start, waypoint1) || GameSrc.gI().isBlocked(end, waypoint2)) {
                     return null;
                  }

                  if (!GameSrc.gI().isBlocked(waypoint1, waypoint2)) {
                     result.add(start);
                     result.add(waypoint1);
                     result.add(waypoint2);
                     result.add(end);
                     return result;
                  }
               }

               // After 199 rows with no clear crossing, this returns an empty vector, while the
               // blocked-column case returns null; callers see both.
               return result;
            }
         }
      } else {
         result.add(start);
         result.add(end);
         return result;
      }
   }

   static int setTargetY(int value) {
      targetY = value;
      return value;
   }

   /**
    * A repeated request for the same target, map and character position does nothing unless state
    * is 1. Any difference resets the target, clears the path, takes a new snapshot, sets moving,
    * zeroes stepCount and signals the worker. The next call compares against this new snapshot.
    */
   public static void moveTo(int x, int y, int z) {
      if (state == 1
         || x != targetX
         || y != targetY
         || z != targetZ
         || mapId != GameSrc.gI().mapID
         || charX != Char.gI().cx
         || charY != Char.gI().cy) {
         targetX = x;
         targetY = y;
         targetZ = z;
         path.removeAllElements();
         mapId = GameSrc.gI().mapID;
         charX = Char.gI().cx;
         charY = Char.gI().cy;
         moving = true;
         stepCount = 0;
         notifyWaiter();
      }
   }

   static int setState(int value) {
      state = value;
      return value;
   }

   static Object getLock() {
      return lock;
   }

   static boolean isMoving() {
      return moving;
   }

   static int getCharX() {
      return charX;
   }

   static int getCharY() {
      return charY;
   }

   static int getTargetY() {
      return targetY;
   }

   static int getTargetZ() {
      return targetZ;
   }

   static int getState() {
      return state;
   }

   static Vector getPathQueue() {
      return path;
   }

   private static void notifyWaiter() {
      if (state == 1) {
         synchronized (lock) {
            lock.notify();
         }
      } else {
         state = 2;
      }
   }

   public MoveSmart() {
   }

   static {
      // The path and lock exist from class load, so every static method can use them without a
      // null check.
      path = new Vector();
      lock = new Object();
      stepCount = 0;
      state = 0;
   }
}
