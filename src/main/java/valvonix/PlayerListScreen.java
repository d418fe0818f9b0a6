/*
 * A dialog listing ranked player entries, with tabs and a three-way filter. The constructor builds
 * the tab bar and filter, calls applyFilter to derive shownEntries from allEntries and recreate
 * listPanel to fit, then restores the static lastTab. That tab is kept across instances and is
 * sent to the server with the filter as message -53. Rows are drawn and acted on by index into
 * shownEntries, so listPanel is rebuilt through applyFilter whenever that array changes. Clicking
 * a row opens a three-option menu; the chosen option's id and the row index come back through
 * onCommandFrom.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PlayerListScreen extends PriviRio_Dialog {
    private PriviRio_ScrollView listPanel;
    public PriviRio_RankEntry[] allEntries = new PriviRio_RankEntry[0];
    private PriviRio_TabBar tabBar;
    private PriviRio_ComboBox filterBar;
    public PriviRio_RankEntry[] shownEntries = new PriviRio_RankEntry[0];
    private static int lastTab = 0;

    @Override
    public void onCommand(int messageId, Object message) {

    }

    // filter 0 shows every entry, 1 and 2 keep only entries of kind 6 and 7
    public void applyFilter() {
        // Filter 0 reuses the allEntries array itself, while filters 1 and 2 copy matching entries
        // in their original order. Any other index leaves shownEntries as it was, but the list is
        // still rebuilt.
        switch (this.filterBar.data.selectedIndex) {
            case 0:
                this.shownEntries = this.allEntries;
                break;
            case 1: {
                Vector filtered = new Vector();
                for (int i = 0; i < this.allEntries.length; i++) {
                    PriviRio_RankEntry e = this.allEntries[i];
                    if (e.extra == 6) {
                        filtered.add(e);
                    }
                }
                this.shownEntries = new PriviRio_RankEntry[filtered.size()];
                for (int i = 0; i < this.shownEntries.length; i++) {
                    this.shownEntries[i] = (PriviRio_RankEntry) filtered.get(i);
                }
                break;
            }
            case 2: {
                Vector filtered = new Vector();
                for (int i = 0; i < this.allEntries.length; i++) {
                    PriviRio_RankEntry e = this.allEntries[i];
                    if (e.extra == 7) {
                        filtered.add(e);
                    }
                }
                this.shownEntries = new PriviRio_RankEntry[filtered.size()];
                for (int i = 0; i < this.shownEntries.length; i++) {
                    this.shownEntries[i] = (PriviRio_RankEntry) filtered.get(i);
                }
                break;
            }
        }
        // The list's item count is set from shownEntries.length. Rows are 18 pixels high in a
        // 126-pixel panel, so 7 rows show at once, and it starts 28 pixels below the tab bar,
        // leaving room for the column header.
        this.listPanel = new PriviRio_ScrollView((byte) 1, 4, this.tabBar.getBottom() + 28, this.width - 8, 126, 18, this.shownEntries.length);
    }

    /**
     * The filter is visible only on tab 0, and every tab change sends the current tab and filter
     * to the server.
     */
    private void selectTab(int i) {
        this.tabBar.select(i);
        if (i != 0) {
            this.filterBar.hidden = true;
        } else {
            this.filterBar.hidden = false;
        }
        this.sendFilterState();
    }

    @Override
    public void onCommandFrom(int eventId, Object bundle, PriviRio_View sourcePage) {
        switch (eventId) {
            // 1002 is the id given to the filter combo in the constructor. Changing the filter
            // only rebuilds the list and sends nothing.
            case 1002: {
                this.applyFilter();
                return;
            }
            // typeId holds the row index stored when the menu was built. Any exception, such as an
            // index no longer in range, is dropped silently.
            case 2002: {
                PriviRio_ComboData menuAction = (PriviRio_ComboData) bundle;
                try {
                    GameSrc.gI();
                    GameSrc.viewPlayerInfo(this.shownEntries[menuAction.typeId].name);
                } catch (Exception ex) {
                }
                return;
            }
            case 2003: {
                PriviRio_ComboData menuAction = (PriviRio_ComboData) bundle;
                try {
                    GameSrc.gI();
                    GameSrc.delete(this.shownEntries[menuAction.typeId].name);
                } catch (Exception ex) {
                    return;
                }
                return;
            }
            case 2004:
                PriviRio_ComboData menuAction = (PriviRio_ComboData) bundle;
                try {
                    // The chat target is set before the private chat opens with a new
                    // DefaultChatPanel built with 6.
                    ChatTab.selectedTarget = this.shownEntries[menuAction.typeId].name;
                    DefaultChatPanel handler = new DefaultChatPanel(GameSrc.gI(), 6);
                    GameSrc.gI().openPrivateChat(this.shownEntries[menuAction.typeId].name, handler);
                } catch (Exception ex) {
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.playerListTitle, (byte) 2, this.hasFooter);
        this.tabBar.paint(g);
        this.paintBorder(g, this.listPanel);
        // A 28-pixel header band is painted above the list. Its columns at x 20, 70, 130 and 190
        // line up with the row text, and the amount column appears only on tab 0.
        this.paintFrame(g, 0, -28, this.listPanel.width, 28, -11, 55, 56);
        mFont.drawString(mFont.fontSmall, g, Caption.rankColumn, 20, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, g, Caption.nameColumn, 70, -15, 2, -6488, -10275328);
        if (this.tabBar.data.selectedIndex == 0) {
            mFont.drawString(mFont.fontSmall, g, Caption.amountColumn, 130, -15, 2, -6488, -10275328);
        }
        mFont.drawString(mFont.fontSmall, g, Caption.infoColumn, 190, -15, 2, -6488, -10275328);
        this.paintSkin(g, this.listPanel);
        // itemCount equals shownEntries.length as set by applyFilter. The rank shown is the
        // position in shownEntries plus one, so under filter 1 the first kind-6 entry shows 1.
        for (int i = 0; i < this.listPanel.itemCount; i++) {
            if (this.listPanel.isIndexVisible(i)) {
                if (i == this.listPanel.hitIndex) {
                    g.setColor(13136426);
                    g.fillRect(0, this.listPanel.itemSize * i, this.listPanel.width, this.listPanel.itemSize);
                }
                PriviRio_RankEntry entry = this.shownEntries[i];
                mFont.drawString(mFont.fontTiny, g, "" + (i + 1), 20, this.listPanel.itemSize * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, g, entry.name, 70, this.listPanel.itemSize * i + 8, 2, -3604601, -16777216);
                if (this.tabBar.data.selectedIndex == 0) {
                    mFont.drawString(mFont.fontTiny, g, Utlis.numberFormat(entry.amount), 130, this.listPanel.itemSize * i + 8, 2, -3604601, -16777216);
                }

                mFont.drawString(mFont.fontTiny, g, entry.clanName, 190, this.listPanel.itemSize * i + 8, 2, -3604601, -16777216);

                // Entries of kind 6 or 7 get a label at x 255; other kinds show nothing there.
                if (entry.extra == 6) {
                    mFont.drawString(mFont.fontTiny, g, Caption.kindSixLabel, 255, this.listPanel.itemSize * i + 8, 2, -3604601, -16777216);
                } else if (entry.extra == 7) {
                    mFont.drawString(mFont.fontTiny, g, Caption.kindSevenLabel, 255, this.listPanel.itemSize * i + 8, 2, -3604601, -16777216);
                }
            }
        }
        this.paintTranslated(g);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
        switch (cmd.kind) {
            case 1001: {
                // The tab index is also kept in the static lastTab, so the next PlayerListScreen
                // opens on it.
                int k = cmd.target.hitIndex;
                if (k >= 0) {
                    lastTab = k;
                    this.selectTab(k);
                }
                return;
            }
            case 1003: {
                // The menu opens only for a hit row; the row index rides in PriviRio_ComboData for actions
                // 2002–2004.
                if (cmd.target.hitIndex < 0) {
                    return;
                }
                Vector pairs = new Vector();
                pairs.addElement(new PriviRio_TextLine(2002, Caption.viewOption));
                pairs.addElement(new PriviRio_TextLine(2003, Caption.deleteOption));
                pairs.addElement(new PriviRio_TextLine(2004, Caption.openOption));
                if (pairs.size() > 0) {
                    String[] labels = new String[pairs.size()];
                    short[] ids = new short[pairs.size()];
                    // labels and ids stay parallel, with each id narrowed to short. The row index
                    // goes with them so the chosen action knows its entry.
                    for (int i = 0; i < pairs.size(); ++i) {
                        PriviRio_TextLine p = (PriviRio_TextLine) pairs.elementAt(i);
                        labels[i] = p.text;
                        ids[i] = (short) p.type;
                    }
                    this.addComponent(this.popup = DropdownMenu.createMenu(this, x + 25, y, new PriviRio_ComboData(cmd.target.hitIndex, ids, labels)));
                }
                return;
            }
            default: {
                return;
            }
        }
    }

    public PlayerListScreen(MainScreen screen) {
        this.mainScreen = screen;
        this.resize(316, 213);
        this.hasFooter = false;
        // The tab bar's id 1001 matches the case in onRegionClicked, and the filter's id 1002
        // matches the case in onCommandFrom.
        this.tabBar = new PriviRio_TabBar(new PriviRio_ComboData(1001, Caption.listTabs), 4, this.getTitleHeight(), this.width - 8, 23, 76, this);
        this.filterBar = this.addScrollBar(225, this.tabBar.getBottom() + 4, 80, 3, new PriviRio_ComboData(1002, Caption.listFilter), this, 1002);
        // listPanel is null until applyFilter runs, so it must come before selectTab and any paint
        // or update.
        this.applyFilter();
        this.selectTab(lastTab);
    }

    private void sendFilterState() {
        try {
            // The body is the tab index as a byte, followed by the filter index as a byte.
            Message m = new Message((byte) -53);
            m.writeByte(this.tabBar.data.selectedIndex);
            m.writeByte(this.filterBar.data.selectedIndex);
            m.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void update() {
        this.tabBar.update();
        this.listPanel.animate();
    }

    @Override
    public Vector getTouchAreas() {
        Vector commands = super.getTouchAreas();
        // The list region has kind 1003, which opens the row menu.
        commands.addElement(this.tabBar.getTouchArea());
        commands.addElement(this.listPanel.createChild(1003, this));
        int selectedTab = this.tabBar.data.selectedIndex;
        return commands;
    }
}
