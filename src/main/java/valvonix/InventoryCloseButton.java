/*
 * Captionless close button that paints a shared 44x44 image, loaded by the first construction that
 * finds it null. While the image is missing, it uses the default button paint.
 */
package valvonix;

import norvirix.Binary;
import norvirix.mImage;

public final class InventoryCloseButton extends PriviRio_Button {
    private static mImage background;

    public InventoryCloseButton(int x, int y, PriviRio_Container parent) {
        super(x, y, 0, 0, "", parent, -35 + 28, 6);
        if (background == null) {
            background = Binary.createImage("inventory_close_cinnabar");
        }
    }

    @Override
    public void paint(Graphics g) {
        if (background == null) {
            super.paint(g);
            return;
        }
        g.drawRegion(background, 0, 0, 44, 44, 0, 0, 0, 44, 44, 20);
    }
}
