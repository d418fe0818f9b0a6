/*
 * Maps item ids to equipment body slots and slot names: pet ids go to slot 18, wing ids go to SLOT
 * (17), and any other item keeps its template type.
 */
package valvonix;

public final class WingSlots {
   public static final int SLOT = 17;

   private WingSlots() {
   }

   public static boolean isPet(int id) {
      // Pet ids are 934 and 951 through 957 inclusive.
      return id == 934 || id >= 951 && id <= 957;
   }

   public static boolean isWing(int id) {
      return id >= 941 && id <= 945 || id == 950;
   }

   public static int slot(Item item) {
      if (isPet(item.id)) {
         return 18;
      } else {
         return isWing(item.id) ? 17 : item.getItemTemplate().type;
      }
   }

   /**
    * Items that are neither pet nor wing get the caller's fallback name.
    */
   public static String name(Item item, String fallback) {
      if (isPet(item.id)) {
         return "Pet";
      } else {
         return isWing(item.id) ? "Cánh" : fallback;
      }
   }
}
