/*
 * A popup that lists strings in a scrollable view with a close button. The constructor sizes the
 * popup from the item count, update animates the scroll and the button highlight, and
 * getTouchAreas exposes a close region (2001) and a list region (2000). Clicks on those regions
 * come back through onRegionClicked.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Popup that lists strings; picking a row writes it into the parent's content box. Action 2000
 * casts the parent to PriviRio_InputScreen, so the parent must be one.
 */
public class PriviRio_ListPickerPopup extends PriviRio_ButtonPanel {

    /**
     * Holds the single close button, built with command 2001.
     */
    private PriviRio_Button[] buttons;
    private Vector items;

    /**
     * Touch boxes derived from buttons, index-aligned with it for syncHighlight and getTouchAreas.
     */
    private PriviRio_ScrollView[] hitBoxes;
    private PriviRio_ScrollView listLayout;

    @Override
    public void paint(Graphics g) {
        paintBox(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
        int x = 5;
        int y = 10;
        mFont.drawString(mFont.fontTiny, g, Caption.listPopupTitle, x, y, 0, -6488, -10275328);
        // The translation captured here is handed to drawEntities and setOrigin, so the buttons
        // and the scroll decoration are placed against the popup origin rather than the list's.
        int x2 = g.translateX;
        int y2 = g.translateY;

        PriviRio_ScrollView listLayout = this.listLayout;
        paintSkin(g, listLayout);
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            // Rows are spaced by the list's itemSize, which the constructor sets to 15, matching
            // the height calculation.
            mFont.drawString(mFont.fontTiny, g, (String) this.items.get(i2), 3, (this.listLayout.itemSize * i2) + 6, 0, -1, -16777216);
        }
        paintTranslated(g);
        drawEntities(g, this.buttons, x2, y2);

        setOrigin(g, x2, y2);
        this.listLayout.paintWithOffset(g, -21, -5);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea action, int x, int y) {
        switch (action.kind) {
            // For case 2000 the parent is cast to PriviRio_MailScreen, and hitIndex picks the row;
            // there is no break, so execution falls into 2001.
            case 2000:
                // the picked entry goes into the parent's content box, then the popup closes as for 2001
                ((PriviRio_MailScreen) this.parent).contentBox.setText((String) this.items.get(this.listLayout.hitIndex));
            case 2001:
                this.parent.removeComponent(this);
        }
    }

    public PriviRio_ListPickerPopup(int x, int y, int w, PriviRio_Container paint, Vector items) {
        this.parent = paint;
        this.items = items;
        int length = items.size();
        // The popup is centred horizontally on x, and y is its top edge.
        setXY(x - w / 2, y);
        // Example: 4 items give 4 × 15 + 25 = 85 px of height, which leaves room for the title and
        // the close button above the list.
        setSize(w, (length * 15) + 25);
        this.buttons = new PriviRio_Button[1];
        this.buttons[0] = new PriviRio_Button(w - 17, 3, 0, 0, "", paint, 2001, 52);
        this.hitBoxes = PriviRio_ButtonPanel.buildHitBoxes(this.buttons);
        // The list starts at (5,20), is w−10 wide and items × 15 tall, with 15 px rows and one
        // entry per item.
        this.listLayout = new PriviRio_ScrollView((byte) 1, 5, 20, w - 10, length * 15, 15, items.size());
    }

    @Override
    public void update() {
        this.listLayout.animate();
        PriviRio_ButtonPanel.syncHighlight(this.buttons, this.hitBoxes);
    }

    @Override
    public Vector getTouchAreas() {
        Vector items = new Vector();
        // The close region is added before the list region.
        items.addElement(this.hitBoxes[0].createChild(this.buttons[0].commandId, this));
        items.add(this.listLayout.createChild(2000, this));
        return items;
    }
}
