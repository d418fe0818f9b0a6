/*
 * Adds a wing slot to equipment pages 0 and 1 of the character info screen and keeps its selection
 * in step with the screen's own slot grids. controls builds or moves one single-cell grid per
 * page, stores it per screen in a WeakHashMap so it goes away with the screen, and adds a child
 * control whose event kind encodes the page. action handles that kind by clearing every other
 * selection, selecting the wing slot and opening an item popup for body slot 17. Any other event
 * only clears the wing selection and is left to the caller. draw, selected and update read the
 * same map, and all of them also delegate to PetSlotUi.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;
import java.util.WeakHashMap;

public final class WingSlotUi {
   /**
    * One grid per page, index 0 or 1, per screen.
    */
   private static final WeakHashMap<CharacterInfoScreen, PriviRio_GridScrollView[]> SLOTS = new WeakHashMap<CharacterInfoScreen, PriviRio_GridScrollView[]>();

   private WingSlotUi() {
   }

   public static boolean action(CharacterInfoScreen screen, PriviRio_TouchArea event, PriviRio_GridScrollView[][] items) {
      if (screen.getMode() != 0 || event == null) {
         return false;
      }
      // Kinds are 1091 + page, matching the children created in controls.
      final int KIND_NEW = 1091;
      final int KIND_CHANGE = 1092;
      if (event.kind == KIND_NEW || event.kind == KIND_CHANGE) {
         // E.g. kind 1092 gives tab 1, which is acted on only while the screen shows page 1.
         int tab = event.kind - KIND_NEW;
         // A kind match with the wrong page or no hit still returns true, so the event is consumed
         // with no effect.
         if (screen.getPage() == tab && event.target != null && event.target.hitIndex >= 0) {
            // Clears every main and special slot first so that only the wing slot ends up
            // selected.
            for(PriviRio_GridScrollView[] grid : items) {
               if (grid != null) {
                  for(PriviRio_ScrollView slot : grid) {
                     if (slot != null) {
                        slot.hitIndex = -1;
                     }
                  }
               }
            }

            PriviRio_GridScrollView[] specials = SLOTS.get(screen);
            if (specials != null) {
               for(PriviRio_ScrollView slot : specials) {
                  if (slot != null) {
                     slot.hitIndex = -1;
                  }
               }
            }

            event.target.hitIndex = 0;
            Char player = screen.character;
            // Page 0 reads arrItemBody and page 1 reads arrItemBody2; a body of 17 or fewer
            // entries passes null to the popup.
            Item[] body = tab == 0 ? player.arrItemBody : player.arrItemBody2;
            screen.wingPreview = PriviRio_ItemUi.createItemPopup(event, screen, body.length > 17 ? body[17] : null);
         }

         return true;
      } else {
         // Other events with a target deselect the wing slot but return false, so the caller still
         // processes them.
         PriviRio_GridScrollView[] specials = SLOTS.get(screen);
         if (event.target != null && specials != null) {
            for(PriviRio_ScrollView slot : specials) {
               if (slot != null) {
                  slot.hitIndex = -1;
               }
            }
         }

         return false;
      }
   }

   /**
    * Adds this screen's wing slot control to the list, then lets PetSlotUi add its own.
    */
   public static Vector controls(Vector list, CharacterInfoScreen screen, PriviRio_GridScrollView[][] items) {
      if (screen.getMode() == 0 && screen.getPage() >= 0 && screen.getPage() <= 1) {
         int tab = screen.getPage();
         // Layout must run before the EquipmentSpace positions below are read.
         EquipmentSpace.layout(screen);
         XYEntity main = items[tab][5];
         // Wide layouts take EquipmentSpace's position for slot 17; otherwise the slot sits in the
         // column of items[tab][5], 32 px above it.
         int x = EquipmentSpace.wide(screen) ? EquipmentSpace.x(screen, 17) : (int)main.cx;
         int y = EquipmentSpace.wide(screen) ? EquipmentSpace.y(screen, 17) : main.cy - 32;
         PriviRio_GridScrollView[] grids = SLOTS.get(screen);
         if (grids == null) {
            grids = new PriviRio_GridScrollView[2];
            SLOTS.put(screen, grids);
         }

         // A new grid is built only when none exists or the position changed, so a stable slot
         // keeps its grid and selection across frames.
         if (grids[tab] == null || grids[tab].cx != x || grids[tab].cy != y) {
            grids[tab] = new PriviRio_GridScrollView((byte)1, x, y, 32, 32, 32, 1, 1);
         }

         list.addElement(grids[tab].createChild(1091 + tab, screen));
         return PetSlotUi.controls(list, screen);
      } else {
         return PetSlotUi.controls(list, screen);
      }
   }

   public static void draw(Graphics graphics, int x, int y, Item item, boolean enabled, String label) {
      EquipmentSpace.discipleSlot(graphics, x, y, item, enabled, label);
      // Only the call whose label equals Caption.rS[2] also draws the wing slot, the wing sprite
      // and the pet slot.
      if (Caption.rS[2].equals(label)) {
         CharacterInfoScreen screen = CharacterInfoScreen.current();
         if (screen != null && screen.getMode() == 0 && screen.getPage() >= 0 && screen.getPage() <= 1) {
            Item[] body = screen.getPage() == 0 ? screen.character.arrItemBody : screen.character.arrItemBody2;
            PriviRio_GridScrollView[] grids = SLOTS.get(screen);
            boolean special = grids != null && grids[screen.getPage()] != null && grids[screen.getPage()].hitIndex == 0;
            // Uses the same position rule as controls and highlights the slot when its grid is
            // selected.
            PriviRio_ItemUi.drawItemSlot(graphics, EquipmentSpace.wide(screen) ? EquipmentSpace.x(screen, 17) : x, EquipmentSpace.wide(screen) ? EquipmentSpace.y(screen, 17) : y - 32, body.length > 17 ? body[17] : null, special, "Cánh");
            EquipmentSpace.wing(graphics, body, 190, 123, screen.character.isMirrored());
            PetSlotUi.draw(graphics);
            return;
         }
      }

   }

   /** The body slot chosen in the screen's special slots: the wing's (17), the pet's (18), or -1. */
   public static int selected(CharacterInfoScreen screen) {
      PriviRio_GridScrollView[] grids = SLOTS.get(screen);
      // The wing slot takes precedence, and the pet slot is checked only when the wing is not
      // selected.
      if (grids != null && screen.getMode() == 0 && screen.getPage() >= 0 && screen.getPage() < 2 && grids[screen.getPage()] != null && grids[screen.getPage()].hitIndex == 0) {
         return 17;
      }
      return PetSlotUi.selected(screen) ? 18 : -1;
   }

   public static void update(CharacterInfoScreen screen) {
      PriviRio_GridScrollView[] grids = SLOTS.get(screen);
      // Only the grid of the page being shown is animated.
      if (grids != null && screen.getMode() == 0 && screen.getPage() >= 0 && screen.getPage() < 2 && grids[screen.getPage()] != null) {
         grids[screen.getPage()].animate();
      }

      PetSlotUi.update(screen);
   }
}
