/*
 * Static helpers and a painter for arrays of buttons in which a null entry is skipped.
 * buildHitBoxes makes one single-item scroll view per button, syncHighlight animates those views
 * and copies their pending state to the buttons, and drawEntities paints each button at its own
 * offset.
 */
package valvonix;

public abstract class PriviRio_ButtonPanel extends PriviRio_Control
{
    public static PriviRio_ScrollView[] buildHitBoxes(final PriviRio_Button[] tabs) {
        final int length = tabs.length;
        final PriviRio_ScrollView[] hitBoxes = new PriviRio_ScrollView[length];
        for (int i = 0; i < length; ++i) {
            final PriviRio_Button tab = tabs[i];
            if (tab != null) {
                hitBoxes[i] = new PriviRio_ScrollView((byte)1, tab.cx, tab.cy, tab.width, tab.height, tab.height, 1);
            }
        }
        return hitBoxes;
    }
    
    public void drawEntities(final Graphics g, final PriviRio_Button[] components, final int tx, final int ty) {
        for (int i = 0; i < components.length; ++i) {
            if (components[i] != null) {
                // The origin is reset before each translate so that button offsets do not add up.
                this.setOrigin(g, tx, ty);
                g.translate(components[i].cx, components[i].cy);
                components[i].paint(g);
            }
        }
    }
    
    public static void syncHighlight(final PriviRio_Button[] items, final PriviRio_ScrollView[] drawLists) {
        for (int i = 0; i < drawLists.length; ++i) {
            if (items[i] != null) {
                drawLists[i].animate();
                // A button is highlighted while its view holds a pending index; items must be at
                // least as long as drawLists.
                if (drawLists[i].pendingIndex != -1) {
                    items[i].highlighted = true;
                }
                else {
                    items[i].highlighted = false;
                }
            }
        }
    }
}
