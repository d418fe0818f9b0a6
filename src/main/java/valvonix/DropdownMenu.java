/*
 * Popup list whose entries may each carry sub-options, built from comma-separated names in a
 * shared PriviRio_ComboData. A press on a plain entry, or on a sub-option after its entry has
 * replaced the list, notifies the parent with a command id taken from data.icons and starts a
 * short timer. update counts the timer down and then removes the menu from its parent. Presses are
 * ignored once the timer is set.
 */
package valvonix;

import norvirix.Utlis;

import java.util.Vector;

public class DropdownMenu extends PriviRio_Control {

    /**
     * Labels currently listed; replaced by one entry's sub-options when that entry opens.
     */
    private String[] items;
    private PriviRio_ComboData data;
    /**
     * Sub-options for each top-level entry; null when the entry's name has no comma.
     */
    private String[][] options;
    public boolean expanded;
    private PriviRio_ScrollView listView;
    /**
     * Frames left until removal after a pick; while it is non-zero, presses are ignored.
     */
    private int timer;

    /**
     * Starts from width 70 and the current height, widens to the longest label plus 20, sizes the
     * list for at most seven 18-pixel rows and sets expanded.
     */
    public void layoutItems(int x) {
        int height = items.length;
        if (height > 7) {
            height = 7;
        }
        setSize(70, this.height);
        for (int i = 0; i < items.length; i++) {
            int w = mFont.getTextWidth(mFont.fontTiny, items[i]) + 20;
            if (w > this.width) {
                this.width = (short) w;
            }

        }
        listView = new PriviRio_ScrollView((byte) 1, 5, 5, this.width - 10, height * 18, 18, items.length);
        this.expanded = true;

    }

    private void layoutBox() {
        // Nine labels, for example, are capped at 7 rows, giving a 126-pixel list in a box 136
        // high; the list still holds all nine and scrolls.
        int height = items.length;
        if (height > 7) {
            height = 7;
        }
        height = height * 18;
        this.setSize(110, height + 10);
        for (int i = 0; i < items.length; i++) {
            int w = mFont.getTextWidth(mFont.fontTiny, items[i]) + 20;
            if (w > this.width) {
                this.width = (short) w;
            }

        }

        this.listView = new PriviRio_ScrollView((byte) 1, 5, 5, this.width - 10, height, 18, items.length);
    }

    @Override
    public void paint(Graphics g) {
        // The translation is saved here because paintSkin moves it, and it is restored at the end.
        final int x = g.translateX, y = g.translateY;
        paintBox(g, 0, 0, width, height, -14, 84, 5, 1, 1);
        paintSkin(g, listView);
        for (int i = 0; i < listView.itemCount; i++) {
            // The hit row gets a filled bar, and the pending row is drawn one pixel right and
            // down.
            if (listView.hitIndex == i) {
                g.setColor(8798745);
                g.fillRect(0, listView.itemSize * i - 1, listView.width, listView.itemSize);
                if (expanded == true) {
                    mFont.drawStringWidth(mFont.fontTiny, g, items[i], 5,
                            listView.itemSize * i + 7, 0, -1, -16777216);
                } else {
                    mFont.drawStringWidth(mFont.fontTiny, g, items[i], 5,
                            listView.itemSize * i + 7, 0, -1, -16777216);
                }
            } else {
                if (listView.pendingIndex == i) {
                    mFont.drawStringWidth(mFont.fontTiny, g, items[i], 6, listView.itemSize * i + 8, 0, -1, -16777216);
                } else {
                    mFont.drawStringWidth(mFont.fontTiny, g, items[i], 5, listView.itemSize * i + 7, 0, -1, -16777216);
                }
            }

        }
        paintTranslated(g);
        setOrigin(g, x, y);

    }

    @Override
    public void onPointerPressed(PriviRio_TouchArea button, int x, int y) {
        int index = button.target.hitIndex;
        if (index >= 0 && timer == 0) {
            // an item with sub-options opens them in place of the top level
            if (data.focusIndex == -1 && options[index] != null && options[index].length > 0) {
                data.focusIndex = index;
                items = options[index];
                button.target.hitIndex = -1;
                layoutBox();
            } else {
                // At the top level the entry's icons value is the command. In a sub-list the
                // command is that of the opened entry, and focusIndex becomes the chosen
                // sub-option's index, which the parent reads from data.
                if (data.focusIndex == -1) {
                    button.kind = data.icons[index];
                } else {

                    button.kind = data.icons[data.focusIndex];
                    data.focusIndex = index;
                }
                parent.onNotifyFrom(button.kind, data, this);
                // The menu removes itself on the fourth update: 4 to 3, 3 to 2, 2 to 1, then
                // removal.
                timer = 4;

            }
        }

    }

    /**
     * A menu of data's entries for parent, its corner at (x, y); the caller keeps it as its popup.
     */
    public static DropdownMenu createMenu(PriviRio_Container parent, int x, int y, PriviRio_ComboData data) {
        return new DropdownMenu(x, y, parent, data);
    }

    /**
     * The first two parameters are passed to setXY as the position. Each name splits at commas, so
     * "A,B,C" lists A with sub-options B and C.
     */
    public DropdownMenu(int commandId, int zIndex, PriviRio_Container parent, PriviRio_ComboData data) {
        this.parent = parent;
        this.data = data;
        setXY(commandId, zIndex);
        items = new String[data.names.length];
        options = new String[data.names.length][];
        for (int i = 0; i < data.names.length; i++) {
            String[] temp = Utlis.split(data.names[i], ",");
            this.items[i] = temp[0];
            if (temp.length > 1) {
                options[i] = new String[temp.length - 1];
                for (int j = 1; j < temp.length; j++) {
                    options[i][j - 1] = temp[j];
                }

            }
        }
        layoutBox();

    }

    @Override
    public void update() {
        listView.animate();
        if (timer > 0) {
            if (timer == 1) {
                parent.removeComponent(this);
                return;
            }
            timer--;
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector v = new Vector();
        // A single touch area from the list, carrying data.typeId and the parent.
        v.addElement(listView.createChild(data.typeId, parent));
        return v;
    }
}
