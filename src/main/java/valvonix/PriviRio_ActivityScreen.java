/*
 * Shows a four-tab activity screen: a weekly event calendar, a description text, a bonus list with
 * reward items, and a battle guide. A static initializer builds every day's events once into a
 * shared vector, which the calendar filters by day. The constructor reads the server message in a
 * fixed order (a description string, then a count byte and title/detail string pairs) and lays out
 * one scroll view per tab area. getTouchAreas gives each area a command kind, onRegionClicked
 * dispatches on it, and the choices from the map dropdown come back through onCommandFrom. The
 * static event references gate whether battle maps can be entered.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Collections;
import java.util.Vector;

/**
 * getSelectedIndex() returns the current tab, which is also the first index into panels and the
 * value switched on in paint and getTouchAreas. It is not selectedIndex, which is the bonus row.
 */
public class PriviRio_ActivityScreen extends PriviRio_TabbedPanel {

    /**
     * Tab indices in the order set by Caption.tabNames. getTouchAreas uses the literals 0 to 3 for
     * the same tabs, so both must change together.
     */
    private static final int TAB_CALENDAR = 0;
    private static final int TAB_DESCRIPTION = 1;
    private static final int TAB_BONUS = 2;
    private static final int TAB_BATTLE = 3;

    /**
     * Used as a touch kind in onRegionClicked and as the first map id (map 57) in onCommandFrom.
     * The other dropdown ids, 2002 to 2005, follow it as literals.
     */
    private static final int CMD_MOVE = 2001;
    /**
     * Kind of the reward-slot hotspots (getTouchAreas writes it as 3000). It is also the id of the
     * map dropdown's combo data.
     */
    private static final int CMD_BOX_QUALITY = 3000;
    private static final int CMD_TAKE_REWARD = 9980;
    private static final int CMD_BACK = 9981;

    /**
     * Day-strip hotspots get kind 1020 plus the panel index. onRegionClicked accepts the range
     * 1020 to 1029, so the 1030 used by the text scroll views falls outside it.
     */
    private static final int CMD_DAY_BASE = 1020;
    private static final int CMD_MORE_BATTLE = 8980;
    private static final int CMD_BACK_BATTLE = 8981;
    private static final int CMD_SCROLL_BATTLE = 2030;
    private static final int CMD_EVENT_CELL = 1010;
    private static final int CMD_ACTION = 1011;

    /**
     * Every scheduled event for all seven days, filled once per class load and kept sorted by
     * BY_TIME. Readers filter it through eventsOnDay.
     */
    private static Vector events = new Vector();
    /**
     * Reassigned on every pass of the static loop, so after it these four point at the day 6
     * instances. The isActive checks in CMD_MOVE, CMD_ACTION and tryEnterMap use them.
     */
    private static PriviRio_ScheduledEvent firstEvent;
    private static PriviRio_ScheduledEvent secondEvent;
    private static PriviRio_ScheduledEvent thirdEvent;
    private static PriviRio_ScheduledEvent fourthEvent;

    /**
     * Switches the bonus tab between its list and one row's detail. CMD_TAKE_REWARD sets it,
     * CMD_BACK clears it, and update() uses it to enable the go button.
     */
    private boolean showingDetail;
    /**
     * Same role for the battle tab: CMD_MORE_BATTLE sets it and CMD_BACK_BATTLE clears it.
     */
    private boolean showingMoreDetail;
    /**
     * Bonus row that was tapped. It indexes titles, itemRewards and itemSlots, and it picks the
     * activity that CMD_ACTION opens.
     */
    private int selectedIndex;
    /**
     * Battle-guide row that was tapped, indexing captions[0] for the header and captions[1] for
     * the text.
     */
    private int selectedDetailIndex;
    /**
     * One array of Items per bonus row. A row is null where initRewards gave it no ids.
     */
    private Item[][] itemRewards;
    private PriviRio_ScrollView[][] itemSlots;
    /**
     * Last reward slot tapped. paintReward highlights the slot whose Item equals it.
     */
    private Item selectedItem;
    private PriviRio_GridScrollView eventList;
    /**
     * Scratch x of the day cell being drawn, recomputed for every cell in paint.
     */
    private int slotX;
    private Vector descriptionLines;
    private Vector detailLines;
    private Vector moreDetailLines;
    /**
     * Day shown in the calendar, from 0 to 6. It indexes Caption.dayNames and eventsOnDay, and
     * starts at Utlis.getDay().
     */
    private int selectedDay;
    /**
     * Width of one calendar column, (width - 10) / 7. For the width 348 passed to resize this is
     * 338 / 7 = 48.
     */
    private int cellWidth;
    private int bottomY;
    /**
     * Height of an event cell's box minus 5. paint draws each box rowHeight + 5 tall.
     */
    private int rowHeight;
    private int marginX;
    private int marginY;
    /**
     * panels[tab][view]. Tab 0 holds only the day strip and tab 1 only the description. Tabs 2 and
     * 3 hold [0] the row list, [1] the wrapped detail text and [2] the one-row header that closes
     * the detail.
     */
    private PriviRio_ScrollView[][] panels;
    /**
     * titles[0] holds the row titles and titles[1] the matching detail texts, read in pairs from
     * the message.
     */
    private String[][] titles;
    /**
     * Battle guide from Caption.battleGuide: [0] row names, [1] texts split into lines on
     * CMD_MORE_BATTLE.
     */
    private String[][] captions;
    private PriviRio_Button actionButton;

