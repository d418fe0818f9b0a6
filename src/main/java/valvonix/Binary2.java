/*
 * Static helpers for loading, transforming and drawing images, plus text-input dialogs. loadImage
 * reads a resource, decodes it and rescales it from zoom level 4 to the current zoom. Tint and
 * outline helpers build new pixmaps from an image. Draw helpers multiply sizes by zoomLevel or
 * tile an image across an area. Every pixmap write sets blending and then draws as one step, under
 * a shared lock unless singleThreaded is set. The file also holds tables of base vowels, tone
 * codes and toned vowels for the package.
 */
package valvonix;

import com.boot.GameM;
import com.welverex.ninjavillage.handler.InputDialogHandler;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Reader;
import norvirix.Utlis;
import norvirix.mConfig;
import norvirix.mImage;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class Binary2 {
   /**
    * Last in-game input dialog opened by showInputDialog (mode 0) or showDialog.
    */
   public static PriviRio_InputDialog dialog;
   /**
    * When true, the pixmap helpers skip the lock.
    */
   public static boolean singleThreaded = false;
   /**
    * Five codes whose index matches a column of toneVowels.
    */
   private static int[] toneCodes = new int[]{768, 769, 771, 777, 803};
   private static char[] baseVowels = new char[]{'a', 'ă', 'â', 'e', 'ê', 'i', 'y', 'o', 'ô', 'ơ', 'u', 'ư'};
   /**
    * Row i holds the five toned forms of baseVowels[i]; there are 12 rows for 12 base vowels.
    */
   private static char[][] toneVowels = new char[][]{{'à', 'á', 'ã', 'ả', 'ạ'}, {'ằ', 'ắ', 'ẵ', 'ẳ', 'ặ'}, {'ầ', 'ấ', 'ẫ', 'ẩ', 'ậ'}, {'è', 'é', 'ẽ', 'ẻ', 'ẹ'}, {'ề', 'ế', 'ễ', 'ể', 'ệ'}, {'ì', 'í', 'ĩ', 'ỉ', 'ị'}, {'ỳ', 'ý', 'ỹ', 'ỷ', 'ỵ'}, {'ò', 'ó', 'õ', 'ỏ', 'ọ'}, {'ồ', 'ố', 'ỗ', 'ổ', 'ộ'}, {'ờ', 'ớ', 'ỡ', 'ở', 'ợ'}, {'ù', 'ú', 'ũ', 'ủ', 'ụ'}, {'ừ', 'ứ', 'ữ', 'ử', 'ự'}};
   /**
    * Guards the setBlending-then-draw pair so another thread cannot change a pixmap's blending
    * between the two calls.
    */
   private static Object lock = new Object();

   public static String binPath(String name) {
      return Binary.dataPath + name + ".bin";
   }

   public static Reader openReader(String path) {
      // Drops the first character, expecting a leading slash as loadImage supplies: "/x" opens
      // internal file "x". An empty path throws.
      String internalPath = path.substring(1);
      Reader reader = new Reader(Utlis.internal(internalPath).read());
      return reader;
   }

   public static String resourcePath(String name, String extension) {
      return Binary.dataPath + name + "." + extension;
   }

   // Copies the image and recolors every visible pixel, keeping its alpha.
   private static mImage tintImage(mImage source, int color) {
      mImage copy = mImage.createImage(source, 0, 0, source.width, source.height, 0);
      // A color of -1 means no tint, and the untouched copy is returned.
      if (color == -1) {
         return copy;
      } else {
         Color tint = new Color();
         Color pixel = new Color();
         // The tint is parsed as ARGB but pixels are read as RGBA. Each visible pixel takes the
         // tint's RGB with its own alpha, and fully transparent pixels stay unchanged.
         Color.argb8888ToColor(tint, color);

         for(int y = 0; y < copy.height; ++y) {
            for(int x = 0; x < copy.width; ++x) {
               Color.rgba8888ToColor(pixel, copy.pixmap.getPixel(x, y));
               if (pixel.a > 0.0F) {
                  tint.a = pixel.a;
                  // drawPixel uses blending None, so the tinted value replaces the pixel instead
                  // of mixing with it.
                  drawPixel(copy, x, y, Color.rgba8888(tint));
               }
            }
         }

         return copy;
      }
   }

   public static mImage scaleImage(mImage source, int width, int height) {
      try {
         mImage scaled = Binary.createImage(width, height);
         // Stretches the whole source into width×height. The source is disposed in finally even on
         // success, so callers must not use it afterwards; null comes back on failure.
         drawPixmapSource(scaled.pixmap, source.pixmap, 0, 0, source.width, source.height, 0, 0, width, height, Pixmap.Blending.None);
         return scaled;
      } catch (Exception e) {
         Utlis.println(e);
      } finally {
         source.dispose();
      }

      return null;
   }

   public static void drawScaled(Graphics g, int kind, int frame, int x, int y, int width, int height) {
      // Width and height are multiplied by zoomLevel; anchor 20 is passed through.
      PriviRio_Images.drawRegion(g, kind, frame, x, y, width * DataCenter.gI().zoomLevel, height * DataCenter.gI().zoomLevel, 0, 0, 0, 0, 20);
   }

   static int[] getToneCodes() {
      return toneCodes;
   }

   // Draws the image tinted with fillColor over a one-pixel border tinted with outlineColor.
   public static mImage outlinedImage(mImage source, int fillColor, int outlineColor) {
      // When config byte 18 is above 1, the shared blank image is returned and no new image is
      // built.
      if (mConfig.gI().readByte(18) > 1) {
         return PriviRio_Images.blankImage;
      } else if (outlineColor == 0) {
         // With no outline, the result keeps the source size and holds only the fill; a fillColor
         // of -1 keeps the original colors.
         mImage result = Binary.createImage(source.width, source.height);
         mImage fill = tintImage(source, fillColor);
         drawPixmapAt(result.pixmap, fill.pixmap, 0, 0, Pixmap.Blending.SourceOver);
         fill.dispose();
         return result;
      } else {
         // The result is 2 px larger each way (10×8 becomes 12×10). The outline copy is drawn
         // shifted up, left, down and right around the center offset (1,1), then the fill goes on
         // top. This leaves a one-pixel ring without diagonal corners.
         mImage result = Binary.createImage(source.width + 2, source.height + 2);
         mImage outline = tintImage(source, outlineColor);
         mImage fill = tintImage(source, fillColor);
         Pixmap target = result.pixmap;
         Pixmap outlinePixmap = outline.pixmap;
         Pixmap.Blending blending = Pixmap.Blending.SourceOver;
         drawPixmapAt(target, outlinePixmap, 1, 0, blending);
         drawPixmapAt(target, outline.pixmap, 0, 1, blending);
         drawPixmapAt(target, outline.pixmap, 1, 2, blending);
         drawPixmapAt(target, outline.pixmap, 2, 1, blending);
         drawPixmapAt(target, fill.pixmap, 1, 1, blending);
         // The temporary tinted copies are freed; the returned image belongs to the caller.
         outline.dispose();
         fill.dispose();
         return result;
      }
   }

   public static void drawImageScaled(Graphics g, mImage image, int x, int y, int width, int height, int offsetX, int offsetY, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int anchor) {
      // Target size is scaled by zoomLevel; the source region, transform and anchor pass through
      // unchanged.
      g.drawRegion(image, x, y, width * DataCenter.gI().zoomLevel, height * DataCenter.gI().zoomLevel, srcX, srcY, srcWidth, srcHeight, transform, anchor);
   }

   public static void drawImageAt(Graphics g, mImage image, int x, int y, int width, int height, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int anchor) {
      drawImageScaled(g, image, x, y, width, height, 0, 0, srcX, srcY, srcWidth, srcHeight, transform, anchor);
   }

   public static void drawBox(Graphics g, int kind, int frame, int x, int y, int width) {
      PriviRio_Images.paintBox(g, kind, frame, x, y, width, 20);
   }

   public static void drawBoxWithAlpha(Graphics g, int kind, int frame, int x, int y, int width, byte alpha) {
      PriviRio_Images.paintBox(g, kind, frame, x, y, width, alpha);
   }

   public static void drawIfVisible(Graphics g, int kind, int frame, int x, int y, int width, int height, int extraX, int extraY) {
      // Draws nothing when width is 0; otherwise draws through drawScaledBox with frame 0 and
      // height 20.
      if (width != 0) {
         drawScaledBox(g, kind, 0, x, y, width, 20);
      }

   }

   public static void drawScaledBox(Graphics g, int kind, int frame, int x, int y, int width, int height) {
      PriviRio_Images.drawRegion(g, kind, frame, x, y, width * DataCenter.gI().zoomLevel, height * DataCenter.gI().zoomLevel, 0, 0, 0, 0, 20);
   }

   // Covers width by height units at (x, y) with copies of the image, as tilePixmap does: fixed
   // steps, the last copy of a row or column flush with its end.
   public static void drawTiled(Graphics g, int kind, int frame, int x, int y, int width, int height) {
      mImage image = PriviRio_Images.get(kind);
      // A frame of 90 or 270 (mod 180 equals 90) swaps tile width and height as for a rotated
      // image. Math.max(1, …) keeps the loop step above zero.
      boolean quarter = Math.abs(frame) % 180 == 90;
      int tileWidth = Math.max(1, PriviRio_Images.getWidth(image)), tileHeight = Math.max(1, PriviRio_Images.getHeight(image));
      if (quarter) {
         int swap = tileWidth;
         tileWidth = tileHeight;
         tileHeight = swap;
      }
      for (int row = y; row < y + height; row += tileHeight) {
         // The last copy is pulled back to end flush. For example, with x=0, width 50 and tile 20,
         // copies land at 0 and 20, then 40 becomes 30 and the row stops. Rows work the same way.
         int top = row + tileHeight >= y + height ? y + height - tileHeight : row;
         for (int col = x; col < x + width; col += tileWidth) {
            int left = col + tileWidth >= x + width ? x + width - tileWidth : col;
            PriviRio_Images.drawImage(g, kind, frame, left, top, 20);
            if (left != col) {
               break;
            }
         }
         if (top != row) {
            break;
         }
      }
   }

   public static void showInputDialog(mTextBox box, String title, String text, int x, int y, boolean option) {
      // Config byte 9 picks the mode: 1 opens native text input, 0 opens an in-game dialog, and
      // any other value opens nothing.
      if (mConfig.gI().readByte(9) == 1) {
         PriviRio_InputCallback callback = new PriviRio_InputCallback(box);
         if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // Any Swing dialog still open is hidden before the new one is queued on the Swing
            // event thread.
            JDialog openDialog = InputDialogHandler.current;
            if (openDialog != null) {
               openDialog.setVisible(false);
               openDialog.setEnabled(true);
            }

            SwingUtilities.invokeLater(new InputDialogHandler(null, callback, title, "", text));
         } else {
            GameM.dialogTextListener.showTextInput(callback, text, title, "");
         }
      } else if (mConfig.gI().readByte(9) == 0) {
         dialog = new PriviRio_InputDialog(DataCenter.gI().currentScreen, box, false, true);
         DataCenter.gI().currentScreen.openDialog(dialog);
      }

   }

   public static void showDialog(mTextBox box, String title, String text, int x, int y) {
      // Always in-game, and unlike showInputDialog's mode 0 it passes false as the last
      // constructor flag.
      dialog = new PriviRio_InputDialog(DataCenter.gI().currentScreen, box, false, false);
      DataCenter.gI().currentScreen.openDialog(dialog);
   }

   public static mImage loadImage(String name, MainScreen screen) {
      Reader reader = null;

      try {
         reader = openReader("/" + name);
         byte[] data = reader.readFully();
         // Bytes are decoded in place before the image is built.
         Utlis.decode(data);
         mImage image = Binary.createImage(data);
         if (DataCenter.gI().zoomLevel != 4) {
            // Images are stored at zoom 4 and scaled by zoom/4 with integer division; a 100 px
            // image at zoom 2 becomes 50 px.
            image = scaleImage(image, image.width * DataCenter.gI().zoomLevel / 4, image.height * DataCenter.gI().zoomLevel / 4);
            if (image == null) {
               return PriviRio_Images.blankImage;
            }
         }

         // Images named a, d and e are also kept in MainScreen.imageCache.
         if (name.equals("a") || name.equals("d") || name.equals("e")) {
            MainScreen.imageCache.add(image);
         }

         return image;
      } catch (Exception e) {
         // Any failure yields the blank image; the reader is closed in finally either way.
         Utlis.println("not found: " + name);
         return PriviRio_Images.blankImage;
      } finally {
         if (reader != null) {
            try {
               reader.close();
            } catch (Exception e) {
               Utlis.println(e);
            }
         }
      }
   }

   public static void disposeImages(Vector images) {
      try {
         for(int i = 0; i < images.size(); ++i) {
            // Errors on one element are ignored so the rest still get disposed; the vector is
            // cleared afterwards.
            try {
               mImage image = (mImage)images.get(i);
               if (image != null) {
                  image.dispose();
               }
            } catch (Exception e) {
            }
         }

         images.clear();
      } catch (Exception e) {
      }

   }

   public static void disposeImageTable(Hashtable images) {
      try {
         Iterator keys = images.keySet().iterator();

         while(keys.hasNext()) {
            Object key = keys.next();

            // Same pattern for table values; the table is cleared once all values are processed.
            try {
               mImage image = (mImage)images.get(key);
               if (image != null) {
                  image.dispose();
               }
            } catch (Exception e) {
            }
         }

         images.clear();
      } catch (Exception e) {
      }

   }

   public static void drawPixel(mImage image, int x, int y, int color) {
      // Both branches perform the same two calls; only the locking differs.
      if (!singleThreaded) {
         synchronized(lock) {
            image.pixmap.setBlending(Pixmap.Blending.None);
            image.pixmap.drawPixel(x, y, color);
         }
      } else {
         image.pixmap.setBlending(Pixmap.Blending.None);
         image.pixmap.drawPixel(x, y, color);
      }

   }

   public static void drawPixmapAt(Pixmap target, Pixmap source, int x, int y, Pixmap.Blending blending) {
      if (!singleThreaded) {
         synchronized(lock) {
            target.setBlending(blending);
            target.drawPixmap(source, x, y, 0, 0, source.getWidth(), source.getHeight());
         }
      } else {
         target.setBlending(blending);
         target.drawPixmap(source, x, y, 0, 0, source.getWidth(), source.getHeight());
      }

   }

   public static void drawPixmapRegion(Pixmap target, Pixmap source, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight, Pixmap.Blending blending) {
      if (!singleThreaded) {
         synchronized(lock) {
            target.setBlending(blending);
            target.drawPixmap(source, x, y, srcX, srcY, srcWidth, srcHeight);
         }
      } else {
         target.setBlending(blending);
         target.drawPixmap(source, x, y, srcX, srcY, srcWidth, srcHeight);
      }

   }

   public static void drawPixmapSource(Pixmap target, Pixmap source, int x, int y, int srcWidth, int srcHeight, int dstX, int dstY, int dstWidth, int dstHeight, Pixmap.Blending blending) {
      if (!singleThreaded) {
         synchronized(lock) {
            target.setBlending(blending);
            // Stretches the region (0,0,srcWidth,srcHeight) into the destination rectangle; the x
            // and y parameters play no part.
            target.drawPixmap(source, 0, 0, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
         }
      } else {
         target.setBlending(blending);
         target.drawPixmap(source, 0, 0, srcWidth, srcHeight, dstX, dstY, dstWidth, dstHeight);
      }

   }

   // Repeats the source vertically when width is 0, otherwise horizontally; the last tile is aligned to the end.
   public static void tilePixmap(Pixmap target, Pixmap source, int x, int y, int width, int height, Pixmap.Blending blending) {
      int pos;
      if (singleThreaded) {
         target.setBlending(blending);
         // Because of >=, an exact fit also takes the clamped branch. For example, with y=0,
         // height 50 and source height 20, copies land at 0 and 20, then at 30 and stop. With
         // height 40, copies land at 0 and then at 20.
         if (width == 0) {
            for(pos = y; pos < height + y; pos += source.getHeight()) {
               if (pos + source.getHeight() >= y + height) {
                  target.drawPixmap(source, x, y + height - source.getHeight());
                  break;
               }

               target.drawPixmap(source, x, pos);
            }
         } else {
            for(pos = x; pos < width + x; pos += source.getWidth()) {
               if (pos + source.getWidth() >= x + width) {
                  target.drawPixmap(source, x + width - source.getWidth(), y);
                  break;
               }

               target.drawPixmap(source, pos, y);
            }
         }
      } else {
         synchronized(lock) {
            target.setBlending(blending);
            if (width == 0) {
               for(pos = y; pos < height + y; pos += source.getHeight()) {
                  if (pos + source.getHeight() >= y + height) {
                     target.drawPixmap(source, x, y + height - source.getHeight());
                     break;
                  }

                  target.drawPixmap(source, x, pos);
               }
            } else {
               for(pos = x; pos < width + x; pos += source.getWidth()) {
                  if (pos + source.getWidth() >= x + width) {
                     target.drawPixmap(source, x + width - source.getWidth(), y);
                     break;
                  }

                  target.drawPixmap(source, pos, y);
               }
            }

         }
      }

   }

   static char[] getBaseVowels() {
      // Returns the shared array itself, so any change a caller makes alters the table.
      return baseVowels;
   }

   static char[][] getToneVowels() {
      // Also the shared array; rows line up index for index with getBaseVowels().
      return toneVowels;
   }
}
