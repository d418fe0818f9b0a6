/*
 * Both forms are children of a parent container and remove themselves from it when closed. The
 * fixed form splits its description on CRLF into 12-pixel rows of a 120-pixel list, with a
 * one-item view as the close button's hit box. The text form sizes itself to its wrapped lines,
 * and its yes and no buttons call the shared PriviRio_ConfirmHandler before closing. update, paint
 * and getTouchAreas choose the form by whether buttons is null.
 */
package valvonix;

import com.tgame.model.Caption;
import norvirix.DataCenter;
import norvirix.Utlis;

import java.util.Vector;

/**
 * A message box over its parent, in one of two forms: the 5-argument one is a fixed box with a
 * title and a close button; the 8-argument one shows wrapped text in a scroll list, with optional
 * yes and no buttons. Only the second sets buttons, and each method takes its form's branch.
 */
public class PriviRio_MessageBox extends PriviRio_ButtonPanel
{
    private String title;
    private PriviRio_Button closeButton;
    private Vector lines;
    private PriviRio_ScrollView listBox;
    private PriviRio_ScrollView confirmBox;
    private PriviRio_Button[] buttons;
    private PriviRio_ScrollView[] listViews;
    public String[] textLines;
    private PriviRio_ScrollView list;
    
    public PriviRio_MessageBox(final int popup, final int type, final PriviRio_Container parent, final String description, final String title) {
        this.title = title;
        this.setSize(240, 155);
        // Coordinates are relative to the parent, so the parent's origin is subtracted: a 240 by
        // 155 box on an 800 by 480 screen with its parent at (100, 50) sits at (180, 113).
        this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2 - parent.cx, DataCenter.gI().heightScreen / 2 - this.height / 2 - parent.cy);
        this.parent = parent;
        // The close button's zone in getTouchAreas uses the same kind, 1001, which onRegionClicked
        // handles.
        this.closeButton = new PriviRio_Button(this.width - 19, 5, 0, 0, "", parent, 1001, 52);
        this.lines = new Vector();
        // This view is built for an empty list; setLines rebuilds both views once the lines are
        // known.
        this.listBox = new PriviRio_ScrollView((byte)1, 5, 30, this.width - 10, 12 * 10, 12, this.lines.size());
        this.confirmBox = new PriviRio_ScrollView((byte)1, this.closeButton.cx, this.closeButton.cy, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
        this.setLines(description);
    }
    
    public PriviRio_MessageBox(final int x, final int y, final int W, final PriviRio_Container parent, final String msg, final boolean lockOkButton, final boolean lockCancelButton, final boolean hasConfirmButtons) {
        this.buttons = new PriviRio_Button[3];
        this.parent = parent;
        this.setXY(x, y);
        this.textLines = mFont.splitLines(mFont.fontTiny, msg, W - 20);
        // Text height is 13 pixels per line, for at most 10 lines: 3 lines give 39 and a box of
        // 100 (the minimum), while 15 lines give 130 and a box of 140.
        final int MH = 13 * ((this.textLines.length <= 10) ? this.textLines.length : 10);
        final int boxH = MH + 10;
        this.setSize(W, (boxH < 100) ? 100 : boxH);
        // Index 0 closes (2001), index 1 is no (3001) and index 2 is yes (3000); the last two sit
        // in the 26-pixel strip at the bottom.
        this.buttons[0] = new PriviRio_Button(W - 17, 3, 0, 0, "", parent, 2001, 52);
        this.buttons[1] = new PriviRio_Button(W - 45, this.height - 26, 0, 0, Caption.noText, parent, 3001, 7);
        this.buttons[1].setSize(40, 20);
        this.buttons[1].setDisabled(lockCancelButton);
        this.buttons[2] = new PriviRio_Button(W - 90, this.height - 26, 0, 0, Caption.yesText, parent, 3000, 7);
        this.buttons[2].setSize(40, 20);
        this.buttons[2].setDisabled(lockOkButton);
        // Hit boxes are built while yes and no still exist, so their views remain after those
        // buttons are set to null below; the null checks elsewhere skip them.
        this.listViews = buildHitBoxes(this.buttons);
        // The text shows above the 26 px button strip (MH - 26, as before, once the text fills the
        // box; MH - 26 alone left no room for a text of two lines or less).
        this.list = new PriviRio_ScrollView((byte)1, 0, 5, W, this.height - 36, 13, this.textLines.length);
        if (!hasConfirmButtons) {
            this.buttons[1] = null;
            this.buttons[2] = null;
            // Without yes and no, the 26-pixel strip is cut off, but the list keeps the height
            // worked out for the full box.
            this.setSize(W, this.height - 26);
        }
    }
    
