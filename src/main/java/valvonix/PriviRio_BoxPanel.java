/*
 * Shows the storage box tab of an inventory panel: a nine-column grid of box items, a used/total
 * count and, while showSlots is set, four currency slots. getTouchAreas hands out touch kinds
 * (5001 for the grid, 5004 to 5007 for the slots), and onRegionClicked turns a touch into an item
 * menu or a one-entry slot menu. A menu pick returns through onCommandFrom, which opens a currency
 * dialog or sends message -82 to move an item between bag and box. Painting, scrolling and most
 * touch handling run only on tab 0; on the last tab, bag items get a put-in menu.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_BoxPanel extends PriviRio_InventoryPanel {
    /** The item menu's picks (PriviRio_ItemUi.createItemMenu): put a bag item in, take a box item out, show its details. */
    public static final short PUT = 11004, TAKE = 11005, DETAILS = 11006;

    /**
     * Closes the panel as touch kind 0, handled in onRegionClicked.
     */
    private PriviRio_Button backButton;
    /**
     * Asks to expand the box as kind 5003; the request itself goes out only after the confirm.
     */
    private PriviRio_Button shopButton;
    /**
     * Holds the box items; its hitIndex is the picked box slot, and it is reset to -1 whenever a
     * currency slot is picked.
     */
    private PriviRio_GridScrollView itemGrid;
    /**
     * Four currency slots in a 2x2 layout; slot i touches as kind 5004 + i.
     */
    private PriviRio_ScrollView[] slotViews;
    /**
     * These amounts are painted in the slots and passed to every currency dialog; nothing in this
     * class assigns them.
     */
    public int gemCount;
    public int scrollCount;
    public int goldCount;
    public int crystalCount;
    /**
     * Gates both the painting and the touch areas of the currency slots.
     */
    public boolean showSlots;

    public PriviRio_BoxPanel(MainScreen screen) {
        super(screen, new String[]{Caption.boxTitle});
        this.slotViews = new PriviRio_ScrollView[4];
        // Narrowed to 45 px and placed on page 0 only, like the expand button 48 px to its left.
        this.backButton =this.addImageButton(this.width - 52, this.height - 30, Caption.buttonBack, this, 0, -8);
       this. backButton.setSize(45,this. backButton.height);
        this.addToPage(this.backButton, 0);
       this. shopButton = this.addImageButton(this.width - 100, this.height - 30,Caption.buttonExpand, this,5003, -8);
       this. shopButton.setSize(45, this.shopButton.height);
        this.addToPage(this.shopButton, 0);
       // Slots 0 and 1 stack in the left column at title +131 and +155; slots 2 and 3 sit at the
       // same heights at x 103. Each slot is a single 93x21 cell.
       this.  slotViews[0] = new PriviRio_ScrollView((byte)0, 7 , this.getTitleHeight() + 131, 93, 21, 93, 1);
       this.  slotViews[1] = new PriviRio_ScrollView((byte)0, 7, this.getTitleHeight() + 155, 93, 21, 93, 1);
      this.   slotViews[2] = new PriviRio_ScrollView((byte)0, 103, this.getTitleHeight() + 131, 93, 21, 93, 1);
       this. slotViews[3] = new PriviRio_ScrollView((byte)0, 103, this.getTitleHeight() + 155, 93, 21, 93, 1);
       // At 288 px wide, the grid holds nine 32 px cells per row. The row count is the box size
       // divided by nine, rounded up: 30 slots give 4 rows, with only 3 cells in the last row. The
       // grid is sized once, here.
       this. itemGrid = new PriviRio_GridScrollView((byte)1, 7, this.getTitleHeight() + 3, 288, 128, 32,Utlis.ceilDiv(Char.gI().arrItemBox.length, 9),9);
    }

    public int initGrids() {
        return this.getSelectedIndex();
    }

    @Override
    public void onCommand(int id, Object data) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
        // super runs first and may open its own popup, which the next block can replace.
        super.onRegionClicked(area, x, y);
        // The index check keeps an out-of-range grid pick from indexing bagItems.
        if (this.getSelectedIndex() == this.getMaxIndex() && area.kind == 5001 && area.target.hitIndex >= 0 && area.target.hitIndex < this.bagItems.length) {
            // A bag item under the box offers to go into it, in place of the details that super shows.
            this.removeComponent(this.popup);
            this.popup = PriviRio_ItemUi.createItemMenu(area, this, this.bagItems[area.target.hitIndex]);
        }
        if (this.getSelectedIndex() == 0) {
            switch(area.kind) {
                case 0:
                    this.closeScreen();
                    return;
                // Arrives from the confirm shown by case 5003, which registers this panel with id
                // 2000. A bare -82 with no payload is sent once expanding is confirmed.
                case 2000:
                    try {
                        Message message = Message.create((byte)-82);
                        message.send();
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                    return;
                case 5001:
                    // A menu opens only for an index inside arrItemBox; -1 (no hit) opens nothing.
                    if (area.target.hitIndex >= 0 && area.target.hitIndex < Char.gI().arrItemBox.length) {
                       this. popup = PriviRio_ItemUi.createItemMenu(area, this, Char.gI().arrItemBox[area.target.hitIndex]);
                    }
                    return;
                case 5002:
                   this.  popup = PriviRio_ItemUi.createItemMenu(area, this, null);
                    return;
                case 5003:
                    DataCenter.gI().currentScreen.showConfirm(Caption.confirmExpand, 2000, this);
                    return;
                case 5004:
                    // Picking a slot clears the grid pick first. A hit then opens a one-entry menu
                    // whose id (11000 to 11003) comes back through onCommandFrom.
                    this.selectSlot(area.target, area.target.hitIndex);
                    if (area.target.hitIndex >= 0) {
                        this.showSlotMessage(11000, Caption.slotMenuPrefix + " " + Caption.primaryCurrencies[0], area.target);
                    }
                    break;
                case 5005:
                    this.selectSlot(area.target, area.target.hitIndex);
                    if (area.target.hitIndex >= 0) {
                        this.showSlotMessage(11001, Caption.slotMenuPrefix + " " +Caption.secondaryCurrencies[0],area.target);
                    }
                    break;
                case 5006:
                    this.selectSlot(area.target, area.target.hitIndex);
                    if (area.target.hitIndex >= 0) {
                        this.showSlotMessage(11002, Caption.slotMenuPrefix + " " + Caption.primaryCurrencies[1], area.target);
                    }

                    return;
                case 5007:
                    this.selectSlot(area.target, area.target.hitIndex);
                    if (area.target.hitIndex >= 0) {
                        this.showSlotMessage(11003, Caption.slotMenuPrefix + " " +Caption.secondaryCurrencies[1], area.target);
                    }
            }

        }
    }

    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View source) {
        try {
            super.onCommandFrom(id, data, source);
            switch(id) {
                // Each dialog type matches the currency icon painted in its slot: 11000 (slot 0)
                // gives type 0, 11001 gives type 2, 11002 gives type 1, and 11003 gives type 3.
                case 11000:
                    GameSrc.gI().showDialog(new PriviRio_CurrencyDialog(this.mainScreen, (byte)0,this. gemCount,this. scrollCount,this. goldCount,this. crystalCount));
                    return;
                case 11001:
                    GameSrc.gI().showDialog(new PriviRio_CurrencyDialog(this.mainScreen, (byte)2,this. gemCount,this.scrollCount,this. goldCount, this.crystalCount));
                    return;
                case 11002:
                   GameSrc.gI().showDialog(new PriviRio_CurrencyDialog(this.mainScreen, (byte)1,this. gemCount, this.scrollCount,this. goldCount, this.crystalCount));
                    return;
                case 11003:
                   GameSrc.gI().showDialog(new PriviRio_CurrencyDialog( this.mainScreen, (byte)3,this. gemCount, this.scrollCount,this.goldCount, this.crystalCount));
                   return;
                case PUT:
                case TAKE:
                case DETAILS: {
                    // The item picked: the box's on its tab, else the bag's.
                    boolean inBox = this.getSelectedIndex() == 0;
                    int slot = inBox ? this.itemGrid.hitIndex : this.grids[0].hitIndex;
                    // An index outside the chosen array gives null and the pick is dropped. For
                    // example, -1 after a slot pick cleared the grid.
                    Item item = slot < 0 || slot >= (inBox ? Char.gI().arrItemBox : this.bagItems).length ? null : inBox ? Char.gI().arrItemBox[slot] : this.bagItems[slot];
                    if (item == null) {
                        return;
                    }
                    if (id == DETAILS) {
                        // A fresh touch area from the same grid anchors the detail popup.
                        PriviRio_TouchArea area = (inBox ? this.itemGrid : this.grids[0]).createChild(5001, this);
                        this.popup = PriviRio_ItemUi.createItemPopup(area, this, item);
                        return;
                    }
                    // -82 with a payload moves an item (byte 0 the bag's into the box, 1 the box's into the bag; short its slot).
                    Message message = Message.create((byte)-82);
                    // PUT writes 0 and TAKE, the only other case left here, writes 1. The item's
                    // own index, not its grid position, names it.
                    message.writeByte(id == PUT ? 0 : 1);
                    message.writeShort(item.index);
                    message.send();
                    return;
                }
            }

        } catch (Exception e) {
            // Any failure, including while building or sending the message, is only logged.
            Utlis.println(e);
        }
    }

    /**
     * Keeps one selection at a time. Clearing the grid's pick makes a later PUT/TAKE/DETAILS find
     * no item until a cell is touched again.
     */
    public void selectSlot(PriviRio_ScrollView slot, int index) {
       this. itemGrid.hitIndex =-1;
        slot.hitIndex = index;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        if (this.getSelectedIndex() == 0) {
           this.paintSkin(graphics, this.itemGrid);

            int i;
            // i walks the grid's rows (itemCount) and column walks the nine cells of a row, since
            // the grid's rows field holds 9. The index is 9*i + column, so row 2, column 3 is item
            // 21, drawn at (96, 64).
            for(i = 0; i < this.itemGrid.itemCount; ++i) {
                for(int column = 0; column < this.itemGrid.rows; ++column) {
                    // Skips rows out of view and the empty tail cells of a partial last row.
                    if (this.itemGrid.isIndexVisible(i) && this.itemGrid.rows * i + column < Char.gI().arrItemBox.length) {
                        int size = this.itemGrid.itemSize;
                        int itemIndex =this. itemGrid.rows * i + column;
                        Item item = Char.gI().arrItemBox[itemIndex];
                        int selectedIndex = this.itemGrid.rows * i + column;

                        PriviRio_ItemUi.drawItemSlot(graphics, size * column, size * i, item, selectedIndex == this.itemGrid.hitIndex);
                    }
                }
            }

            // Returns to panel coordinates, offset to the content area, before drawing the count
            // text.
            this.paintTranslated(graphics);
            this.setOrigin(graphics, this.cx + 4, this.cy + this.getTitleHeight());
            i = 0;

            // Only non-null entries count as used; 12 filled out of 30 shows 12/30.
            for(int j = 0; j < Char.gI().arrItemBox.length; ++j) {
                if (Char.gI().arrItemBox[j] != null) {
                    ++i;
                }
            }

            mFont.drawString(mFont.fontTiny, graphics, Caption.boxCapacity + " " + i + "/" + Char.gI().arrItemBox.length, 288, 140, 1, -1, -16777216);
            if (this.showSlots) {
                for(i = 0; i < this. slotViews.length; ++i) {
                    // Each slot paints in its own origin: a frame, the currency icon, then the
                    // formatted amount 30 px to the right.
                    this.setOrigin(graphics, this.cx + this.slotViews[i].cx, this.cy + this. slotViews[i].cy);
                    PriviRio_ScrollView slot = this. slotViews[i];
                   PriviRio_Images.drawBox(graphics, 26, 27, 0, 0, slot.width, slot.height);
                    switch(i) {
                        case 0:
                            // Slot 0 shows gold, 1 gems, 2 crystals and 3 scrolls. Each icon byte
                            // equals the dialog type that the slot's menu opens.
                            PriviRio_ItemUi.drawCurrency(graphics, 0, 12, "", (byte)0);
                            mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(this.goldCount), 30, 11, 20, -3089954, -16777216);
                            break;
                        case 1:
                        	PriviRio_ItemUi.drawCurrency(graphics, 0, 8, "", (byte)2);
                            mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(this.gemCount), 30, 11, 20, -2560, -16777216);
                            break;
                        case 2:
                        	PriviRio_ItemUi.drawCurrency(graphics, 0, 10, "", (byte)1);
                            mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(this.crystalCount), 30, 11, 20, -3089954, -16777216);
                            break;
                        case 3:
                        	PriviRio_ItemUi.drawCurrency(graphics, 0, 8, "", (byte)3);
                            mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(this.scrollCount), 30, 11, 20, -2560, -16777216);
                    }
                }
            }

        }
    }

    @Override
    public void update() {
        super.update();
        if (this.getSelectedIndex() == 0) {
           // The grid scrolls only while the box tab is showing.
           this. itemGrid.animate();
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector areas = super.getTouchAreas();
        if (this.getSelectedIndex() == 0) {
            // Hidden slots get no touch areas, so kinds 5004 to 5007 arrive only while showSlots
            // is set.
            areas.addElement(this. itemGrid.createChild(5001, this));
            if (this.showSlots) {
                for(int i = 0; i < this. slotViews.length; ++i) {
                    areas.addElement(this. slotViews[i].createChild(5004 + i, this));
                }
            }
        }

        return areas;
    }

    @Override
    public void showSlotMessage(int id, String label, PriviRio_ScrollView slot) {
        String[] labels = new String[]{label};
        short[] ids = new short[]{(short)id};
        // typeId is 0; the single short id becomes the command id that onCommandFrom receives when
        // the entry is picked.
        PriviRio_ComboData menuData = new PriviRio_ComboData(0, ids, labels);
        // Opens 30 px right of the slot at its top, with entries laid out 70 px wide.
        DropdownMenu menu = DropdownMenu.createMenu(this, slot.cx + 30, slot.cy, menuData);
        menu.layoutItems(70);
        // Stored in popup as well as added, so a later touch can remove or replace it.
        this.addComponent(this.popup = menu);
    }

}
