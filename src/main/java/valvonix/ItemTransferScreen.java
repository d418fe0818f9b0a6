/*
 * A two-tab inventory screen that fills three slots (two equipment items and a material) from the
 * bag and sends them to the server as message 104. On tab 0, clicking a slot records selectedSlot
 * and shows a hint or an item popup. On the bag tab, clicking an item opens a select popup whose
 * choice arrives as id 10010 in onCommandFrom; that moves the item from its Char bag array into a
 * slot and returns any earlier occupant. The tab-0 button of kind 0 runs confirmUpgrade(true),
 * which validates the slots and asks for confirmation; the answer 2001 runs confirmUpgrade(false),
 * which sends. Items held in slots are missing from the bag arrays, and onClose puts them back
 * unless completed is set.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class ItemTransferScreen extends PriviRio_InventoryPanel {
    private PriviRio_GridScrollView[] slotButtons = new PriviRio_GridScrollView[3];
    private PriviRio_Button closeButton;
    public int selectedSlot;
    public Item[] slotItems = new Item[3];
    public boolean completed;
    private int cooldown;
    public PriviRio_PetEffect effect;

    @Override
    public void refreshBagItems() {
        // bagItems is as long as the whole bag, with usable items packed to the front and nulls
        // after them. For example, [A, null, B (not usable), C] becomes [A, C, null, null].
        bagItems = new Item[Char.gI().arrItemBag.length];
        int k = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isUsable()) {
                this.bagItems[k] = Char.gI().arrItemBag[i];
                k++;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        try {
            // With no tab beyond 0, only the titled frame is drawn; otherwise super.paint draws
            // the tabbed panel.
            if (getMaxIndex() <= 0) {
                this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.transferTitle, (byte) 2, this.hasFooter);
            } else {
                super.paint(g);
            }
            if (getSelectedIndex() == 0) {
                mFont.drawString(mFont.fontTiny, g, Caption.transferHeader, (this.width - 8) / 2 + 4, this.getTitleHeight() + 9, 2, -10831436, -16777216);
                PriviRio_GridScrollView slot0 = this.slotButtons[0];
                PriviRio_ItemUi.drawItemSlot(g, slot0.cx, slot0.cy, this.slotItems[0], slot0.hitIndex >= 0, Caption.equipmentLabel);
                PriviRio_GridScrollView slot1 = this.slotButtons[1];
                PriviRio_ItemUi.drawItemSlot(g, slot1.cx, slot1.cy, this.slotItems[1], slot1.hitIndex >= 0, Caption.equipmentLabel);
                PriviRio_GridScrollView slot2 = this.slotButtons[2];
                PriviRio_ItemUi.drawItemSlot(g, slot2.cx, slot2.cy, this.slotItems[2], slot2.hitIndex >= 0, Caption.materialLabel);
                // arrow between the two item slots, nudged by the game tick
                PriviRio_Images.drawImage(g, 95, 0, 142 - DataCenter.gI().gameTick/3 % 3, (this.getTitleHeight() + 25), 20);
                // Level labels appear only under the two equipment slots, centred at x 101 and
                // 181; the material slot gets none.
                if (this.slotItems[0] != null) {
                    mFont.drawString(mFont.fontTiny, g, "(+" + this.slotItems[0].level + ")", 101, this.getTitleHeight() + 60, 33, -1, -16777216);
                }
                if (this.slotItems[1] != null) {
                    mFont.drawString(mFont.fontTiny, g, "(+" + this.slotItems[1].level + ")", 181, this.getTitleHeight() + 60, 33, -1, -16777216);
                }
                if (this.completed) {
                    mFont.drawStringWidth(mFont.fontTiny, g, Caption.transferDoneLine1, 24, this.getTitleHeight() + 108, 0, -2560, -16777216);
                    mFont.drawStringWidth(mFont.fontTiny, g, Caption.transferDoneLine2, 24, this.getTitleHeight() + 124, 0, -2560, -16777216);
                } else {
                    mFont.drawStringWidth(mFont.fontTiny, g, Caption.transferHintLine1, 24, this.getTitleHeight() + 108, 0, -1, -16777216);
                    mFont.drawStringWidth(mFont.fontTiny, g, Caption.transferHintLine2, 24, this.getTitleHeight() + 124, 0, -1, -16777216);
                }
                // The effect is drawn centred on slot 1, the second equipment slot.
                PriviRio_PetEffect eff = this.effect;
                if (eff != null) {
                    PriviRio_GridScrollView slot1b = this.slotButtons[1];
                    eff.paintAt(g, slot1b.cx + slot1b.itemSize / 2, slot1b.cy + slot1b.itemSize / 2);
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
        // On the last tab, a kind-0 region closes the screen, which returns slot items to the bag,
        // before the superclass handles the click.
        if (getSelectedIndex() == getMaxIndex() && cmd.kind == 0) {
            onClose();
        }
        super.onRegionClicked(cmd, x, y);
        if (getSelectedIndex() == 0) {
            switch (cmd.kind) {
                // Kinds 1001 to 1003 are the three slot regions added in getTouchAreas as i +
                // 1001. selectedSlot is 1-based, so 0 means no slot has been chosen.
                case 1001:
                    this.selectedSlot = 1;
                    selectTransferSlot(cmd.target, cmd.target.hitIndex);
                    if (this.slotItems[0] == null) {
                        // An empty slot shows a hint tooltip 32 pixels to the right of the slot; a
                        // filled one shows that item's popup.
                        this.popup = InventoryCurrencyTooltip.show(Caption.sourceSlotHint, this, cmd.target.cx + 32, cmd.target.cy, 100);
                        return;
                    } else {
                        this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.slotItems[0]);
                        return;
                    }
                case 1002:
                    this.selectedSlot = 2;
                    selectTransferSlot(cmd.target, cmd.target.hitIndex);
                    if (this.slotItems[1] == null) {
                        this.popup = InventoryCurrencyTooltip.show(Caption.targetSlotHint, this, cmd.target.cx + 32, cmd.target.cy, 100);
                        return;
                    } else {
                        this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.slotItems[1]);
                        return;
                    }
                case 1003:
                    this.selectedSlot = 3;
                    selectTransferSlot(cmd.target, cmd.target.hitIndex);
                    if (this.slotItems[2] == null) {
                        this.popup = InventoryCurrencyTooltip.show(Caption.materialSlotHint, this, cmd.target.cx + 32, cmd.target.cy, 100);
                        return;
                    } else {
                        this.popup = PriviRio_ItemUi.createItemPopup(cmd, this, this.slotItems[2]);
                        return;
                    }
                // Kind 0 is the button added on page 0 in the constructor. It starts with
                // validation and a confirmation prompt.
                case 0:
                    confirmUpgrade(true);
                    return;
                // 2001 is the id passed to showConfirm in confirmUpgrade, so this path validates
                // again and sends without asking.
                case 2001:
                    confirmUpgrade(false);
                    break;
            }
        } else if (getSelectedIndex() == getMaxIndex() && cmd.kind == 5001 && cmd.target.hitIndex >= 0 && this.bagItems[cmd.target.hitIndex] != null) {
            // A bag item is offered for the chosen slot; the pick comes back to onCommandFrom.
            this.removeComponent(this.popup);
            showSlotMessage(10010, Caption.selectLabel, cmd.target);
            this.addComponent(this.popup);
        }
    }

    /** The picked bag item goes into the chosen slot (the first empty one when none is chosen), a held one back to the bag. */
    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View source) {
        if (id != 10010) {
            super.onCommandFrom(id, data, source);
            return;
        }
        // A chosen slot 1 to 3 maps to index 0 to 2. With no choice, the item goes to the first
        // empty slot of 0 and 1, and otherwise to 2, even if slot 2 is full. Example: selectedSlot
        // 0, slot 0 filled, slot 1 empty gives 1.
        int slot = this.selectedSlot > 0 ? this.selectedSlot - 1 : this.slotItems[0] == null ? 0 : this.slotItems[1] == null ? 1 : 2;
        // The picked item is looked up through the bag grid's hitIndex, not taken from data.
        Item item = this.bagItems[this.grids[0].hitIndex];
        if (this.slotItems[slot] != null) {
            // The slot's earlier item is written back to its own index in the bag array for its
            // TYPE_TEMP before it is replaced.
            Char.gI().getItemsByType(this.slotItems[slot].TYPE_TEMP)[this.slotItems[slot].index] = this.slotItems[slot];
        }
        this.slotItems[slot] = item;
        // The new item's bag entry is cleared, so while it sits in a slot it is held only there.
        Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
        this.selectTab(0);
    }

    /**
     * Every slot grid is deselected and then only the given one gets index i. paint treats
     * hitIndex >= 0 as highlighted, so at most one slot shows as selected.
     */
    private void selectTransferSlot(PriviRio_ScrollView list, int i) {
        for (int j = 0; j < this.slotButtons.length; j++) {
            this.slotButtons[j].hitIndex = -1;
        }
        list.hitIndex = i;
    }

    @Override
    public void selectTab(int i) {
        super.selectTab(i);
        // Any tab change after a finished transfer empties all three slots and clears completed.
        // As in onClose, nothing is written back to the bag here.
        if (this.completed) {
            this.completed = false;
            for (int j = 0; j < this.slotItems.length; j++) {
                this.slotItems[j] = null;
            }
        }
    }

    /**
     * The checks run in order, and the first one that fails shows its message and stops: already
     * completed; any slot empty; equipment types differ; source levelNeed above the target's;
     * source level over 14 needs material id 158; source level over 10 needs id 157 or 158. For
     * example, level 12 with material 157 passes, while level 15 with 157 fails.
     */
    private void confirmUpgrade(boolean isShowConfirm) {
        try {
            if (this.completed) {
                DataCenter.gI().currentScreen.showMessage(Caption.transferAlreadyDone, -2560);
                return;
            }
            if (slotItems[0] == null || slotItems[1] == null || slotItems[2] == null) {
                DataCenter.gI().currentScreen.showMessage(Caption.transferItemsMissing, -65536);
                return;
            }
            if (slotItems[0].getItemTemplate().type != slotItems[1].getItemTemplate().type) {
                DataCenter.gI().currentScreen.showMessage(Caption.transferTypeMismatch, -65536);
                return;
            }
            if (slotItems[0].getItemTemplate().levelNeed > slotItems[1].getItemTemplate().levelNeed) {
                DataCenter.gI().currentScreen.showMessage(Caption.transferLevelNeedTooHigh, -65536);
                return;
            }
            if (slotItems[0].level > 14 && slotItems[2].id != 158) {
                DataCenter.gI().currentScreen.showMessage(Caption.transferNeedsTopMaterial, -65536);
                return;
            }
            if (slotItems[0].level > 10 && slotItems[2].id != 158 && slotItems[2].id != 157) {
                DataCenter.gI().currentScreen.showMessage(Caption.transferNeedsMaterial, -65536);
                return;
            }
            if (isShowConfirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.transferConfirm, 2001, this);
            } else {
                // The payload is the source's type byte and short index, then the target's, then
                // only the material's short index, with no type byte for it.
                Message m = new Message((byte) 104);
                m.writeByte(slotItems[0].TYPE_TEMP);
                m.writeShort(slotItems[0].index);
                m.writeByte(slotItems[1].TYPE_TEMP);
                m.writeShort(slotItems[1].index);
                m.writeShort(slotItems[2].index);
                m.send();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public ItemTransferScreen(MainScreen screen) {
        super(screen, new String[]{Caption.transferLabel, Caption.equipmentLabel});
        // Each slot is a one-cell 30x30 grid. The equipment slots sit at x 94 and 174 on one row.
        // The material slot sits 45 pixels lower at x 134, midway between them.
        this.slotButtons[0] = new PriviRio_GridScrollView((byte) 1, 94, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[1] = new PriviRio_GridScrollView((byte) 1, 174, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[2] = new PriviRio_GridScrollView((byte) 1, 134, this.getTitleHeight() + 65, 30, 30, 30, 1, 1);
        // Uses command id 0 on page 0. On tab 0, onClick treats kind 0 as the start of the confirm
        // flow.
        // A side button widened to its caption, its right edge where the others' is.
        this.closeButton = this.addImageButton(this.width - 78, this.height - 33, Caption.transferLabel, this, 0, -8);
        this.closeButton.setSize(68, 24);
        // The button is put on page 0 only, so it belongs to the slot tab.
        this.addToPage(this.closeButton, 0);
    }

    @Override
    public void update() {
        try {
            super.update();
            // Slot grids animate only on tab 0. On the other tab, the bag list is rebuilt on every
            // update so it follows items moved in or out of slots.
            if (getSelectedIndex() == 0) {
                for (int i = 0; i < this.slotButtons.length; i++) {
                    this.slotButtons[i].animate();
                }
            } else {
                this.refreshBagItems();
            }
            // The effect is advanced each update and dropped once it reports itself suppressed.
            if (effect != null) {
                effect.tickEffects();
                if (effect.isSuppressed()) {
                    effect = null;
                }
            }
            if (this.cooldown > 0) {
                this.cooldown--;
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public Vector getTouchAreas() {
        // On tab 0, the three slot regions are added with kinds 1001, 1002 and 1003, matching the
        // cases in onRegionClicked.
        Vector commands = super.getTouchAreas();
        if (getSelectedIndex() == 0) {
            for (int i = 0; i < this.slotButtons.length; i++) {
                commands.addElement(this.slotButtons[i].createChild(i + 1001, this));
            }
        }
        return commands;
    }

    @Override
    public void onClose() {
        super.onClose();
        for (int i = 0; i < this.slotItems.length; i++) {
            if (this.slotItems[i] != null) {
                Item[] bag = Char.gI().getItemsByType(this.slotItems[i].TYPE_TEMP);
                // Each item goes back to its own index in the bag array for its TYPE_TEMP, so that
                // index must still be in range there. After a finished transfer nothing is written back.
                if (!this.completed) {
                    bag[this.slotItems[i].index] = this.slotItems[i];
                }
                // Slots are emptied whether or not the items were written back.
                this.slotItems[i] = null;
            }
        }
        // completed is cleared so the next use starts with the hint text and writes items back
        // again.
        this.completed = false;
    }
}
