/*
 * Tooltip with a shared background image and a tiny-font label centered near its top. show builds
 * one at x, y relative to the parent, moves it to stay on screen, and adds it to the parent.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.mImage;

public final class InventoryCurrencyTooltip extends PriviRio_Tooltip {
    private static mImage background;
    private final String label;

    public InventoryCurrencyTooltip(int x, int y, PriviRio_Container parent, String label) {
        super(x, y, parent, label);
        this.label = label;
        // 60 wide, or wider for a label that needs it (the mail's attachment hint)
        setSize(Math.max(60, mFont.getTextWidth(mFont.fontTiny, label) + 8), 22);
        if (background == null) {
            background = Binary.createImage("inventory_currency_tooltip");
        }
    }

    public static InventoryCurrencyTooltip show(String text, PriviRio_Container parent, int x, int y, int value) {
        final InventoryCurrencyTooltip tooltip =
                new InventoryCurrencyTooltip(x, y, parent, text);
        // parent.cx is the parent's screen offset, so this keeps the tooltip's right edge within
        // the screen width.
        if (tooltip.cx > DataCenter.gI().widthScreen
                - tooltip.width - parent.cx) {
            tooltip.cx = (short) (DataCenter.gI().widthScreen
                    - tooltip.width - parent.cx);
        }
        // If that shift moved it left of x - value/2, it flips to the left of x with a gap of
        // value + 3.
        if (tooltip.cx < x - value / 2) {
            tooltip.cx = (short) (x - (tooltip.width + value + 3));
        }
        // Never left of the screen's left edge.
        if (tooltip.cx < -parent.cx) {
            tooltip.cx = (short) -parent.cx;
        }
        // Only the bottom edge is clamped vertically.
        if (tooltip.cy > DataCenter.gI().heightScreen
                - tooltip.height - parent.cy) {
            tooltip.cy = (short) (DataCenter.gI().heightScreen
                    - tooltip.height - parent.cy);
        }
        parent.addComponent(tooltip);
        return tooltip;
    }

    @Override
    public void paint(Graphics g) {
        if (background != null) {
            g.drawRegion(background, 0, 0, 120, 44, 0, 0, 0, this.width * 2, 44, 20);
        }
        mFont.drawStringAt(mFont.fontTiny, g, label,
                this.width / 2, 7, 2, -10079488, 0);
        paintTranslated(g);
    }
}
