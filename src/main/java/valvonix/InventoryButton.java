/*
 * Inventory button that paints one 120x44 background image shared by all instances, with the
 * caption centered in medium font. Until that image loads, it uses the base button paint.
 */
package valvonix;

import norvirix.Binary;
import norvirix.mImage;

public final class InventoryButton extends PriviRio_Button {
    private static mImage background;

    public InventoryButton(int x, int y, String text, PriviRio_Container parent, int sfx) {
        super(x, y, 0, 0, text, parent, sfx, -8);
        // Each construction retries the load while the shared image is still null.
        if (background == null) {
            background = Binary.createImage("inventory_button_ivory");
        }
    }

    @Override
    public void paint(Graphics g) {
        if (background == null) {
            super.paint(g);
            return;
        }
        g.drawRegion(background, 0, 0, 120, 44, 0, 0, 0, 120, 44, 20);
        mFont.drawStringAt(mFont.fontMedium, g, caption, width / 2, height / 2,
                2, -1, -10275328);
    }
}
