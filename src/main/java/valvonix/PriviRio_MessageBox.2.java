package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Message panel that shows wrapped text in a scroll list, with optional yes and no buttons.
 */
public class PriviRio_MessageBox extends PriviRio_Panel
{
    private PriviRio_Button[] buttons;
    private PriviRio_ScrollList[] listViews;
    public String[] lines;
    private PriviRio_ScrollList list;
    
    @Override
    public void paint(final Graphics g) {
        this.drawPanel(g, 0, 0, this.width, this.height, -11, 55, 56);
        final int cX = g.translateX;
        final int cY = g.translateY;
        this.beginClip(g, this.list);
        for (int i = 0; i < this.lines.length; ++i) {
            mFont.drawStringWidth(mFont.fontTiny, g, this.lines[i], 8, this.list.itemSize * i + 5, 0, -1, -16777216);
        }
        this.endClip(g);
        // Undoes the translation the clip may have changed, before the list and buttons are drawn.
        this.restoreTranslate(g, cX, cY);
        this.list.paintWithOffset(g, -21, 0);
        this.drawEntities(g, this.buttons, cX, cY);
    }
    
    @Override
    public void onClick(final PriviRio_TouchArea event, final int x, final int y) {
        switch (event.kind) {
            case 2001: {
                this.parent.removeComponent(this);
                break;
            }
            case 3000: {
                // A disabled button ignores the click and leaves the box open.
                if (!this.buttons[2].disabled) {
                    PriviRio_ConfirmHandler.getInstance().onYes();
                    this.parent.removeComponent(this);
                    break;
                }
                break;
            }
            case 3001: {
                if (!this.buttons[1].disabled) {
                    PriviRio_ConfirmHandler.getInstance().onNo();
                    this.parent.removeComponent(this);
                    break;
                }
                break;
            }
        }
    }
    
    public PriviRio_MessageBox(final int x, final int y, final int W, final PriviRio_Container parent, final String msg, final boolean lockOkButton, final boolean lockCancelButton, final boolean hasConfirmButtons) {
        this.buttons = new PriviRio_Button[3];
        this.parent = parent;
        this.setXY(x, y);
        this.lines = mFont.splitLines(mFont.fontTiny, msg, W - 20);
        // Height counts at most 10 lines of 13 px. For example, 4 lines give MH 52 and boxH 62,
        // which is then raised to the minimum of 100.
        final int MH = 13 * ((this.lines.length <= 10) ? this.lines.length : 10);
        final int boxH = MH + 10;
        this.setSize(W, (boxH < 100) ? 100 : boxH);
        this.buttons[0] = new PriviRio_Button(W - 17, 3, 0, 0, "", parent, 2001, 52);
        this.buttons[1] = new PriviRio_Button(W - 45, this.height - 26, 0, 0, Caption.noText, parent, 3001, 7);
        this.buttons[1].setSize(40, 20);
        this.buttons[1].setDisabled(lockCancelButton);
        this.buttons[2] = new PriviRio_Button(W - 90, this.height - 26, 0, 0, Caption.yesText, parent, 3000, 7);
        this.buttons[2].setSize(40, 20);
        this.buttons[2].setDisabled(lockOkButton);
        // Hit boxes are built while all three buttons exist, so listViews keeps three slots
        // indexed like buttons even after two of them are nulled.
        this.listViews = PriviRio_Panel.buildHitBoxes(this.buttons);
        this.list = new PriviRio_ScrollList((byte)1, 0, 5, W, MH - 26, 13, this.lines.length);
        // Without confirm buttons, the 26 px button strip is removed, so a minimum-height box
        // becomes 74.
        if (!hasConfirmButtons) {
            this.buttons[1] = null;
            this.buttons[2] = null;
            this.setSize(W, this.height - 26);
        }
    }
    
    @Override
    public void release() {
        this.list.animate();
        PriviRio_Panel.syncHighlight(this.buttons, this.listViews);
    }
    
    @Override
    public Vector getElements() {
        final Vector v = new Vector();
        for (int i = 0; i < this.buttons.length; ++i) {
            final PriviRio_Button b = this.buttons[i];
            // Null, hidden or disabled buttons get no touch area. Index i still matches listViews.
            if (b != null && !b.hidden && !b.disabled) {
                final PriviRio_TouchArea elem = this.listViews[i].createChild(b.id, this);
                v.addElement(elem);
            }
        }
        v.add(this.list.createChild(2000, this));
        // The full-panel area is added after the buttons and the list.
        v.addElement(new PriviRio_TouchArea(1011, 0, 0, this.width, this.height, this.list, this));
        return v;
    }
}
