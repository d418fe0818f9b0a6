/*
 * Reads a list of matches, with two player names and a result byte each, and shows them in a
 * scrolling list under a one-tab bar, with a countdown line below. A touch on a row inside either
 * player column stores its x in side and opens a popup of four commands for that row.
 * onCommandFrom later reads side to pick which player a command targets, so it depends on onClick
 * having run first. Commands 2002–2004 view, befriend or open a chat with that player. Command
 * 2005 sends message -7 carrying the row index.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MatchListDialog extends PriviRio_Dialog {
    private PriviRio_ListView menu;
    private String title;
    private PriviRio_TabBar listWidget;
    /**
     * The x of the last list touch, set in onClick and read by commands 2002–2004.
     */
    private int side;
    /**
     * Holds PriviRio_MatchEntry objects in read order. A row's index is both its position here and
     * the typeId that the popup hands back.
     */
    public Vector entries = new Vector();
    /**
     * Set at construction; with durationSeconds it drives the countdown in paint.
     */
    private long startTime;
    private int durationSeconds;

    @Override
    public void onCommand(int action, Object data) {
    }

    @Override
    public void onCommandFrom(int action, Object data, PriviRio_CommandSource item) {
        String text;
        switch (action) {
            default:
                return;
            case 2002: {
                PriviRio_ActionData ac = (PriviRio_ActionData) data;
                try {
                    // ac.typeId is the row index passed as the popup's target. An out-of-range
                    // index throws, and the catch makes the command do nothing.
                    PriviRio_MatchEntry entry = (PriviRio_MatchEntry) this.entries.get(ac.typeId);
                    // text stays empty when side is in neither column, for example x = 160.
                    text = "";
                    // the touched column decides which of the two players is meant
                    if (this.side >= 70 && this.side <= 150) {
                        text = entry.firstPlayer;
                    } else if (this.side >= 180 && this.side <= 260) {
                        text = entry.secondPlayer;
                    }

                    GameSrc.gI();
                    GameSrc.viewPlayer(text);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2003: {
                PriviRio_ActionData ac = (PriviRio_ActionData) data;
                try {
                    PriviRio_MatchEntry entry = (PriviRio_MatchEntry) this.entries.get(ac.typeId);
                    text = "";
                    if (this.side >= 70 && this.side <= 150) {
                        text = entry.firstPlayer;
                    } else if (this.side >= 180 && this.side <= 260) {
                        text = entry.secondPlayer;
                    }

                    GameSrc.gI();
                    GameSrc.addFriend(text);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2004: {
                PriviRio_ActionData ac = (PriviRio_ActionData) data;

                try {
                    PriviRio_MatchEntry entry = (PriviRio_MatchEntry) this.entries.get(ac.typeId);
                    text = "";
                    if (this.side >= 70 && this.side <= 150) {
                        text = entry.firstPlayer;
                    } else if (this.side >= 180 && this.side <= 260) {
                        text = entry.secondPlayer;
                    }

                    // The recipient is stored before the input is opened.
                    PriviRio_ChatPanel.recipient = text;
                    PriviRio_InputHandler entry1 = new PriviRio_InputHandler(GameSrc.gI(), 6);
                    GameSrc.gI().openInput(text, entry1);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 2005:
                // The row index from the popup's action data.
                int player = ((PriviRio_ActionData) data).typeId;

                try {
                    // No message is sent when the value equals the current zoneID.
                    if (player == GameSrc.gI().zoneID) {
                        return;
                    }

                    // Flagged before the request goes out.
                    GameSrc.changingZone = true;
                    Message message = new Message((byte) -7);
                    message.writeByte(player);
                    message.send();
                } catch (Exception e) {
                    // Unlike the other cases, the exception is logged.
                    Utlis.println(e);
                    return;
                }
        }
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.matchListTitle, (byte) 2, this.hasFooter);
        this.listWidget.paint(g);
        clipList(g, this.menu);
        // Header strip drawn in the 28 pixels above the list's origin; the constructor reserves
        // this space.
        paintPanel(g, 0, -28, this.menu.width, 28, 4, 55, 56);
        mFont.drawString(mFont.fontSmall, g, Caption.headerIndex, 40, -15, 2, -10831436, -16777216);
        mFont.drawString(mFont.fontSmall, g, Caption.headerPlayer, 110, -15, 2, -10831436, -16777216);
        mFont.drawString(mFont.fontSmall, g, Caption.headerPlayer, 210, -15, 2, -10831436, -16777216);
        scrollList(g, this.menu);
        int i = 0;

        while (true) {
            if (i >= this.menu.count) {
                this.restoreClip(g);
                // Seconds left = durationSeconds minus the whole seconds elapsed. For example, 300
                // with 125000 ms elapsed gives 175. Nothing stops the value from going negative.
                int remain = this.durationSeconds - (int) ((Utlis.time() - this.startTime) / 1000L);
                mFont.drawString(mFont.fontTiny, g, Caption.timeLeftPrefix + this.title + Caption.timeLeftSeparator + Utlis.getTextTimeFormSeconds(remain), this.width / 2, this.height - 18, 2, -1, -16777216);
                return;
            }

            // Rows scrolled out of view are skipped.
            if (this.menu.isVisible(i)) {
                PriviRio_MatchEntry e = (PriviRio_MatchEntry) this.entries.get(i);
                if (i == this.menu.selected) {
                    g.setColor(13136426);
                    g.fillRect(0, i * this.menu.itemHeight, this.menu.width, this.menu.itemHeight);
                }

                // 1-based row number: i + 1 is added before the string concatenation, so row 0
                // shows "1".
                mFont.drawString(mFont.fontTiny, g, i + 1 + "", 40, this.menu.itemHeight * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, g, e.firstPlayer, 110, this.menu.itemHeight * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, g, e.secondPlayer, 210, this.menu.itemHeight * i + 8, 2, -3604601, -16777216);
                // Result 1 or 2 shows the matching win caption, and any other value shows "VS", at
                // x 160 between the two name columns (110 and 210).
                if (e.result == 1) {
                    mFont.drawString(mFont.fontTiny, g, Caption.firstWins, 160, this.menu.itemHeight * i + 8, 2, -3604601, -16777216);
                } else if (e.result == 2) {
                    mFont.drawString(mFont.fontTiny, g, Caption.secondWins, 160, this.menu.itemHeight * i + 8, 2, -3604601, -16777216);
                } else {
                    mFont.drawString(mFont.fontTiny, g, "VS", 160, this.menu.itemHeight * i + 8, 2, -3604601, -16777216);
                }
            }

            ++i;
        }
    }

    @Override
    public void onClick(PriviRio_TouchArea object, int x, int y) {
        int target;
        // Kind 1003 is the list area made in getComponents; a row must be selected.
        if (object.kind == 1003 && (target = object.target.selected) >= 0) {
            this.side = x;
            // only touches on one of the two player columns open the menu
            if (x >= 70 && x <= 150 || x >= 180 && x <= 260) {
                Vector ids = new Vector();
                ids.addElement(new PriviRio_MenuOption(2002, Caption.viewPlayer));
                ids.addElement(new PriviRio_MenuOption(2003, Caption.addFriend));
                ids.addElement(new PriviRio_MenuOption(2004, Caption.chat));
                ids.addElement(new PriviRio_MenuOption(2005, Caption.goToZone));
                if (ids.size() > 0) {
                    // Parallel arrays of captions and short command codes, in option order.
                    String[] it = new String[ids.size()];
                    short[] ic = new short[ids.size()];

                    for (int i = 0; i < ids.size(); ++i) {
                        PriviRio_MenuOption item = (PriviRio_MenuOption) ids.elementAt(i);
                        it[i] = item.text;
                        ic[i] = (short) item.type;
                    }

                    // The popup opens 25 pixels right of the touch point.
                    this.popup = PriviRio_Popup.createMenu(this, x + 25, y, new PriviRio_ActionData(target, ic, it));
                }

            }
        }
    }

    public PriviRio_MatchListDialog(MainScreen screen, Message msg) {
        try {
            this.mainScreen = screen;
            this.resize(316, 213);
            this.hasFooter = false;
            this.startTime = Utlis.time();
            // Read order: int duration, UTF title, byte count, then for each entry two UTF names
            // and a result byte.
            this.durationSeconds = msg.reader.dis.readInt();
            this.title = msg.readUTF();
            // A signed byte, so a count above 127 reads as negative and no rows are added.
            byte size = msg.reader.dis.readByte();

            for (int i = 0; i < size; ++i) {
                PriviRio_MatchEntry entry = new PriviRio_MatchEntry();
                entry.firstPlayer = msg.readUTF();
                entry.secondPlayer = msg.readUTF();
                entry.result = msg.reader.dis.readByte();
                this.entries.add(entry);
            }

            this.listWidget = new PriviRio_TabBar(new PriviRio_ActionData(1001, new String[]{this.title}), 4, this.getTitleHeight(), this.width - 8, 23, 76, this);
            // Row height is 18. The list starts 28 pixels below the tab bar to leave room for the
            // header strip.
            this.menu = new PriviRio_ListView((byte) 1, 4, this.listWidget.getBottom() + 28, this.width - 8, 108, 18, this.entries.size());
            this.listWidget.setSelected(0);
        } catch (Exception e) {
        }

    }

    @Override
    public void update() {
        this.listWidget.update();
        this.menu.animate();
    }

    @Override
    public Vector getComponents() {
        Vector v = super.getComponents();
        // The tab bar's area comes first, then the list's area of kind 1003.
        v.addElement(this.listWidget.getTouchArea());
        v.addElement(this.menu.createChild(1003, this));
        int selectedTab = this.listWidget.bar.index;
        return v;
    }
}
