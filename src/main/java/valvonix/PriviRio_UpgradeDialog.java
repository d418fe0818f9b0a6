/*
 * Upgrade panel whose first page holds 16 item slots in a 4 by 4 grid. An item is kept in exactly
 * one place at a time: on the bag tab, touching an item moves it into the first free slot and
 * clears its bag entry. onClose puts every slotted item back at its recorded bag index. Confirm
 * sends a message whose opcode depends on upgradeType, followed by the slotted items and, for
 * types 68 to 71, the chosen phase. readResult then takes each item's updated copy from the bag.
 * paint sums the gold and material costs of the slotted items.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_UpgradeDialog extends PriviRio_InventoryPanel {
    /**
     * Each non-null slot records its bag through TYPE_TEMP and its place in that bag through
     * index, and both are used to return it.
     */
    public Item[] items = new Item[16];
    private PriviRio_GridScrollView grid;
    private PriviRio_Button confirmButton6;
    public byte upgradeType;
    private PriviRio_ComboBox extraSlot;

    public PriviRio_UpgradeDialog(MainScreen screen, String[] tabs, byte upgradeType) {
        super(screen, tabs);
        this.upgradeType = upgradeType;
        this.confirmButton6 = this.addImageButton(width / 2 - 35, height - 33, Caption.upgrade, this, 5002, -8);
        this.addToPage(this.confirmButton6, 0);
        // The grid is 128 by 128 with 32-pixel cells; ceilDiv(16, 4) gives 4 rows of 4.
        this.grid = new PriviRio_GridScrollView((byte) 1,7, this.getTitleHeight() + 3, 128, 128, 32, Utlis.ceilDiv(this.items.length, 4), 4);
        // Only types 68 to 71 get the phase combo (type id 5003). extraSlot stays null for other
        // types, and that decides whether a phase byte is sent.
        if (upgradeType == 68 || upgradeType == 69 || upgradeType == 70 || upgradeType == 71) {
            String[] phases = Caption.phaseOptions;
            this.extraSlot = this.addScrollBar(142, 72, 100, 5, new PriviRio_ComboData(5003, phases), this, 0);
            this.addToPage(this.extraSlot, 0);
        }
    }

    @Override
    public void onCommand(int cmdId, Object value) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea jz, int eventID, int cmdId) {
        // Kind 0 hands the slotted items back only while the page shown equals getTab(), as the
        // first commit tested it: the bag tab's Đồng ý keeps them.
        if (this.getSelectedIndex() == this.getTab() && jz.kind == 0) {
            this.onClose();
        }
        // The base panel handles the click after any return of items, so its page switching still
        // happens.
        super.onRegionClicked(jz, eventID, cmdId);
        // A bag item touched on the bag tab takes the first free slot.
        if (this.getSelectedIndex() == this.getMaxIndex() && jz.kind == 5001 && jz.target.hitIndex >= 0 && this.bagItems[jz.target.hitIndex] != null) {
            // The popup is removed before the move. If all 16 slots are full, the loop finds no
            // slot and the item stays in the bag.
            Item item = this.bagItems[jz.target.hitIndex];
            this.removeComponent(this.popup);
            for (int i = 0; i < this.items.length; i++) {
                if (this.items[i] == null) {
                    this.items[i] = item;
                    // The bag entry is cleared so the item is never in both places; onClose writes
                    // it back at the same index.
                    Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
                    break;
                }
            }
            return;
        }
        if (this.getSelectedIndex() == 0) {
            switch (jz.kind) {
                case 5001:
                    this.popup = PriviRio_ItemUi.createItemPopup(jz, this, this.items[jz.target.hitIndex]);
                    break;
                case 5002:
                    try {
                        Message msg = null;
                        // Type 78 uses opcode -20 with no type byte. Types 60 to 63 use -34 and
                        // types 68 to 71 use -39, and both of those write the type byte.
                        if (this.upgradeType == 78) {
                            msg = new Message((byte) -20);
                        } else if (this.upgradeType == 61 || this.upgradeType == 60 || this.upgradeType == 62 || this.upgradeType == 63) {
                            msg = new Message((byte) -34);
                            msg.writeByte(this.upgradeType);
                        } else if (this.upgradeType == 68 || this.upgradeType == 69 || this.upgradeType == 70 || this.upgradeType == 71) {
                            msg = new Message((byte) -39);
                            msg.writeByte(this.upgradeType);
                        }
                        // The count comes first so the receiver knows how many type and index
                        // pairs follow. For example, with slots 0 and 5 filled it writes 2, then
                        // two pairs in slot order.
                        int selectedCount = 0;
                        for (int j = 0; j < this.items.length; j++) {
                            if (this.items[j] != null) {
                                ++selectedCount;
                            }
                        }
                        msg.writeByte(selectedCount);
                        for (int i = 0; i < this.items.length; ++i) {
                            if (this.items[i] != null) {
                                msg.writeByte(this.items[i].TYPE_TEMP);
                                msg.writeShort(this.items[i].index);
                            }
                        }
                        // The phase byte goes last and is sent only when the combo exists.
                        if (this.extraSlot != null) {
                            msg.writeByte(this.extraSlot.data.selectedIndex);
                        }
                        msg.send();
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                    break;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (this.getSelectedIndex() == 0) {
            paintSkin(g, this.grid);
            for (int j = 0; j < this.grid.itemCount; ++j) {
                for (int i = 0; i < this.grid.rows; ++i) {
                    if (this.grid.isIndexVisible(j)) {
                        // Cell (i, j) shows items[i + j*rows] and is highlighted when that same
                        // index equals the grid's hitIndex.
                        PriviRio_ItemUi.drawItemSlot(g, i * this.grid.itemSize, j * this.grid.itemSize,
                                this.items[i + j * this.grid.rows], j * this.grid.rows + i == this.grid.hitIndex);
                    }
                }
            }
            this.paintTranslated(g);
            // Cost text is drawn from the panel's content origin, starting just right of the grid.
            this.setOrigin(g, cx + 4, cy + getTitleHeight());
            int cost = 0;
            int ruby = 0;
            int diamond = 0;
            int price = 0;
            int soQuy = 0;
            for (int i2 = 0; i2 < this.items.length; ++i2) {
                if (this.items[i2] != null) {
                    // Gold is the plain sum of getUpgradeCost over the filled slots.
                    price+=this.items[i2].getUpgradeCost();
                    if (this.items[i2].needsMaterial() || this.items[i2].needsDoubleMaterial()) {
                        // The amount per item is levelNeed/10*100 - 100, with tier 6 fixed at 600
                        // instead of 500. For example, levelNeed 45 gives 300, and doubled gives
                        // 600. Each needs flag adds the same amount to its own total, so one item
                        // can count toward several materials.
                        int data = this.items[i2].getItemTemplate().levelNeed / 10 * 100 - 100;
                        if (this.items[i2].getItemTemplate().levelNeed / 10 == 6) {
                            data = 600;
                        }
                        if (this.items[i2].needsDoubleMaterial()) {
                            data*=2;
                        }
                        if (this.items[i2].needsFirstMaterial()) {
                            cost+=data;
                        }
                        if (this.items[i2].needsSecondMaterial()) {
                            ruby+=data;
                        }
                        if (this.items[i2].needsThirdMaterial()) {
                            diamond+=data;
                        }
                        if (this.items[i2].needsFourthMaterial()) {
                            soQuy+=data;
                        }
                    }
                }
            }
            // Types 68 to 71 add a rate line with 200, or 350 for type 68, and a phase note at y
            // 34.
            if (this.upgradeType == 78) {
                mFont.drawString(mFont.fontTiny,g, Caption.titleType78, this.grid.width + 10, 10, 0, -1, -16777216);
            } else if (this.upgradeType == 61) {
                mFont.drawString(mFont.fontTiny,g, Caption.titleType61, this.grid.width + 10, 10, 0, -1, -16777216);
            } else if (this.upgradeType == 60) {
                mFont.drawString(mFont.fontTiny,g, Caption.titleType60, this.grid.width + 10, 10, 0, -1, -16777216);
            } else if (this.upgradeType == 62) {
                mFont.drawString(mFont.fontTiny,g, Caption.titleType62, this.grid.width + 10, 10, 0, -1, -16777216);
            } else if (this.upgradeType == 63) {
                mFont.drawString(mFont.fontTiny,g, Caption.titleType63, this.grid.width + 10, 10, 0, -1, -16777216);
            } else if (this.upgradeType == 68 || this.upgradeType == 69 || this.upgradeType == 70 || this.upgradeType == 71) {
                if (this.upgradeType == 69) {
                    mFont.drawString(mFont.fontTiny,g, Caption.titleType69, this.grid.width + 10, 10, 0, -1, -16777216);
                    mFont.drawString(mFont.fontTiny,g, Utlis.replaceAll(Caption.rateFormat, "200"), this.grid.width + 10, 22, 0, -1, -16777216);
                } else if (this.upgradeType == 71) {
                    mFont.drawString(mFont.fontTiny,g, Caption.titleType71, this.grid.width + 10, 10, 0, -1, -16777216);
                    mFont.drawString(mFont.fontTiny,g, Utlis.replaceAll(Caption.rateFormat, "200"), this.grid.width + 10, 22, 0, -1, -16777216);
                } else if (this.upgradeType == 70) {
                    mFont.drawString(mFont.fontTiny,g, Caption.titleType70, this.grid.width + 10, 10, 0, -1, -16777216);
                    mFont.drawString(mFont.fontTiny,g, Utlis.replaceAll(Caption.rateFormat, "200"), this.grid.width + 10, 22, 0, -1, -16777216);
                } else if (this.upgradeType == 68) {
                    mFont.drawString(mFont.fontTiny,g, Caption.titleType68, this.grid.width + 10, 10, 0, -1, -16777216);
                    mFont.drawString(mFont.fontTiny,g, Utlis.replaceAll(Caption.rateFormat, "350"), this.grid.width + 10, 22, 0, -1, -16777216);
                }
                mFont.drawString(mFont.fontTiny,g, Caption.phaseNote, this.grid.width + 10, 34, 0, -1, -16777216);
            }
            // The whole cost block, materials included, is drawn only when the gold total is above
            // 0.
            if (price > 0) {
                mFont.drawString(mFont.fontTiny,g, Caption.costLabel, this.grid.width + 10, 25, 0, -1, -16777216);
                mFont.drawString(mFont.fontTiny,g, "- " + Utlis.numberFormat(price) + " ", this.grid.width + 10, 40, 0, -1, -16777216);
                PriviRio_ItemUi.drawCurrency(g, this.grid.width + 10, 40, "- " + Utlis.numberFormat(price) + " ", (byte) 5);
                // startY tracks the last material line drawn; each new line goes 15 pixels lower.
                // With cost and ruby both set, cost is drawn at 55 and ruby at 70.
                int startY = 40;
                if (cost > 0) {
                    // Material names are read from ItemTemplate entries 353, 565, 563 and 567.
                    mFont.drawString(mFont.fontTiny,g, "- " + Utlis.numberFormat(cost) + " " + DataCenter.gI().ItemTemplate[353].name + " " + Caption.materialSuffix, this.grid.width + 10, 40 + 15, 0, -1, -16777216);
                    startY += 15;
                }
                if (ruby > 0) {
                    startY += 15;
                    mFont.drawString(mFont.fontTiny,g, "- " + Utlis.numberFormat(ruby) + " " + DataCenter.gI().ItemTemplate[565].name + " " + Caption.materialSuffix, this.grid.width + 10, startY, 0, -1, -16777216);
                }
                if (diamond > 0) {
                    startY += 15;
                    mFont.drawString(mFont.fontTiny,g, "- " + Utlis.numberFormat(diamond) + " " + DataCenter.gI().ItemTemplate[563].name + " " + Caption.materialSuffix, this.grid.width + 10, startY, 0, -1, -16777216);
                }
                if (soQuy > 0) {
                    mFont.drawString(mFont.fontTiny,g, "- " + Utlis.numberFormat(soQuy) + " " + DataCenter.gI().ItemTemplate[567].name + " " + Caption.materialSuffix, this.grid.width + 10, startY + 15, 0, -1, -16777216);
                }
            }
        }
    }

    @Override
    public void update() {
        super.update();
        // The grid animates only while the slot page is shown, just as it is painted and touched
        // only there.
        if (this.getSelectedIndex() == 0) {
            this.grid.animate();
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector cmds = super.getTouchAreas();
        if (this.getSelectedIndex() == 0) {
            // Slot touches (kind 5001) exist only on page 0; onRegionClicked uses the same kind to
            // open a slot's popup.
            cmds.addElement(this.grid.createChild(5001, this));
        }
        return cmds;
    }

    /**
     * The server's answer (-20, -34 or -39: byte the items raised), after the new bag: the slotted
     * items are held again from their new state.
     */
    public void readResult(Message msg) throws java.io.IOException {
        // The leading byte is read so that the reads stay in step; its value is not used.
        msg.readByte();
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
                Item[] bag = Char.gI().getItemsByType(this.items[i].TYPE_TEMP);
                int index = this.items[i].index;
                // The slot takes the bag's current item at the recorded index and clears that bag
                // entry again. If that entry is null, the slot becomes empty.
                this.items[i] = bag[index];
                bag[index] = null;
            }
        }
        DataCenter.gI().currentScreen.showMessage(Caption.resultState1Line1);
    }

    @Override
    public void onClose() {
        // The base panel closes first, then the items go back.
        super.onClose();
        // put every slotted item back into its bag
        for (int i = 0; i < this.items.length; ++i) {
            if (this.items[i] != null) {
                Item[] bag = Char.gI().getItemsByType(this.items[i].TYPE_TEMP);
                // The item is written at its recorded index and replaces whatever that bag entry
                // holds.
                bag[this.items[i].index] = this.items[i];
                this.items[i] = null;
            }
        }
    }
}
