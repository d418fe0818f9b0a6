/*
 * Shows the names in choices as rows of a scrolling list inside a framed dialog. A touch on a list
 * row stores the touch region and starts a four-tick countdown, and any clicks made during the
 * countdown are dropped. When update() brings the countdown to zero, it writes the hit row into
 * choices.selectedIndex. If confirmOnClose is set, it then notifies mainScreen with -7 and then
 * with choices.typeId. A region of kind -1000 sends the same two notifications at once, without
 * changing the selection.
 */
package valvonix;

import norvirix.MainScreen;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Popup listing choices.names as rows. A touched row is applied a few ticks later in update(), not
 * at press time.
 */
public class PriviRio_ChoicePopup extends PriviRio_Dialog {

    /**
     * Ticks left before the pending row is applied; any positive value means a press is waiting.
     */
    private int closeTimer;
    /**
     * The touched list region; its target's hitIndex is read only when the countdown ends, not
     * copied at press time.
     */
    private PriviRio_TouchArea pendingEvent;
    private PriviRio_ComboData choices;
    /**
     * With 2 the names are centred on width / 2; with 0 they start at x 20; any other value draws
     * only the highlight and the separators.
     */
    private byte align;
    private boolean confirmOnClose;
    private PriviRio_ScrollView layout;

    @Override
    public void onCommand(int command, Object context) {
    }

    @Override
    public void onCommandFrom(int command, Object source, PriviRio_View sender) {
    }

    @Override
    public void paint(Graphics g) {
        // The frame is drawn first; paintSkin then sets the list's clip and translation, which
        // paintTranslated restores at the end of paint.
        paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.popupTitle, this.align, this.hasFooter);
        paintSkin(g, layout);
        int i = 0;
        for (i = 0; i < choices.names.length; ++i) {
            // The hit row gets a bar starting 2 px below the row top; with the 35 px rows set in
            // the constructor, row 2 spans y 72 to 105.
            if (i == layout.hitIndex) {
                g.setColor(7173754);
                g.fillRect(0, i * layout.itemSize + 2, layout.width, layout.itemSize - 2);
            }
            if (align == 2) {
                // The pending row is drawn one pixel right and down, which gives it a pressed
                // look.
                if (i == layout.pendingIndex) {
                    mFont.drawStringFlag(mFont.fontTiny, g, choices.names[i],
                            width / 2 + 1,
                            i * layout.itemSize + 1 + layout.itemSize / 2, 2, -1);
                } else {
                    mFont.drawStringFlag(mFont.fontTiny, g, choices.names[i],
                            width / 2,
                            i * layout.itemSize + layout.itemSize / 2, 2, -1);
                }
            } else if (align == 0) {
                if (i == layout.pendingIndex) {
                    mFont.drawStringFlag(mFont.fontTiny, g, choices.names[i],
                            21,
                            i * layout.itemSize + 1 + layout.itemSize / 2, 0, -1);
                } else {
                    mFont.drawStringFlag(mFont.fontTiny, g, choices.names[i],
                            20,
                            i * layout.itemSize + layout.itemSize / 2, 0, -1);
                }
            }
            // Each row ends in two one-pixel lines of different colours, inset 15 px on each side,
            // which form the separator.
            g.setColor(1585983);
            g.fillRect(15, i * layout.itemSize + layout.itemSize, layout.width - 30, 1);
            g.setColor(7173754);
            g.fillRect(15, i * layout.itemSize + layout.itemSize + 1, layout.width - 30, 1);
        }
        paintTranslated(g);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea event, int px,
            int py) {
        // While a countdown runs, every click is ignored, so a second touch cannot replace the
        // pending row.
        if (closeTimer <= 0) {
            try {
                switch (event.kind) {
                    case -1000: {
                        // Fires immediately, without touching selectedIndex; -7 goes first, then
                        // the choice type id with the data.
                        mainScreen.onNotifyFrom(-7, this, this);
                        mainScreen.onNotifyFrom(choices.typeId,
                                choices, this);
                        break;
                    }

                    case -1001: {

                        // A touch that hits no row leaves a negative hitIndex, and the popup
                        // ignores it; the return keeps it from reaching super.
                        if (event.target.hitIndex >= 0) {
                            // update() applies the row after 4 ticks.
                            closeTimer = 4;
                            pendingEvent = event;
                        }
                        return;
                    }

                    default: {
                        super.onRegionClicked(event, px, py);
                        return;
                    }
                }

            } catch (Exception e) {
            }
        }
    }

    public PriviRio_ChoicePopup(PriviRio_ComboData choices,
            MainScreen mainScreen, byte align, boolean confirmOnClose) {
        this.mainScreen = mainScreen;
        this.choices = choices;
        this.align = align;
        this.confirmOnClose = confirmOnClose;
        // Sizing comes first because the list box is derived from width and height: 200x200 gives
        // a 194x138 box at (3,29), with 35 px items and one item per name.
        resize(200, 200);
        layout = new PriviRio_ScrollView((byte) 1,
                3,
                29,
                this.width - 6,
                this.height - 62, 35, choices.names.length);
    }

    @Override
    public void update() {
        // The list animates on every tick, whether or not a press is pending.
        layout.animate();
        // the touched row is applied a few ticks after the press
        if (closeTimer > 0) {
            if (--closeTimer == 0) {
                // This is where the hitIndex from the press, as it stands now, becomes the
                // selection.
                choices.selectedIndex = pendingEvent.target.hitIndex;
                if (confirmOnClose) {
                    mainScreen.onNotifyFrom(-7, this, this);
                    mainScreen.onNotifyFrom(choices.typeId,
                            choices, this);
                }
                // Clearing the event finishes the cycle; closeTimer is already 0, so clicks are
                // accepted again.
                pendingEvent = null;
            }
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector v = super.getTouchAreas();
        // A single -1001 region covers the whole list box with layout as its target, which the
        // -1001 case in onRegionClicked relies on to read hitIndex.
        v.addElement(new PriviRio_TouchArea(-1001, ((XYEntity) layout).cx, layout.cy,
                ((XYEntity) layout).cx + layout.width,
                layout.cy + layout.height, layout, this));
        return v;
    }
}
