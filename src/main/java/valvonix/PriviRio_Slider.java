/*
 * Animates a row or column of boxes, each of which slides in from a start point offset by distance
 * until it reaches its place around this entity's position. The constructors create count boxes
 * and call layoutItems to set their starting positions according to direction. Each update grows a
 * step by speed and moves only the current box by that step. When the box reaches its target, the
 * step is reset and the next box starts; when the last box lands, active is cleared. Callers read
 * the box positions through getItemX and getItemY.
 */
package valvonix;

import java.util.Vector;

public class PriviRio_Slider extends XYEntity
{
   public Vector items;
   public boolean active;
   /**
    * Spacing in pixels between neighbouring boxes, both in layout and in chained targets.
    */
   private int gap;
   private int distance;
   private int direction;
   /**
    * The step for this frame: it grows by speed every frame and resets to 0 when a box lands, so
    * each box accelerates from rest. With speed 16, a box moves 16, then 32, then 48, which is 96
    * pixels after three frames.
    */
   private int offset;
   public int speed;
   /**
    * The box currently moving; once it reaches the number of boxes, nothing more moves.
    */
   private int index;
   private int frame;

   /**
    * These boxes keep the default size of PriviRio_Bounds.
    */
   public PriviRio_Slider(int x, int y, int distance, int speed, byte direction, int count) {
      this.items = new Vector();
      this.gap = 5;

      for(int i = 0; i < count; ++i) {
         this.items.addElement(new PriviRio_Bounds());
      }

      this.setXY(x, y);
      this.distance = distance;
      this.direction = direction;
      this.speed = speed;
      this.layoutItems();
   }

   /**
    * Gives every box the same square size, which the stacked layouts and the chained targets use
    * for spacing.
    */
   public PriviRio_Slider(int x, int y, int distance, int speed, byte direction, int count, int itemSize) {
      this.items = new Vector();
      this.gap = 5;

      for(int i = 0; i < count; ++i) {
         PriviRio_Bounds item = new PriviRio_Bounds();
         item.setSize(itemSize, itemSize);
         this.items.addElement(item);
      }

      this.setXY(x, y);
      this.distance = distance;
      this.direction = direction;
      this.speed = speed;
      this.layoutItems();
   }

   // Places every item at its start position, away from the target by the distance
   private void layoutItems() {
      this.offset = 0;
      this.index = 0;
      this.active = true;
      this.frame = 0;

      for(int i = 0; i < this.items.size(); ++i) {
         PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(i);
         // Directions 0 and 1 stack the boxes vertically, 7 and 8 lay them out horizontally, and 2
         // to 5 start every box at the same point. Direction 6 and any other value leave the boxes
         // where they are.
         switch(this.direction) {
         case 0:
            item.setXY(this.cx - this.distance, this.cy + (item.height + this.gap) * i);
            break;
         case 1:
            item.setXY(this.cx + this.distance, this.cy + (item.height + this.gap) * i);
            break;
         case 2:
         case 4:
            item.setXY(this.cx - this.distance, this.cy);
            break;
         case 3:
         case 5:
            item.setXY(this.cx + this.distance, this.cy);
            break;
         case 6:
         default:
            break;
         case 7:
            item.setXY(this.cx + (item.width + this.gap) * i, this.cy - this.distance);
            break;
         case 8:
            item.setXY(this.cx + (item.width + this.gap) * i, this.cy + this.distance);
         }
      }

   }

   public int getItemX(int i) {
      return ((PriviRio_Bounds)this.items.elementAt(i)).cx;
   }

   public int getItemY(int i) {
      return ((PriviRio_Bounds)this.items.elementAt(i)).cy;
   }

   /**
    * Call once per frame; it does nothing after the animation has ended.
    */
   public void update() {
      if (this.active) {
         this.offset += this.speed;
         ++this.frame;
         // After 100 frames all items snap to the target and the animation ends
         if (this.frame > 100) {
            for(int i = 0; i < this.items.size(); ++i) {
               PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(i);
               item.cx = this.cx;
               item.cy = this.cy;
            }

            this.offset = 0;
            this.index = this.items.size();
            this.active = false;
            return;
         }

         switch(this.direction) {
         case 0:
            this.slideRight();
            break;
         case 1:
            this.slideLeft();
            break;
         case 2:
         case 4:
            this.chainLeft();
            break;
         case 3:
         case 5:
            this.chainRight();
            break;
         case 6:
         default:
            break;
         case 7:
            this.slideDown();
            break;
         case 8:
            this.slideUp();
         }

      }
   }

   /**
    * Direction 0 starts boxes left of the target and moves them right. A box that passes cx is
    * clamped to it, and only x changes, so the stacked y from layout is kept.
    */
   private void slideRight() {
      PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(this.index);
      item.cx = (short)(item.cx + this.offset);
      if (item.cx >= this.cx) {
         item.cx = this.cx;
         this.offset = 0;
         ++this.index;
         if (this.index >= this.items.size()) {
            this.active = false;
         }
      }

   }

   private void slideLeft() {
      PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(this.index);
      item.cx = (short)(item.cx - this.offset);
      if (item.cx <= this.cx) {
         item.cx = this.cx;
         this.offset = 0;
         ++this.index;
         if (this.index >= this.items.size()) {
            this.active = false;
         }
      }

   }

   /**
    * The first box lands at cx, and each later box lands one width plus gap left of the previous
    * box's landing point. For example, with cx 100, width 30 and gap 5, the targets are 100, 65
    * and 30. A box that already lies at or past its target snaps there on its first frame.
    */
   private void chainLeft() {
      PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(this.index);
      int target = this.cx;
      if (this.index > 0) {
         PriviRio_Bounds previous = (PriviRio_Bounds)this.items.elementAt(this.index - 1);
         target = previous.cx - previous.width - this.gap;
      }

      item.cx = (short)(item.cx + this.offset);
      if (item.cx >= target) {
         item.cx = (short)target;
         this.offset = 0;
         ++this.index;
         if (this.index >= this.items.size()) {
            this.active = false;
         }
      }

   }

   /**
    * Mirrors chainLeft: boxes move left, and each later box lands one width plus gap to the right
    * of the previous one.
    */
   private void chainRight() {
      PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(this.index);
      int target = this.cx;
      if (this.index > 0) {
         PriviRio_Bounds previous = (PriviRio_Bounds)this.items.elementAt(this.index - 1);
         target = previous.cx + previous.width + this.gap;
      }

      item.cx = (short)(item.cx - this.offset);
      if (item.cx <= target) {
         item.cx = (short)target;
         this.offset = 0;
         ++this.index;
         if (this.index >= this.items.size()) {
            this.active = false;
         }
      }

   }

   /**
    * Direction 7 starts boxes above the target and moves them down until they reach cy.
    */
   private void slideDown() {
      PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(this.index);
      item.cy = (short)(item.cy + this.offset);
      if (item.cy >= this.cy) {
         item.cy = this.cy;
         this.offset = 0;
         ++this.index;
         if (this.index >= this.items.size()) {
            this.active = false;
         }
      }

   }

   /**
    * Direction 8 starts boxes below the target and moves them up until they reach cy.
    */
   private void slideUp() {
      PriviRio_Bounds item = (PriviRio_Bounds)this.items.elementAt(this.index);
      item.cy = (short)(item.cy - this.offset);
      if (item.cy <= this.cy) {
         item.cy = this.cy;
         this.offset = 0;
         ++this.index;
         if (this.index >= this.items.size()) {
            this.active = false;
         }
      }

   }
}
