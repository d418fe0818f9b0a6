/*
 * Describes a rectangular touch region by its left, top, right and bottom edges. It can carry an
 * optional scroll view target, a source view and a payload, and derives its centre and size from
 * the edges.
 */
package valvonix;

public class PriviRio_TouchArea {
   public PriviRio_ScrollView target;
   public PriviRio_View source;
   public int kind;
   public int left;
   public int top;
   public int right;
   public int bottom;
   public Object payload;
   public int offsetX;
   public int offsetY;
   public long startTime;

   public PriviRio_TouchArea(int kind, int left, int top, int right, int bottom, PriviRio_ScrollView target, PriviRio_View source) {
      this.kind = kind;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.target = target;
      this.source = source;
      // Stores the region's top-left offset from the target's position; for example, left 120 with
      // target cx 100 gives offsetX 20. Without a target the offsets are left unset by the
      // constructor.
      if (target != null) {
         this.offsetX = left - target.cx;
         this.offsetY = top - target.cy;
      }

   }

   public PriviRio_TouchArea(int kind, int left, int top, int right, int bottom, PriviRio_ScrollView target, PriviRio_View source, Object payload) {
      this.kind = kind;
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.target = target;
      this.source = source;
      this.payload = payload;
      if (target != null) {
         this.offsetX = left - target.cx;
         this.offsetY = top - target.cy;
      }

   }

   /**
    * Integer division rounds the centre toward left; for example, left 10 and right 15 give 12.
    */
   public int getCenterX() {
      return this.left + (this.right - this.left) / 2;
   }

   public int getCenterY() {
      return this.top + (this.bottom - this.top) / 2;
   }

   public int getWidth() {
      return this.right - this.left;
   }

   public int getHeight() {
      return this.bottom - this.top;
   }
}
