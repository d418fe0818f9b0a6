/*
 * A popup that shows a text wrapped into lines in a scrollable list, with a close button. update
 * animates the scroll and the button highlight. Touches on the list (2000) reach onRegionClicked
 * but cause no action; only the close command removes the popup from its parent.
 */
package valvonix;

import java.util.Vector;

public class PriviRio_TextPopup extends PriviRio_ButtonPanel {

    private PriviRio_Button[] buttons;
    public String[] lines;

    private PriviRio_ScrollView[] hitBoxes;
    private PriviRio_ScrollView listLayout;

    @Override
    public void paint(Graphics g) {
        paintFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        int x2 = g.translateX;
        int y2 = g.translateY;
        PriviRio_ScrollView listLayout = this.listLayout;
        paintSkin(g, listLayout);
        for (int i2 = 0; i2 < this.lines.length; i2++) {
            // Lines are drawn 8 px in and spaced by itemSize, which the constructor sets to 13.
            mFont.drawString(mFont.fontTiny, g, this.lines[i2], 8, (this.listLayout.itemSize * i2) + 5, 0, -1, -16777216);
        }
        paintTranslated(g);
        drawEntities(g, this.buttons, x2, y2);

        setOrigin(g, x2, y2);
        this.listLayout.paintWithOffset(g, -21, -5);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea action, int x, int y) {
        if (action.kind == 2001) {
            this.parent.removeComponent(this);
        }
    }

    public PriviRio_TextPopup(int x, int y, int w, PriviRio_Container paint, String s) {
        this.parent = paint;
        setXY(x, y);
        // Text is wrapped to the width minus 20 px of margin.
        this.lines = mFont.splitLines(mFont.fontTiny, s, w - 20);
        // at most 10 visible lines of 13 px, and never shorter than 100 px
        int h2 = this.lines.length > 10 ? 10 : this.lines.length;
        // Example: 3 lines give 3 × 13 + 10 = 49, raised to 100; 15 lines are capped at 10, giving
        // 140.
        h2 *= 13;
        h2 += 10;
        setSize(w, h2 < 100 ? 100 : h2);
        this.buttons = new PriviRio_Button[1];
        this.buttons[0] = new PriviRio_Button(w - 17, 3, 0, 0, "", this.parent, 2001, 52);
        this.hitBoxes = PriviRio_ButtonPanel.buildHitBoxes(this.buttons);
        // The list height uses h2 before the 100 px minimum, so 3 lines give a 39 px list inside a
        // 100 px popup.
        this.listLayout = new PriviRio_ScrollView((byte) 1, 0, 5, w, h2 - 10, 13, this.lines.length);
    }

    @Override
    public void update() {
        this.listLayout.animate();
        PriviRio_ButtonPanel.syncHighlight(this.buttons, this.hitBoxes);
    }

    @Override
    public Vector getTouchAreas() {
        Vector items = new Vector();
        items.addElement(this.hitBoxes[0].createChild(this.buttons[0].commandId, this));
        items.add(this.listLayout.createChild(2000, this));
        return items;
    }
}
