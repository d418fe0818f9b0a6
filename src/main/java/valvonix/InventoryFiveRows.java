/*
 * Adapts the inventory panel's bag tab to screens taller than the base layout. rowsForScreen turns
 * the screen height into three to five grid rows, and extra turns that into added pixels. layout
 * spreads those pixels over the panel height, the bag grid and the controls below it, and locked
 * uses them to cover cells past the bag size. allowAction refuses bag-grid touches outside the
 * bag, and drawButton and cacheIconId single out the button with command 1090. The currency,
 * fallback, image and text hooks pass straight to EquipmentSpace.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.mImage;

public final class InventoryFiveRows {
    private InventoryFiveRows() {
    }

    /**
     * Panels other than the main ones are always allowed. For event kind 5001 on the bag tab, a hit index outside
     * either the panel's bag items or the character's bag is reset to -1 and the action is
     * refused.
     */
    public static boolean allowAction(PriviRio_InventoryPanel panel, PriviRio_TouchArea event) {
        if (!mainPanel(panel)) return true;
        // Kind 5001 is the bag's grid on the bag tab only (the other tabs' own grids use it too).
        if (event != null && event.kind == 5001 && panel.getSelectedIndex() == panel.getMaxIndex()) {
            final PriviRio_ScrollView target = event.target;
            if (target != null) {
                // The index must fit both panel.bagItems and the character's bag. With a bag of 20
                // items, a hit on cell 24 is cleared to -1 so no cell stays selected, and the
                // touch is dropped.
                final int index = target.hitIndex;
                final Item[] items = Char.gI().arrItemBag;
                if (index < 0 || panel.bagItems == null || items == null || index >= panel.bagItems.length
                        || index >= items.length) {
                    event.target.hitIndex = -1;
                    return false;
                }
            }
        }
        return true;
    }

    public static int cacheIconId(PriviRio_Button button) {
        // Command 1090 gets no cached icon; every other button goes to SkillBindings.
        if (button.commandId == 1090) return -1;
        return SkillBindings.cacheIcon(button);
    }

    public static void currency(Graphics g, final int x, final int y, final String label, final byte tag, PriviRio_InventoryPanel panel) {
        EquipmentSpace.currency(g, x, y, label, tag, panel);
    }

    public static boolean drawButton(PriviRio_Button button) {
        // A null button and every command other than 1090 are drawn; 1090 is drawn only while body
        // slot 14 holds item 788.
        if (button == null || button.commandId != 1090) return true;
        final Char character = Char.gI();
        if (character == null || character.arrItemBody == null || character.arrItemBody.length <= 14) return false;
        final Item item = character.arrItemBody[14];
        return item != null && item.id == 788;
    }

    public static int extra(PriviRio_InventoryPanel panel) {
        // Only the last tab of a main panel grows, by 32 pixels per row above the base three, so
        // extra is 0, 32 or 64.
        return mainPanel(panel) && panel.tabInfo != null && panel.getSelectedIndex() == panel.getMaxIndex()
                ? (rowsForScreen(DataCenter.gI().heightScreen) - 3) * 32 : 0;
    }

    public static void fallback(Graphics g, final int x, final int y, final int w, final int h,
                                final int anchor, final int pattern, PriviRio_InventoryPanel panel) {
        EquipmentSpace.fallback(g, x, y, w, h, anchor, pattern, panel);
    }

    public static void image(Graphics g, final mImage image, final int sx, final int sy, final int sw, final int sh,
                             final int transform, final int dx, final int dy, final int dw, final int dh,
                             final int anchor, PriviRio_InventoryPanel panel) {
        EquipmentSpace.image(g, image, sx, sy, sw, sh, transform, dx, dy, dw, dh, anchor, panel);
    }

    /**
     * Every path ends in exactly one EquipmentSpace.afterLayout call. When EquipmentSpace.layout
     * claims the panel, none of the resizing below runs.
     */
    public static void layout(PriviRio_InventoryPanel panel, PriviRio_ScrollView[] buttons) {
        if (EquipmentSpace.layout(panel)) {
            EquipmentSpace.afterLayout(panel, buttons);
            return;
        }
        if (!mainPanel(panel) || panel.tabInfo == null || panel.grids == null || panel.grids[0] == null) {
            EquipmentSpace.afterLayout(panel, buttons);
            return;
        }

        final int extra = extra(panel);
        // Example: a 320-pixel screen gives five rows, extra 64 and height 276, centred at y (320
        // - 276) / 2 = 22. A screen shorter than the panel pins it at 0.
        final int height = 212 + extra;
        if (panel.height != height) {
            panel.setSize(panel.width, height);
            panel.setXY(panel.cx, Math.max(0, (DataCenter.gI().heightScreen - height) / 2));
        }

        final PriviRio_GridScrollView grid = panel.grids[0];
        final int gridHeight = 96 + extra;
        // A resized grid is reconfigured and its offset, speed and hit index are zeroed, so it
        // restarts at the top with no selection rather than keeping a position from the old
        // height.
        if (grid.height != gridHeight) {
            grid.setSize(grid.width, gridHeight);
            grid.configure(1, grid.itemSize, grid.itemCount);
            grid.offset = 0;
            grid.targetOffset = 0;
            grid.subPixel = 0;
            grid.speed = 0;
            grid.hitIndex = -1;
        }

        if (panel.grids[1] != null) {
            panel.grids[1].setXY(panel.grids[1].cx, panel.getTitleHeight() + 115 + extra);
        }
        if (panel.confirmButton != null) {
            panel.confirmButton.setXY(panel.confirmButton.cx, 179 + extra);
        }
        if (panel.actionButton != null) {
            panel.actionButton.setXY(panel.actionButton.cx, 179 + extra);
        }

        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                if (buttons[i] == null) continue;
                // Even-indexed buttons sit 99 pixels below the title and odd ones 123, both
                // shifted down by extra like the other controls.
                buttons[i].setXY(buttons[i].cx,
                        panel.getTitleHeight() + (i % 2 == 0 ? 99 : 123)
                                + extra);
            }
        }
        final Item[] items = Char.gI().arrItemBag;
        // Clears a selection that points past the end of the bag.
        if (items != null && grid.hitIndex >= items.length) {
            grid.hitIndex = -1;
        }
        EquipmentSpace.afterLayout(panel, buttons);
    }

    // Draws a lock over every grid cell beyond the current bag size.
    public static void locked(PriviRio_InventoryPanel panel, Graphics g, final mImage lock) {
        // Locks are drawn only while the grid is enlarged. Cells run from the bag length up to
        // (grid.height / itemSize) * rows, with rows used as cells per line. For rows 5 and
        // itemSize 32, cell 32 lands at x 64, y 192.
        if (extra(panel) == 0 || panel.grids[0] == null || Char.gI().arrItemBag == null) return;
        final PriviRio_GridScrollView grid = panel.grids[0];
        int index = Char.gI().arrItemBag.length;
        while (index < (grid.height / grid.itemSize) * grid.rows) {
            final int x = index % grid.rows * grid.itemSize;
            final int y = index / grid.rows * grid.itemSize;
            // Without a lock image, image 53 from PriviRio_Images is drawn instead.
            if (lock != null) {
                g.drawRegion(lock, 0, 0, 58, 58, 0, x, y, 58, 58, 20);
            } else {
                PriviRio_Images.drawImage(g, 53, 0, x, y, 0);
            }
            Binary2.drawScaledBox(g, 44, 0, x + 11, y + 7, 6, 7);
            mFont.drawString(mFont.fontBig, g, "Khóa", x + 14, y + 22, 2, -8220518, -14674162);
            index++;
        }
    }

    public static boolean mainPanel(PriviRio_InventoryPanel panel) {
        // A null panel is false. Plain PriviRio_InventoryPanel matches only by exact class, so other
        // subclasses are excluded.
        return panel instanceof CharacterInfoScreen
                || panel != null && panel.getClass() == PriviRio_InventoryPanel.class;
    }

    public static int rowsForScreen(int screenHeight) {
        // Takes the screen height minus 128 in 32-pixel rows, clamped to 3..5: 256 gives 4, 320
        // gives 6 and so 5, and 200 gives 2 and so 3.
        return Math.max(3, Math.min(5, (screenHeight - 128) / 32));
    }

    public static void text(mFont font, Graphics g, final String label, final int x, final int y,
                            final int ox, final int oy, final int anchor, PriviRio_InventoryPanel panel) {
        EquipmentSpace.text(font, g, label, x, y, ox, oy, anchor, panel);
    }
}
