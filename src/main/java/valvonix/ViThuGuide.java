/*
 * Draws a short text help panel on the character info screen when the second equipment tab shows
 * its second page and body slot 10 holds a usable item. Two private fields of the screen, "P" and
 * "K", are read through reflection, and the Field handles are cached in static fields after the
 * first lookup. The text is laid out inside the column of the first slot in grid row 4. Any
 * exception is swallowed, so the rest of the screen still renders.
 */
package valvonix;

import java.lang.reflect.Field;

public final class ViThuGuide {
   /**
    * Paragraphs are drawn in order and each is wrapped to the panel width, so their length only
    * changes how much fits above the bottom limit.
    */
   private static final String[] HELP = new String[]{
      "Mặc Vĩ thú vĩnh viễn.",
      "Dùng Kỹ năng vĩ thú trong Túi để mở tối đa 6 kỹ năng.",
      "Chọn ô đã mở để xem và nâng cấp.",
      "Chakra vĩ thú tăng sức mạnh, không mở kỹ năng."
   };
   private static Field tabs;
   private static Field slots;

   private ViThuGuide() {
   }

   public static void paint(CharacterInfoScreen screen, Graphics graphics) {
      if (screen != null && screen.player != null && screen.overlay == null) {
         try {
            // Both Field handles are looked up in one block, with tabs serving as the sign that
            // the lookup has been done.
            if (tabs == null) {
               tabs = CharacterInfoScreen.class.getDeclaredField("P");
               tabs.setAccessible(true);
               slots = CharacterInfoScreen.class.getDeclaredField("K");
               slots.setAccessible(true);
            }

            PriviRio_TabBar[] equipTabs = (PriviRio_TabBar[])tabs.get(screen);
            PriviRio_TabBar tab = equipTabs[1];
            if (tab.data.selectedIndex == 1) {
               Item item = screen.player.arrItemBody[10];
               if (item != null && item.isUsable()) {
                  PriviRio_GridScrollView[][] items = (PriviRio_GridScrollView[][])slots.get(screen);
                  PriviRio_GridScrollView slot = items[4][0];
                  int x = slot.cx + 3;
                  int y = tab.cy + tab.height;
                  int width = slot.width - 6;
                  // Text must end 6 px above the higher of the two row-4 slots, and the second
                  // slot counts only when dualSlot is set; e.g. slot.cy 200, items[4][1].cy 180
                  // gives bottom 174.
                  int bottom = Math.min(slot.cy, screen.dualSlot == null ? slot.cy : ((XYEntity)items[4][1]).cy) - 6;
                  mFont.drawString(mFont.fontTiny, graphics, "HƯỚNG DẪN VĨ THÚ", x, y + 7, 0, -8318, 0);
                  // Moves past the title, which is drawn at y + 7.
                  y += 21;

                  for (String line : HELP) {
                     String[] rows = mFont.splitLines(mFont.fontTiny, line, width);

                     for (String row : rows) {
                        // A row is drawn only if its 10 px fits above bottom, and the first row
                        // that does not fit ends the whole paint; e.g. bottom 174 with y 166 gives
                        // 176 > 174, so it returns.
                        if (y + 10 > bottom) {
                           return;
                        }

                        mFont.drawString(mFont.fontTiny, graphics, row, x, y, 0, -3105, 0);
                        y += 12;
                     }
                  }
               }
            }
         } catch (Exception ignored) {
         }
      }
   }
}
