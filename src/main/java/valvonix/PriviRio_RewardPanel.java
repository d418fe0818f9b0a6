/*
 * Builds and runs a five-tab reward panel from one server message. readState parses counters,
 * timestamps and a flat list of reward entries, groups the entries by their group id and maps each
 * group onto one tab and sub-tab; refreshAlerts then marks the sub-tabs and tabs that hold
 * something claimable. The constructor sizes a grid, one "receive" button and one touch proxy per
 * entry, and adds the fixed claim, spin and close buttons. Each frame, update runs the animations,
 * getTouchAreas rebuilds hit regions and onRegionClicked turns hits into request messages.
 * listData, lists, itemButton and picture are all indexed by the same [tab][sub-tab][entry] shape
 * and must stay in step.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Hashtable;
import java.util.Vector;

public class PriviRio_RewardPanel extends PriviRio_TabbedPanel {

    /**
     * Play time in milliseconds; the first sub-tab shows it as whole minutes by integer division,
     * so 125000 shows as 2.
     */
    private int elapsedMillis;
    private int dayCount;
    private int totalValue;
    private int offerAmountE;
    private int offerAmountC;
    private int offerAmountD;
    private int offerAmountA;
    private int offerAmountB;
    private int points;
    /**
     * A negative value means the first card is not active. At zero or above, update switches its
     * claim button to the claimed state, and paint prints this value as an expiry time.
     */
    private long firstCardEnd;
    private long secondCardEnd;
    private boolean firstBonusClaimed;
    private boolean secondBonusClaimed;
    private boolean spinAvailable;
    private int dailyCount;
    private int bonusCount;
    private int eventValue;
    private int progressCount;
    /**
     * Tier that the "next tier" line counts from. readState sets it together with claimedTier, and
     * a spin click resets it to claimedTier.
     */
    private int shownTier;
    private long eventEndA;
    private long spinStart;
    private long spinEnd;
    private long bonusEnd;
    private long dailyEnd;
    private long eventEndB;
    private long eventEndC;
    private long offerEndA;
    private long offerEndB;
    private long offerEndC;
    private long offerEndD;
    private long eventStartA;
    private long eventStartB;
    private long eventStartC;
    private long offerStartA;
    private long offerStartB;
    private long offerStartC;
    private long offerStartD;
    /**
     * Read only in the optional trailing block of readState, so it stays 0 when that block is
     * absent; paint shows it only when it is above 0.
     */
    private long bonusUntil;
    /**
     * Number of tiers already taken. getClaimableTierCount subtracts it from the highest tier that
     * points reach.
     */
    public int claimedTier;
    /**
     * Checked when the wheel comes to rest: a positive value is announced as a message and then
     * reset to 0. This class never assigns it a positive value itself.
     */
    public int rewardAmount;
    /**
     * While true, onRegionClicked ignores every click and update keeps advancing the wheel.
     */
    private boolean spinning;

    // wheel segments as angle ranges, in degrees
    private PriviRio_Point[] segments = new PriviRio_Point[]{new PriviRio_Point(this, 301, 360), new PriviRio_Point(this, 241, 300), new PriviRio_Point(this, 181, 240), new PriviRio_Point(this, 121, 180), new PriviRio_Point(this, 61, 120), new PriviRio_Point(this, 0, 60)};
    /**
     * Rotation of the wheel image in degrees, passed to drawImage. It wraps back to exactly 0
     * rather than by modulo, so 350 plus a step of 40 gives 0, not 30.
     */
    public int angle = 0;
    /**
     * Degrees added to angle on each spinning frame. A spin click sets it with Utlis.nextInt(35,
     * 50), and it drops by 5 every fifth frame down to a floor of 5.
     */
    public int speed = 50;
    /**
     * Index into segments for the place where the wheel should stop. This class only ever sets it
     * to -1, and while it is -1 the wheel never slows down or stops.
     */
    public int targetSegment = -1;
    /**
     * Counts spinning frames so that deceleration happens only when frame % 5 == 0. It is never
     * reset between spins.
     */
    public int frame = 0;
    /**
     * Random margin taken from Utlis.nextInt(5, 50). It is subtracted from angle in the stop test,
     * which moves the start of the stopping window later into the target segment.
     */
    public int stopOffset = 0;
    public int extraValue = 0;

    /**
     * Intentionally empty; this panel reacts to input through onRegionClicked.
     */
    @Override
    public void onCommand(int id, Object data) {
    }
    /**
     * Each grid cell is 50 by 76 pixels. x and y are scratch coordinates that the constructor and
     * paintRewards overwrite before every use.
     */
    private int cellWidth = 50, cellHeight = 76, x, y;
    /**
     * Claim buttons for sub-tabs 0 and 1 of tab 3. They send opcodes -63 and -62 and switch to the
     * claimed state once firstBonusClaimed or secondBonusClaimed is set.
     */
    private PriviRio_Button[] bonusButtons = new PriviRio_Button[2];
    /**
     * Claim buttons for sub-tabs 0 and 1 of tab 4. They send opcodes -66 and -65 and switch to the
     * claimed state once the matching card end time is zero or above.
     */
    private PriviRio_Button[] cardButtons = new PriviRio_Button[2];
    // points needed for each tier
    private int[] tierPoints = new int[]{0, 80, 480, 880, 1880, 3280};
    /**
     * One scrolling grid per [tab][sub-tab], created in the constructor with four columns and as
     * many rows as the entry count needs.
     */
    private PriviRio_GridScrollView[][] lists;
    /**
     * One touch proxy per entry. getTouchAreas moves each proxy onto its button's on-screen
     * position and uses it as the claim hit region; update reads its pendingIndex to decide the
     * button highlight.
     */
    private PriviRio_LinkedScrollView[][][] picture;
    /**
     * The "receive" button drawn in each reward cell. Its position is relative to the grid
     * content, and paint enables it only when the entry is claimable.
     */
    public PriviRio_Button[][][] itemButton;
    /**
     * The vertical sub-tab menu for each tab. It also holds the per-sub-tab marked flags (alert
     * dots) and disabled flags that readState and refreshAlerts write.
     */
    private PriviRio_TabMenu[] groupLists;
    /**
     * Reward entries by [tab][sub-tab][position]. After readState every cell is a non-null array,
     * possibly empty, because the exception path fills any gaps.
     */
    public PriviRio_RewardEntry[][][] listData;
    /**
     * Position of the entry whose item popup is open, or -1. It is a different thing from
     * getSelectedIndex(), which is the current top tab; paintRewards uses it to highlight one item
     * slot.
     */
    private int selectedIndex;
    private PriviRio_Button spinButton, closeButton;

    /**
     * Rebuilds every alert flag from scratch. A sub-tab is marked when any of its entries is
     * claimable, or, for the spin sub-tab (tab 2, sub-tab 3), when at least one tier can be
     * claimed. A tab is badged when any of its sub-tabs is marked.
     */
    public void refreshAlerts() {
        boolean hasAlert = false;

        for (int i = 0; i < this.listData.length; ++i) {
            // Flags are cleared before they are recomputed, so an entry that has been claimed
            // since the last refresh no longer leaves a stale mark.
            this.hasBadge[i] = false;

            for (int j = 0; j < this.listData[i].length; ++j) {
                this.groupLists[i].marked[j] = false;
                // readState maps no entry group onto the spin sub-tab, so its list is always empty
                // and its alert can only come from the tier count.
                if (i == 2 && j == 3 && this.getClaimableTierCount() > 0) {
                    this.groupLists[i].marked[j] = true;
                    this.hasBadge[i] = true;
                    hasAlert = true;
                }

                // One claimable entry is enough to mark the sub-tab, so the scan stops at the
                // first one.
                for (int k = 0; k < this.listData[i][j].length; ++k) {
                    if (this.listData[i][j][k].claimable) {
                        this.groupLists[i].marked[j] = true;
                        this.hasBadge[i] = true;
                        hasAlert = true;
                        break;
                    }
                }
            }
        }

        // Publishes the overall result on the GameSrc singleton, so a caller can show a reward
        // alert without opening this panel.
        GameSrc.gI().hasRewardAlert = hasAlert;
    }

    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View context) {
    }

    /**
     * Reads the message fields in a fixed wire order that must match the sender exactly. That
     * order is a header, then an entry count and the entries, then more timestamps, then an
     * optional block. Any exception ends the read, and the catch fills the lists that were not yet
     * built with empty arrays. refreshAlerts always runs at the end.
     */
    public void readState(Message message) {
        try {
            // Maps each group id to a Vector of its entries in the order they arrive. A group that
            // never appears is simply absent from the table.
            Hashtable groups = new Hashtable();
            this.elapsedMillis = message.reader.dis.readInt();
            // Read as a signed byte, so the value lies between -128 and 127.
            this.dayCount = message.reader.dis.readByte();
            // In the wire order this amount comes before totalValue, which is not the order of the
            // field declarations.
            this.offerAmountE = message.reader.dis.readInt();
            this.totalValue = message.reader.dis.readInt();
            this.offerAmountC = message.reader.dis.readInt();
            this.offerAmountD = message.reader.dis.readInt();
            this.offerAmountA = message.reader.dis.readInt();
            this.offerAmountB = message.reader.dis.readInt();
            this.firstCardEnd = message.reader.dis.readLong();
            this.secondCardEnd = message.reader.dis.readLong();
            this.dailyCount = message.reader.dis.readInt();
            this.firstBonusClaimed = message.reader.dis.readBoolean();
            this.secondBonusClaimed = message.reader.dis.readBoolean();
            this.bonusCount = message.reader.dis.readInt();
            // Unsigned byte, 0 to 255; shown on tab 2, sub-tab 1.
            this.progressCount = message.reader.dis.readUnsignedByte();
            this.spinAvailable = message.reader.dis.readBoolean();
            this.bonusEnd = message.reader.dis.readLong();
            this.dailyEnd = message.reader.dis.readLong();
            this.eventEndB = message.reader.dis.readLong();
            this.eventEndC = message.reader.dis.readLong();
            this.spinEnd = message.reader.dis.readLong();
            // Both tier fields start from the same unsigned byte, so the "next tier" text counts
            // from the tiers already claimed.
            this.shownTier = this.claimedTier = message.reader.dis.readUnsignedByte();
            this.eventValue = message.reader.dis.readUnsignedByte();
            this.eventEndA = message.reader.dis.readLong();
            // Signed short count of the entries that follow. A negative or zero count reads no
            // entries, and every list ends up empty.
            short count = message.reader.dis.readShort();

            PriviRio_RewardEntry entry;
            Vector group;
            for (int i = 0; i < count; ++i) {
                entry = new PriviRio_RewardEntry();
                entry.id = message.reader.dis.readShort();
                entry.name = message.readUTF();
                entry.group = message.reader.dis.readShort();
                // Each entry carries an Item that parses its own fields from the same stream, so a
                // length mismatch there shifts every read that follows.
                entry.item = new Item();
                entry.item.read(message);
                entry.claimable = message.reader.dis.readBoolean();
                group = (Vector) groups.get(entry.group);
                // A group is created the first time it is seen. put is repeated for every entry,
                // but the table then maps the key to the same Vector again.
                if (group == null) {
                    group = new Vector();
                }

                group.add(entry);
                groups.put(entry.group, group);
            }

            // each sub tab shows one or no reward group
            for (int i = 0; i < this.listData.length; ++i) {
                for (int j = 0; j < this.listData[i].length; ++j) {
                    Vector entries = null;
                    // Fixed mapping from group id to [tab][sub-tab]. Tab 0 takes groups 0 to 2, 7
                    // and 8. Tab 1 takes 5, 6, 19, 21 and 22. Tab 2 takes 3, 20 and 4, with
                    // nothing for the spin sub-tab. Tab 3 takes 15 onward by sub-tab. Tab 4 takes
                    // only 18, on sub-tab 2. Groups with other ids are read but never shown.
                    if (i == 0) {
                        if (j < 3) {
                            entries = (Vector) groups.get(j);
                        } else if (j == 3) {
                            entries = (Vector) groups.get(7);
                        } else if (j == 4) {
                            entries = (Vector) groups.get(8);
                        }
                    } else if (i == 1) {
                        if (j < 2) {
                            entries = (Vector) groups.get(j + 5);
                        } else if (j == 2) {
                            entries = (Vector) groups.get(19);
                        } else if (j == 3) {
                            entries = (Vector) groups.get(21);
                        } else if (j == 4) {
                            entries = (Vector) groups.get(22);
                        }
                    } else if (i == 2) {
                        if (j == 0) {
                            entries = (Vector) groups.get(3);
                        } else if (j == 1) {
                            entries = (Vector) groups.get(20);
                        } else if (j == 2) {
                            entries = (Vector) groups.get(4);
                        }
                    } else if (i == 3) {
                        // Sub-tab j of tab 3 shows group j + 15; for example, sub-tab 1 shows
                        // group 16.
                        entries = (Vector) groups.get(j + 15);
                    } else if (i == 4 && j == 2) {
                        entries = (Vector) groups.get(18);
                    }

                    // A group that is missing becomes an empty list, so the arrays built below and
                    // in the constructor can be sized without null checks.
                    if (entries == null) {
                        entries = new Vector();
                    }

                    // Copies each group into an exactly sized array in arrival order. The
                    // constructor later creates one button and one proxy per element of this
                    // array.
                    this.listData[i][j] = new PriviRio_RewardEntry[entries.size()];

                    for (int k = 0; k < this.listData[i][j].length; ++k) {
                        this.listData[i][j][k] = (PriviRio_RewardEntry) entries.get(k);
                    }
                }
            }

            // These timestamps come after the entry list on the wire, so every entry has to be
            // consumed first.
            this.offerEndA = message.reader.dis.readLong();
            this.offerEndB = message.reader.dis.readLong();
            this.offerEndC = message.reader.dis.readLong();
            this.offerEndD = message.reader.dis.readLong();
            this.eventStartB = message.reader.dis.readLong();
            this.eventStartC = message.reader.dis.readLong();
            this.eventStartA = message.reader.dis.readLong();
            this.spinStart = message.reader.dis.readLong();
            this.points = message.reader.dis.readInt();

            // If the stream ends before these five longs, the exception is swallowed and the
            // fields keep their earlier values, 0 on a fresh panel. A start time of 0 then never
            // triggers the "not yet started" check below.
            try {
                this.offerStartA = message.reader.dis.readLong();
                this.offerStartB = message.reader.dis.readLong();
                this.offerStartC = message.reader.dis.readLong();
                this.offerStartD = message.reader.dis.readLong();
                this.bonusUntil = message.reader.dis.readLong();
            } catch (Exception e) {
                // the trailing start times may be absent
            }

            // Greys out the spin sub-tab when the message says no spin is available.
            if (!this.spinAvailable) {
                this.groupLists[2].disabled[3] = true;
            }

            // Rule for each timed sub-tab below: an end time below 0 means no limit and never
            // disables it. Otherwise the sub-tab is disabled when now is past the end or before
            // the start. For example, with end 1000, start 500 and now 1200, it is disabled. These
            // flags are only ever set to true here, never cleared.
            long time = Utlis.time();
            if (this.offerEndA >= 0L && (this.offerEndA < time || time < this.offerStartA)) {
                this.groupLists[0].disabled[3] = true;
            }

            if (this.offerEndB >= 0L && (this.offerEndB < time || time < this.offerStartB)) {
                this.groupLists[0].disabled[4] = true;
            }

            if (this.offerEndC >= 0L && (this.offerEndC < time || time < this.offerStartC)) {
                this.groupLists[1].disabled[0] = true;
            }

            if (this.offerEndD >= 0L && (this.offerEndD < time || time < this.offerStartD)) {
                this.groupLists[1].disabled[1] = true;
            }

            if (this.eventEndA >= 0L && (this.eventEndA < time || time < this.eventStartA)) {
                this.groupLists[1].disabled[2] = true;
            }

            if (this.eventEndB >= 0L && (this.eventEndB < time || time < this.eventStartB)) {
                this.groupLists[1].disabled[3] = true;
            }

            if (this.eventEndC >= 0L && (this.eventEndC < time || time < this.eventStartC)) {
                this.groupLists[1].disabled[4] = true;
            }
        } catch (Exception e) {
            for (int i = 0; i < this.listData.length; ++i) {
                for (int j = 0; j < this.listData[i].length; ++j) {
                    if (this.listData[i][j] == null) {
                        this.listData[i][j] = new PriviRio_RewardEntry[0];
                    }
                }
            }
        }

        // Runs on both the success path and the failure path, so alert marks always reflect
        // whatever data was loaded.
        this.refreshAlerts();
    }

    /**
     * Paints the reward cells of the current sub-tab. The grid's itemCount is used as the row
     * count and its rows as the column count, which the constructor set to 4. The running index
     * equals row * 4 + column and stops at the number of entries; with 6 entries, for example, the
     * second row draws only 2 cells.
     */
    private void paintRewards(Graphics graphics) {
        this.x = 0;
        this.y = 0;
        int startX = graphics.translateX;
        int index = 0;

        for (int row = 0; row < this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].itemCount; ++row) {
            this.y = this.cellHeight * row;

            for (int column = 0; column < this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].rows; ++column) {
                this.x = this.cellWidth * column;
                // Visibility is tested per row, so all cells of a row are drawn or skipped
                // together.
                if (this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].isIndexVisible(row)) {
                    PriviRio_RewardEntry entry = this.listData[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][index];
                    // Frame drawn 3 pixels smaller than the cell, which leaves a gap between
                    // neighbouring cells.
                    this.paintFrame(graphics, this.x, this.y, this.cellWidth - 3, this.cellHeight - 3, -22, 55, 56);
                    mFont.drawStringAt(mFont.fontBig, graphics, entry.name, this.x + this.cellWidth / 2, this.y + 9, 2, -1, -10275328);
                    // The slot whose item popup was opened by a type 3000 touch is drawn
                    // highlighted.
                    PriviRio_ItemUi.drawItemSlot(graphics, this.x + 9, this.y + 16, entry.item, this.selectedIndex == index);
                    // Saves the current translation, moves the origin to the button's offset to
                    // paint it, and restores the translation, so the next cell starts from the
                    // same origin.
                    int translateX = graphics.translateX;
                    int translateY = graphics.translateY;
                    this.setOrigin(graphics, ((XYEntity) this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][index]).cx + translateX, ((XYEntity) this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][index]).cy + translateY);
                    // Re-evaluated every frame, so the button follows claimable as soon as new
                    // data has been read.
                    this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][index].setDisabled(!entry.claimable);
                    this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][index].paint(graphics);
                    this.setOrigin(graphics, translateX, translateY);
                }

                // Counts every cell, visible or not, so the index stays aligned with listData and
                // itemButton.
                ++index;
                if (index >= this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].length) {
                    break;
                }
            }

            // Exits both loops once every entry has been handled, leaving the rest of the last row
            // empty.
            if (index >= this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].length) {
                return;
            }
        }

    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);
        this.groupLists[this.getSelectedIndex()].draw(graphics, -11);
        this.groupLists[this.getSelectedIndex()].drawAt(graphics, this.cx, this.cy);
        int offset = 0;
        int tabIndex;
        switch (this.getSelectedIndex()) {
            case 0:
                tabIndex = this.groupLists[this.getSelectedIndex()].list.selectedIndex;
                switch (tabIndex) {
                    case 0:
                        // The bonus deadline line appears only when the optional trailing field
                        // was read with a positive value.
                        if (this.bonusUntil > 0L) {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.bonusUntilLabel + Utlis.formatDateTime(this.bonusUntil), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -2560, 0);
                        }
                        // Integer division by 60000 turns milliseconds into whole minutes.
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.elapsedTimeLabel + this.elapsedMillis / 60000 + " " + Caption.minuteUnit, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                        break;
                    case 1:
                        DataCenter.gI();
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.dayCountLabel + this.dayCount + " " + Caption.timeUnits[2], this.groupLists[this.getSelectedIndex()].width + 10, this.height - 26, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.dayCountNote, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 16, 0, -1, 0);
                        break;
                    case 2:
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.characterValueLabel + Char.gI().getLevelText(), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                        break;
                    case 3:
                        DataCenter.gI();
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.offerAmountLabelA + Utlis.numberFormat(this.offerAmountA) + " " + Caption.currencyNames[0], this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        // Pattern for timed offers: a negative end time prints no line, a past end
                        // time prints the expired caption, and otherwise the expiry date is
                        // printed.
                        if (this.offerEndA >= 0L) {
                            if (Utlis.time() > this.offerEndA) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expiresAt + Utlis.formatDateTime(this.offerEndA), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            }
                        }
                        break;
                    case 4:
                        DataCenter.gI();
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.offerAmountLabelB + Utlis.numberFormat(this.offerAmountB) + " " + Caption.currencyNames[0], this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        if (this.offerEndB >= 0L) {
                            if (Utlis.time() > this.offerEndB) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expiresAt + Utlis.formatDateTime(this.offerEndB), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            }
                        }
                        break;
                }
                break;
            case 1:
                tabIndex = this.groupLists[this.getSelectedIndex()].list.selectedIndex;
                switch (tabIndex) {
                    case 0:
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.offerAmountLabelC + Utlis.numberFormat(this.offerAmountC) + " " + Caption.amountUnit, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        if (this.offerEndC >= 0L) {
                            if (Utlis.time() > this.offerEndC) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expiresAt + Utlis.formatDateTime(this.offerEndC), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            }
                        }
                        break;
                    case 1:
                        DataCenter.gI();
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.offerAmountLabelD + Utlis.numberFormat(this.offerAmountD) + " " + Caption.amountUnit, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        if (this.offerEndD >= 0L) {
                            if (Utlis.time() > this.offerEndD) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expiresAt + Utlis.formatDateTime(this.offerEndD), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            }
                        }
                        break;
                    case 2:
                        // Unlike the other timed entries, a negative end time here is shown as
                        // expired, and when a date range is shown it is printed without comparing
                        // it to the current time.
                        if (this.eventEndA >= 0L) {
                            DataCenter.gI();
                            mFont.drawStringAt(mFont.fontTiny, graphics, Utlis.replaceAll(Caption.eventValueTemplate, "" + this.eventValue), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventTime + ": " + Utlis.formatDate(this.eventStartA) + " - " + Utlis.formatDate(this.eventEndA), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                        } else {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                        }
                        break;
                    case 3:
                        if (this.eventEndB >= 0L) {
                            if (Utlis.time() > this.eventEndB) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventTime + ": " + Utlis.formatDate(this.eventStartB) + " - " + Utlis.formatDate(this.eventEndB), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            }

                            // With a date line at height - 18, the three description lines move up
                            // by 12 pixels, from height - 42, -30 and -18 to -54, -42 and -30.
                            offset = 12;
                        }

                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventDescriptionB1, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 42 - offset, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventDescriptionB2, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30 - offset, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.claimHint, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18 - offset, 0, -1, 0);
                        break;
                    case 4:
                        if (this.eventEndC >= 0L) {
                            if (Utlis.time() > this.eventEndC) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventTime + ": " + Utlis.formatDate(this.eventStartC) + " - " + Utlis.formatDate(this.eventEndC), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            }

                            offset = 12;
                        }

                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventDescriptionC1, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 42 - offset, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventDescriptionC2, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30 - offset, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.claimHint, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18 - offset, 0, -1, 0);
                        break;
                }
                break;
            case 2:
                tabIndex = this.groupLists[this.getSelectedIndex()].list.selectedIndex;
                switch (tabIndex) {
                    case 0:
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.offerAmountLabelE + Utlis.numberFormat(this.offerAmountE) + " " + Caption.amountUnit, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                        break;
                    case 1:
                        // Link text underlined by a 1-pixel rectangle as wide as the text.
                        // getTouchAreas adds a 1204 hit area over the same spot (height - 36 to
                        // height - 25), which opens the details popup.
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.detailsLink, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -7812062, 0);
                        graphics.setColor(-7812062);
                        graphics.fillRect(this.groupLists[this.getSelectedIndex()].width + 10, this.height - 26, mFont.getTextWidth(mFont.fontTiny, Caption.detailsLink), 1);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.progressLabel + this.progressCount, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                        break;
                    case 2:
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.totalValueLabel + Utlis.numberFormat(this.totalValue), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.totalValueNote, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                        break;
                    case 3:
                        DataCenter.gI();
                        // Rotation is switched on only for the wheel image and off again at once,
                        // so the pointer image and the text drawn after it stay upright.
                        graphics.rotate = true;
                        // The wheel is centred in the space right of the menu: x = menu width +
                        // half of the remaining width, and y is the vertical middle below the menu
                        // top, minus 5.
                        PriviRio_Images.drawImage(graphics, 710, this.angle, this.groupLists[this.getSelectedIndex()].width + (this.width - this.groupLists[this.getSelectedIndex()].width) / 2, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + (this.height - ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy) / 2 - 5, 3);
                        graphics.rotate = false;
                        PriviRio_Images.drawImage(graphics, 708, 0, this.groupLists[this.getSelectedIndex()].width + (this.width - this.groupLists[this.getSelectedIndex()].width) / 2, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + (this.height - ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy) / 2 - 70, 3);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Utlis.replaceAll(Caption.pointsTemplate, Utlis.numberFormat(this.points)), this.groupLists[this.getSelectedIndex()].width + 109, 41, 2, -16711681, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.detailsLink, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 54, 0, -7812062, 0);
                        graphics.setColor(-7812062);
                        graphics.fillRect(this.groupLists[this.getSelectedIndex()].width + 10, this.height - 50, mFont.getTextWidth(mFont.fontTiny, Caption.detailsLink), 1);
                        // Spins available = highest tier reached minus tiers already claimed, as
                        // computed by getClaimableTierCount.
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.availableSpinsLabel + this.getClaimableTierCount(), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 42, 0, -1, 0);
                        int nextTier = this.shownTier + 1;
                        // Capped at 5, the last index of tierPoints. shownTier 2 shows 880 points,
                        // and shownTier 5 or more keeps showing 3280.
                        int cappedTier = nextTier <= 5 ? nextTier : 5;
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.nextTierPrefix + this.tierPoints[cappedTier] + Caption.nextTierSuffix, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        // A negative spinEnd is always below the current time, so it shows as
                        // expired.
                        if (this.spinEnd >= Utlis.time()) {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.eventTime + ": " + Utlis.formatDate(this.spinStart) + " - " + Utlis.formatDate(this.spinEnd), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                        } else {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                        }
                        break;
                }
                break;
            case 3:
                tabIndex = this.groupLists[this.getSelectedIndex()].list.selectedIndex;
                switch (tabIndex) {
                    case 0:
                        DataCenter.gI();
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.bonusDescriptionA, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.bonusNote, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                        break;
                    case 1:
                        DataCenter.gI();
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.secondCardLine1, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.bonusNote, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                        break;
                    case 2:
                        // A negative bonusEnd is never expired; it prints the count and the
                        // unlimited-time caption instead of a date.
                        if (this.bonusEnd >= 0L && Utlis.time() > this.bonusEnd) {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                        } else {
                            DataCenter.gI();
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.bonusCountLabel + this.bonusCount, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                            if (this.bonusEnd >= 0L) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expiresAt + Utlis.formatDateTime(this.bonusEnd), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.unlimitedBonusTime, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                            }
                        }
                        break;
                }
                break;
            case 4:
                DataCenter.gI();
                DataCenter.gI();
                tabIndex = this.groupLists[this.getSelectedIndex()].list.selectedIndex;
                switch (tabIndex) {
                    case 0:
                        // Tab 4 info is laid out from the menu's top cy in steps of 15 pixels,
                        // with an expiry line at cy + 95.
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.firstCardLine1, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 25, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.firstCardLine2, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 40, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.firstCardLine3, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 55, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.firstCardLine4, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 70, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.firstCardLine5, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 85, 0, -1, 0);
                        if (this.firstCardEnd >= 0L) {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.firstCardExpiresAt + Utlis.formatDateTime(this.firstCardEnd), this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 95, 0, -2560, 0);
                        }
                        break;
                    case 1:
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.secondCardLine1, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 25, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.secondCardLine2, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 40, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.secondCardLine3, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 55, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.secondCardLine4, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 70, 0, -1, 0);
                        mFont.drawStringAt(mFont.fontTiny, graphics, Caption.secondCardLine5, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 85, 0, -1, 0);
                        if (this.secondCardEnd >= 0L) {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.secondCardActive, this.groupLists[this.getSelectedIndex()].width + 10, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + 95, 0, -2560, 0);
                        }
                        break;
                    case 2:
                        // Same rule as bonusEnd: a negative dailyEnd means no time limit, not
                        // expired.
                        if (this.dailyEnd >= 0L && Utlis.time() > this.dailyEnd) {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expired, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -65536, 0);
                        } else {
                            mFont.drawStringAt(mFont.fontTiny, graphics, Caption.dailyCountLabel + this.dailyCount, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 30, 0, -1, 0);
                            if (this.dailyEnd >= 0L) {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.expiresAt + Utlis.formatDateTime(this.dailyEnd), this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -2560, 0);
                            } else {
                                mFont.drawStringAt(mFont.fontTiny, graphics, Caption.unlimitedTime, this.groupLists[this.getSelectedIndex()].width + 10, this.height - 18, 0, -1, 0);
                            }
                        }
                        break;
                }
                break;
        }

        // The grid skin and the reward cells are painted after the info text, so they sit above it
        // where the two overlap.
        this.paintSkin(graphics, this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]);
        this.paintRewards(graphics);
        this.paintTranslated(graphics);
    }

    @Override
    public void selectTab(int index) {
        // Re-applies the new tab's remembered sub-tab index through selectItem, so whatever that
        // call sets up runs again for the newly shown tab.
        super.selectTab(index);
        this.groupLists[this.getSelectedIndex()].selectItem(this.groupLists[this.getSelectedIndex()].list.selectedIndex);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea action, int x, int y) {
        // While the wheel is spinning every click is dropped, including close, which keeps the
        // panel open until the spin ends.
        if (!this.spinning) {
            super.onRegionClicked(action, x, y);
            // Any click clears the highlighted item slot; only a 3000 touch sets it again.
            this.selectedIndex = -1;
            switch (action.kind) {
                case 1001:
                    if (action.target.hitIndex >= 0) {
                        // A touch on the sub-tab menu carries the index of the row it hit, or a
                        // negative value when it missed every row.
                        this.groupLists[this.getSelectedIndex()].selectItem(action.target.hitIndex);
                    }
                    break;
                case 1200:
                    try {
                        // Claim buttons send a bare opcode with no payload; send failures are
                        // swallowed, so a failed claim gives no feedback here.
                        Message.create((byte) -66).send();
                    } catch (Exception e) {
                    }
                    break;
                case 1201:
                    try {
                        Message.create((byte) -65).send();
                    } catch (Exception e) {
                    }
                    break;
                case 1202:
                    try {
                        Message.create((byte) -63).send();
                    } catch (Exception e) {
                    }
                    break;
                case 1203:
                    try {
                        Message.create((byte) -62).send();
                    } catch (Exception e) {
                    }
                    break;
                case 1204:
                    // Opens the details popup next to the link area and returns at once, unlike
                    // 1207, which breaks out of the switch.
                    this.addComponent(this.popup = new PriviRio_TextPopup(this.groupLists[this.getSelectedIndex()].width + 45, this.height - 124, 200, this, Caption.detailsText));
                    return;
                case 1205:
                    try {
                        // Brings the "next tier" line back to the server's claimed tier before
                        // spinning.
                        this.shownTier = this.claimedTier;
                        if (this.spinning) {
                            break;
                        }

                        // The wheel animates only when a tier can be claimed, but the spin request
                        // -60 is sent either way.
                        if (this.getClaimableTierCount() > 0) {
                            this.spinning = true;
                            this.angle = 0;
                            // Random start speed and stop margin make each spin look different.
                            // targetSegment goes back to -1, so the wheel keeps full speed until a
                            // target is set.
                            this.speed = Utlis.nextInt(35, 50);
                            this.stopOffset = Utlis.nextInt(5, 50);
                            this.targetSegment = -1;
                        }

                        Message.create((byte) -60).send();
                    } catch (Exception e) {
                    }
                    break;
                case 1206:
                    this.closeScreen();
                    return;
                case 1207:
                    this.addComponent(this.popup = new PriviRio_TextPopup(this.groupLists[this.getSelectedIndex()].width + 45, this.height - 160, 220, this, Caption.spinRulesText));
                    break;
                case 2000:
                    // Payload is the RewardEntry attached to the 2000 touch area in getTouchAreas.
                    PriviRio_RewardEntry entry = (PriviRio_RewardEntry) action.payload;

                    try {
                        // Only claimable entries produce a request: opcode -70 followed by the
                        // entry id as a short.
                        if (entry.claimable) {
                            Message message = Message.create((byte) -70);
                            message.writeShort(entry.id);
                            message.send();
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 3000:
                    // Payload is the boxed position added to the 3000 touch area. It selects the
                    // slot to highlight and the item to show in the popup.
                    this.selectedIndex = (Integer) action.payload;
                    this.popup = PriviRio_ItemUi.createItemPopup(this, x, y, 28, this.listData[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][this.selectedIndex].item);
                    return;
                default:
                    break;
            }

        }
    }

    /**
     * Order matters: the per-tab arrays and the sub-tab menus must exist before readState, because
     * it writes disabled and marked flags on groupLists. The per-entry grids, buttons and proxies
     * can only be built after readState has sized listData.
     */
    public PriviRio_RewardPanel(MainScreen screen, Message message) {
        super(screen);
        PriviRio_ComboData tabBar = new PriviRio_ComboData(5000);
        String[] tabTitles = new String[]{Caption.firstTabTitle, Caption.secondTabTitle, Caption.thirdTabTitle, Caption.fourthTabTitle, Caption.fifthTabTitle};
        tabBar.names = tabTitles;
        this.lists = new PriviRio_GridScrollView[tabTitles.length][];
        this.picture = new PriviRio_LinkedScrollView[tabTitles.length][][];
        this.itemButton = new PriviRio_Button[tabTitles.length][][];
        this.groupLists = new PriviRio_TabMenu[tabTitles.length];
        this.listData = new PriviRio_RewardEntry[tabTitles.length][][];
        this.init(tabBar, 170, 55, 5);
        this.textOffset = 5;
        this.resize(306, 230);
        String[][] subTitles = new String[][]{Caption.firstTabSubTitles, Caption.secondTabSubTitles, Caption.thirdTabSubTitles, Caption.fourthTabSubTitles, Caption.fifthTabSubTitles};

        PriviRio_ComboData subTabBar;
        for (int i = 0; i < this.itemButton.length; ++i) {
            subTabBar = new PriviRio_ComboData(1001);
            subTabBar.names = subTitles[i];
            this.groupLists[i] = new PriviRio_TabMenu(subTabBar, this.width, 1, this.getTitleHeight() - 3, 87, this.getContentHeight() + 6, 33, this);
            // The second dimension of every per-tab array equals the number of sub-tab titles, so
            // all four arrays keep the same shape.
            this.lists[i] = new PriviRio_GridScrollView[this.groupLists[i].list.names.length];
            this.picture[i] = new PriviRio_LinkedScrollView[this.groupLists[i].list.names.length][];
            this.itemButton[i] = new PriviRio_Button[this.groupLists[i].list.names.length][];
            this.listData[i] = new PriviRio_RewardEntry[this.groupLists[i].list.names.length][];
        }

        this.readState(message);

        for (int i = 0; i < this.listData.length; ++i) {
            for (int j = 0; j < this.listData[i].length; ++j) {
                // Reset for each list so that no slot starts highlighted.
                this.selectedIndex = -1;
                this.itemButton[i][j] = new PriviRio_Button[this.listData[i][j].length];
                this.picture[i][j] = new PriviRio_LinkedScrollView[this.listData[i][j].length];
                DataCenter.gI();
                // Grid placed 8 pixels right of the sub-tab menu. Its viewport is 4 cells wide
                // (200 px) and 2 cells tall (152 px), it scrolls by one cell height (76), and it
                // has Utlis.ceilDiv(count, 4) rows of 4 columns; 9 entries, for example, give 3
                // rows.
                this.lists[i][j] = new PriviRio_GridScrollView((byte) 1, this.groupLists[i].getRight() + 8, this.getTitleHeight() + 11, this.cellWidth * 4, this.cellHeight * 2, this.cellHeight, Utlis.ceilDiv(this.listData[i][j].length, 4), 4);
                this.x = 0;
                this.y = 0;
                int index = 0;

                for (int row = 0; row < this.lists[i][j].itemCount; ++row) {
                    this.y = this.cellHeight * row;

                    for (int column = 0; column < this.lists[i][j].rows; ++column) {
                        this.x = this.cellWidth * column;
                        // Button at (x + 6, y + 48) inside its cell, sized 35 by 20. getTouchAreas
                        // later derives the item icon hit area from this position.
                        this.itemButton[i][j][index] = new PriviRio_Button(this.x + 6, this.y + this.cellHeight - 28, 0, 0, Caption.receive, this, 1100, 7);
                        this.itemButton[i][j][index].setSize(35, 20);
                        // The proxy takes its size from the button at position row, which already
                        // exists because row never exceeds index; every button has the same 35 by
                        // 20 size.
                        PriviRio_Button rowButton = this.itemButton[i][j][row];
                        short buttonHeight = rowButton.height;
                        this.picture[i][j][index] = new PriviRio_LinkedScrollView((byte) 1, 0, 0, rowButton.width, buttonHeight, buttonHeight, 1, this.lists[i][j]);
                        ++index;
                        if (index >= this.itemButton[i][j].length) {
                            break;
                        }
                    }

                    if (index >= this.itemButton[i][j].length) {
                        break;
                    }
                }
            }
        }

        // The spin button is centred over the wheel, 35 pixels above its middle, and shown only on
        // tab 2, sub-tab 3.
        this.spinButton = this.addImageButton(this.groupLists[this.getSelectedIndex()].width + (this.width - this.groupLists[this.getSelectedIndex()].width) / 2 - 30, ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy + (this.height - ((XYEntity) this.groupLists[this.getSelectedIndex()]).cy) / 2 - 35, "", this, 1205, 709);
        this.addToPage(this.spinButton, 2);
        this.groupLists[2].addToGroup(this.spinButton, 3);
        // Both card claim buttons sit at the same spot; addToGroup ties each one to its own
        // sub-tab of tab 4.
        this.cardButtons[0] = this.addImageButton(this.width - 74, this.height - 35, Caption.claim, this, 1200, 7);
        this.cardButtons[0].setSize(60, 22);
        this.cardButtons[1] = this.addImageButton(this.width - 74, this.height - 35, Caption.claim, this, 1201, 7);
        this.cardButtons[1].setSize(60, 22);
        this.addToPage(this.cardButtons[0], 4);
        this.addToPage(this.cardButtons[1], 4);
        this.groupLists[4].addToGroup(this.cardButtons[0], 0);
        this.groupLists[4].addToGroup(this.cardButtons[1], 1);
        this.bonusButtons[0] = this.addImageButton(this.width - 74, this.height - 35, Caption.claim, this, 1202, 7);
        this.bonusButtons[0].setSize(60, 22);
        this.bonusButtons[1] = this.addImageButton(this.width - 74, this.height - 35, Caption.claim, this, 1203, 7);
        this.bonusButtons[1].setSize(60, 22);
        this.addToPage(this.bonusButtons[0], 3);
        this.addToPage(this.bonusButtons[1], 3);
        this.groupLists[3].addToGroup(this.bonusButtons[0], 0);
        this.groupLists[3].addToGroup(this.bonusButtons[1], 1);
        // Lays out the buttons added so far; the close button is added afterwards at the top-right
        // corner.
        this.layoutChildren();
        this.closeButton = this.addImageButton(this.width - 14, -7, "", this, 1206, 6);

        // The same close button is added to every tab page, from 0 up to getMaxIndex().
        for (int i = 0; i <= this.getMaxIndex(); ++i) {
            this.addToPage(this.closeButton, i);
        }

        // Opens on the first tab, which also re-selects that tab's sub-tab.
        this.selectTab(0);
    }

    /**
     * Finds the highest tier whose threshold points reach, scanning from the top, and subtracts
     * claimedTier. With 900 points the highest tier is 3 (880), so with claimedTier 1 the result
     * is 2. Negative points fall through to 0, and a result below 0 is possible when claimedTier
     * is above the tier reached; callers only test for > 0.
     */
    private int getClaimableTierCount() {
        for (int i = this.tierPoints.length - 1; i >= 0; --i) {
            if (this.points >= this.tierPoints[i]) {
                return i - this.claimedTier;
            }
        }

        return 0;
    }

    @Override
    public void update() {
        // Only the visible tab and sub-tab are animated; other lists stay frozen until they are
        // selected.
        this.groupLists[this.getSelectedIndex()].update();
        this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].animate();

        for (int i = 0; i < this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].length; ++i) {
            this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].update();
            this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].animate();
            // A button is highlighted while its proxy has a pending index other than -1.
            this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].highlighted = this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].pendingIndex != -1;
        }

        // The claimed state is applied again on every frame from the parsed flags, and this method
        // never sets it back.
        if (this.firstCardEnd >= 0L) {
            this.cardButtons[0].caption = Caption.claimed;
            this.cardButtons[0].setDisabled(true);
            this.cardButtons[0].style = 9;
        }

        if (this.secondCardEnd >= 0L) {
            this.cardButtons[1].caption = Caption.claimed;
            this.cardButtons[1].setDisabled(true);
            this.cardButtons[1].style = 9;
        }

        if (this.firstBonusClaimed) {
            this.bonusButtons[0].caption = Caption.claimed;
            this.bonusButtons[0].setDisabled(true);
            this.bonusButtons[0].style = 9;
        }

        if (this.secondBonusClaimed) {
            this.bonusButtons[1].caption = Caption.claimed;
            this.bonusButtons[1].setDisabled(true);
            this.bonusButtons[1].style = 9;
        }

        if (this.spinning) {
            ++this.frame;
            // Advances the wheel by speed degrees per frame and wraps to 0 once it reaches 360.
            this.angle += this.speed;
            if (this.angle >= 360) {
                this.angle = 0;
            }

            // slow down every fifth frame once the target segment is known
            if (this.frame % 5 == 0 && this.targetSegment >= 0) {
                this.speed -= 5;
                if (this.speed < 5) {
                    this.speed = 5;
                    PriviRio_Point segment = this.segments[this.targetSegment];
                    // Stops inside the target segment once angle - stopOffset has passed its start
                    // and angle has not passed its end. For segment 2 (181 to 240) with stopOffset
                    // 20, that is any angle from 201 to 240.
                    if (this.angle - this.stopOffset >= segment.posX && this.angle <= segment.posY) {
                        this.spinning = false;
                        if (this.rewardAmount > 0) {
                            String text = Caption.youReceived + " " + Utlis.numberFormat(this.rewardAmount) + " " + Caption.currencyNames[1];
                            // Announces the amount on the current screen, then clears it so it
                            // cannot be shown twice.
                            DataCenter.gI().currentScreen.showMessage(text, -2560);
                            this.rewardAmount = 0;
                        }
                    }
                }
            }
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector actions = super.getTouchAreas();

        for (int i = 0; i < this.listData[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].length; ++i) {
            int left = ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cx + ((XYEntity) this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cx;
            int top = ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cy + ((XYEntity) this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cy - this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].offset;
            // only buttons fully inside the visible list area can be pressed
            if (Utlis.inRange(((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cx, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cy, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cx + this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].width, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cy + this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].height, left, top) && Utlis.inRange(((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cx, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cy, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cx + this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].width, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cy + this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].height, left + this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].width, top + this.itemButton[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].height)) {
                ((XYEntity) this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cx = (short) left;
                ((XYEntity) this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cy = (short) top;
                actions.addElement(new PriviRio_TouchArea(2000, ((XYEntity) this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cx, ((XYEntity) this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cy, ((XYEntity) this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cx + this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].width, ((XYEntity) this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]).cy + this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i].height, this.picture[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i], this, this.listData[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex][i]));
                // The icon square runs from left + 3 to left + 31 and from top - 32 to top - 4.
                // Because the button sits at cell x + 6 and y + 48, this lands on the item slot
                // drawn at cell x + 9 and y + 16.
                actions.addElement(new PriviRio_TouchArea(3000, left + 3, top - 32, left + 31, top - 4, this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex], this, Integer.valueOf(i)));
            }
        }

        // Hit area for the underlined details link on tab 2, sub-tab 1, matching the text drawn at
        // height - 30.
        if (this.getSelectedIndex() == 2 && this.groupLists[this.getSelectedIndex()].list.selectedIndex == 1) {
            actions.addElement(new PriviRio_TouchArea(1204, this.groupLists[this.getSelectedIndex()].width + 7, this.height - 36, this.groupLists[this.getSelectedIndex()].width + 47, this.height - 25, null, this));
        }

        // Hit area for the spin rules link, height - 60 to height - 49, over the underlined text
        // drawn at height - 54.
        if (this.getSelectedIndex() == 2 && this.groupLists[this.getSelectedIndex()].list.selectedIndex == 3) {
            DataCenter.gI();
            actions.addElement(new PriviRio_TouchArea(1207, this.groupLists[this.getSelectedIndex()].width + 7, this.height - 60, this.groupLists[this.getSelectedIndex()].width + 47, this.height - 49, null, this));
        }

        // The sub-tab menu's own area and the grid's scroll area (1002) are added after the
        // per-entry areas.
        actions.addElement(this.groupLists[this.getSelectedIndex()].createAction());
        actions.addElement(new PriviRio_TouchArea(1002, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cx, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cy, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cx + this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].width, ((XYEntity) this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex]).cy + this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex].height, this.lists[this.getSelectedIndex()][this.groupLists[this.getSelectedIndex()].list.selectedIndex], this));
        return actions;
    }
}
