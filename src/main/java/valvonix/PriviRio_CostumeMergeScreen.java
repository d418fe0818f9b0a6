/*
 * Builds a costume-merge panel with two tabs. On the bag tab, touching a mergeable bag item moves
 * it into the 20-entry materials array and empties its place in the character's container, and
 * closing puts every held material back. On the merge tab, update picks the first held material as
 * the source, and setPreviewItem derives a locked preview whose options are summed per option and
 * whose level counts matched option templates. The merge button asks for confirmation; the
 * confirmed merge sends the materials to the server and sets pending, and readResult clears the
 * materials, the preview and pending.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_CostumeMergeScreen extends PriviRio_InventoryPanel {
   /**
    * Holds the item the preview is built from; setPreviewItem writes it, and update compares the
    * materials against it to tell when it has been taken out.
    */
   public Item[] sourceItems = new Item[1];
   /**
    * Holds up to 20 items taken out of the character's containers; a null entry is a free slot,
    * filled in order from the bag tab, emptied by readResult and handed back by onClose.
    */
   public Item[] materials = new Item[20];
   /**
    * Index 0 is the result slot and index 2 the material grid; getTouchAreas turns these two into
    * actions 1001 and 1003.
    */
   private PriviRio_GridScrollView[] slots3 = new PriviRio_GridScrollView[3];
   public PriviRio_EffectEntity effect;
   /**
    * Stays true from sending the merge until readResult or any tab change; while it is set, paint
    * blinks the merging text and update leaves the preview alone.
    */
   public boolean pending;
   public int mode;
   /**
    * A copy of the source whose options are the merged sum and whose level drives the shown rate;
    * it is null when no source is set.
    */
   public Item previewItem;
   private PriviRio_Button okButton;

   @Override
   public void refreshBagItems() {
      // Sized to the whole bag so the filtered items pack at the front and the rest stay null; the
      // bag tab indexes this array by touch position.
      this.bagItems = new Item[Char.gI().arrItemBag.length];
      int index = 0;

      for(int i = 0; i < Char.gI().arrItemBag.length; ++i) {
         if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isMergeable()) {
            this.bagItems[index] = Char.gI().arrItemBag[i];
            ++index;
         }
      }

   }

   @Override
   public void selectTab(int index) {
      super.selectTab(index);
      // Any tab change drops the waiting state, so the merging text stops blinking even if no
      // answer came.
      this.pending = false;
   }

   @Override
   public void paint(Graphics g) {
      // With no tab beyond the first, only the frame is drawn instead of the tabbed panel.
      if (this.getMaxIndex() <= 0) {
         this.paintFrame(g, this.cx, cy, this.width, this.height, Caption.frameTitle, (byte)2, this.hasFooter);
      } else {
         super.paint(g);
      }

      if (this.getSelectedIndex() == 0) {
         mFont.drawString(mFont.fontTiny, g, Caption.mergeHint, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
         if (this.pending) {
            // The text blinks: it shows when the tick mod 20 is 13 to 19, which is seven ticks out
            // of every twenty.
            if (DataCenter.gI().gameTick % 20 > 12) {
               mFont.drawString(mFont.fontTiny, g, Caption.mergingText, 149, this.getTitleHeight() + 108, 0, -2560, -16777216);
            }
         } else if (this.previewItem != null) {
            // The shown rate is six per level, so a preview level of 3 prints 18.
            mFont.drawString(mFont.fontTiny, g, Utlis.replaceAll(Caption.mergeRateFormat, this.previewItem.level * 6 + ""), 149, this.getTitleHeight() + 108, 0, -30976, -16777216);
            mFont.drawString(mFont.fontTiny, g, Caption.mergeNoteTop, 149, this.getTitleHeight() + 124, 0, -10831436, -16777216);
            mFont.drawString(mFont.fontTiny, g, Caption.mergeNoteBottom, 149, this.getTitleHeight() + 140, 0, -10831436, -16777216);
         }

         PriviRio_GridScrollView slot = this.slots3[0];
         PriviRio_ItemUi.drawItemSlot(g, slot.cx, slot.cy, this.previewItem, slot.hitIndex >= 0, Caption.resultLabel);
         slot = this.slots3[2];
         this.paintSkin(g, slot);

         int slot_pos;
         for(int i = 0; i < this.slots3[2].itemCount; ++i) {
            for(slot_pos = 0; slot_pos < this.slots3[2].rows; ++slot_pos) {
               slot = this.slots3[2];
               PriviRio_ItemUi.drawItemSlot(g, slot_pos * slot.itemSize, i * slot.itemSize, this.materials[i * slot.rows + slot_pos], slot_pos + i * slot.itemCount == slot.hitIndex, "");
            }
         }

         // The material cells are drawn at offsets from zero rather than from slot.cx, between
         // paintSkin and paintTranslated; the effect is drawn after them, centred on the result
         // slot.
         this.paintTranslated(g);
         if (this.effect != null) {
            slot = this.slots3[0];
            this.effect.drawFrame(g, slot.cx + slot.itemSize / 2, slot.cy + slot.itemSize / 2);
         }
      }

   }

   @Override
   public void onRegionClicked(PriviRio_TouchArea cmd, int dx, int dy) {
      // Action 0 on the bag tab closes the panel, handing every held material back, before the
      // base class handles the touch.
      if (this.getSelectedIndex() == this.getMaxIndex() && cmd.kind == 0) {
         this.onClose();
      }

      super.onRegionClicked(cmd, dx, dy);
      // A costume touched on the bag tab goes to the first free material slot.
      if (this.getSelectedIndex() == this.getMaxIndex() && cmd.kind == 5001 && cmd.target.hitIndex >= 0
            && this.bagItems[cmd.target.hitIndex] != null) {
         for (int i = 0; i < this.materials.length; ++i) {
            if (this.materials[i] == null) {
               this.removeComponent(this.popup);
               this.materials[i] = this.bagItems[cmd.target.hitIndex];
               // Empties the item's place in its own container, found by its type and index, so
               // onClose can put it back there; when all 20 slots are full the loop ends and
               // nothing moves.
               Char.gI().getItemsByType(this.materials[i].TYPE_TEMP)[this.materials[i].index] = null;
               return;
            }
         }
      }
      if (this.getSelectedIndex() == 0) {
         switch(cmd.kind) {
         case 0:
            this.submitMerge(true);
            break;
         case 1001:
            // Touching the result slot shows the preview popup only when a source is set;
            // otherwise the panel switches tab and shows a message that there is nothing to merge.
            if (this.sourceItems[0] != null) {
               this.mode = 1;
               this.selectSlot(cmd.target, cmd.target.hitIndex);
               this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.previewItem);
            } else {
               this.selectTab(2);
               DataCenter.gI().currentScreen.showMessage(Caption.noMergeItem, -1);
            }
            break;
         case 1002:
            this.mode = 0;
            this.selectSlot(cmd.target, cmd.target.hitIndex);
            this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.sourceItems[1]);
            break;
         case 1003:
            this.mode = 0;
            this.selectSlot(cmd.target, cmd.target.hitIndex);
            // the hit index uses a stride of 5, the material array a stride of 4
            int hitIndex = cmd.target.hitIndex;
            int r = hitIndex / 5;
            int c = hitIndex % 5;
            this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.materials[r * 4 + c]);
            break;
         case 2001:
            this.submitMerge(false);
         }
      }

   }

   /**
    * Clears the highlight in all three slots and then marks idx in scr, so at most one cell across
    * the panel is marked; paint draws the mark where hitIndex >= 0.
    */
   public void selectSlot(PriviRio_ScrollView scr, int idx) {
      for(int i = 0; i < this.slots3.length; ++i) {
         this.slots3[i].hitIndex = -1;
      }

      scr.hitIndex = idx;
   }

   // confirm == true asks the player first; the confirmation comes back as action 2001
   private void submitMerge(boolean confirm) {
      try {
         // A preview level of 0, which means no non-source material matched an option template, is
         // refused with the hint message.
         if (this.previewItem != null && this.previewItem.level > 0) {
            Message ms;
            Vector items;
            if (confirm) {
               DataCenter.gI().currentScreen.showConfirm(Caption.mergeConfirm, 2001, this);
            } else {
               ms = new Message((byte)-50);
               items = new Vector();

               int i;
               // Puts every material whose id equals the preview's id at the front; for example,
               // materials B, A, C with a source of id A are sent as A, B, C.
               for(i = 0; i < this.materials.length; ++i) {
                  if (this.materials[i] != null) {
                     if (this.materials[i].id == this.previewItem.id) {
                        items.insertElementAt(this.materials[i], 0);
                     } else {
                        items.add(this.materials[i]);
                     }
                  }
               }

               // The message is one byte with the count, then for each item a byte container type
               // and a short index in that container.
               ms.writeByte(items.size());

               for(i = 0; i < items.size(); ++i) {
                  ms.writeByte(((Item)items.get(i)).TYPE_TEMP);
                  ms.writeShort(((Item)items.get(i)).index);
               }

               ms.send();
               // Pending is set only after send, so an exception caught below leaves it false.
               this.pending = true;
            }
         } else {
            DataCenter.gI().currentScreen.showMessage(Caption.mergeHint, -65536);
         }
      } catch (Exception ex) {
         Utlis.println(ex);
      }

   }

   /** The server's answer to the merge (-50), after the new bag: the costumes are used or changed there, the slots empty. */
   public void readResult(Message msg) {
      java.util.Arrays.fill(this.materials, null);
      this.setPreviewItem(null);
      this.pending = false;
   }

   public void setPreviewItem(Item item) {
      int c;
      // Assigns the source and tests it in one step; a null item clears the preview.
      if ((this.sourceItems[0] = item) != null) {
         this.previewItem = item.copy();
         // The count starts at -1 so the source itself is not counted and is clamped at 0; the
         // final level is replaced further down by the treasure count.
         this.previewItem.level = -1;

         int i;
         for(i = 0; i < this.materials.length; ++i) {
            if (this.materials[i] != null) {
               ++this.previewItem.level;
            }
         }

         if (this.previewItem.level < 0) {
            this.previewItem.level = 0;
         }

         Vector options = new Vector();
         Vector treasures = new Vector();

         // Options from all held materials are merged by their first value: two options with first
         // value 5 and second values 10 and 4 leave one entry set to 14.
         for(i = 0; i < this.materials.length; ++i) {
            if (this.materials[i] != null) {
               ItemOption[] arrOpt = this.materials[i].getOptions();
               if (arrOpt != null) {
                  // Each material other than the source adds one entry for the first option
                  // template whose name matches the material's template name, ignoring case and
                  // outer spaces.
                  if (!this.materials[i].equals(this.sourceItems[0])) {
                     for(c = 0; c < DataCenter.gI().ItemOptionTemplate.length; ++c) {
                        if (DataCenter.gI().ItemOptionTemplate[c] != null && DataCenter.gI().ItemOptionTemplate[c].name.trim().toLowerCase().equals(this.materials[i].getItemTemplate().name.trim().toLowerCase())) {
                           treasures.add(new ItemOption((int) DataCenter.gI().ItemOptionTemplate[c].id + ",0,0"));
                           break;
                        }
                     }
                  }

                  for(int k = 0; k < arrOpt.length; ++k) {
                     boolean isNew = true;

                     for(int j = 0; j < options.size(); ++j) {
                        if (((ItemOption)options.get(j)).values[0] == arrOpt[k].values[0]) {
                           ((ItemOption)options.get(j)).setValue(((ItemOption)options.get(j)).values[1] + arrOpt[k].values[1]);
                           isNew = false;
                           break;
                        }
                     }

                     if (isNew) {
                        options.add(arrOpt[k]);
                     }
                  }
               }
            }
         }

         // Treasure entries go after the merged options, and their count becomes the level that
         // paint turns into the rate.
         options.addAll(treasures);
         this.previewItem.strOptions = Item.joinOptions(options);
         this.previewItem.level = (byte)treasures.size();
         this.previewItem.isLock = true;
      } else {
         this.previewItem = null;
      }

      CostumeMergePreview.refresh(this);
   }

   public PriviRio_CostumeMergeScreen(MainScreen parent) {
      super(parent, new String[]{Caption.featureTitles[7], Caption.itemLabel});
      // Slot 1 sits to the right of the result slot but gets no touch area; slot 2 is the material
      // grid.
      this.slots3[0] = new PriviRio_GridScrollView((byte)1, 202, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
      this.slots3[1] = new PriviRio_GridScrollView((byte)1, 242, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
      this.slots3[2] = new PriviRio_GridScrollView((byte)0, 14, this.getTitleHeight() + 20, 128, 160, 32, 5, 4);
      this.okButton = this.addImageButton(this.width - 70, this.height - 33, Caption.mergeButton, this, 0, -8);
      this.addToPage(this.okButton, 0);
   }

   @Override
   public void update() {
      super.update();
      int i;
      if (this.getSelectedIndex() == 0) {
         if (!this.pending) {
            // With no source yet, the first held material becomes the source and the preview is
            // built from it.
            if (this.sourceItems[0] == null) {
               for(i = 0; i < this.materials.length; ++i) {
                  if (this.materials[i] != null) {
                     this.setPreviewItem(this.materials[i]);
                     break;
                  }
               }
            } else {
               // Otherwise the preview is dropped once the source is no longer among the
               // materials; the last-index check runs only if no earlier index broke out of the
               // loop.
               for(i = 0; i < this.materials.length; ++i) {
                  if (this.materials[i] != null && this.materials[i].equals(this.sourceItems[0])) {
                     boolean b = false;

                     for(int j = 0; j < this.materials.length; ++j) {
                        if (this.materials[j] != null) {
                           b = true;
                        }
                     }

                     if (!b) {
                        this.setPreviewItem((Item)null);
                     }
                     break;
                  }

                  if (i == this.materials.length - 1) {
                     this.setPreviewItem((Item)null);
                  }
               }
            }
         }

         for(i = 0; i < this.slots3.length; ++i) {
            this.slots3[i].animate();
         }
      } else {
         // Off the merge tab, the filtered bag is rebuilt on every update, so it follows items
         // moved out or handed back.
         this.refreshBagItems();
      }

      // The effect moves one frame per update and is released once it is hidden.
      if (this.effect != null) {
         this.effect.advanceFrame();
         if (this.effect.isHidden()) {
            this.effect = null;
         }
      }

   }

   @Override
   public Vector getTouchAreas() {
      Vector v = super.getTouchAreas();
      if (this.getSelectedIndex() == 0) {
         for(int i = 0; i < this.slots3.length; ++i) {
            // Skipping slot 1 means only actions 1001 and 1003 come from these slots.
            if (i != 1) {
               v.addElement(this.slots3[i].createChild(i + 1001, this));
            }
         }
      }

      return v;
   }

   @Override
   public void onClose() {
      super.onClose();

      // Each held material goes back to its own container at its stored index and its slot is
      // emptied, so a second call moves nothing.
      for(int i = 0; i < this.materials.length; ++i) {
         if (this.materials[i] != null) {
            int idx = this.materials[i].index;
            Char.gI().getItemsByType(this.materials[i].TYPE_TEMP)[idx] = this.materials[i];
            this.materials[i] = null;
         }
      }

   }
}
