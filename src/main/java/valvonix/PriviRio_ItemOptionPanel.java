/*
 * Runs the item option upgrade screen: tab 0 holds two item slots and a material slot, and the
 * last tab lists bag items whose options can be upgraded. Picking a bag item moves it out of its
 * container into slot 0 and asks the server for its option text with message -39. The upgrade
 * button, after a confirm, sends -38 with the chosen option. readResult then puts the upgraded
 * item in slot 1 and sets resultShown. That flag drives which buttons and notices show, and
 * whether switching tabs drops the slot references. onClose puts any item still held in a slot
 * back into its container.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ItemOptionPanel extends PriviRio_InventoryPanel {
    public Item pendingItem;
    public Item[] slotItems;
    private PriviRio_GridScrollView[] slotButtons;
    public int selectedSlot;
    private PriviRio_Button confirmButton2;
    private PriviRio_Button addButton;
    private PriviRio_Button removeButton;
    public boolean resultShown;
    public PriviRio_PetEffect effect;
    private int cooldown;
    public PriviRio_ComboBox optionList;

    @Override
    public void refreshBagItems() {
        // Sized to the whole bag, but matching items are packed from index 0, so entries past the
        // last match stay null; for a bag of 5 where indices 1 and 3 qualify, the result is [b1,
        // b3, null, null, null].
        bagItems = new Item[Char.gI().arrItemBag.length];
        int idx = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].canUpgradeOption()) {
                bagItems[idx++] = Char.gI().arrItemBag[i];
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        try {
            // With no tab past the first, only the titled frame is drawn instead of the inherited
            // panel painting.
            if (this.getMaxIndex() <= 0) {
                this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.optionUpgradeTitle, (byte)2, this.hasFooter);
            } else {
                super.paint(g);
            }
            if (this.getSelectedIndex() == 0) {
                mFont.drawString(mFont.fontTiny, g, Caption.optionUpgradeGuide, (this.width - 8) / 2 + 4, this.getTitleHeight() + 9, 2, -10831436, -16777216);
                PriviRio_GridScrollView grid = this.slotButtons[0];
                PriviRio_ItemUi.drawItemSlot(g, grid.cx, grid.cy, this.slotItems[0], grid.hitIndex >= 0, Caption.itemLabel);
                grid = this.slotButtons[1];
                PriviRio_ItemUi.drawItemSlot(g, grid.cx, grid.cy, this.slotItems[1], grid.hitIndex >= 0, Caption.itemLabel);
                grid = this.slotButtons[2];
                PriviRio_ItemUi.drawItemSlot(g, grid.cx, grid.cy, this.slotItems[2], grid.hitIndex >= 0, Caption.materialLabel);
                // The x position steps back through 142, 141 and 140 as the game tick advances,
                // moving one pixel every 3 ticks.
                PriviRio_Images.drawImage(g, 95, 0, 142 - DataCenter.gI().gameTick / 3 % 3, this.getTitleHeight() + 25, 20);
                if (this.resultShown) {
                    // Blinking notice while the result is waiting in the second slot
                    if (DataCenter.gI().gameTick / 8 % 2 == 0) {
                        mFont.drawStringWidth(mFont.fontTiny, g, Caption.takeResultNotice, 24, this.getTitleHeight() + 140, 0, -2560, -16777216);
                    }
                } else {
                    mFont.drawStringWidth(mFont.fontTiny, g, Caption.optionUpgradeLineTop, 24, this.getTitleHeight() + 127, 0, -1, -16777216);
                    mFont.drawStringWidth(mFont.fontTiny, g, Caption.optionUpgradeLineMiddle, 24, this.getTitleHeight() + 142, 0, -1, -16777216);
                    mFont.drawStringWidth(mFont.fontTiny, g, Caption.optionUpgradeLineBottom, 24, this.getTitleHeight() + 157, 0, -1, -16777216);
                }
                PriviRio_PetEffect currentEffect = this.effect;
                if (currentEffect != null) {
                    grid = this.slotButtons[1];
                    // The effect is centred on the result slot by adding half the 30-pixel slot
                    // size to its corner.
                    currentEffect.paintAt(g, grid.cx + grid.itemSize / 2, grid.cy + grid.itemSize / 2);
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea cm, int x, int y) {
        // Closing on the last tab with a kind-0 region first returns all slot items to their
        // containers, then still lets the superclass handle the same click.
        if (this.getSelectedIndex() == this.getMaxIndex() && cm.kind == 0) {
            this.onClose();
        }
        super.onRegionClicked(cm, x, y);
        if (this.getSelectedIndex() == 0) {
            switch (cm.kind) {
                case 100:
                    // Button 100 only asks for confirmation; the confirm dialog answers with
                    // command 2001, which lands on the next case and sends the request.
                    this.requestUpgrade(true);
                    break;
                case 2001:
                    this.requestUpgrade(false);
                    break;
                case 102:
                    // A shown result is first moved from slot 1 into slot 0 so it can be upgraded
                    // again.
                    if (this.resultShown) {
                        this.resultShown = false;
                        this.slotItems[0] = this.slotItems[1];
                        this.slotItems[1] = null;
                    }
                    if (this.slotItems[2] == null) {
                        // Take the first bag item with id 658 into the third slot
                        for (int i = 0; i < Char.gI().arrItemBag.length; ++i) {
                            // The material is taken out of the bag array itself, so while it sits
                            // in slot 2 it is absent from the bag until onClose writes it back.
                            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].id == 658) {
                                this.slotItems[2] = Char.gI().arrItemBag[i];
                                Char.gI().arrItemBag[i] = null;
                                break;
                            }
                        }
                        break;
                    }
                    break;
                case 101:
                    if (this.resultShown) {
                        this.resultShown = false;
                        this.slotItems[0] = this.slotItems[1];
                        this.slotItems[1] = null;
                        break;
                    }
                    break;
                case 1001:
                    // selectedSlot is 1-based, matching kinds 1001 to 1003, while slotItems is
                    // 0-based.
                    this.selectedSlot = 1;
                    this.selectOptionSlot(cm.target, cm.target.hitIndex);
                    this.popup = PriviRio_ItemUi.createItemPopup(cm, this, this.slotItems[0]);
                    break;
                case 1002:
                    this.selectedSlot = 2;
                    this.selectOptionSlot(cm.target, cm.target.hitIndex);
                    this.popup = PriviRio_ItemUi.createItemPopup(cm, this, this.slotItems[1]);
                    break;
                case 1003:
                    this.selectedSlot = 3;
                    this.selectOptionSlot(cm.target, cm.target.hitIndex);
                    this.popup = PriviRio_ItemUi.createItemPopup(cm, this, this.slotItems[2]);
                    break;
            }
        } else if (this.getSelectedIndex() == this.getMaxIndex() && cm.kind == 5001 && cm.target.hitIndex >= 0 && this.bagItems[cm.target.hitIndex] != null) {
            // A bag item is offered for slot 0; the pick comes back to onCommandFrom.
            this.removeComponent(this.popup);
            this.showSlotMessage(10010, Caption.selectLabel, cm.target);
            this.addComponent(this.popup);
        }
    }

    /** The picked bag item goes into slot 0 (a held one back to the bag) and its options fill the list. */
    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View source) {
        if (id != 10010) {
            super.onCommandFrom(id, data, source);
            return;
        }
        // The index comes from the bag grid's current selection, which must still point at the
        // same entry of bagItems that was offered in the popup.
        Item item = this.bagItems[this.grids[0].hitIndex];
        if (this.slotItems[0] != null) {
            // Writing the old item back into its container at its own index keeps each item in
            // exactly one place when slot 0 is replaced.
            Char.gI().getItemsByType(this.slotItems[0].TYPE_TEMP)[this.slotItems[0].index] = this.slotItems[0];
        }
        this.slotItems[0] = item;
        Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
        this.initGrids();
        // Switching back to tab 0 shows the filled slot; it also clears all slots if a result was
        // still being shown.
        this.selectTab(0);
    }

    // Clears the selection of every slot, then restores it on the clicked one
    private void selectOptionSlot(PriviRio_ScrollView list, int idx) {
        for (int i = 0; i < this.slotButtons.length; ++i) {
            this.slotButtons[i].hitIndex = -1;
        }
        // Only the clicked grid keeps a selection, so at most one slot looks highlighted.
        list.hitIndex = idx;
    }

    @Override
    public void selectTab(int tab) {
        super.selectTab(tab);
        // When a result is shown, slots 0 and 2 are already empty and slot 1 refers to an item
        // still held in its container, so dropping the references loses no item.
        if (this.resultShown) {
            this.resultShown = false;
            for (int i = 0; i < this.slotItems.length; ++i) {
                this.slotItems[i] = null;
            }
        }
    }

    private void requestUpgrade(boolean show_confirm) {
        try {
            if (this.resultShown) {
                DataCenter.gI().currentScreen.showMessage(Caption.takeResultNotice, -2560);
            } else if (this.slotItems[0] == null || this.slotItems[2] == null) {
                DataCenter.gI().currentScreen.showMessage(Caption.optionUpgradeGuide, -65536);
            } else if (show_confirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.optionUpgradeConfirm, 2001, this);
            } else {
                Message msg = Message.create((byte)(-38));
                msg.writeByte(this.slotItems[0].TYPE_TEMP);
                msg.writeShort(this.slotItems[0].index);
                msg.writeShort(this.slotItems[2].index);
                // The option index refers to the filtered list built by fillOptionList, not to the
                // item's full option array.
                msg.writeByte(this.optionList.data.selectedIndex);
                msg.send();
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    public PriviRio_ItemOptionPanel(MainScreen p) {
        super(p, new String[] { Caption.optionUpgradeTab, Caption.itemLabel });
        this.slotItems = new Item[3];
        this.slotButtons = new PriviRio_GridScrollView[3];
        // The two item slots sit side by side at the top, with the material slot centred below
        // them; every slot is a 1-by-1 grid of 30-pixel cells.
        this.slotButtons[0] = new PriviRio_GridScrollView((byte)1, this.width / 2 - 79, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[1] = new PriviRio_GridScrollView((byte)1, this.width / 2 + 60, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.slotButtons[2] = new PriviRio_GridScrollView((byte)1, this.width / 2 - 15, this.getTitleHeight() + 86, 30, 30, 30, 1, 1);
        this.confirmButton2 = this.addImageButton(this.width - 70, this.height - 33, Caption.upgradeButton, this, 100, -8);
        this.addToPage(this.confirmButton2, 0);
        this.removeButton = this.addImageButton(this.width - 135, this.height - 33, Caption.reuseResultButton, this, 101, -8);
        this.addToPage(this.removeButton, 0);
        // The add button is placed just right of the material slot, 35 pixels from its left edge.
        this.addButton = this.addImageButton(this.slotButtons[2].cx + 35, this.slotButtons[2].cy + 4, Caption.addButton, this, 102, -8);
        this.addToPage(this.addButton, 0);
        PriviRio_ComboData listData = new PriviRio_ComboData(2000, Caption.optionListPlaceholder);
        this.optionList = this.addScrollBar(this.width / 2 - 79, this.getTitleHeight() + 60, 168, listData.names.length, listData, this, 0);
        this.optionList.setSelectedIndex(0);
        // The option list starts hidden and is shown by update or initGrids once slot 0 holds an
        // item.
        this.optionList.setHidden(true);
        this.addToPage(this.optionList, 0);
    }

    @Override
    public void update() {
        try {
            super.update();
            // The reuse button appears only while a result waits in slot 1.
            this.removeButton.setHidden(!this.resultShown);
            if (this.getSelectedIndex() == 0) {
                for (int i = 0; i < this.slotButtons.length; ++i) {
                    this.slotButtons[i].animate();
                }
                this.optionList.setHidden(this.slotItems[0] == null);
            } else {
                // Off the upgrade tab, the bag list is rebuilt on every update so it follows
                // changes to the bag.
                this.refreshBagItems();
            }
            if (this.effect != null) {
                this.effect.tickEffects();
                if (this.effect.isSuppressed()) {
                    // A suppressed effect is dropped so paint stops drawing it.
                    this.effect = null;
                }
            }
            if (this.cooldown > 0) {
                --this.cooldown;
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector com = super.getTouchAreas();
        if (this.getSelectedIndex() == 0) {
            for (int i = 0; i < this.slotButtons.length; ++i) {
                // Kinds 1001, 1002 and 1003 map to slots 0, 1 and 2, which onRegionClicked
                // decodes.
                com.addElement(this.slotButtons[i].createChild(1001 + i, this));
            }
        }
        return com;
    }

    @Override
    public void onClose() {
        super.onClose();
        for (int i = 0; i < this.slotItems.length; ++i) {
            if (this.slotItems[i] != null) {
                Item[] arr = Char.gI().getItemsByType(this.slotItems[i].TYPE_TEMP);
                arr[this.slotItems[i].index] = this.slotItems[i];
                this.slotItems[i] = null;
            }
        }
    }

    /**
     * The server's answers: -39 (byte container, short slot, UTF options with their caps) for the
     * item in slot 0, whose list shows the ranges; -38 (byte container, short slot), after the new
     * bag: the raised item waits in the result slot (staying in the bag, which selectTab's clearing
     * leaves it in), one material is used.
     */
    public void readResult(byte command, Message msg) throws java.io.IOException {
        // Both commands begin with a container byte and a slot short, so these are read before
        // branching.
        Item[] items = Char.gI().getItemsByType(msg.readByte());
        int index = msg.readShort();
        if (command == -39) {
            // A reply for an item no longer in slot 0 is ignored, which guards against late
            // answers after the slot changed.
            if (this.slotItems[0] != null && this.slotItems[0].index == index) {
                this.slotItems[0].strOptions = msg.readUTF();
                this.fillOptionList();
            }
            return;
        }
        // Any command other than -39 is handled as the upgrade result.
        this.slotItems[1] = items[index];
        this.slotItems[0] = null;
        this.slotItems[2] = null;
        this.resultShown = true;
        DataCenter.gI().currentScreen.showMessage(Caption.resultState1Line1);
    }

    public void initGrids() {
        // The list becomes visible only when there is an item whose options it can show.
        this.optionList.setHidden(this.slotItems[0] == null);
        if (this.slotItems[0] != null) {
            try {
                Message m = Message.create((byte)(-39));
                m.writeByte(this.slotItems[0].TYPE_TEMP);
                m.writeShort(this.slotItems[0].index);
                m.send();
            } catch (Exception ex) {}
            // The list is filled at once from the options already on the item; the -39 reply later
            // refills it with the server's text.
            this.fillOptionList();
        }
    }

    /** The option dropdown, from slot 0's options with template type 2 or less. */
    private void fillOptionList() {
        if (this.slotItems[0] != null) {
            ItemOption[] itemOptions = this.slotItems[0].getOptions();
            Vector vItemOptions = new Vector();
            for (int i = 0; i < itemOptions.length; ++i) {
                // Options with a missing template type above 2 are left out, so list positions can
                // differ from positions in getOptions().
                if (itemOptions[i] != null && itemOptions[i].getItemOptionTemplate().type <= 2) {
                    vItemOptions.add(itemOptions[i]);
                }
            }
            String[] op = new String[vItemOptions.size()];
            for (int i = 0; i < vItemOptions.size(); ++i) {
                op[i] = ((ItemOption)vItemOptions.get(i)).describeAll();
            }
            PriviRio_ComboData optionData = new PriviRio_ComboData(2000, op);
            // At most 5 rows are visible: 7 options give 5 visible rows with scrolling, while 3
            // options give 3.
            this.optionList.setData(optionData, (vItemOptions.size() <= 5) ? vItemOptions.size() : 5);
        }
    }
}
