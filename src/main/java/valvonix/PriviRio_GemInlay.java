/*
 * Drives a gem-inlay panel. Equipment and up to sixteen stones are moved out of the player's
 * containers into the panel, each update rebuilds a preview of the item with the stone added, and
 * the inlay button sends the item and stone indices to the server. The tab at index 0 holds an
 * item slot, a result slot and a stone grid; on the last tab, touching a bag item moves it into
 * the panel. Whatever the panel holds stays removed from its container slot until onClose or
 * initGrids puts it back, or readResult replaces it after the server answers.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.ItemTemplate;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_GemInlay extends PriviRio_InventoryPanel {
      /**
       * Index 0 is the equipment being inlaid, taken out of its container; index 1 is a preview
       * copy rebuilt by update, and it is null whenever the inlay cannot go ahead.
       */
      public Item[] upgradeItems;
      /**
       * The 4 by 4 stone grid; each stone keeps its own bag index, so initGrids can return it to
       * the same bag slot.
       */
      public Item[] materials;
      /**
       * Which of the three grids was touched last: 1 is the item slot, 2 the result slot, 3 the
       * stone grid.
       */
      public int selectedSlot;
      public PriviRio_EffectEntity effect;
      /**
       * Result of calcGemUpgrade, read by paint and the inlay button: [0] is the gem's template
       * index, [1] is compared against the max gem level and against [2], [2] is the level shown,
       * [3] is the amount shown as required; null when nothing was computed.
       */
      private int[] upgradeInfo;
   /**
    * Set to 100 when the inlay is refused and counted down once per update, which makes paint
    * blink a warning until it reaches 0.
    */
   public int failTimer;
   /**
    * Sum of getAmount over the grid's stones, stopping at the first stone of a different kind.
    */
   private int materialAmount;
   /**
    * Bought extra gem slots, added to the item's own slot count; buying more stops at 3.
    */
   public int bonusLevel;
   /**
    * [0] is the item slot, [1] the result slot, [2] the stone grid; getTouchAreas gives them kinds
    * 1001, 1002 and 1003.
    */
   private PriviRio_GridScrollView[] slots7;
   private PriviRio_Button upgradeButton;
   private PriviRio_Button closeButton;
   private PriviRio_Button helpButton;
   /**
    * Every item template of type 32, in the same order as the names in stoneChooser, so the
    * chooser's selected index picks the template directly.
    */
   private Vector stoneTemplates;
   public PriviRio_ComboBox stoneChooser;

   @Override
   public void refreshBagItems() {
      // Rebuilt on each update of the bag tab: inlayable items are packed to the front in bag
      // order and the remaining entries stay null, so a touched hit index maps straight into this
      // array.
      bagItems = new Item[Char.gI().arrItemBag.length];
      int count = 0;

      for(int index = 0; index < Char.gI().arrItemBag.length; ++index) {
         if(Char.gI().arrItemBag[index] != null && Char.gI().arrItemBag[index].isInlayable()) {
            bagItems[count] = Char.gI().arrItemBag[index];
            ++count;
         }
      }

   }

   @Override
   public void paint(Graphics graphics) {
      if(this.getMaxIndex() <= 0) {
         this.paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.gemInlayTitle, (byte)2, this.hasFooter);
      } else {
         super.paint(graphics);
      }

      // Everything below is drawn only on the inlay tab.
      if(this.getSelectedIndex() == 0) {
         mFont.drawString(mFont.fontTiny, graphics, Caption.gemInlayHint, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
         PriviRio_GridScrollView itemSlot = this.slots7[0];
         PriviRio_ItemUi.drawItemSlot(graphics, itemSlot.cx, itemSlot.cy, this.upgradeItems[0], itemSlot.hitIndex >= 0, Caption.itemLabel);
         PriviRio_GridScrollView resultSlot = this.slots7[1];
         PriviRio_ItemUi.drawItemSlot(graphics, resultSlot.cx, this.slots7[2].cy, this.upgradeItems[1], resultSlot.hitIndex >= 0, Caption.resultLabel);
         // The arrow's x steps through 210, 209 and 208 as gameTick / 3 % 3 cycles through 0, 1
         // and 2.
         PriviRio_Images.drawImage(graphics, 95, 0, 210 - DataCenter.gI().gameTick / 3 % 3, this.getTitleHeight() + 25, 20);
         if(this.bonusLevel > 0) {
            mFont.drawString(mFont.fontTiny, graphics, "- " + Utlis.replaceAll(Caption.bonusSlotsFormat, this.bonusLevel + ""), 150, this.getTitleHeight() + 60, 0, -2560, -16777216);
         }

         if(this.upgradeItems[0] != null) {
            // Shows the total slot count, the item's own plus bought slots; for example, 2 own
            // plus 1 bought shows 3.
            mFont.drawString(mFont.fontTiny, graphics, "- " + Utlis.replaceAll(Caption.slotCountFormat, this.upgradeItems[0].getSlotCount() + this.bonusLevel + ""), 150, this.getTitleHeight() + 74, 0, -1, -16777216);
         }

         if(this.upgradeInfo != null) {
            // blinks while the fail timer runs
            if(this.failTimer == 0 || this.failTimer % 12 > 2) {
               int maxLevel = this.upgradeItems[0].getMaxGemLevel();
               // Reached when failTimer is 0 or failTimer % 12 is above 2; for example, 14 gives 2
               // and hides the text, so it is off for three ticks in every twelve. A gem at or
               // above the item's max gem level gets only the max-level line.
               if(this.upgradeInfo[1] >= maxLevel) {
                  mFont.drawString(mFont.fontTiny, graphics, "- " + Caption.inlay + " " + DataCenter.gI().ItemTemplate[this.upgradeInfo[0]].name + " " + Caption.maxLevelSuffix, 150, this.getTitleHeight() + 102, 0, -2560, -16777216);
               } else {
                  // When [1] equals [2], update clears the preview and the button refuses; the red
                  // lines name the next level and the amount ngocKhamUpgrade lists for it, so [1]
                  // of 4 reads entry 5.
                  if(this.upgradeInfo[1] == this.upgradeInfo[2]) {
                     mFont.drawString(mFont.fontTiny, graphics, "- " + Caption.inlay + " " + DataCenter.gI().ItemTemplate[this.upgradeInfo[0]].name + " " + Caption.levelLabel + " " + (this.upgradeInfo[1] + 1), 150, this.getTitleHeight() + 102, 0, -65536, -16777216);
                     String requiredPrefix = Caption.requiredPrefix;
                     int level = this.upgradeInfo[1];
                     mFont.drawString(mFont.fontTiny, graphics, "- " + requiredPrefix + " " + DataCenter.gI().ngocKhamUpgrade[level + 1] + " " + Caption.requiredSuffix, 150, this.getTitleHeight() + 116, 0, -65536, -16777216);
                  } else {
                     // Otherwise the level, progress and required amount are listed, with a
                     // warning when the grid holds more stones than [3].
                     mFont.drawString(mFont.fontTiny, graphics, "- " + Caption.inlay + " " + DataCenter.gI().ItemTemplate[this.upgradeInfo[0]].name + " " + Caption.levelLabel + " " + this.upgradeInfo[2], 150, this.getTitleHeight() + 88, 0, -1, -16777216);
                     mFont.drawString(mFont.fontTiny, graphics, "- " + Caption.progressLabel + this.upgradeInfo[1], 150, this.getTitleHeight() + 102, 0, -1, -16777216);
                     mFont.drawString(mFont.fontTiny, graphics, "- " + Caption.requiredPrefix + " " + this.upgradeInfo[3] + " " + Caption.requiredSuffix, 150, this.getTitleHeight() + 116, 0, -1, -16777216);
                     if(this.materialAmount > this.upgradeInfo[3]) {
                        mFont.drawString(mFont.fontTiny, graphics, "- " + Caption.excessWarning, 150, this.getTitleHeight() + 130, 0, -2560, -16777216);
                     }
                  }

                  // Applies to both cases above once [2] reaches 18.
                  if(this.upgradeInfo[2] >= 18) {
                     mFont.drawString(mFont.fontTiny, graphics, "- " + Caption.highLevelWarning, 150, this.getTitleHeight() + 144, 0, -2560, -16777216);
                  }
               }
            }
         } else if(this.failTimer > 0 && this.failTimer % 14 > 2) {
            // With no upgrade info, a running fail timer blinks this line, which is hidden
            // whenever failTimer % 14 is 2 or less.
            mFont.drawString(mFont.fontTiny, graphics, Caption.cannotUpgradeWarning, 150, this.getTitleHeight() + 130, 0, -2560, -16777216);
         }

         this.paintSkin(graphics, this.slots7[2]);
         int cell = 0;

         // Cells are visited in the same order as materials, so cell equals column + row * rows
         // and the touched cell is highlighted; with four per row, row 1 column 2 is materials[6].
         // Even and odd columns get different labels.
         for(int row = 0; row < this.slots7[2].itemCount; ++row) {
            for(int column = 0; column < this.slots7[2].rows; ++column) {
               if(column % 2 == 0) {
                  PriviRio_ItemUi.drawItemSlot(graphics, column * this.slots7[2].itemSize, this.slots7[2].itemSize * row, this.materials[column + row * this.slots7[2].rows], cell == this.slots7[2].hitIndex, Caption.gridLabels[2]);
               } else {
                  PriviRio_ItemUi.drawItemSlot(graphics, column * this.slots7[2].itemSize, this.slots7[2].itemSize * row, this.materials[column + row * this.slots7[2].rows], cell == this.slots7[2].hitIndex, Caption.gridLabels[3]);
               }

               ++cell;
            }
         }

         this.paintTranslated(graphics);
         if(this.effect != null) {
            // The effect is centred on the item slot.
            this.effect.drawFrame(graphics, this.slots7[0].cx + this.slots7[0].itemSize / 2, this.slots7[0].cy + this.slots7[0].itemSize / 2);
         }
      }

   }

   @Override
   public void onRegionClicked(PriviRio_TouchArea area, int touchX, int touchY) {
      // On the bag tab, kind 0 closes the panel, which returns the held items, before the base
      // class handles the touch.
      if(this.getSelectedIndex() == this.getMaxIndex() && area.kind == 0) {
         this.onClose();
      }

      super.onRegionClicked(area, touchX, touchY);
      // A bag item touched on the bag tab goes to its place: a gem among the stones, equipment to
      // the item slot (what was there goes back).
      if(this.getSelectedIndex() == this.getMaxIndex() && area.kind == 5001 && area.target.hitIndex >= 0 && this.bagItems[area.target.hitIndex] != null) {
         Item item = this.bagItems[area.target.hitIndex];
         this.removeComponent(this.popup);
         // Type 32 is a stone: it goes to the first free grid cell and its bag slot is emptied; if
         // all sixteen cells are full, it stays in the bag.
         if(item.getItemTemplate().type == 32) {
            for(int slot = 0; slot < this.materials.length; ++slot) {
               if(this.materials[slot] == null) {
                  this.materials[slot] = item;
                  Char.gI().arrItemBag[item.index] = null;
                  break;
               }
            }
         } else {
            // Items are found through their container type and index, so the old item returns to
            // the slot it came from and the new item's slot is cleared.
            if(this.upgradeItems[0] != null) {
               Char.gI().getItemsByType(this.upgradeItems[0].TYPE_TEMP)[this.upgradeItems[0].index] = this.upgradeItems[0];
            }
            this.upgradeItems[0] = item;
            Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
         }
         return;
      }
      if(this.getSelectedIndex() == 0) {
         switch(area.kind) {
         case 0:
            try {
               // The inlay needs an item and at least one stone; otherwise a message is shown and
               // nothing is sent.
               int materialCount = 0;
               int index;
               for(index = 0; index < this.materials.length; ++index) {
                  if(this.materials[index] != null) {
                     ++materialCount;
                  }
               }

               if(this.upgradeItems[0] == null || materialCount == 0) {
                  DataCenter.gI().currentScreen.showMessage(Caption.missingMaterials, -65536);
                  return;
               }

               int maxLevel = this.upgradeItems[0].getMaxGemLevel();
               // A maxed gem, or [1] equal to [2], starts the fail timer instead of sending; with
               // no upgradeInfo the request still goes out.
               if(this.upgradeInfo != null && (this.upgradeInfo[1] >= maxLevel || this.upgradeInfo[1] == this.upgradeInfo[2])) {
                  this.failTimer = 100;
                  return;
               }

               // Inlay request -46: the container type as a byte, the item index as a short, the
               // stone count as a byte, then each stone's bag index as a short in grid order. The
               // count comes from the same non-null cells, so it matches the shorts that follow.
               Message message = new Message((byte)-46);
               message.writeByte(this.upgradeItems[0].TYPE_TEMP);
               message.writeShort(this.upgradeItems[0].index);
               byte sentCount = 0;

               for(index = 0; index < this.materials.length; ++index) {
                  if(this.materials[index] != null) {
                     ++sentCount;
                  }
               }

               message.writeByte(sentCount);

               for(index = 0; index < this.materials.length; ++index) {
                  if(this.materials[index] != null) {
                     message.writeShort(this.materials[index].index);
                  }
               }

               message.send();
            } catch (Exception e) {
               Utlis.println(e);
            }
            return;
         case 1000:
            // Bonus slots stop at 3; buying one needs character level 40 and a confirmation, whose
            // answer comes back as command 2001.
            if(this.bonusLevel >= 3) {
               DataCenter.gI().currentScreen.showMessage(Caption.bonusMaxed, -65536);
               return;
            }

            if(Char.gI().cLevel < 40) {
               DataCenter.gI().currentScreen.showMessage(Caption.levelTooLow, -1);
               return;
            }

            // The price depends on the current bonus level; for example, bonusLevel 1 asks 1000.
            int[] costs = new int[]{500, 1000, 1500};
            DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.buyBonusConfirm, Utlis.numberFormat(costs[this.bonusLevel])), 2001, this);
            break;
         case 1001:
            // Highlights only this slot and opens its popup; an empty item slot also switches to
            // tab 2 and shows a hint.
            this.selectedSlot = 1;
            this.selectSlot(area.target, area.target.hitIndex);
            this.popup = PriviRio_ItemUi.createItemPopup(area, this, this.upgradeItems[0]);
            if(this.upgradeItems[0] == null) {
               this.selectTab(2);
               DataCenter.gI().currentScreen.showMessage(Caption.noItemSelected, -1);
            }
            break;
         case 1002:
            this.selectedSlot = 2;
            this.selectSlot(area.target, area.target.hitIndex);
            this.popup = PriviRio_ItemUi.createItemPopup(area, this, this.upgradeItems[1]);
            return;
         case 1003:
            this.selectedSlot = 3;
            this.selectSlot(area.target, area.target.hitIndex);
            // A negative hitIndex means no cell was hit, so no popup opens.
            if(area.target.hitIndex >= 0) {
               this.popup = PriviRio_ItemUi.createItemPopup(area, this, this.materials[area.target.hitIndex]);
            }
            return;
         // 2000 is the stone chooser's command and needs no action here.
         case 2000:
         default:
            return;
         case 2001:
            try {
               // The confirmed purchase: request -69 with no payload; any failure is ignored.
               Message message = Message.create((byte)-69);
               message.send();
               return;
            } catch (Exception e) {
               return;
            }
         case 2002:
            // Stones already in the grid go back to the bag first, so after filling, the grid
            // holds only the chosen kind.
            this.initGrids();
            short stoneId = ((ItemTemplate)this.stoneTemplates.get(this.stoneChooser.data.selectedIndex)).id;

            // move every bag stack of the chosen stone into the free material slots
            for(int bagIndex = 0; bagIndex < Char.gI().arrItemBag.length; ++bagIndex) {
               if(Char.gI().arrItemBag[bagIndex] != null && Char.gI().arrItemBag[bagIndex].id == stoneId) {
                  Item stone = Char.gI().arrItemBag[bagIndex];

                  try {
                     int slot = 0;

                     while(true) {
                        // Once every cell is filled, the remaining stacks stay in the bag.
                        if(slot < this.materials.length) {
                           if(this.materials[slot] != null) {
                              ++slot;
                              continue;
                           }

                           this.materials[slot] = stone;
                           Char.gI().arrItemBag[stone.index] = null;
                        }

                        break;
                     }
                  } catch (Exception e) {
                     Utlis.println(e);
                  }
               }
            }
         }
      }

   }

   /**
    * Clears the hit index on all three grids and then sets it on the given one, so at most one
    * slot is highlighted.
    */
   public void selectSlot(PriviRio_ScrollView list, int hitIndex) {
      for(int index = 0; index < this.slots7.length; ++index) {
         this.slots7[index].hitIndex = -1;
      }

      list.hitIndex = hitIndex;
   }

   /**
    * Builds the two tabs, the three grids, three buttons and the stone chooser; bonusLevel is
    * supplied by the caller.
    */
   public PriviRio_GemInlay(MainScreen screen, int bonusLevel) {
      super(screen, new String[]{Caption.tabNames[5], Caption.itemLabel});
      this.upgradeItems = new Item[2];
      this.materials = new Item[16];
      this.failTimer = 0;
      this.materialAmount = 0;
      this.bonusLevel = bonusLevel;
      this.slots7 = new PriviRio_GridScrollView[3];
      this.slots7[0] = new PriviRio_GridScrollView((byte)1, 162, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
      this.slots7[1] = new PriviRio_GridScrollView((byte)1, 242, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
      this.slots7[2] = new PriviRio_GridScrollView((byte)1, 14, this.getTitleHeight() + 20, 128, 128, 32, 4, 4);
      // Button commands: 1000 buys a bonus slot, 0 performs the inlay, and 2002 fills the grid
      // from the bag with the chosen stone; all of them arrive in onRegionClicked.
      this.upgradeButton = this.addImageButton(this.width - 136, this.height - 33, Caption.buySlot, this, 1000, -8);
      this.addToPage(this.upgradeButton, 0);
      this.closeButton = this.addImageButton(this.width - 70, this.height - 33, Caption.inlay, this, 0, -8);
      this.addToPage(this.closeButton, 0);
      this.helpButton = this.addImageButton(89, this.height - 33, Caption.autoFill, this, 2002, -8);
      this.helpButton.setSize(this.helpButton.width + 1, this.helpButton.height);
      this.addToPage(this.helpButton, 0);
      this.stoneTemplates = new Vector();

      int index;
      // Stone templates are gathered once here, and the chooser's names follow the same order.
      for(index = 0; index < DataCenter.gI().ItemTemplate.length; ++index) {
         if(DataCenter.gI().ItemTemplate[index] != null && DataCenter.gI().ItemTemplate[index].type == 32) {
            this.stoneTemplates.add(DataCenter.gI().ItemTemplate[index]);
         }
      }

      String[] names = new String[this.stoneTemplates.size()];
      index = 0;

      while(true) {
         if(index >= this.stoneTemplates.size()) {
            // The chooser's command 2000 is ignored in onRegionClicked; its selected index is read
            // only when 2002 runs.
            PriviRio_ComboData menu = new PriviRio_ComboData(2000, names);
            this.stoneChooser = this.addScrollBar(14, this.height - 32, 70, menu.names.length, menu, this, 1);
            // At the panel's bottom edge the list opens upwards, where it has room.
            this.stoneChooser.direction = 1;
            this.stoneChooser.select(0);
            this.addToPage(this.stoneChooser, 0);
            break;
         }

         names[index] = ((ItemTemplate)this.stoneTemplates.get(index)).name;
         ++index;
      }
   }

   @Override
   public void update() {
      super.update();
      // On the inlay tab the preview is rebuilt from scratch on each update; result, info and
      // amount are reset first, so nothing from the last update remains.
      if(this.getSelectedIndex() == 0) {
         this.upgradeItems[1] = null;
         this.upgradeInfo = null;
         this.materialAmount = 0;
         if(this.upgradeItems[0] != null) {
            int stoneId = -1;
            // valid drops to 0 on mixed stones, a maxed gem or no free gem slot; stoneId stays -1
            // when the grid is empty.
            int valid = 1;

            // all stones in the grid must be of the same kind
            for(int index = 0; index < this.materials.length; ++index) {
               if(this.materials[index] != null) {
                  if(stoneId == -1) {
                     stoneId = this.materials[index].id;
                     this.materialAmount += this.materials[index].getAmount();
                  } else {
                     // A second kind ends the scan, so materialAmount counts only the stones
                     // before it.
                     if(stoneId != this.materials[index].id) {
                        valid = 0;
                        break;
                     }

                     this.materialAmount += this.materials[index].getAmount();
                  }
               }
            }

            // The preview works on a copy, so the held item's options stay unchanged.
            this.upgradeItems[1] = this.upgradeItems[0].copy();
            Vector gemOptions = new Vector();
            // gemOptions is filled with the copy's gems, and its size is then read as the number
            // of gems already set; the returned option is this stone's gem, if present.
            ItemOption option = this.upgradeItems[1].findGemOption(gemOptions, stoneId);
            if(option != null) {
               if(option.isMaxed(this.upgradeItems[1])) {
                  valid = 0;
               }
            } else {
               // A new gem needs a free slot among the item's slots plus bought ones; for example,
               // 2 plus 1 allows a third gem.
               int maxSlots = this.upgradeItems[1].getSlotCount() + this.bonusLevel;
               if(gemOptions.size() < maxSlots) {
                  Vector options = new Vector();
                  ItemOption[] currentOptions = this.upgradeItems[1].getOptions();

                  for(int index = 0; index < currentOptions.length; ++index) {
                     options.add(currentOptions[index]);
                  }

                  // When the copy has a trailing option, the new gem is placed before that last
                  // option; otherwise it is appended.
                  if(this.upgradeItems[1].hasTrailingOption()) {
                     options.insertElementAt(ItemOption.create(stoneId), options.size() - 1);
                  } else {
                     options.add(ItemOption.create(stoneId));
                  }

                  this.upgradeItems[1].strOptions = Item.joinOptions(options);
               } else {
                  valid = 0;
               }
            }

            if(this.materialAmount > 0) {
               this.upgradeInfo = this.upgradeItems[1].calcGemUpgrade(this.materialAmount, stoneId);
            } else {
               this.upgradeInfo = null;
            }

            // No preview is shown unless the inlay could go ahead.
            if(valid == 0 || this.upgradeInfo == null || this.upgradeInfo[1] == this.upgradeInfo[2]) {
               this.upgradeItems[1] = null;
            }
         }

         for(int index = 0; index < this.slots7.length; ++index) {
            this.slots7[index].animate();
         }
      } else {
         // Other tabs refresh the bag list on each update.
         this.refreshBagItems();
      }

      if(this.effect != null) {
         this.effect.advanceFrame();
         // The effect is dropped once it is hidden.
         if(this.effect.isHidden()) {
            this.effect = null;
         }
      }

      // One tick per update, so a failTimer of 100 lasts 100 updates.
      if(this.failTimer > 0) {
         --this.failTimer;
      }

   }

   @Override
   public Vector getTouchAreas() {
      Vector controls = super.getTouchAreas();
      if(this.getSelectedIndex() == 0) {
         for(int index = 0; index < this.slots7.length; ++index) {
            // Kinds 1001, 1002 and 1003 map slots7[0], [1] and [2] to the cases handled in
            // onRegionClicked.
            controls.addElement(this.slots7[index].createChild(index + 1001, this));
         }
      }

      return controls;
   }

   @Override
   public void onClose() {
      super.onClose();
      // The held item returns to its container slot and initGrids returns the stones, so nothing
      // the panel took stays out of the player's containers.
      if(this.upgradeItems[0] != null) {
         Item[] items = Char.gI().getItemsByType(this.upgradeItems[0].TYPE_TEMP);
         Item item = this.upgradeItems[0];
         items[item.index] = item;
         this.upgradeItems[0] = null;
      }

      this.initGrids();
   }

   /**
    * The server's answer to the inlay (-46: byte container, short slot, byte the gem's level),
    * after the new bag: the item is held again from its new state, the gems left are in the bag.
    */
   public void readResult(Message message) throws java.io.IOException {
      Item[] items = Char.gI().getItemsByType(message.readByte());
      int index = message.readShort();
      // The gem name is taken from upgradeInfo before the panel's contents change, and it is empty
      // when no info was computed.
      String gem = this.upgradeInfo == null ? "" : DataCenter.gI().ItemTemplate[this.upgradeInfo[0]].name;
      this.upgradeItems[0] = items[index];
      // The slot is emptied again because the panel holds the item, just as it did before the
      // inlay.
      items[index] = null;
      // Cells are emptied without writing back to the bag, unlike initGrids, so the bag keeps its
      // new contents.
      java.util.Arrays.fill(this.materials, null);
      DataCenter.gI().currentScreen.showMessage(Caption.inlay + " " + gem + " " + Caption.levelLabel + message.readByte());
   }

   /**
    * Puts each stone back at its own bag index and empties its cell; called on close and before
    * auto-fill.
    */
   public void initGrids() {
      for(int index = 0; index < this.materials.length; ++index) {
         if(this.materials[index] != null) {
            Char.gI().arrItemBag[this.materials[index].index] = this.materials[index];
            this.materials[index] = null;
         }
      }

   }
}