    // Weekly activity schedule, built once for every day of the week.
    static {
        // Days 0 to 6 each get the same nine events. Days 0, 2 and 4 then add eventNames[3] and
        // [7]; days 1, 3 and 5 add [4] and [8]; day 2 also adds [5]; day 6 adds [6] and [5]. Day 2
        // ends with 12 events, every other day with 11.
        for (int i = 0; i < 7; i++) {
            // Keeps a reference for the gates as well as adding the event. Only the last day's
            // object survives in the field.
            firstEvent = new PriviRio_ScheduledEvent(i, Caption.eventNames[0], 64800, 67500, -1, 30);
            events.add(firstEvent);
            secondEvent = new PriviRio_ScheduledEvent(i, Caption.eventNames[1], 32400, 36000, 57, -1);
            events.add(secondEvent);
            thirdEvent = new PriviRio_ScheduledEvent(i, Caption.eventNames[1], 50400, 54000, 57, -1);
            events.add(thirdEvent);
            fourthEvent = new PriviRio_ScheduledEvent(i, Caption.eventNames[1], 68400, 72000, 57, -1);
            events.add(fourthEvent);
            events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[2], 24600, 25200, -1, 99));
            events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[2], 35400, 36000, -1, 99));
            events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[2], 46200, 46800, -1, 99));
            events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[2], 57000, 57600, -1, 99));
            events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[2], 67800, 68400, -1, 99));
            // Even days below 6 take the first pair and odd days take the second. The -2 passed
            // with eventNames[5] is the value CMD_EVENT_CELL checks as actionId to show the
            // special-event popup.
            if (i < 6) {
                if (i % 2 == 0) {
                    events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[3], 73200, 73800, -1, 32));
                    events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[7], 77400, 78000, -1, 105));
                    if (i == 2) {
                        events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[5], 61200, 63000, -1, -2));
                    }
                } else {
                    events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[4], 72000, 72600, -1, 32));
                    events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[8], 75600, 76200, -1, 93));
                }
            }
            if (i == 6) {
                events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[6], 39600, 41400, 85, 57));
                events.add(new PriviRio_ScheduledEvent(i, Caption.eventNames[5], 61200, 63000, -1, -2));
            }
        }
        // A single sort across all days is enough, because eventsOnDay keeps this order. Each
        // day's list therefore comes back in time order.
        Collections.sort(events, PriviRio_ScheduledEvent.BY_TIME);
        ActivityMenuClient.schedule(events);
    }

    /**
     * Linear scan that returns a new vector each call, in the shared order. A day with no events,
     * such as 7, gives an empty vector. paint and onRegionClicked call it on every frame and every
     * click.
     */
    private static Vector eventsOnDay(int day) {
        Vector v = new Vector();
        for (int i = 0; i < events.size(); i++) {
            if (((PriviRio_ScheduledEvent) events.get(i)).day == day) {
                v.add(events.get(i));
            }
        }
        return v;
    }

    /**
     * Returns the first event in time order, on the day Utlis.getDay() gives, whose isActive is
     * true, or null if there is none. The constructor turns the result into GameSrc.freeRoam.
     */
    public static PriviRio_ScheduledEvent getActiveEvent() {
        Vector v = eventsOnDay(Utlis.getDay());
        for (int i = 0; i < v.size(); i++) {
            PriviRio_ScheduledEvent e = (PriviRio_ScheduledEvent) v.get(i);
            if (e.isActive()) {
                return e;
            }
        }
        return null;
    }

    /**
     * titles must be read first, since n comes from titles[0].length. Rows 3 to 17 are written, so
     * fewer than 18 titles throws ArrayIndexOutOfBoundsException, which the constructor's outer
     * catch logs. Rows 0 to 2 and any beyond 17 stay null and show no rewards.
     */
    private void initRewards() {
        int n = titles[0].length;
        int[][] r = new int[n][];
        r[3] = new int[]{164, 174, 5};
        r[4] = new int[]{164, 175, 4};
        r[5] = new int[]{164, 248, 6};
        r[6] = new int[]{564, 428, 218};
        r[7] = new int[]{164, 562, 5};
        r[8] = new int[]{163, 5};
        r[9] = new int[]{7, 163};
        r[10] = new int[]{164, 310, 6};
        r[11] = new int[]{216, 4, 163};
        r[12] = new int[]{191, 599, 218};
        r[13] = new int[]{163, 192};
        r[14] = new int[]{163, 476};
        r[15] = new int[]{6, 163};
        r[16] = new int[]{8, 163, 354};
        r[17] = new int[]{6, 163};
        ActivityMenuClient.rewards(r);

        // For each filled row, builds one Item per id plus one 28x28 hotspot per item.
        // getTouchAreas hands these hotspots out when the row's detail is open.
        itemRewards = new Item[n][];
        itemSlots = new PriviRio_ScrollView[n][];
        int row = 0;
        while (row < n) {
            if (r[row] != null) {
                itemRewards[row] = new Item[r[row].length];
                itemSlots[row] = new PriviRio_ScrollView[r[row].length];
                int j = 0;
                while (j < r[row].length) {
                    itemRewards[row][j] = new Item(r[row][j], true);
                    // Only some reward items are shown unlocked.
                    int id = itemRewards[row][j].id;
                    // && binds tighter than ||, so this reads ((row 3 or 6) and j < 4) or row 8 or
                    // one of the three ids. No row has more than three ids, so j < 4 holds for
                    // every slot and rows 3 and 6 are unlocked entirely.
                    if ((row == 3 || row == 6) && j < 4 || row == 8 || id == 685 || id == 164 || id == 698) {
                        itemRewards[row][j].isLock = false;
                    }
                    // x = 85 + j * 35 (clear of the reward label) matches the slot x used by
                    // paintReward, so each hotspot sits over the item it opens. Keep the two in step.
                    itemSlots[row][j] = new PriviRio_ScrollView((byte) 1, 85 + j * 35, getTitleHeight() + height - 63, 28, 28, 1, 1);
                    j++;
                }
            }
            row++;
        }
    }

    /**
     * Battle tab. With no detail open it draws the guide list; otherwise it draws the header row,
     * the wrapped text and the scroll view's own paint. Each paintSkin is closed by
     * paintTranslated before the next view starts, so keep them paired when adding views.
     */
    private void paintDetail(Graphics g) {
        paintFrame(g, 7, getTitleHeight() + 5, this.width - 14, getContentHeight() - 10, 4, 55, 56);

        if (!showingMoreDetail) {
            paintSkin(g, this.panels[getSelectedIndex()][0]);
            for (int i = 0; i < this.panels[getSelectedIndex()][0].itemCount; i++) {
                if (this.panels[getSelectedIndex()][0].isIndexVisible(i)) {
                    PriviRio_ScrollView list = this.panels[getSelectedIndex()][0];
                    paintBox(g, 0, list.itemSize * i, this.panels[getSelectedIndex()][0].width, 26, -17, 84, 5, 1, 1);
                    PriviRio_Images.drawImage(g, 395, 0, 6, (this.panels[getSelectedIndex()][0].itemSize * i) + 8, 20);
                    // The row whose pendingIndex matches has its caption drawn one pixel lower (y
                    // + 13 instead of + 12), as a pressed look.
                    if (this.panels[getSelectedIndex()][0].pendingIndex == i) {
                        mFont.drawString(g, this.captions[0][i], 22, (this.panels[getSelectedIndex()][0].itemSize * i) + 13, 0, -1);
                    } else {
                        mFont.drawString(g, this.captions[0][i], 22, (this.panels[getSelectedIndex()][0].itemSize * i) + 12, 0, -1);
                    }
                }
            }
            paintTranslated(g);
        } else {
            paintSkin(g, this.panels[getSelectedIndex()][2]);
            paintBox(g, 0, 0, this.panels[getSelectedIndex()][2].width, 26, -17, 84, 5, 1, 1);
            // Header pressed: image 398 is drawn at alpha 30 and one pixel further right and
            // lower. resetAlpha must follow so later drawing is opaque.
            if (this.panels[getSelectedIndex()][2].pendingIndex == 0) {
                mFont.drawString(g, this.captions[0][this.selectedDetailIndex], 22, 13, 0, -1);
                g.setAlpha(30);
                PriviRio_Images.drawImage(g, 398, 0, this.panels[getSelectedIndex()][2].width - 21, 5, 20);
                g.resetAlpha();
            } else {
                mFont.drawString(g, this.captions[0][this.selectedDetailIndex], 22, 12, 0, -1);
                PriviRio_Images.drawImage(g, 398, 0, this.panels[getSelectedIndex()][2].width - 22, 4, 20);
            }
            PriviRio_Images.drawImage(g, 396, 0, 6, 8, 20);
            paintTranslated(g);
            paintSkin(g, this.panels[getSelectedIndex()][1]);
            int i = 0;
            // Walks all itemCount lines, which match moreDetailLines.size() because panels[3][1]
            // is rebuilt with that count.
            while (i < this.panels[getSelectedIndex()][1].itemCount) {
                mFont.drawString(mFont.fontTiny, g, (String) this.moreDetailLines.get(i), 2, (this.panels[getSelectedIndex()][1].itemSize * i) + 6, 0, -1, 0);
                i++;
            }
            paintTranslated(g);
            this.panels[getSelectedIndex()][1].paintWithOffset(g, -12, -10);
        }
    }

    /**
     * Ignores generic commands. Taps arrive through onRegionClicked and dropdown choices through
     * onCommandFrom.
     */
    @Override
    public void onCommand(int i, Object o) {
    }

    @Override
    public void paint(Graphics g) {
        // The tab frame comes first; the tab's content is drawn over it.
        super.paint(g);

        switch (getSelectedIndex()) {
            case TAB_CALENDAR:
                paintSkin(g, panels[getSelectedIndex()][0]);
                int i = 0;
                while (i < panels[getSelectedIndex()][0].itemCount) {
                    // The selected day gets text colour -1 and box style -20; other days get -6488
                    // and -19.
                    int bg = selectedDay == i ? -1 : -6488;
                    slotX = i * cellWidth + 2;
                    paintBox(g, slotX, 0, cellWidth - 4, 18, selectedDay == i ? -20 : -19, 84, 5, 1, 1);
                    // Centred on the cell (anchor 2) at slotX + cellWidth / 2 - 2, with y set half
                    // a tiny line height plus 2 down.
                    mFont.drawString(mFont.fontTiny, g, Caption.dayNames[i], slotX + (cellWidth / 2) - 2, (mFont.getLineHeight(mFont.fontTiny) / 2) + 2, 2, bg, -10275328);
                    i++;
                }
                paintTranslated(g);

                Vector evs = eventsOnDay(selectedDay);
                if (evs.size() > 0) {
                    paintSkin(g, eventList);
                    int idx = 0;
                    // r runs over grid rows and c over the eventList.rows columns (7 as built), so
                    // idx = r * 7 + c in row-major order. For day 2's 12 events, idx 0 to 6 fill
                    // row 0 and 7 to 11 fill row 1. Cells 12 and 13 draw nothing, but idx still
                    // advances.
                    for (int r = 0; r < eventList.itemCount; r++) {
                        for (int c = 0; c < eventList.rows; c++) {
                            if (idx < evs.size()) {
                                PriviRio_ScheduledEvent ev = (PriviRio_ScheduledEvent) evs.get(idx);
                                if (eventList.isIndexVisible(r)) {
                                    try {
                                        boolean isActive = ev.isActive();
                                        int col = -6488;
                                        // An active event gets colour -2560 and box style -21; all
                                        // others keep -6488 and style -14.
                                        if (isActive && ev.day == selectedDay) {
                                            col = -2560;
                                            paintBox(g, c * eventList.itemSize + 2, r * eventList.itemSize + 7, cellWidth - 6, rowHeight + 5, -21, 84, 5, 1, 1);
                                        } else {
                                            paintBox(g, c * eventList.itemSize + 2, r * eventList.itemSize + 7, cellWidth - 6, rowHeight + 5, -14, 84, 5, 1, 1);
                                        }
                                        // ev.lines comes from splitLines in the constructor. The
                                        // time range goes one line below the last name line.
                                        int numLines = ev.lines.length;
                                        for (int k = 0; k < numLines; k++) {
                                            mFont.drawStringFallback(mFont.fontBig, g, ev.lines[k], c * eventList.itemSize + (cellWidth / 2) - 1, (r * eventList.itemSize + 15) + (k * mFont.getLineHeight(mFont.fontBig)), 2, col, -10275328);
                                        }
                                        mFont.drawStringFallback(mFont.fontBig, g, ActivityMenuClient.timeLabel(ev.startTime) + "-" + ActivityMenuClient.timeLabel(ev.endTime), c * eventList.itemSize + (cellWidth / 2) - 1, (r * eventList.itemSize + 15) + (numLines * mFont.getLineHeight(mFont.fontBig)), 2, col, -10275328);
                                        // The cell whose index the grid last recorded as hit gets
                                        // a white outline one pixel outside its box.
                                        if (idx == eventList.hitIndex) {
                                            g.setColor(-1);
                                            g.drawRect(c * eventList.itemSize + 1, r * eventList.itemSize + 6, cellWidth - 5, rowHeight + 6);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            idx++;
                        }
                    }
                    paintTranslated(g);
                }
                break;
            case TAB_DESCRIPTION:
                paintList(g);
                break;
            case TAB_BONUS:
                paintReward(g);
                break;
            case TAB_BATTLE:
                paintDetail(g);
                break;
        }
    }

    /**
     * Description tab. descriptionLines and panels[1] are filled only if the constructor read the
     * description string.
     */
    private void paintList(Graphics g) {
        paintFrame(g, 9, getTitleHeight() + 5, width - 18, getContentHeight() - 10, 4, 55, 56);
        paintSkin(g, panels[getSelectedIndex()][0]);
        for (int i = 0; i < panels[getSelectedIndex()][0].itemCount; i++) {
            if (panels[getSelectedIndex()][0].isIndexVisible(i)) {
                mFont.drawString(g, (String) descriptionLines.get(i), 5, panels[getSelectedIndex()][0].itemSize * i + 6, 0, -1);
            }
        }
        paintTranslated(g);
    }

    /**
     * Advances every non-null scroll view and the event grid once per frame, then sets the go
     * button state.
     */
    @Override
    public void update() {
        for (int i = 0; i < panels.length; i++) {
            for (int j = 0; j < panels[i].length; j++) {
                if (panels[i][j] != null) {
                    panels[i][j].animate();
                }
            }
        }
        if (eventList != null) {
            eventList.animate();
        }
        // The go button is disabled while no row's detail is open, and enabled for every open row:
        // rows 2 to 11 go to their activity, the others to the reward panel.
        if (!showingDetail) {
            actionButton.setDisabled(true);
        } else {
            actionButton.setDisabled(false);
        }
    }

    /**
     * Bonus tab in two modes. List mode draws each visible row with its title and its reward
     * icons, then returns. Detail mode draws the header, wrapped text and reward slots for
     * selectedIndex.
     */
    private void paintReward(Graphics g) {
        paintFrame(g, 7, getTitleHeight() + 5, width - 14, getContentHeight() - 10, 4, 55, 56);
        if (!showingDetail) {
            paintSkin(g, panels[getSelectedIndex()][0]);
            for (int i = 0; i < panels[getSelectedIndex()][0].itemCount; i++) {
                if (panels[getSelectedIndex()][0].isIndexVisible(i)) {
                    PriviRio_ScrollView list = panels[getSelectedIndex()][0];
                    paintBox(g, 0, list.itemSize * i, panels[getSelectedIndex()][0].width, 26, -17, 84, 5, 1, 1);
                    PriviRio_Images.drawImage(g, 395, 0, 6, (panels[getSelectedIndex()][0].itemSize * i) + 8, 20);
                    if (panels[getSelectedIndex()][0].pendingIndex == i) {
                        mFont.drawString(g, titles[0][i], 22, (panels[getSelectedIndex()][0].itemSize * i) + 13, 0, -1);
                    } else {
                        mFont.drawString(g, titles[0][i], 22, (panels[getSelectedIndex()][0].itemSize * i) + 12, 0, -1);
                    }
                    // Icons are right-aligned, 25 px apart: x = listWidth - count * 25 + j * 25.
                    // With list width 322 and three items they start at 247, 272 and 297. Locked
                    // items get image 44 drawn over them.
                    if (itemRewards != null && itemRewards[i] != null) {
                        int j = 0;
                        while (j < itemRewards[i].length) {
                            if (itemRewards[i][j] != null) {
                                Binary2.drawScaledBox(g, 53, 0, (panels[getSelectedIndex()][0].width - itemRewards[i].length * 25) + j * 25, (panels[getSelectedIndex()][0].itemSize * i) + 2, 22, 22);
                                Binary2.drawBoxWithAlpha(g, itemRewards[i][j].getItemTemplate().idIcon, 0, (panels[getSelectedIndex()][0].width - itemRewards[i].length * 25) + (j * 25) + 12, (panels[getSelectedIndex()][0].itemSize * i) + 13, 95, (byte) 3);
                                if (itemRewards[i][j].isLock) {
                                    PriviRio_Images.drawImage(g, 44, 0, (panels[getSelectedIndex()][0].width - itemRewards[i].length * 25) + (j * 25) + 2, (panels[getSelectedIndex()][0].itemSize * i) + 4, 80);
                                }
                            }
                            j++;
                        }
                    }
                }
            }
            paintTranslated(g);
            // Scrollbar of the list. The early return keeps detail drawing out of list mode.
            panels[getSelectedIndex()][0].paintWithOffset(g, -4, -10);
            return;
        }
        paintSkin(g, panels[getSelectedIndex()][2]);
        paintBox(g, 0, 0, panels[getSelectedIndex()][2].width, 26, -17, 84, 5, 1, 1);
        if (panels[getSelectedIndex()][2].pendingIndex == 0) {
            mFont.drawString(g, titles[0][this.selectedIndex], 22, 13, 0, -1);
            g.setAlpha(30);
            PriviRio_Images.drawImage(g, 398, 0, panels[getSelectedIndex()][2].width - 21, 5, 20);
            g.resetAlpha();
        } else {
            mFont.drawString(g, titles[0][this.selectedIndex], 22, 12, 0, -1);
            PriviRio_Images.drawImage(g, 398, 0, panels[getSelectedIndex()][2].width - 22, 4, 20);
        }
        PriviRio_Images.drawImage(g, 396, 0, 6, 8, 20);
        paintTranslated(g);
        paintSkin(g, panels[getSelectedIndex()][1]);
        int i = 0;
        while (i < panels[getSelectedIndex()][1].itemCount) {
            mFont.drawString(mFont.fontTiny, g, (String) detailLines.get(i), 2, (panels[getSelectedIndex()][1].itemSize * i) + 6, 0, -1, 0);
            i++;
        }
        paintTranslated(g);
        panels[getSelectedIndex()][1].paintWithOffset(g, -12, -10);

        // Reward slots sit under Caption.rewardLabel at x = 85 + j * 35, with y = titleHeight +
        // height - 72.
        if (itemRewards != null && itemRewards.length > 0 && itemRewards[this.selectedIndex] != null) {
            mFont.drawString(g, Caption.rewardLabel, 16, getTitleHeight() + height - 52, 0, -1);
            int j = 0;
            while (j < itemRewards[this.selectedIndex].length) {
                if (itemRewards[this.selectedIndex][j] != null) {
                    int ny = (getTitleHeight() + height) - 72;
                    Item item = this.itemRewards[this.selectedIndex][j];
                    boolean selected = this.selectedItem != null && this.selectedItem.equals(item);
                    PriviRio_ItemUi.drawItemSlot(g, 85 + (j * 35), ny, item, selected);
                }
                j++;
            }
        }
    }

    /**
     * Grid at x 6 and y titleHeight + 25, seven cells wide and three cells tall, with
     * ceilDiv(count, 7) rows of 7 columns. An 11-event day gives 2 rows. This must run whenever
     * selectedDay changes, so the row count matches the new day.
     */
    private void rebuildEventList() {
        eventList = new PriviRio_GridScrollView((byte) 1, 6, getTitleHeight() + 25, cellWidth * 7, cellWidth * 3, cellWidth, Utlis.ceilDiv(eventsOnDay(selectedDay).size(), 7), 7);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea jz, int x, int y) {
        // The base class handles the tap first. The day-strip check follows, outside the switch,
        // because its kind is a range rather than one value.
        super.onRegionClicked(jz, x, y);

        if (jz.kind >= CMD_DAY_BASE && jz.kind < CMD_DAY_BASE + 10 && jz.target.hitIndex >= 0) {
            selectedDay = jz.target.hitIndex;
            rebuildEventList();
        }
        // Read after any day change, so CMD_MOVE and CMD_EVENT_CELL index the newly selected day's
        // events.
        Vector evs = eventsOnDay(selectedDay);
        String[] lines;
        switch (jz.kind) {
            case CMD_BACK:
                showingDetail = false;
                break;

            case CMD_TAKE_REWARD:
                // A negative hitIndex means the tap landed on no row, so nothing opens.
                if (jz.target.hitIndex >= 0) {
                    selectedIndex = jz.target.hitIndex;
                    // The detail text is split on the marker, and each piece is wrapped to width -
                    // 48 pixels in the tiny font.
                    lines = Utlis.split(titles[1][selectedIndex], "\\n");
                    detailLines.clear();
                    for (int i = 0; i < lines.length; i++) {
                        detailLines.addAll(mFont.wrapTextMarkup(mFont.fontTiny, lines[i], width - 48));
                    }
                    // Replaced on every open, so its item count equals the wrapped line count. At
                    // 15 px a line and 105 px tall, seven lines show at once.
                    panels[2][1] = new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 45, width - 26, 105, 15, detailLines.size());
                    showingDetail = true;
                }
                break;
            case CMD_BACK_BATTLE:
                showingMoreDetail = false;
                break;
            case CMD_MORE_BATTLE:
                if (jz.target.hitIndex >= 0) {
                    selectedDetailIndex = jz.target.hitIndex;
                    lines = Utlis.split(captions[1][selectedDetailIndex], "\\n");
                    moreDetailLines.clear();
                    for (int i = 0; i < lines.length; i++) {
                        moreDetailLines.addAll(mFont.wrapTextMarkup(mFont.fontTiny, lines[i], width - 48));
                    }
                    // Same as for the bonus detail, but 120 px tall, so eight lines show.
                    panels[3][1] = new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 45, width - 26, 120, 15, moreDetailLines.size());
                    showingMoreDetail = true;
                }
                break;

            case CMD_MOVE:
                // No bounds check here. eventList.hitIndex must still point into this day's evs,
                // as it did when CMD_EVENT_CELL accepted the tap.
                PriviRio_ScheduledEvent event = (PriviRio_ScheduledEvent) evs.get(eventList.hitIndex);
                // A non-negative mapId transfers straight to that map. Otherwise, actionId 30
                // needs firstEvent active and a current map other than 86, and any other
                // non-negative actionId opens that activity. Only the closed-event notice returns
                // without closing the screen.
                if (event.mapId >= 0) {
                    GameSrc.gI().nextScreen = new PriviRio_MapTransfer(event.actionId, -1, -1, event.mapId, 0, 0);
                } else if (event.actionId >= 0) {
                    if (event.actionId == 30) {
                        if (!firstEvent.isActive()) {
                            GameSrc.gI().showMessage(Caption.eventClosedNotice, -1);
                            return;
                        } else if (GameSrc.gI().mapID == 86) {
                            GameSrc.gI().showMessage(Caption.alreadyInMapNotice, -2560);
                        } else {
                            GameSrc.gI().nextScreen = new PriviRio_MapTransfer(86, 0, 0);
                        }
                    } else {
                        GameSrc.gI().openActivity(event.actionId);
                    }
                }
                closeScreen();
                break;

            // Order of checks: a valid cell, then a class, then the -2 special marker, then a
            // non-57 mapId (which asks for confirmation using the event name). An event with mapId
            // 57 opens the five-map dropdown instead.
            case CMD_EVENT_CELL:
                if (eventList.hitIndex >= 0 && eventList.hitIndex < evs.size()) {
                    // Rejects idClass 0 or below, where CMD_ACTION rejects only 0.
                    if (Char.gI().idClass <= 0) {
                        this.addComponent(this.popup = new PriviRio_TextPopup(x, y, 180, this, Caption.needClassNotice));
                        return;
                    }

                    PriviRio_ScheduledEvent selected = (PriviRio_ScheduledEvent) evs.get(eventList.hitIndex);
                    if (selected.actionId == -2) {
                        this.addComponent(this.popup = new PriviRio_TextPopup(x, y, 180, this, Caption.specialEventNotice));
                        return;
                    }
                    if (selected.mapId != 57) {
                        DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.moveConfirmFormat, selected.name), CMD_MOVE, this);
                        return;
                    }
                    Vector menu = new Vector();
                    menu.addElement(new PriviRio_TextLine(CMD_MOVE, Caption.mapChoices[0]));
                    menu.addElement(new PriviRio_TextLine(2002, Caption.mapChoices[1]));
                    menu.addElement(new PriviRio_TextLine(2003, Caption.mapChoices[2]));
                    menu.addElement(new PriviRio_TextLine(2004, Caption.mapChoices[3]));
                    menu.addElement(new PriviRio_TextLine(2005, Caption.mapChoices[4]));
                    if (menu.size() > 0) {
                        // Builds parallel label and id arrays from the menu lines. The chosen
                        // short id (2001 to 2005) comes back to onCommandFrom.
                        lines = new String[menu.size()];
                        short[] ids = new short[menu.size()];
                        for (int i = 0; i < menu.size(); i++) {
                            PriviRio_TextLine menuItem = (PriviRio_TextLine) menu.elementAt(i);
                            lines[i] = menuItem.text;
                            ids[i] = (short) menuItem.type;
                        }
                        this.addComponent(this.popup = DropdownMenu.createMenu(this, x, y, new PriviRio_ComboData(CMD_BOX_QUALITY, ids, lines)));
                        return;
                    }
                }
                break;

            case CMD_ACTION:
                // Works on the bonus row in selectedIndex, whatever tab is showing. For example,
                // row 7 opens activity 32.
                if (Char.gI().idClass == 0) {
                    GameSrc.gI().showMessage(Caption.noClassNotice, -1);
                    return;
                }
                switch (selectedIndex) {
                    // Row 11 takes the same gated path as actionId 30 in CMD_MOVE. When the player
                    // is already in map 86, the notice shows and the screen still closes after the
                    // switch.
                    case 11:
                        if (!firstEvent.isActive()) {
                            GameSrc.gI().showMessage(Caption.eventClosedNotice, -1);
                            return;
                        } else if (GameSrc.gI().mapID == 86) {
                            GameSrc.gI().showMessage(Caption.alreadyInMapNotice, -2560);
                            break;
                        } else {
                            GameSrc.gI().nextScreen = new PriviRio_MapTransfer(86, 0, 0);
                        }
                        break;
                    case 10:
                        GameSrc.gI().openActivity(99);
                        break;
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        GameSrc.gI().openActivity(32);
                        break;
                    case 5:
                        GameSrc.gI().openActivity(59);
                        break;
                    case 4:
                        GameSrc.gI().openActivity(98);
                        break;
                    case 3:
                        GameSrc.gI().openActivity(102);
                        break;
                    default:
                        // A row of no activity asks for the reward panel, which the server's
                        // answer (-70) opens.
                        Message.create((byte) -70).send();
                        break;
                }
                closeScreen();
                break;

            case CMD_BOX_QUALITY:
                // jz.payload is the Item attached by createChildWithData in buildMenu for a reward
                // slot.
                this.selectedItem = (Item) jz.payload;
                // The item popup opens two pixels right of the tapped slot, level with its top.
                // layoutChildren then places it.
                this.popup = PriviRio_ItemUi.createItemPopup(this, jz.right + 2, jz.top, 32, this.selectedItem);
                this.layoutChildren();
                break;

        }
    }

    /**
     * Maps each dropdown id to tryEnterMap with a map, x and teleport id. The screen closes
     * whatever tryEnterMap decides, and other ids are ignored.
     */
    @Override
    public void onCommandFrom(int id, Object tag, PriviRio_View d) {
        switch (id) {
            case CMD_MOVE:
                tryEnterMap(57, 958, 443);
                closeScreen();
                return;

            case 2002:
                tryEnterMap(65, 906, 137);
                closeScreen();
                return;

            case 2003:
                tryEnterMap(87, 969, 150);
                closeScreen();
                return;

            case 2004:
                tryEnterMap(79, 1036, 141);
                closeScreen();
                return;

            case 2005:
                tryEnterMap(73, 751, 178);
                closeScreen();
                return;
        }
    }

    /**
     * Entry needs at least one of the three same-name windows (second, third or fourth event)
     * active, and a current map different from mapID. Otherwise a notice is shown and no transfer
     * is queued.
     */
    private static void tryEnterMap(int mapID, int x, int teleportID) {
        if (!secondEvent.isActive() && !thirdEvent.isActive() && !fourthEvent.isActive()) {
            GameSrc.gI().showMessage(Caption.battleClosedNotice, -1);
        } else if (GameSrc.gI().mapID == mapID) {
            GameSrc.gI().showMessage(Caption.alreadyInBattleMapNotice, -2560);
        } else {
            GameSrc.gI().nextScreen = new PriviRio_MapTransfer(mapID, x, teleportID);
        }
    }

    public PriviRio_ActivityScreen(MainScreen cv, Message m) {
        // Order matters here. init and resize come before any width-based layout; cellWidth comes
        // before rebuildEventList; titles come before initRewards. selectTab(0) runs last so the
        // calendar shows first.
        super(cv);
        this.descriptionLines = new Vector();
        this.detailLines = new Vector();
        this.moreDetailLines = new Vector();
        try {
            PriviRio_ComboData menu = new PriviRio_ComboData(5000);
            menu.names = Caption.tabNames;
            init(menu, 170, 74, 4);

            this.resize(348, 216);
            selectedDay = Utlis.getDay();
            // For width 348, cellWidth = 48 and w = 338 / 6 = 56. Event names therefore wrap at 44
            // px.
            cellWidth = (this.width - 6 - 4) / 7;
            int w = (this.width - 6 - 4) / 6;
            bottomY = getContentHeight() - 30;
            rowHeight = 35;
            marginX = 6;
            marginY = getTitleHeight() + 2;
            panels = new PriviRio_ScrollView[4][];
            panels[0] = new PriviRio_ScrollView[]{
                new PriviRio_ScrollView((byte) 0, marginX, marginY, cellWidth * 7, 18, cellWidth, 7)
            };
            // Wraps the names of every day's events once, because paint reads ev.lines for
            // whichever day is selected.
            for (int i = 0; i < 7; i++) {
                Vector evs = eventsOnDay(i);
                for (int j = 0; j < evs.size(); j++) {
                    PriviRio_ScheduledEvent e = (PriviRio_ScheduledEvent) evs.get(j);
                    e.lines = mFont.splitLines(mFont.fontBig, e.name, w - 12);
                }
            }

            Collections.sort(events, PriviRio_ScheduledEvent.BY_TIME);
            rebuildEventList();
            try {
                // The description has its own catch. If reading it fails, descriptionLines stays
                // empty and panels[1] is never set, but the titles are still read.
                String[] lines = Utlis.split(m.readUTF(), "\\n");
                descriptionLines.clear();
                for (int i = 0; i < lines.length; i++) {
                    descriptionLines.addAll(mFont.wrapTextMarkup(mFont.fontTiny, lines[i], this.width - 27 - 27));
                }
                panels[1] = new PriviRio_ScrollView[]{
                    new PriviRio_ScrollView((byte) 1, 13 + 1, getTitleHeight() + 14, this.width - 28, 154, 14, this.descriptionLines.size())
                };
            } catch (Exception ex) {
            }

            // The count is a signed byte, so only 0 to 127 rows work. A negative count throws
            // NegativeArraySizeException, which the outer catch logs.
            titles = new String[2][m.reader.dis.readByte()];
            for (int i2 = 0; i2 < titles[0].length; i2++) {
                titles[0][i2] = m.readUTF();
                titles[1][i2] = m.readUTF();
            }
            initRewards();
            panels[2] = new PriviRio_ScrollView[]{
                // five rows, ending above the go button
                new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 11, this.width - 26, 135, 27, titles[0].length),
                new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 45, this.width - 26, 105, 15, 0),
                new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 11, this.width - 26, 27, 27, 1)
            };

            captions = Caption.battleGuide;

            // Same three-view layout as the bonus tab. The list is 162 px tall, so six 27 px rows
            // show.
            panels[3] = new PriviRio_ScrollView[]{
                new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 11, this.width - 26, 162, 27, captions[0].length),
                new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 45, this.width - 26, 120, 15, 0),
                new PriviRio_ScrollView((byte) 1, 13, getTitleHeight() + 11, this.width - 26, 27, 27, 1)
            };

            // freeRoam becomes true when no event is active today.
            GameSrc.gI().freeRoam = getActiveEvent() == null;
            actionButton = addImageButton(this.width - 75, this.height - 37, Caption.goLabel, this, CMD_ACTION, -8);
            // Page 2 is the bonus tab, so the go button appears only there.
            addToPage(actionButton, 2);
            selectTab(0);
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    @Override
    public Vector getTouchAreas() {
        // Adds this tab's hotspots to the base ones. Each kind must match a case in
        // onRegionClicked, or the tap gets only the base handling.
        Vector v = super.getTouchAreas();

        switch (getSelectedIndex()) {
            case 0:
                // Tab 0 has one panel, so the day strip always gets kind 1020. The event grid gets
                // 1010.
                for (int i = 0; i < panels[getSelectedIndex()].length; i++) {
                    v.addElement(panels[getSelectedIndex()][i].createChild(1020 + i, this));
                }
                if (eventList != null) {
                    v.addElement(eventList.createChild(1010, this));
                }
                break;
            case 1:
                for (int i = 0; i < panels[getSelectedIndex()].length; i++) {
                    v.addElement(panels[getSelectedIndex()][i].createChild(1030, this));
                }
                break;
            case 2:
                // List mode offers only the row picker. Detail mode offers the back header, the
                // text scroll and one hotspot per reward slot.
                if (!showingDetail) {
                    v.addElement(panels[getSelectedIndex()][0].createChild(CMD_TAKE_REWARD, this));
                } else {
                    v.addElement(panels[getSelectedIndex()][2].createChild(CMD_BACK, this));
                    v.addElement(panels[getSelectedIndex()][1].createChild(1030, this));

                    if (itemSlots[selectedIndex] != null) {
                        for (int i = 0; i < itemSlots[selectedIndex].length; i++) {
                            if (itemSlots[selectedIndex][i] != null) {
                                // Each slot hotspot carries its Item, which CMD_BOX_QUALITY reads
                                // back from jz.payload.
                                v.addElement(itemSlots[selectedIndex][i].createChildWithData(3000, this, this.itemRewards[selectedIndex][i]));
                            }
                        }
                    }
                }
                break;
            case 3:
                // The battle tab has the same two modes, but no item slots.
                if (!showingMoreDetail) {
                    v.addElement(panels[getSelectedIndex()][0].createChild(CMD_MORE_BATTLE, this));
                } else {
                    v.addElement(panels[getSelectedIndex()][2].createChild(CMD_BACK_BATTLE, this));
                    v.addElement(panels[getSelectedIndex()][1].createChild(CMD_SCROLL_BATTLE, this));
                }
                break;
        }

        return v;
    }

}
