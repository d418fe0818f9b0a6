/*
 * Base for map objects: subclasses supply bounds, level, text and painting, while this class
 * derives the center, tracks facing and status, and checks whether a position can be stood on.
 * Statuses 4 to 6 count as dying for both isDying and setIdle, and isFacingRight reads the dir
 * that setDir writes.
 */
package valvonix;

import norvirix.GameSrc;

import java.util.Comparator;
import java.util.Vector;

public abstract class Entity extends PriviRio_Bounds {
  public static Comparator depthComparator = new PriviRio_LevelComparator();
  
  public int idEntity;
  
  public byte dir;
  
  public byte status;
  
  public boolean visible;
  
  public int radius = 10;
  
  public byte actionTimer;
  
  public byte animFrame;
  
  /** The fades (PriviRio_FadeEffect) that play on the map; each leaves the list once it has faded. */
  public static Vector pendingEffects = new Vector();
  
  public void update() {}
  
  public int getCenterX() {
    // Subtracting before halving keeps the sum from overflowing; with min 20 and max 51 the center
    // is 20 + 31/2 = 35.
    return getMinX() + (getMaxX() - getMinX()) / 2;
  }
  
  public int getCenterY() {
    return getMinY() + (getMaxY() - getMinY()) / 2;
  }
  
  public abstract int getMinX();
  
  public abstract int getMaxX();
  
  public abstract int getMinY();
  
  public abstract int getMaxY();
  
  public abstract void paint(Graphics graphics);
  
  public abstract void paintOverlay(Graphics graphics);
  
  public abstract int getLevel();
  
  public abstract String getName();
  
  public abstract String getTitle();
  
  public abstract String getDescription();
  
  public boolean isDying() {
    return (this.status == 4 || this.status == 5 || this.status == 6);
  }
  
  public void setIdle() {
    // Dying statuses are left as they are, so a dying entity is never reset to idle.
    if (this.status != 4 && this.status != 5 && this.status != 6) {
      this.actionTimer = 0;
      this.status = 1;
    } 
  }
  
  public void setDir(Entity entity) {
    // A null target leaves dir unchanged; equal cx values give 3, the non-right direction.
    if (entity != null)
      if (this.cx < entity.cx) {
        this.dir = 2;
      } else {
        this.dir = 3;
      }  
  }
  
  public boolean isFacingRight() {
    return (this.dir == 2);
  }
  
  public boolean canStandAt(int x, int y) {
    // A Char with a follow target, one whose isMe is false, or one in auto mode with an auto
    // target skips every bound and block check.
    if (this instanceof Char) {
      Char c = (Char)this;
      // Other characters and special modes are not restricted to the map area
      if (c.followTarget != null || !c.isMe() || SettingsTab.getInstance().autoMode && GameSrc.gI().autoTarget != null)
        return true; 
    } 
    // Outside the screen margins and the HUD corners, or on a blocked map cell
    return ((x < 10) || (y < 30) || (x > GameSrc.gI().maxX - 10) || (y > GameSrc.gI().maxY - 10) || (x < 125 && y < 70) || (x > GameSrc.gI().maxX - 15 && y < 100)) ? false : (!GameSrc.gI().xyBlockMap.isBlocked(x, y));
  }
}