    private void setLines(final String msg) {
        try {
            // Only CRLF splits lines, so a lone newline stays inside one line.
            final String[] array = msg.split("\r\n");
            this.lines.clear();
            for (int i = 0; i < array.length; ++i) {
                this.lines.addElement(array[i]);
            }
            this.listBox = new PriviRio_ScrollView((byte)1, 5, 30, this.width - 10, 120, 12, this.lines.size());
            this.confirmBox = new PriviRio_ScrollView((byte)1, this.closeButton.cx, this.closeButton.cy, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
        }
        catch (Exception e) {
            // Failing input, such as a null message, leaves the old lines and views in place.
            Utlis.println(e);
        }
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea event, final int x, final int y) {
        final int kind = event.kind;
        // Kind 1001 is the fixed form's close button; kind 1000, from the list or the whole box,
        // does nothing.
        if (kind == 1001) {
            this.parent.removeComponent(this);
        }
        switch (kind) {
            case 2001: {
                this.parent.removeComponent(this);
                break;
            }
            case 3000: {
                // A disabled yes button neither calls the handler nor closes the box.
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
    
    @Override
    public void update() {
        // In the text form, the list scrolls and each button's highlight mirrors its view's
        // pending state.
        if (this.buttons != null) {
            this.list.animate();
            syncHighlight(this.buttons, this.listViews);
            return;
        }
        this.listBox.animate();
        this.confirmBox.animate();
        // In the fixed form, the close button is highlighted while its hit box holds a pending
        // index.
        if (this.confirmBox.pendingIndex != -1) {
            this.closeButton.highlighted = true;
        }
        else {
            this.closeButton.highlighted = false;
        }
    }
    
    @Override
    public void paint(final Graphics g) {
        if (this.buttons != null) {
            this.paintFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
            // The origin is saved because clipping to the list moves it, and the buttons are drawn
            // from this saved origin.
            final int cX = g.translateX;
            final int cY = g.translateY;
            this.beginClip(g, this.list);
            for (int i = 0; i < this.textLines.length; ++i) {
                mFont.drawStringWidth(mFont.fontTiny, g, this.textLines[i], 8, this.list.itemSize * i + 5, 0, -1, -16777216);
            }
            this.endClip(g);
            this.setOrigin(g, cX, cY);
            this.list.paintWithOffset(g, -21, 0);
            this.drawEntities(g, this.buttons, cX, cY);
            return;
        }
        // The origin is saved before paintSkin so that the close button can be drawn relative to
        // the box, not the list.
        final int tx = g.translateX;
        final int ty = g.translateY;
        this.paintFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        g.setColor(16577687);
        g.fillRect(3, 25, this.width - 3, 1);
        mFont.drawString(mFont.fontMedium, g, this.title, this.width / 2, 13, 2, -2560, -16777216);
        this.paintSkin(g, this.listBox);
        for (int i = 0; i < this.lines.size(); ++i) {
            if (this.listBox.isIndexVisible(i)) {
                mFont.drawStringFlag(mFont.fontTiny, g, this.lines.elementAt(i).toString(), 5, i * 12 + 6, 0, -1);
            }
        }
        this.paintTranslated(g);
        this.setOrigin(g, tx, ty);
        g.translate(this.closeButton.cx, this.closeButton.cy);
        this.closeButton.paint(g);
        this.setOrigin(g, tx, ty);
    }
    
    @Override
    public Vector getTouchAreas() {
        if (this.buttons != null) {
            final Vector v = new Vector();
            for (int i = 0; i < this.buttons.length; ++i) {
                final PriviRio_Button b = this.buttons[i];
                // Only present, visible and enabled buttons get a zone, with the button's own
                // command id as its kind.
                if (b != null && !b.hidden && !b.disabled) {
                    final PriviRio_TouchArea elem = this.listViews[i].createChild(b.commandId, this);
                    v.addElement(elem);
                }
            }
            // The text list (2000) and a whole-box zone (1011) follow; onRegionClicked acts on
            // neither.
            v.add(this.list.createChild(2000, this));
            v.addElement(new PriviRio_TouchArea(1011, 0, 0, this.width, this.height, this.list, this));
            return v;
        }
        final Vector com = new Vector();
        com.addElement(new PriviRio_TouchArea(1000, this.listBox.cx, this.listBox.cy, this.listBox.cx + this.listBox.width, this.listBox.cy + this.listBox.height, this.listBox, this));
        com.addElement(new PriviRio_TouchArea(1001, this.confirmBox.cx, this.confirmBox.cy, this.confirmBox.cx + this.confirmBox.width, this.confirmBox.cy + this.confirmBox.height, this.confirmBox, this));
        // This whole-box zone comes last with kind 1000, which onRegionClicked ignores.
        com.addElement(new PriviRio_TouchArea(1000, 0, 0, this.width, this.height, null, this));
        return com;
    }
}
