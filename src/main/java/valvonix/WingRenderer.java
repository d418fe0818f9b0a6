/*
 * Draws animated wing sprites for a character whose body slot 17 holds one of six wing items.
 * Frames are PNG resources named by zoom, item id and frame number. They are loaded on first use
 * for each zoom level and wing, then cached. A flag per zoom and wing means each load is tried at
 * most once, so a missing frame leaves that wing undrawn at that zoom for the rest of the run.
 * paint and preview both go through paintItem, which picks the frame from the global game tick and
 * offsets the image by a per-pose table plus a per-wing vertical offset, mirroring when the
 * character is mirrored.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.ResourceUpdater;
import norvirix.Utlis;
import norvirix.mImage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class WingRenderer {
   private static final int[] ITEM_IDS = new int[]{941, 942, 943, 944, 945, 950};
   private static final int[] FIRST_SPRITE = new int[]{9221, 9227, 9233, 9239, 9245, 9376};
   /**
    * Wings with at most 10 frames (the PING_PONG length) swing back and forth over indices 0–5;
    * longer ones, such as the 23-frame wing, loop through every frame.
    */
   private static final int[] FRAME_COUNT = new int[]{6, 6, 6, 6, 23, 6};
   /**
    * Steps 0..5 and back, so wings using it need at least 6 frames.
    */
   private static final int[] PING_PONG = new int[]{0, 1, 2, 3, 4, 5, 4, 3, 2, 1};
   private static final int[] OFFSET_Y = new int[]{0, 10, 15, 5, 0, 12};
   /**
    * POSE_X and POSE_Y are indexed by pose and hold 33 entries each; any pose outside that range
    * falls back to entry 0.
    */
   private static final int[] POSE_X = new int[]{-1, -1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 2, 1, 1, 0, 1, 1, 1, 0, 1, 5, -5, 1, 5, 5, 2, 3, 5, 0, -1, -1, 0, 0};
   private static final int[] POSE_Y = new int[]{-10, -9, -9, -8, -9, -8, -9, -8, -10, -8, -6, -6, -4, -1, -13, -10, -10, -12, -9, -8, -7, -5, -10, -15, -14, -13, -10, -15, -3, -10, -9, -10, -9};
   /**
    * Indexed [zoom - 1][wing][frame]; a cell stays null until every frame of that wing has loaded.
    */
   private static final mImage[][][] FRAMES = new mImage[4][6][];
   private static final boolean[][] LOAD_ATTEMPTED = new boolean[4][6];

   private WingRenderer() {
   }

   private static void load(int zoom, int wingIndex) {
      int zi = zoom - 1;
      if (!LOAD_ATTEMPTED[zi][wingIndex]) {
         // The flag is set before loading, so a failed load is never retried.
         LOAD_ATTEMPTED[zi][wingIndex] = true;
         int count = FRAME_COUNT[wingIndex];
         mImage[] frames = new mImage[count];

         for(int i = 0; i < count; ++i) {
            frames[i] = loadResource("/wing_z" + zoom + "_" + ITEM_IDS[wingIndex] + "_" + i + ".png");
            if (frames[i] == null) {
               // One missing frame abandons the whole set, leaving FRAMES null for this zoom and
               // wing.
               return;
            }
         }

         FRAMES[zi][wingIndex] = frames;
      }
   }

   /**
    * Reads the whole resource into memory before decoding it, and returns null when the stream is
    * absent or any exception occurs; the stream is closed either way.
    */
   private static mImage loadResource(String path) {
      InputStream in = null;

      mImage image;
      try {
         in = ResourceUpdater.openClasspathStream(WingRenderer.class, path);
         if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];

            while(true) {
               int read = in.read(buffer);
               if (read == -1) {
                  byte[] data = out.toByteArray();
                  image = mImage.createImage(data, 0, data.length);
                  return image;
               }

               out.write(buffer, 0, read);
            }
         }

         image = null;
      } catch (Exception e) {
         return null;
      } finally {
         try {
            if (in != null) {
               in.close();
            }
         } catch (Exception ignored) {
         }

      }

      return image;
   }

   public static void paint(Char character, Graphics graphics) {
      if (character != null && graphics != null && character.arrItemBody != null && character.arrItemBody.length > 17) {
         Item wing = character.arrItemBody[17];
         // Pose is mirrorPose when the mirrored flag is set, a fixed 15 while specialTimer is
         // positive, and otherwise the current pose.
         byte pose = (byte)(character.mirrored ? character.mirrorPose : (character.specialTimer > 0 ? 15 : character.pose));
         paintItem(graphics, wing, character.cx, character.cy, pose, character.isMirrored());
      }
   }

   private static void paintItem(Graphics graphics, Item item, int x, int y, int pose, boolean mirrored) {
      if (item != null) {
         int wingIndex = wingIndex(item.id);
         if (wingIndex >= 0) {
            // Zoom is clamped to 1..4 to match the four cache rows.
            int zoom = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel));
            load(zoom, wingIndex);
            mImage[] frames = FRAMES[zoom - 1][wingIndex];
            if (frames != null) {
               // One animation step every 3 ticks; e.g. at tick 45 the step is 15, so a 6-frame
               // wing shows PING_PONG[15 % 10] = 5 and the 23-frame wing shows 15 % 23 = 15.
               int animationFrame = DataCenter.gI().gameTick / 3;
               int width = FRAME_COUNT[wingIndex];
               int frameIndex = width > PING_PONG.length ? animationFrame % width : PING_PONG[animationFrame % PING_PONG.length];
               mImage frame = frames[frameIndex];
               if (frame != null) {
                  if (pose < 0 || pose >= POSE_X.length) {
                     pose = 0;
                  }

                  // Mirroring negates only the horizontal pose offset; the vertical offsets are
                  // unchanged.
                  int drawX = x + (mirrored ? -POSE_X[pose] : POSE_X[pose]);
                  int drawY = y + POSE_Y[pose] + OFFSET_Y[wingIndex];
                  short trans = mirrored ? Utlis.transformMirrored((byte)0) : Utlis.transformNormal((byte)0);
                  graphics.drawRegion(frame, 0, 0, frame.width, frame.height, trans, drawX, drawY, frame.width, frame.height, 33);
               }
            }
         }
      }
   }

   public static void preview(Graphics graphics, Item[] body, int x, int y, boolean mirrored) {
      if (body != null && body.length > 17) {
         // The preview alternates between poses 0 and 1 every 8 ticks.
         paintItem(graphics, body[17], x, y, DataCenter.gI().gameTick / 8 % 2, mirrored);
      }
   }

   /**
    * Linear search; -1 for any other id makes paintItem draw nothing.
    */
   private static int wingIndex(int itemId) {
      for(int i = 0; i < ITEM_IDS.length; ++i) {
         if (ITEM_IDS[i] == itemId) {
            return i;
         }
      }

      return -1;
   }
}
