/*
 * Shows saved accounts as a scrolling list in which every row has a delete button, and reports the
 * chosen entry back to the owning main screen. Each entry is a String array: the first element is
 * drawn as the row label, and the first two elements are saved. Deleting a row removes that entry,
 * rebuilds the list and its buttons from the remaining entries, and writes them to storage under
 * the key arr_acc. Picking a row, or emptying the list, starts a four-tick close timer. When
 * update runs the timer down to zero, it closes the dialog and notifies the main screen with code
 * 1014. Clicks are ignored while the timer runs.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_AccountListDialog extends PriviRio_Dialog {
    /**
     * Parallel to entries and rowLayouts: the button at index i belongs to row i and carries the
     * command id 3000 + i, so the buttons must be rebuilt whenever entries shrinks.
     */
    public PriviRio_Button[] deleteButtons;
    /**
     * One single-row scroll view per delete button, used as its hit box. getTouchAreas moves it to
     * the button's on-screen position, and update reads its pendingIndex to highlight the button.
     */
    private PriviRio_ScrollView[] rowLayouts;
    private Vector entries;
    private PriviRio_ScrollView listLayout;
    /**
     * Index of the entry sent to the main screen when the close timer expires; -1 sends null
     * instead.
     */
    private int selectedIndex;
    /**
     * Ticks left before the dialog closes; zero or less means no close is pending and clicks are
     * accepted.
     */
    private int closeTimer;

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onCommand(int id, Object data) {
    }

    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View callback) {
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.accountListTitle, (byte) 2, this.hasFooter);
        this.paintSkin(g, this.listLayout);
        int translateX = g.translateX;
        int translateY = g.translateY;

        for (int row = 0; row < this.listLayout.itemCount; ++row) {
            if (this.listLayout.isIndexVisible(row)) {
                try {
                    String[] entry = (String[]) this.entries.elementAt(row);
                    PriviRio_ScrollView layout = this.listLayout;
                    // The row background starts one pixel below the row top; with the 26-pixel
                    // item size set here, row 2 gets its box at y 53.
                    int y = layout.itemSize * row + 1;
                    this.paintBox(g, 0, y, layout.width, 24, -13, 84, 5, 1, 1);
                    layout = this.listLayout;
                    // The label sits 12 pixels into the row (row 2: y 64); a row being pressed is
                    // nudged one pixel right and one pixel down.
                    y = row * layout.itemSize + 12;
                    int x = 8;
                    if (row == layout.pendingIndex) {
                        ++y;
                        x = 9;
                    }

                    mFont font = mFont.fontTiny;
                    // The name is wrapped to the row width minus 60, leaving room for the delete
                    // button. If the first wrapped line is shorter than the whole name, only that
                    // line is drawn, followed by an ellipsis.
                    String[] parts = mFont.splitLines(font, entry[0], layout.width - 60);
                    if (!parts[0].equals(entry[0])) {
                        mFont tinyFont = mFont.fontTiny;
                        StringBuilder builder = new StringBuilder();
                        mFont.drawStringFlag(tinyFont, g, builder.append(parts[0]).append("...").toString(), x, y, 0, -1);
                    } else {
                        mFont.drawStringFlag(mFont.fontTiny, g, parts[0], x, y, 0, -1);
                    }

                    PriviRio_Button button = this.deleteButtons[row];
                    // Buttons paint relative to the origin, so the origin is moved to the button's
                    // offset and then restored for the next row.
                    this.setOrigin(g, button.cx + translateX, button.cy + translateY);
                    this.deleteButtons[row].paint(g);
                    this.setOrigin(g, translateX, translateY);
                } catch (Exception exception) {
                }
            }
        }

        this.paintTranslated(g);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea event, int x, int y) {
        if (this.closeTimer <= 0) {
            super.onRegionClicked(event, x, y);
            int id = event.kind;
            // ids 3000..3999 are the delete buttons of the rows
            if (id >= 3000 & id < 4000) {
                // Button ids are built as row + 3000, so subtracting 3000 gives the index of the
                // entry to remove.
                this.entries.remove(id - 3000);
                // The list, delete buttons and hit boxes are rebuilt for the remaining rows.
                this.listLayout = new PriviRio_ScrollView((byte) 1, 10, this.getTitleHeight() + 5, this.width - 18, 156, 26, this.entries.size());
                this.deleteButtons = new PriviRio_Button[this.entries.size()];
                this.rowLayouts = new PriviRio_ScrollView[this.entries.size()];

                for (int row = 0; row < this.deleteButtons.length; ++row) {
                    // Each delete button sits 52 pixels from the right edge and 4 pixels below its
                    // row top, e.g. y 30 for row 1.
                    this.deleteButtons[row] = new PriviRio_Button(this.width - 52, this.listLayout.itemSize * row + 4, 0, 0, Caption.removeLabel, this, row + 3000, 15);
                    this.deleteButtons[row].setSize(30, 18);
                    this.rowLayouts[row] = new PriviRio_ScrollView((byte) 1, this.deleteButtons[row].cx, this.deleteButtons[row].cy, this.deleteButtons[row].width, this.deleteButtons[row].height, this.deleteButtons[row].height, 1);
                }

                Writer writer = null;

                try {
                    writer = new Writer();
                    // Storage layout: a short entry count, then for each entry its two strings,
                    // each passed through Utlis.encodeString before writing.
                    writer.writeShort(this.entries.size());

                    for (int index = 0; index < this.entries.size(); ++index) {
                        String[] entry = (String[]) this.entries.elementAt(index);
                        writer.writeUTF(Utlis.encodeString(entry[0]));
                        writer.writeUTF(Utlis.encodeString(entry[1]));
                    }

                    writer.close("arr_acc");
                } catch (Exception exception) {
                    Utlis.println(exception);
                } finally {
                    if (writer != null) {
                        writer.close();
                    }

                }

                // With no entries left there is nothing to pick, so the dialog closes and sends
                // null.
                if (this.entries.size() == 0) {
                    this.closeTimer = 4;
                    this.selectedIndex = -1;
                }
            } else if (id == 1002) {
                // Id 1002 is the list's own touch area; its hitIndex is the touched row, and a
                // negative value means no row was hit.
                id = event.target.hitIndex;
                if (id >= 0) {
                    this.closeTimer = 4;
                    this.selectedIndex = id;
                }
            }

        }
    }

    public PriviRio_AccountListDialog(Vector entries, MainScreen owner, int type) {
        this.mainScreen = owner;
        this.selectedIndex = 1014;
        this.hasFooter = false;
        this.resize(200, 200);
        this.entries = entries;
        // Scroll view at x 10 just below the title, 156 pixels tall with 26-pixel rows, one row
        // per entry.
        this.listLayout = new PriviRio_ScrollView((byte) 1, 10, this.getTitleHeight() + 5, this.width - 18, 156, 26, entries.size());
        this.deleteButtons = new PriviRio_Button[entries.size()];
        this.rowLayouts = new PriviRio_ScrollView[entries.size()];

        for (int index = 0; index < this.deleteButtons.length; ++index) {
            this.deleteButtons[index] = new PriviRio_Button(this.width - 52, this.listLayout.itemSize * index + 4, 0, 0, Caption.removeLabel, this, index + 3000, 15);
            this.deleteButtons[index].setSize(30, 18);
            this.rowLayouts[index] = new PriviRio_ScrollView((byte) 1, this.deleteButtons[index].cx, this.deleteButtons[index].cy, this.deleteButtons[index].width, this.deleteButtons[index].height, this.deleteButtons[index].height, 1);
        }

    }

    @Override
    public void update() {
        this.listLayout.animate();
        if (this.closeTimer > 0) {
            --this.closeTimer;
            // On the tick the timer reaches zero, the dialog closes and then passes either null or
            // the selected String array to the main screen.
            if (this.closeTimer == 0) {
                this.closeScreen();
                if (this.selectedIndex == -1) {
                    this.mainScreen.onNotifyFrom(1014, null, this);
                } else {
                    this.mainScreen.onNotifyFrom(1014, this.entries.get(this.selectedIndex), this);
                }
            }
        }

        for (int index = 0; index < this.deleteButtons.length; ++index) {
            this.deleteButtons[index].update();
            this.deleteButtons[index].update();
            // Any pendingIndex other than -1 on the button's hit box means the button is being
            // pressed, so it is drawn highlighted.
            if (this.rowLayouts[index].pendingIndex != -1) {
                this.deleteButtons[index].highlighted = true;
            } else {
                this.deleteButtons[index].highlighted = false;
            }
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector buttons = super.getTouchAreas();

        for (int index = 0; index < this.deleteButtons.length; ++index) {
            // Button offsets are relative to the list, so they are shifted to screen coordinates
            // and moved up by the scroll offset.
            int buttonX = this.listLayout.cx + this.deleteButtons[index].cx;
            int buttonY = this.listLayout.cy + this.deleteButtons[index].cy - this.listLayout.offset;
            // A delete area is added only when both the button's top-left and bottom-right corners
            // lie inside the visible list, so buttons partly scrolled out of view cannot be
            // touched.
            if (Utlis.inRange(this.listLayout.cx, this.listLayout.cy, this.listLayout.cx + this.listLayout.width, this.listLayout.cy + this.listLayout.height, buttonX, buttonY)) {
                PriviRio_ScrollView layout = this.listLayout;
                if (Utlis.inRange(layout.cx, layout.cy, layout.cx + layout.width, layout.cy + layout.height, buttonX + this.deleteButtons[index].width, buttonY + this.deleteButtons[index].height)) {
                    PriviRio_ScrollView rowLayout = this.rowLayouts[index];
                    rowLayout.cx = (short) buttonX;
                    rowLayout.cy = (short) buttonY;
                    buttons.addElement(new PriviRio_TouchArea(3000 + index, rowLayout.cx, rowLayout.cy, rowLayout.cx + rowLayout.width, rowLayout.cy + rowLayout.height, rowLayout, this));
                }
            }
        }

        // The list's own area, id 1002, is appended after all the delete areas.
        buttons.addElement(this.listLayout.createChild(1002, this));
        return buttons;
    }
}
