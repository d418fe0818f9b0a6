/*
 * Sixteen item slots filled from the bag: tab 0 shows the slots in a grid with info text and a
 * send button, and the last tab lists exchangeable bag items. Picking one leads to command 10010,
 * which moves the item from the character's item array into the first empty slot and returns to
 * tab 0. Closing the panel puts every slotted item back at its saved position.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class ItemSlotPanel extends PriviRio_InventoryPanel {

    public Item[] slots;
    private PriviRio_Button button;
    private PriviRio_GridScrollView grid;

    public ItemSlotPanel(MainScreen p) {
        super(p, new String[]{Caption.slotPanelTitle});
        slots = new Item[16];
        button = addImageButton(width / 2 - 35, height - 33, Caption.slotPanelButton, this, 5002, -8);
        addToPage(button, 0);
        grid = new PriviRio_GridScrollView((byte) 1, 7, getTitleHeight() + 3, 128, 128, 32, Utlis.ceilDiv(slots.length, 4), 4);
    }

    @Override
    public void onClose() {
        super.onClose();
        // put every slotted item back into its bag
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                // Each item returns to the array for its TYPE_TEMP at its own index; clearing the
                // slot keeps a second close from restoring it again.
                Char.gI().getItemsByType(slots[i].TYPE_TEMP)[slots[i].index] = slots[i];
                slots[i] = null;
            }
        }
    }

    @Override
    public void update() {
        super.update();
        if (getSelectedIndex() == 0)
            grid.animate();
    }

    @Override
    public Vector getTouchAreas() {
        Vector v = super.getTouchAreas();
        if (getSelectedIndex() == 0) {
            v.addElement(grid.createChild(5001, this));
        }
        return v;
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea c, int x, int y) {
        // A kind-0 click on the last tab first returns the slotted items, and only then does the
        // parent handle the click.
        if (getSelectedIndex() == getMaxIndex() && c.kind == 0)
            onClose();
        super.onRegionClicked(c, x, y);
        if (getSelectedIndex() == 0)
            switch (c.kind) {
            default:
                break;

            case 5001:
                // A hitIndex below 0 means no cell was hit; a hit on an empty slot still passes
                // null to the popup factory.
                if (c.target.hitIndex >= 0) {
                    popup = PriviRio_ItemUi.createItemPopup(c, this, slots[c.target.hitIndex]);
                }
                break;

            case 5002:
                try {
                    // When every slot is empty the message is created but never written or sent;
                    // any failure is only logged.
                    Message m = Message.create((byte) -48);

                    // only the first filled slot is sent
                    for (int i = 0; i < slots.length; i++) {
                        if (slots[i] != null) {
                            m.writeByte(slots[i].TYPE_TEMP);
                            m.writeShort(slots[i].index);
                            m.send();
                            break;
                        }
                    }

                } catch (Exception ex) {
                    Utlis.println(ex);
                }
                break;
            }
        else if (getSelectedIndex() == getMaxIndex() && c.kind == 5001 && c.target.hitIndex >= 0 && bagItems[c.target.hitIndex] != null) {
            // A bag item is offered for the slots; the pick comes back to onCommandFrom.
            removeComponent(popup);
            showSlotMessage(10010, Caption.selectLabel, c.target);
            addComponent(popup);
        }
    }

    @Override
    public void refreshBagItems() {
        // Exchangeable bag items are packed to the front in bag order and the rest stay null, so a
        // grid hitIndex indexes this packed array, not the bag itself.
        int c = 0;
        bagItems = new Item[Char.gI().arrItemBag.length];
        for (int i = 0; i < Char.gI().arrItemBag.length; i++)
            if (Char.gI().arrItemBag[i] != null
                    && Char.gI().arrItemBag[i].canExchange())
                bagItems[c++] = Char.gI().arrItemBag[i];

    }

    @Override
    public void onCommand(int kind, Object p) {
    }

    /** The picked bag item goes into the first empty slot. */
    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View source) {
        if (id != 10010) {
            super.onCommandFrom(id, data, source);
            return;
        }
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                // grids[0].hitIndex is the picked cell; with slots 0 and 1 filled, the item lands
                // in slot 2. When all sixteen slots are full nothing changes and the tab stays
                // where it is.
                Item item = bagItems[grids[0].hitIndex];
                slots[i] = item;
                Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
                selectTab(0);
                return;
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (getSelectedIndex() != 0)
            refreshBagItems();
        else {
            paintSkin(g, grid);
            for (int i = 0; i < grid.itemCount; i++) {
                for (int j = 0; j < grid.rows; j++) {
                    if (!grid.isIndexVisible(i))
                        continue;
                    // Cell j of row i shows slot i * grid.rows + j at j * itemSize, i * itemSize;
                    // with rows 4, row 1 cell 2 is slot 6, highlighted when that number equals
                    // hitIndex.
                    PriviRio_ItemUi.drawItemSlot(g, j * grid.itemSize, i * grid.itemSize, slots[i * grid.rows + j], i * grid.rows + j == grid.hitIndex);
                }

            }

            paintTranslated(g);
            setOrigin(g, cx + 4, cy + getTitleHeight());
            mFont.drawString(mFont.fontTiny, g, Caption.slotPanelInfo, grid.width + 10, 25, 0, -1, -16777216);
            mFont.drawString(mFont.fontTiny, g, Utlis.replaceAll(Caption.slotPanelFee, Utlis.numberFormat(1000000)), grid.width + 10, 40, 0, -1, -16777216);
            // The note wraps inside the panel's right edge.
            String[] note = mFont.splitLines(mFont.fontTiny, Caption.slotPanelNote, width - grid.width - 18);
            // Wrapped lines step down 15 pixels from y 55, so the third line sits at y 85.
            for (int i = 0; i < note.length; i++)
                mFont.drawString(mFont.fontTiny, g, note[i], grid.width + 10, 55 + i * 15, 0, -2560, -16777216);
        }
    }
}
