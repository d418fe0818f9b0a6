package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import java.util.Vector;

public class PriviRio_MessageBox extends PriviRio_ButtonPanel
{
    private String title;
    private PriviRio_Button closeButton;
    private Vector lines;
    private PriviRio_ScrollView listBox;
    private PriviRio_ScrollView confirmBox;
    
    /**
     * The box is a fixed 240x155, centred on screen. The parent's offset is subtracted because the
     * position is relative to the parent. On an 800-wide screen with parent cx 0, x = 400 - 120 =
     * 280.
     */
    public PriviRio_MessageBox(final int popup, final int type, final PriviRio_Container parent, final String description, final String title) {
        this.title = title;
        this.setSize(240, 155);
        this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2 - parent.cx, DataCenter.gI().heightScreen / 2 - this.height / 2 - parent.cy);
        this.parent = parent;
        this.closeButton = new PriviRio_Button(this.width - 19, 5, 0, 0, "", parent, 1001, 52);
        this.lines = new Vector();
        // This list starts with zero rows; setLines replaces it once the text is split.
        this.listBox = new PriviRio_ScrollView((byte)1, 5, 30, this.width - 10, 12 * 10, 12, this.lines.size());
        // A one-row hit area over the close button, so touches on the button arrive as zone 1001.
        this.confirmBox = new PriviRio_ScrollView((byte)1, this.closeButton.cx, this.closeButton.cy, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
        this.setLines(description);
    }
    
    private void setLines(final String msg) {
        try {
            // Text is split only on CRLF, so a bare newline stays inside one line. On any
            // exception the message is printed and the earlier lists are kept.
            final String[] array = msg.split("\r\n");
            this.lines.clear();
            for (int i = 0; i < array.length; ++i) {
                this.lines.addElement(array[i]);
            }
            // 120 px at 12 px per row shows ten rows; the line count sets how many rows the list
            // holds.
            this.listBox = new PriviRio_ScrollView((byte)1, 5, 30, this.width - 10, 120, 12, this.lines.size());
            this.confirmBox = new PriviRio_ScrollView((byte)1, this.closeButton.cx, this.closeButton.cy, this.closeButton.width, this.closeButton.height, this.closeButton.height, 1);
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea event, final int x, final int y) {
        final int kind = event.kind;
        if (kind == 1001) {
            this.parent.removeComponent(this);
        }
    }
    
    @Override
    public void update() {
        this.listBox.animate();
        this.confirmBox.animate();
        // The close button is highlighted while its hit area has a pending touch.
        if (this.confirmBox.pendingIndex != -1) {
            this.closeButton.highlighted = true;
        }
        else {
            this.closeButton.highlighted = false;
        }
    }
    
    @Override
    public void paint(final Graphics g) {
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
        // Translation is reset before moving to the button's origin, so the button paints at its
        // own offset rather than inside the list's.
        this.setOrigin(g, tx, ty);
        g.translate(this.closeButton.cx, this.closeButton.cy);
        this.closeButton.paint(g);
        this.setOrigin(g, tx, ty);
    }
    
    @Override
    public Vector getTouchAreas() {
        final Vector com = new Vector();
        com.addElement(new PriviRio_TouchArea(1000, this.listBox.cx, this.listBox.cy, this.listBox.cx + this.listBox.width, this.listBox.cy + this.listBox.height, this.listBox, this));
        com.addElement(new PriviRio_TouchArea(1001, this.confirmBox.cx, this.confirmBox.cy, this.confirmBox.cx + this.confirmBox.width, this.confirmBox.cy + this.confirmBox.height, this.confirmBox, this));
        // This whole-box zone comes last with kind 1000, which onRegionClicked ignores.
        com.addElement(new PriviRio_TouchArea(1000, 0, 0, this.width, this.height, null, this));
        return com;
    }
}
