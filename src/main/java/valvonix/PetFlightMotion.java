/*
 * Moves a pet in a loop around its owner. Each update call advances an angle by one degree and
 * computes a point up to 54 px to either side of the owner, 38 px above the feet, with a small
 * vertical bob at twice the frequency. The pet then eases toward that point.
 */
package valvonix;

/** Smooth infinity motion around a character. */
public final class PetFlightMotion {
   private boolean initialized;
   private int age;

   public float x;
   public float y;
   public boolean facingRight;

   /**
    * @param templateId templates 404 and 407 flip the result
    */
   public static boolean mirrorFor(boolean characterFacesRight, int templateId) {
      boolean templatePaintsLeft = templateId == 404 || templateId == 407;
      // A character facing right with template 404 gives true; with any other template it gives
      // false.
      return !characterFacesRight ^ templatePaintsLeft;
   }

   public void update(int ownerCx, int ownerCy, int feetOffset, int orbitIndex) {
      age = (age + 1) % 360;
      // degrees to radians
      double radians = (age + orbitIndex * 31) * 0.017453292519943295;
      float targetX = ownerCx + (float) Math.sin(radians) * 54.0f;
      float targetY = ownerCy - feetOffset - 38.0f + (float) Math.cos(2.0 * radians) * 8.0f;

      // The first call, or a jump of more than 220 px in x or 160 px in y, places the pet on the
      // target at once instead of easing.
      if (!initialized
          || Math.abs(targetX - x) > 220.0f
          || Math.abs(targetY - y) > 160.0f) {
         x = targetX;
         y = targetY;
         facingRight = Math.cos(radians) >= 0.0;
         initialized = true;
         return;
      }

      // Each step is 12% of the gap, capped at 4 px in x and 3 px in y. A 50 px gap in x gives 6,
      // which is cut to 4. Steps of 0.08 px or less keep the previous facing.
      float stepX = Math.max(-4.0f, Math.min(4.0f, (targetX - x) * 0.12f));
      float stepY = Math.max(-3.0f, Math.min(3.0f, (targetY - y) * 0.12f));
      x += stepX;
      y += stepY;
      if (stepX > 0.08f) facingRight = true;
      else if (stepX < -0.08f) facingRight = false;
   }
}
