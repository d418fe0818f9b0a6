/*
 * Shows a character's equipment as one tab of an inventory panel, with a combo box that switches
 * between two equipment sets, arrItemBody and arrItemBody2. Five slot grids per set map fixed slot
 * indexes: the left column holds even indexes 0 to 8, the right column odd indexes 1 to 9, the
 * bottom row 10 to 13, and two single slots hold 14 and 15. getTouchAreas gives grid i the touch
 * kind 1010 + i, and onRegionClicked uses the same mapping to open an item popup. paintEquipment
 * draws the slots and a character preview, and getItemsFor tells callers which item array the
 * current view works on.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_EquipScreen extends PriviRio_InventoryPanel {
    /**
     * Indexed first by equipment set (the combo box's selectedIndex) and then by grid number 0 to
     * 4, whose positions all match the kind offsets used in getTouchAreas.
     */
    private PriviRio_GridScrollView[][] slotGrids;
    /**
     * Its list's selectedIndex chooses the equipment set for painting, clicks and touch areas
     * alike.
     */
    private PriviRio_TabMenu comboBox;
    /**
     * Width and height in pixels of one slot cell; the constructor derives every grid position
     * from it.
     */
    private int slotSize;

    @Override
    public void paint(Graphics g) {
        try {
            super.paint(g);
            if (this.getSelectedIndex() == 1) {
                this.comboBox.draw(g, 61);
                this.comboBox.drawAt(g, this.cx, this.cy);
                // Only set indexes 0 and 1 have item arrays, so any other combo selection paints
                // the combo box without slots.
                int bodyIndex = this.comboBox.list.selectedIndex;
                if (bodyIndex == 0) {
                    this.paintEquipment(g, Char.gI().arrItemBody);
                } else if (bodyIndex == 1) {
                    this.paintEquipment(g, Char.gI().arrItemBody2);
                }
            }
        } catch (Exception e) {
            // Any exception thrown while painting is logged and swallowed, so one bad frame does
            // not stop later frames.
            Utlis.println(e);
        }
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea lastEvent, int X, int Y) {
        try {
            super.onRegionClicked(lastEvent, X, Y);
            if (this.getSelectedIndex() == 1) {
                // The set chosen in the combo box decides which array the popup item comes from,
                // defaulting to the first set.
                Item[] arrayItem = Char.gI().arrItemBody;
                if (this.comboBox.list.selectedIndex == 1) {
                    arrayItem = Char.gI().arrItemBody2;
                }
                // Kinds are 1010 + grid number from getTouchAreas, and each one first calls
                // selectEquipSlot so that only the tapped cell stays highlighted.
                switch (lastEvent.kind) {
                    case 1014: {
                        this.selectEquipSlot(lastEvent.target, lastEvent.target.hitIndex);
                        this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[15]);
                        break;
                    }
                    case 1013: {
                        this.selectEquipSlot(lastEvent.target, lastEvent.target.hitIndex);
                        this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[14]);
                        break;
                    }
                    case 1012: {
                        this.selectEquipSlot(lastEvent.target, lastEvent.target.hitIndex);
                        // The bottom row's column index maps straight to slots 10 to 13, e.g.
                        // hitIndex 2 gives arrayItem[12].
                        switch (lastEvent.target.hitIndex) {
                            case 0: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[10]);
                                break;
                            }
                            case 1: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[11]);
                                break;
                            }
                            case 2: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[12]);
                                break;
                            }
                            case 3: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[13]);
                                break;
                            }
                        }
                        break;
                    }
                    case 1010: {
                        this.selectEquipSlot(lastEvent.target, lastEvent.target.hitIndex);
                        // The left column maps row i to slot 2 * i, e.g. row 3 gives arrayItem[6].
                        switch (lastEvent.target.hitIndex) {
                            case 0: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[0]);
                                break;
                            }
                            case 1: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[2]);
                                break;
                            }
                            case 2: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[4]);
                                break;
                            }
                            case 3: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[6]);
                                break;
                            }
                            case 4: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[8]);
                                break;
                            }
                        }
                        break;
                    }
                    case 1011: {
                        this.selectEquipSlot(lastEvent.target, lastEvent.target.hitIndex);
                        // The right column maps row i to slot 2 * i + 1, e.g. row 4 gives
                        // arrayItem[9].
                        switch (lastEvent.target.hitIndex) {
                            case 0: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[1]);
                                break;
                            }
                            case 1: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[3]);
                                break;
                            }
                            case 2: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[5]);
                                break;
                            }
                            case 3: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[7]);
                                break;
                            }
                            case 4: {
                                this.popup = PriviRio_ItemUi.createItemPopup(lastEvent, this, arrayItem[9]);
                            }
                        }
                        break;
                    }
                    // Kind 500 is the id the constructor gave the combo box data; a negative
                    // hitIndex means no list entry was hit and the selection is kept.
                    case 500: {
                        final int hitIndex = lastEvent.target.hitIndex;
                        if (hitIndex >= 0) {
                            this.comboBox.selectItem(hitIndex);
                            break;
                        }
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Draws the five grids of the selected set from the given array, then the character preview
     * built from that same array. Each grid's hitIndex marks the highlighted cell.
     */
    private void paintEquipment(final Graphics g, final Item[] array) {
        // Declared outside the loops so that a row index without a case keeps the previous item
        // instead of resetting it.
        Item item = null;
        try {
            for (int i = 0; i < this.slotGrids[this.comboBox.list.selectedIndex][0].itemCount; ++i) {
                switch (i) {
                    case 0: {
                        item = array[0];
                        break;
                    }
                    case 1: {
                        item = array[2];
                        break;
                    }
                    case 2: {
                        item = array[4];
                        break;
                    }
                    case 3: {
                        item = array[6];
                        break;
                    }
                    case 4: {
                        item = array[8];
                        break;
                    }
                }
                // Column cells stack downward one itemSize per row; with a 32-pixel slot, row 2 is
                // drawn at cy + 64.
                PriviRio_ItemUi.drawItemSlot(g, this.slotGrids[this.comboBox.list.selectedIndex][0].cx, this.slotGrids[this.comboBox.list.selectedIndex][0].cy + this.slotGrids[this.comboBox.list.selectedIndex][0].itemSize * i, item, i == this.slotGrids[this.comboBox.list.selectedIndex][0].hitIndex, Caption.leftSlotNames[i]);
            }
            for (int i = 0; i < this.slotGrids[this.comboBox.list.selectedIndex][1].itemCount; ++i) {
                switch (i) {
                    case 0: {
                        item = array[1];
                        break;
                    }
                    case 1: {
                        item = array[3];
                        break;
                    }
                    case 2: {
                        item = array[5];
                        break;
                    }
                    case 3: {
                        item = array[7];
                        break;
                    }
                    case 4: {
                        item = array[9];
                        break;
                    }
                }
                PriviRio_ItemUi.drawItemSlot(g, this.slotGrids[this.comboBox.list.selectedIndex][1].cx, this.slotGrids[this.comboBox.list.selectedIndex][1].cy + this.slotGrids[this.comboBox.list.selectedIndex][1].itemSize * i, item, i == this.slotGrids[this.comboBox.list.selectedIndex][1].hitIndex, Caption.rightSlotNames[i]);
            }
            // The bottom row runs along x, so it steps by slotSize per column instead of by
            // itemSize per row.
            for (int i = 0; i < this.slotGrids[this.comboBox.list.selectedIndex][2].rows; ++i) {
                switch (i) {
                    case 0: {
                        item = array[10];
                        break;
                    }
                    case 1: {
                        item = array[11];
                        break;
                    }
                    case 2: {
                        item = array[12];
                        break;
                    }
                    case 3: {
                        item = array[13];
                        break;
                    }
                }
                PriviRio_ItemUi.drawItemSlot(g, this.slotGrids[this.comboBox.list.selectedIndex][2].cx + this.slotSize * i, this.slotGrids[this.comboBox.list.selectedIndex][2].cy, item, i == this.slotGrids[this.comboBox.list.selectedIndex][2].hitIndex, Caption.bottomSlotNames[i]);
            }
            // The single slots have one cell each, so they are highlighted only when their
            // hitIndex is 0.
            PriviRio_ItemUi.drawItemSlot(g, this.slotGrids[this.comboBox.list.selectedIndex][3].cx, this.slotGrids[this.comboBox.list.selectedIndex][3].cy, array[14], this.slotGrids[this.comboBox.list.selectedIndex][3].hitIndex == 0, Caption.extraSlotNames[0]);
            PriviRio_ItemUi.drawItemSlot(g, this.slotGrids[this.comboBox.list.selectedIndex][4].cx, this.slotGrids[this.comboBox.list.selectedIndex][4].cy, array[15], this.slotGrids[this.comboBox.list.selectedIndex][4].hitIndex == 0, Caption.extraSlotNames[1]);
            // Frame (gameTick / 8 % 2) alternates between 0 and 1 every 8 ticks: ticks 0 to 7 give
            // 0, ticks 8 to 15 give 1.
            Char.gI().paintPreview(g, 190, 120, Char.gI().getBodyParts(array, false), (DataCenter.gI().gameTick / 8 % 2), Char.gI().dir, false);
            Char.gI().paintName(g, 190, 68);
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Clears hitIndex on every grid of both sets, then sets it on the tapped grid only. This keeps
     * at most one slot highlighted on screen.
     */
    private void selectEquipSlot(final PriviRio_ScrollView listArea, final int hitIndex) {
        for (int i = 0; i < this.slotGrids.length; ++i) {
            if (this.slotGrids[i] != null) {
                for (int j = 0; j < this.slotGrids[i].length; ++j) {
                    if (this.slotGrids[i][j] != null) {
                        this.slotGrids[i][j].hitIndex = -1;
                    }
                }
            }
        }
        listArea.hitIndex = hitIndex;
    }

    public PriviRio_EquipScreen(final MainScreen parent, final String[] captions) {
        // Every layout value below depends on the title height and width the superclass sets up
        // here.
        super(parent, captions);
        this.slotSize = 32;
        final PriviRio_ComboData listBox = new PriviRio_ComboData(500);
        listBox.names = Caption.equipSetNames;
        // The grids are placed to the right of this combo box, so it has to exist before getRight
        // is read.
        this.comboBox = new PriviRio_TabMenu(listBox, this.width, 1, this.getTitleHeight() - 3, 87, this.getContentHeight() + 6, 33, this);
        int right = this.comboBox.getRight();
        int left = right + 8;
        int top = this.getTitleHeight() + 11;
        this.slotGrids = new PriviRio_GridScrollView[Caption.equipSetTitles.length][];
        this.slotGrids[0] = new PriviRio_GridScrollView[5];
        // With slotSize 32, the left column is one cell wide and 160 tall, holding 5 rows.
        this.slotGrids[0][0] = new PriviRio_GridScrollView((byte)1, left, top, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        // right + 168 equals left + 160, so the right column starts just past the bottom row's
        // right edge (left + 32 + 128).
        this.slotGrids[0][1] = new PriviRio_GridScrollView((byte)1, right + 168, top, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        // The bottom row sits 128 pixels below the top, four cells wide, starting one cell in from
        // the left column.
        this.slotGrids[0][2] = new PriviRio_GridScrollView((byte)1, left + this.slotSize, top + this.slotSize * 4, this.slotSize * 4, this.slotSize, this.slotSize, 1, 4);
        // The two single slots sit one row above the bottom row, at its first and last columns:
        // left + 32 and left + 128.
        this.slotGrids[0][3] = new PriviRio_GridScrollView((byte)1, left + this.slotSize, top + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
        this.slotGrids[0][4] = new PriviRio_GridScrollView((byte)1, left + this.slotSize * 4, top + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
        // The second set repeats the first set's layout exactly, so switching sets leaves every
        // slot in place.
        this.slotGrids[1] = new PriviRio_GridScrollView[5];
        this.slotGrids[1][0] = new PriviRio_GridScrollView((byte)1, left, top, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        this.slotGrids[1][1] = new PriviRio_GridScrollView((byte)1, right + 168, top, this.slotSize, this.slotSize * 5, this.slotSize, 5, 1);
        this.slotGrids[1][2] = new PriviRio_GridScrollView((byte)1, left + this.slotSize, top + this.slotSize * 4, this.slotSize * 4, this.slotSize, this.slotSize, 1, 4);
        this.slotGrids[1][3] = new PriviRio_GridScrollView((byte)1, left + this.slotSize, top + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
        this.slotGrids[1][4] = new PriviRio_GridScrollView((byte)1, left + this.slotSize * 4, top + this.slotSize * 3, this.slotSize, this.slotSize, this.slotSize, 1, 1);
    }
    
    private int getBodyIndex() {
        return this.comboBox.list.selectedIndex;
    }
    
    /**
     * Returns the array the given item belongs to in the current view and tags the item through
     * TYPE_TEMP. On tab 1 the tag is 2 for the first set and 3 for the second; on the last tab it
     * is 0 and the bag array is returned; on other tabs the bag is returned and TYPE_TEMP is not
     * changed.
     */
    public Item[] getItemsFor(final Item item) {
        Item[] array = Char.gI().arrItemBag;
        if (this.getSelectedIndex() == 1) {
            if (this.getBodyIndex() == 0) {
                array = Char.gI().arrItemBody;
                item.TYPE_TEMP = 2;
            }
            else {
                array = Char.gI().arrItemBody2;
                item.TYPE_TEMP = 3;
            }
            // Every item in the chosen set gets its slot as its index.
            for (int i = 0; i < array.length; ++i) {
                if (array[i] != null) {
                    array[i].index = i;
                }
            }
        }
        else if (this.getSelectedIndex() == this.getMaxIndex()) {
            item.TYPE_TEMP = 0;
        }
        return array;
    }
    
    @Override
    public Vector getTouchAreas() {
        // Starts from the superclass's areas and only adds the combo box and slot grids while tab
        // 1 is shown.
        final Vector buildCommands = super.getTouchAreas();
        if (this.getSelectedIndex() == 1) {
            buildCommands.addElement(this.comboBox.createAction());
            final int selectedIndex = this.comboBox.list.selectedIndex;
            if (selectedIndex == 0 || selectedIndex == 1) {
                for (int i = 0; i < this.slotGrids[this.comboBox.list.selectedIndex].length; ++i) {
                    // The kind is 1010 plus the grid number, so grid 0 gives 1010 and grid 4 gives
                    // 1014, matching the cases in onRegionClicked.
                    buildCommands.addElement(this.slotGrids[this.comboBox.list.selectedIndex][i].createChild(1010 + i, this));
                }
            }
        }
        return buildCommands;
    }
    
    @Override
    public int getTab() {
        // The equipment tab reports tab 0 no matter which set the combo box shows.
        if (this.getSelectedIndex() == 1) {
            return 0;
        }
        return super.getTab();
    }
}
