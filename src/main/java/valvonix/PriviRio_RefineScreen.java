/*
 * Builds a refine panel with two tabs. On the bag tab, touching an equipment item puts it into the
 * item slot if that slot is empty, otherwise into the first free of six piece slots, and clears it
 * from the bag. The refine button sends the item and the held pieces to the server. readResult
 * then takes the refined item from the character's containers into the result slot, drops the
 * pieces and starts a 140-tick blinking notice. update counts the notice down and clears the
 * result slot when the item slot is empty and nothing is pending, and onClose hands the item and
 * any pieces back.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_RefineScreen extends PriviRio_InventoryPanel {
   /**
    * Index 0 is the item to refine and index 1 the refined result shown after the server answers.
    */
   public Item[] sourceItems = new Item[2];
   /**
    * Holds up to six pieces taken from the bag; on close each goes back into the bag at its own
    * index.
    */
   public Item[] materials = new Item[6];
   private PriviRio_GridScrollView[] slots2 = new PriviRio_GridScrollView[3];
   /**
    * Set to 1, 2 or 3 by the slot touched last.
    */
   public int mode;
   /**
    * Counts the ticks left of the notice: 140 after a result, lowered by one per update.
    */
   public int effectTimer = 0;
   public PriviRio_EffectEntity effect;
   /**
    * Stays true from a result until a new item is placed or another tab is chosen; while it is
    * set, update keeps the result slot.
    */
   public boolean pending;
   private PriviRio_Button okButton;

   @Override
   public void refreshBagItems() {
      this.bagItems = new Item[Char.gI().arrItemBag.length];
      int index = 0;

      for(int i = 0; i < Char.gI().arrItemBag.length; ++i) {
         if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isEquipment()) {
            this.bagItems[index] = Char.gI().arrItemBag[i];
            ++index;
         }
      }

   }

   @Override
   public void selectTab(int index) {
      super.selectTab(index);
      if (index != 0 && this.pending) {
         this.pending = false;
      }

   }

   @Override
   public void paint(Graphics g) {
      if (this.getMaxIndex() <= 0) {
         this.paintFrame(g, this.cx, cy, this.width, this.height, Caption.frameTitle, (byte)2, this.hasFooter);
      } else {
         super.paint(g);
      }

      if (this.getSelectedIndex() == 0) {
         mFont.drawString(mFont.fontTiny, g, Caption.refineHint, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
         mFont.drawString(mFont.fontTiny, g, Caption.refineCostLabel, 89, this.getTitleHeight() + 65, 0, -10831436, -16777216);
         if (this.sourceItems[0] != null) {
            // Both costs step by tens of the required level using integer division: levelNeed 25
            // gives 2, so 2*100+150 = 350 and 2*10000000+15000000 = 35000000.
            int bonus = this.sourceItems[0].getItemTemplate().levelNeed / 10 * 100 + 150;
            int gold = this.sourceItems[0].getItemTemplate().levelNeed / 10 * 10000000 + 15000000;
            mFont.drawString(mFont.fontTiny, g, Utlis.replaceAll(Caption.amountFormat, Utlis.numberFormat(bonus)) + Caption.amountSuffix, 89, this.getTitleHeight() + 80, 0, -10831436, -16777216);
            mFont.drawString(mFont.fontTiny, g, Utlis.replaceAll(Caption.moneyFormat, Utlis.numberFormat(gold)), 89, this.getTitleHeight() + 95, 0, -10831436, -16777216);
         }

         PriviRio_GridScrollView slot = this.slots2[0];
         PriviRio_ItemUi.drawItemSlot(g, slot.cx, slot.cy, this.sourceItems[0], slot.hitIndex >= 0, Caption.itemLabel);
         slot = this.slots2[2];
         PriviRio_ItemUi.drawItemSlot(g, slot.cx, this.slots2[0].cy, this.sourceItems[1], slot.hitIndex >= 0, Caption.resultLabel);
         // The x position cycles through 170, 169 and 168, changing every three ticks.
         PriviRio_Images.drawImage(g, 95, 0, 170 - DataCenter.gI().gameTick / 3 % 3, this.getTitleHeight() + 25, 20);
         // The notice blinks while the timer runs: it shows when the timer mod 14 is 3 to 13,
         // which is eleven ticks of every fourteen.
         if (this.effectTimer > 0 && this.effectTimer % 14 > 2) {
            mFont.drawString(mFont.fontTiny, g, Caption.obtainedPrefix + DataCenter.gI().ItemOptionTemplate[165].name, 14, this.getTitleHeight() + 125, 0, -2560, -16777216);
         }

         this.paintSkin(g, this.slots2[1]);
         int slot_pos = 0;

         // slot_pos counts cells row by row to match the grid's hit index, while the materials are
         // read at i * rows + j.
         for(int i = 0; i < this.slots2[1].itemCount; ++i) {
            for(int j = 0; j < this.slots2[1].rows; ++j) {
               slot = this.slots2[1];
               PriviRio_ItemUi.drawItemSlot(g, j * slot.itemSize, i * slot.itemSize, this.materials[i * slot.rows + j], slot_pos == slot.hitIndex, "");
               ++slot_pos;
            }
         }

         this.paintTranslated(g);
         if (this.effect != null) {
            slot = this.slots2[2];
            this.effect.drawFrame(g, slot.cx + slot.itemSize / 2, slot.cy + slot.itemSize / 2);
         }
      }

   }

   @Override
   public void onRegionClicked(PriviRio_TouchArea cmd, int dx, int dy) {
      if (this.getSelectedIndex() == this.getMaxIndex() && cmd.kind == 0) {
         this.onClose();
      }

      super.onRegionClicked(cmd, dx, dy);
      // A bag item touched on the bag tab goes to the item slot when it is empty, else among the
      // pieces given.
      if (this.getSelectedIndex() == this.getMaxIndex() && cmd.kind == 5001 && cmd.target.hitIndex >= 0 && this.bagItems[cmd.target.hitIndex] != null) {
         Item item = this.bagItems[cmd.target.hitIndex];
         this.removeComponent(this.popup);
         int free = 0;
         // The index stays 0 while the item slot is empty; otherwise it stops at the first empty
         // piece, or at 6 when all are full, and then nothing moves but the touch is still used
         // up.
         while (this.sourceItems[0] != null && free < this.materials.length && this.materials[free] != null) {
            ++free;
         }
         if (free < this.materials.length) {
            // Placing anything resets the result slot and pending, so update stops keeping an old
            // result.
            this.pending = false;
            this.sourceItems[1] = null;
            if (this.sourceItems[0] == null) {
               this.sourceItems[0] = item;
            } else {
               this.materials[free] = item;
            }
            // The item is cleared by its own index in the bag, the same index onClose uses to put
            // it back.
            Char.gI().arrItemBag[item.index] = null;
         }
         return;
      }
      if (this.getSelectedIndex() == 0) {
         switch(cmd.kind) {
         case 0:
            try {
               int count = 0;
               for(int j = 0; j < this.materials.length; ++j) {
                  if (this.materials[j] != null) {
                     ++count;
                  }
               }

               // Needs an item and at least one piece; the message carries the item as a byte
               // container type and a short index, then a byte count and one short bag index per
               // piece.
               if (this.sourceItems[0] != null && count != 0) {
                  Message ms = new Message((byte)-17);
                  ms.writeByte(this.sourceItems[0].TYPE_TEMP);
                  ms.writeShort(this.sourceItems[0].index);
                  ms.writeByte(count);

                  for(int i = 0; i < this.materials.length; ++i) {
                     if (this.materials[i] != null) {
                        ms.writeShort(this.materials[i].index);
                     }
                  }

                  ms.send();
               } else {
                  DataCenter.gI().currentScreen.showMessage(Caption.refineHint, -65536);
               }
            } catch (Exception ex) {
               Utlis.println(ex);
            }
            break;
         case 1001:
            this.mode = 1;
            this.selectSlot(cmd.target, cmd.target.hitIndex);
            this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.sourceItems[0]);
            break;
         case 1002:
            this.mode = 2;
            this.selectSlot(cmd.target, cmd.target.hitIndex);
            // The grid may report a touch outside any cell, so the popup is made only for a valid
            // index.
            if (cmd.target.hitIndex >= 0) {
               this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.materials[cmd.target.hitIndex]);
            }
            break;
         case 1003:
            this.mode = 3;
            this.selectSlot(cmd.target, cmd.target.hitIndex);
            this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.sourceItems[1]);
         }
      }

   }

   /**
    * Leaves at most one cell highlighted across the three slots.
    */
   public void selectSlot(PriviRio_ScrollView scr, int idx) {
      for(int i = 0; i < this.slots2.length; ++i) {
         this.slots2[i].hitIndex = -1;
      }

      scr.hitIndex = idx;
   }

   public PriviRio_RefineScreen(MainScreen parent) {
      super(parent, new String[]{Caption.refineTabTitle, Caption.itemLabel});
      // Slot 0 holds the item, slot 1 the piece grid and slot 2 the result; getTouchAreas maps
      // them to actions 1001 to 1003 in that order.
      this.slots2[0] = new PriviRio_GridScrollView((byte)1, 124, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
      this.slots2[1] = new PriviRio_GridScrollView((byte)1, 14, this.getTitleHeight() + 20, 64, 96, 32, 3, 2);
      this.slots2[2] = new PriviRio_GridScrollView((byte)1, 204, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
      this.okButton = this.addImageButton(this.width - 70, this.height - 33, Caption.refineButton, this, 0, -8);
      this.addToPage(this.okButton, 0);
   }

   @Override
   public void update() {
      super.update();
      int i;
      if (this.getSelectedIndex() == 0) {
         // A pending result stays visible even with the item slot empty; otherwise the result slot
         // empties whenever the item slot is empty.
         if (!this.pending && this.sourceItems[0] == null) {
            this.sourceItems[1] = null;
         }

         for(i = 0; i < this.slots2.length; ++i) {
            this.slots2[i].animate();
         }
      } else {
         this.refreshBagItems();
      }

      if (this.effect != null) {
         this.effect.advanceFrame();
         if (this.effect.isHidden()) {
            this.effect = null;
         }
      }

      // The timer stops at zero, so the timer > 0 check in paint ends the notice.
      if (this.effectTimer > 0) {
         --this.effectTimer;
      }

   }

   @Override
   public Vector getTouchAreas() {
      Vector v = super.getTouchAreas();
      if (this.getSelectedIndex() == 0) {
         for(int i = 0; i < this.slots2.length; ++i) {
            v.addElement(this.slots2[i].createChild(i + 1001, this));
         }
      }

      return v;
   }

   /**
    * The server's answer to the refine (-17: byte container, short slot), after the new bag: the
    * refined item shows in the result slot, the pieces given are used up.
    */
   public void readResult(Message msg) throws java.io.IOException {
      // The type byte is read before the slot short, matching their order in the message.
      this.sourceItems[1] = Char.gI().getItemsByType(msg.readByte())[msg.readShort()];
      this.sourceItems[0] = null;
      java.util.Arrays.fill(this.materials, null);
      // Pending makes update keep the result slot even though the item slot is now empty.
      this.pending = true;
      this.effectTimer = 140;
   }

   @Override
   public void onClose() {
      super.onClose();
      if (this.sourceItems[0] != null) {
         // The item goes back to its container by type, while the pieces go straight back into the
         // bag array they were taken from.
         Char.gI().getItemsByType(this.sourceItems[0].TYPE_TEMP)[this.sourceItems[0].index] = this.sourceItems[0];
         this.sourceItems[0] = null;
      }

      for(int i = 0; i < this.materials.length; ++i) {
         if (this.materials[i] != null) {
            Char.gI().arrItemBag[this.materials[i].index] = this.materials[i];
            this.materials[i] = null;
         }
      }

   }
}
