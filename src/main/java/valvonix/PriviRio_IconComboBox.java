/*
 * Shows the selected entry's icon and, when expanded, a scrolling list of icons and names. Both
 * come from the parallel arrays of a shared PriviRio_ComboData. Kind -1000 opens the list and
 * builds its scroll view the first time only. The view goes below the box when direction is 0 and
 * above it when direction is 1, and it scrolls to the selection when that is far off screen. Kind
 * -1001 collapses the list. Kind -1002 on a row starts a four-step cooldown and shows a notice for
 * rows 7 and 8. getTier turns the selected index into a byte tier.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.Utlis;

import com.tgame.model.Caption;

public class PriviRio_IconComboBox extends PriviRio_ComboBox {

    public PriviRio_IconComboBox(int x, int y, int width, int height, int rows, PriviRio_ComboData data, PriviRio_Container parent, boolean isComboBox) {
        super(x, y, 20, rows, data, parent, 1, true);
        // labels takes one empty string per name, so data.names must be set before this runs.
        labels = new String[data.names.length];
        this.setXY(x, y);
        clipX = 100;
        // clipX by clipY is the expanded size that onClick passes to setSize; with a row height of
        // 20 and 5 rows that is 100 by 100.
        clipY = rowHeight * rows;
        for (int i = 0; i < labels.length; ++i) {
            this.labels[i] = "";
            mFont.getTextWidth(mFont.fontTiny, data.names[i]);
        }
    }

    @Override
    public void paint(Graphics g) {
        PriviRio_ComboData model = data;
        // An out-of-range selection is reset to 0 in the shared data, so later readers also see 0.
        // For example, -1 or 12 with 10 icons both become 0.
        if (model.selectedIndex < 0 || model.selectedIndex >= model.icons.length) {
            model.selectedIndex = 0;
        }
        short icon = model.icons[model.selectedIndex];
        // The closed box draws faintly (alpha 30) while touch region 0 is active; resetAlpha
        // restores it after the icon is drawn.
        if (hasActiveRegion(0)) {
            g.setAlpha(30);
        }
        PriviRio_Images.drawImage(g, icon, 0, getBoxWidth() - 1, 2, 24);
        g.resetAlpha();
        if (expanded) {
            // paintSkin switches into the list's own coordinates, which paintTranslated undoes at
            // the end.
            Binary2.drawScaledBox(g, -16, 0,list.cx, list.cy, list.width, list.height);
            paintSkin(g,list);
            try {
                for (int i = 0; i < model.names.length; ++i) {
                    // Row i is centred at i*itemSize + itemSize/2: with an item size of 20, row 3
                    // is centred at 70.
                    if (list.isIndexVisible(i)) {
                        if (i ==list.hitIndex) {
                            Binary2.drawScaledBox(g, -7, 0, 0, i*list.itemSize,list.width, list.itemSize);
                        }
                        // The pending row draws one pixel right and one pixel lower than the
                        // others, which makes it look pressed.
                        if (i ==list.pendingIndex) {
                            PriviRio_Images.drawImage(g, model.icons[i], 0, 11, i*list.itemSize + 1 + list.itemSize / 2, 3);
                            mFont.drawString(mFont.fontTiny,g, model.names[i], 26, i*list.itemSize + list.itemSize / 2, 0, -1, -11184811);
                        } else {
                            PriviRio_Images.drawImage(g, model.icons[i], 0, 10, i*list.itemSize +list.itemSize / 2, 3);
                            mFont.drawString(mFont.fontTiny,g, model.names[i], 25, i*list.itemSize + -1 +list.itemSize / 2, 0, -1, -11184811);
                        }
                        if (i == 8) {
                            // The frame cycles through 752 to 755 and changes every 10 ticks: at
                            // gameTick 37, 37/10 = 3 and 3 % 4 = 3, giving 755.
                            int frameHiTA = 752 + DataCenter.gI().gameTick / 10 % 4;
                            PriviRio_Images.drawImage(g, frameHiTA, 0,list.width - 3, i*list.itemSize + 2 +list.itemSize / 2 - 3, 10);
                        }
                    }
                }
            } catch (Exception e) {
                Utlis.println("loiiii: " + model.icons.length + ", " + model.names.length + ", iii: " + 0);
                Utlis.println(e);
            }
            paintTranslated(g);
        }
    }

    @Override
    public void onClick(PriviRio_TouchArea jz, int eventID, int cmdId) {
        // While cooldown is positive every click is ignored; a row tap sets it to 4.
        if (cooldown > 0) {
            return;
        }
        try {
            switch (jz.kind) {
                case -1000:
                    expanded = true;
                    setSize(clipX, clipY);
                    // The list is built once and reused on later expansions. Its height leaves out
                    // one row for the header.
                    if (list == null) {
                        if (direction == 0) {
                            list = new PriviRio_ScrollView((byte) 1,0, 21, width, height - rowHeight, rowHeight, data.names.length);
                        } else if (direction == 1) {
                            list = new PriviRio_ScrollView((byte) 1,0, 21 - height, width, height - rowHeight, rowHeight, data.names.length);
                        }
                    }
                    // scroll to the selection when it is outside the visible rows
                    if (list.index >= 0 && list.index < data.names.length) {
                        // Rescroll only when the list is more than visibleRows/2 + 1 rows from the
                        // selection. With 6 visible rows and selection 10, list index 15 jumps
                        // back to 10, while index 12 stays.
                        if (list.index > data.selectedIndex + visibleRows / 2 + 1 || list.index < data.selectedIndex - (visibleRows / 2 + 1)) {
                            list.setIndex(data.selectedIndex);
                        }
                    } else {
                        list.setIndex(data.selectedIndex);
                    }
                    list.hitIndex = data.selectedIndex;
                    break;
                case -1001:
                    collapse();
                    break;
                case -1002:
                    // A tap that hits no row does nothing. Rows 7 and 8 each show their own notice
                    // in their own colour; every other row only sets the cooldown.
                    if (jz.target.hitIndex >= 0) {
                        cooldown = 4;
                        if (list.hitIndex == 7) {
                            GameSrc.gI().showMessage(Caption.optionSevenNotice, -3407617);
                            break;
                        }
                        if (list.hitIndex == 8) {
                            GameSrc.gI().showMessage(Caption.optionEightNotice, -7812062);
                            break;
                        }
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    public void setSelectedIndex(byte index) {
        data.selectedIndex = index;
    }

    /**
     * Indexes 0 to 6 map to themselves, 7 maps to 8, and 8 or more map to 9. For example, 5 gives
     * 5, 7 gives 8 and 10 gives 9.
     */
    public byte getTier() {
        if (data.selectedIndex >= 8) {
            return 9;
        }
        if (data.selectedIndex < 7) {
            return (byte) data.selectedIndex;
        }
        return 8;
    }
}
