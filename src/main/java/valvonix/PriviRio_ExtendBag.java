/*
 * Dialog that shows the character's extension items in a scrolling grid of 32-pixel cells. When a
 * bag is given, a click on a slot sends the bag's index and the slot index to the server and
 * closes the dialog; without one, a click opens an item popup for that slot.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ExtendBag extends PriviRio_Dialog
{
    private PriviRio_GridScrollView grid;
    /** The bag to put in the slot that the player picks. */
    private Item bag;

    /** The extension's slots in one row, five in view. */
    public PriviRio_ExtendBag(final MainScreen screen, final Item bag) {
        this.mainScreen = screen;
        this.bag = bag;
        // resize comes first because it sets the 180 by 80 box and creates the close button; the
        // grid's 160-pixel width fits five 32-pixel cells.
        this.resize(180, 80);
        this.grid = new PriviRio_GridScrollView((byte) 0, 10, 35, 160, 32, 32, Char.gI().arrItemExtend.length, 1);
    }
    
    @Override
    public void onCommand(final int result, final Object value) {
    }
    
    @Override
    public void onCommandFrom(final int result, final Object value, final PriviRio_View scr) {
    }
    
    @Override
    public void paint(final Graphics g) {
        this.paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawString(mFont.fontTiny, g, Caption.extendBagTitle, 10, 25, 0, -1, -16777216);
        this.paintSkin(g, this.grid);
        for (int i = 0; i < this.grid.rows; ++i) {
            for (int j = 0; j < this.grid.itemCount; ++j) {
                if (this.grid.isIndexVisible(j)) {
                    final int s = this.grid.itemSize;
                    // Items are stored row after row, so row i, column j is entry itemCount * i +
                    // j, and the entry equal to hitIndex is drawn highlighted.
                    final int r = this.grid.itemCount * i;
                    final Item itemtemp = Char.gI().arrItemExtend[r + j];
                    PriviRio_ItemUi.drawItemSlot(g, j * s, i * s, itemtemp, r + j == this.grid.hitIndex, 54);
                }
            }
        }
        this.paintTranslated(g);
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea event, final int x, final int y) {
        final int kind = event.kind;
        switch (kind) {
            case 1001: {
                // The picked slot takes the bag (34: short bag slot, byte extension slot).
                if (this.bag != null && event.target.hitIndex >= 0) {
                    try {
                        final Message m = new Message((byte) 34);
                        m.writeShort(this.bag.index);
                        m.writeByte(event.target.hitIndex);
                        m.send();
                    } catch (final Exception e) {
                        Utlis.println(e);
                    }
                    // The dialog closes even when sending fails; the error is only printed.
                    this.closeScreen();
                    break;
                }
                // Only a hit cell (hitIndex 0 or more) opens a popup, and the popup is kept in the
                // popup field.
                if (event.target.hitIndex >= 0) {
                    this.popup = PriviRio_ItemUi.createItemPopup(event, this, Char.gI().arrItemExtend[event.target.hitIndex]);
                }
                break;
            }
            case 1002: {
                this.closeScreen();
                break;
            }
        }
    }
    
    @Override
    public void update() {
        this.grid.animate();
    }
    
    @Override
    public Vector getTouchAreas() {
        // super is called only so that the title bar exists; its zones are dropped, and the
        // returned vector holds the grid zone (1001) and then a whole-dialog zone of kind 0.
        super.getTouchAreas();
        final Vector com = new Vector();
        com.addElement(this.grid.createChild(1001, this));
        com.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.titleBar, this));
        return com;
    }
}
