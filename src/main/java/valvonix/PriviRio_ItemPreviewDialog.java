/*
 * Reads four items from a server message and shows them in a row of slots, with levels fixed to 8,
 * 12, 14 and 16 by slot index. Touching a slot (kind 300, whose payload is the slot index) selects
 * it and opens an info popup for a level-0 copy of that item. The image button (kind 1000) closes
 * the dialog and resumes the game. Each click first clears the selection, so a touch outside the
 * slots leaves nothing highlighted in paint.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;

import java.util.Vector;

public class PriviRio_ItemPreviewDialog extends PriviRio_Dialog {
    /**
     * slots and items are parallel arrays: index i of one matches index i of the other.
     */
    private PriviRio_ScrollView[] slots = new PriviRio_ScrollView[4];
    private Item[] items = new Item[4];
    /**
     * -1 means no slot is highlighted.
     */
    private int selected = -1;

    @Override
    public void onCommand(int action, Object data) {
    }

    @Override
    public void onCommandFrom(int action, Object data, PriviRio_View item) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea object, int x, int y) {
        this.selected = -1;
        super.onRegionClicked(object, x, y);
        switch (object.kind) {
            case 300:
                // Integer payload placed by getTouchAreas.
                this.selected = (Integer) object.payload;
                // An entry can be null when reading stopped early. For example, if reading item 1
                // throws, items[1] holds a partly read Item and items[2] and items[3] stay null.
                if (this.items[this.selected] == null) {
                    break;
                }
                // the info popup shows a copy of the item without its level
                Item preview = this.items[this.selected].copy();
                preview.level = 0;
                XYEntity slot = this.slots[this.selected];
                // The popup is anchored 32 pixels right of the slot's x.
                this.popup = PriviRio_ItemUi.createItemPopup(this, slot.cx + 32, slot.cy, 30, preview);
                break;
            case 1000:
                this.closeScreen();
                // Closes the dialog first, then resumes the game.
                GameSrc.gI();
                GameSrc.resumeGame();
        }

    }

    @Override
    public void paint(Graphics g) {
        PriviRio_Images.drawImage(g, 671, 0, 0, 0, 20);

        for (int i = 0; i < this.slots.length; ++i) {
            XYEntity slot = this.slots[i];
            // Passes whether slot i is the selected one so it can be drawn highlighted.
            PriviRio_ItemUi.drawItemSlot(g, slot.cx, slot.cy, this.items[i], this.selected == i);
        }

    }

    public PriviRio_ItemPreviewDialog(MainScreen screen, Message msg) {
        this.mainScreen = screen;
        this.priority = 2;
        this.resize(269, 170);
        // The close button that resize made goes, and one inside the art takes its place.
        this.removeCloseButton();
        this.createCloseButton().setXY(this.width - 22, 20);
        // Centred near the bottom edge; its kind 1000 is handled in onRegionClicked.
        this.addImageButton(this.width / 2 - 33, this.height - 33, "", this, 1000, 672);
        // Spans the whole dialog; getTouchAreas turns it into an area of kind -9999.
        this.titleBar = new PriviRio_FrameDragger((byte) 0, 0, 0, this.width, this.height, 1, 1);
        this.titleBar.handle = this;

        int i;
        for (i = 0; i < this.slots.length; ++i) {
            // 30x30 slots at y 100, stepping 34 pixels from x 20: 20, 54, 88, 122.
            this.slots[i] = new PriviRio_ScrollView((byte) 1, 20 + i * 34, 100, 30, 30, 1, 1);
        }

        try {
            for (i = 0; i < this.items.length; ++i) {
                // Each item is stored before it is read, so a failed read leaves that entry set
                // and the later ones null.
                this.items[i] = new Item();
                this.items[i].read(msg);
                // The level depends on the slot index and replaces whatever was read for it.
                switch (i) {
                    case 0:
                        this.items[i].level = 8;
                        break;
                    case 1:
                        this.items[i].level = 12;
                        break;
                    case 2:
                        this.items[i].level = 14;
                        break;
                    case 3:
                        this.items[i].level = 16;
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void update() {
        for (int i = 0; i < this.slots.length; ++i) {
            this.slots[i].animate();
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector v = new Vector();

        for (int i = 0; i < this.slots.length; ++i) {
            v.addElement(this.slots[i].createChildWithData(300, this, Integer.valueOf(i)));
        }

        // Added after the slot areas.
        v.addElement(this.titleBar.createChild(-9999, this));
        return v;
    }
}
