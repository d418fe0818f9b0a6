/*
 * A labelled toggle that shares a PriviRio_OptionGroup with its sibling buttons. Construction
 * appends the button to group.options and selects it if its position equals group.offset. A press
 * deselects every option in the group, stores this button's position in group.offset and selects
 * it. It then tells the parent using the region kind and clears pending key input. Only an
 * enabled, visible button offers a touch region.
 */
package valvonix;

import norvirix.PriviRio_Images;

import java.util.Vector;

/**
 * One option of a PriviRio_OptionGroup. group.offset holds the index of the selected option in
 * group.options.
 */
public class PriviRio_RadioButton extends PriviRio_Control {

    public boolean selected;
    public boolean highlighted;
    private String text;
    /**
     * The base image index; image 11 is drawn over it when the button is selected.
     */
    private short iconIndex = 10;
    private PriviRio_OptionGroup group;

    public void setText(String value) {
        this.text = value;
        // The width is the text width plus 9 px of padding on each side, and the height is fixed
        // at 16, the same as in the constructor.
        setSize(mFont.getTextWidth(mFont.fontTiny, value) + 9 * 2, 16);
    }

    @Override
    public void tick() {
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void paint(Graphics g) {
        if (!this.hidden) {
            int idx = iconIndex;
            // The icon is dimmed with alpha 30 while region 0 is active; resetAlpha right after
            // keeps the dimming off the text.
            if (!disabled && hasActiveRegion(0)) {
                g.setAlpha(30);
            }
            PriviRio_Images.drawImage(g, idx, 0, 0, 0, 20);
            g.resetAlpha();
            // When highlighted or active, the text shifts one pixel right and down; a disabled
            // button uses a different text colour.
            if (!disabled && !hidden && (highlighted || hasActiveRegion(0))) {
                mFont.drawString(mFont.fontTiny, g, text, 21, 8, 0, -1, -16777216);
            } else if (disabled) {
                mFont.drawString(mFont.fontTiny, g, text, 20, 7, 0, -3089954, -16777216);
            } else {
                mFont.drawString(mFont.fontTiny, g, text, 20, 7, 0, -1, -16777216);
            }
            if (selected) {
                // selection mark
                int centerX = 4;
                int centerY = 4;
                int selectedIconIdx = 11;
                PriviRio_Images.drawImage(g, selectedIconIdx, 0, centerX, centerY, 20);
            }
        }
    }

    @Override
    public void onPointerPressed(PriviRio_TouchArea event, int px, int py) {

        if (!disabled && !hidden) {
            // The one loop clears every option and finds this button's position, so exactly one
            // option stays selected after the press.
            for (int i = 0; i < group.options.size(); i++) {
                PriviRio_RadioButton option = (PriviRio_RadioButton) group.options.elementAt(i);
                option.selected = false;
                if (option.equals(this)) {
                    group.offset = i;
                }
            }
            selected = true;
            // event.kind is group.count from getTouchAreas, so every button of a group reports the
            // same kind and the group object tells them apart.
            parent.onNotifyFrom(event.kind, group, this);
            KeyInput.clear();
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector v;
        v = new Vector();
        if (!disabled && !hidden) {
            v.addElement(new PriviRio_TouchArea(group.count, 0, 0, this.width,
                    this.height, null, this));
        }
        return v;
    }

    public PriviRio_RadioButton(int x, int y, String label, PriviRio_Container parent, PriviRio_OptionGroup group) {

        text = label;
        this.parent = parent;
        this.group = group;
        // The button whose insertion index equals group.offset starts selected; with offset 1, the
        // second button built is selected.
        if (group.options.size() == group.offset) {
            selected = true;
        }
        group.options.addElement(this);
        setXY(x, y);
        setSize(mFont.getTextWidth(mFont.fontTiny, label) + 9 * 2, 16);
    }
}
