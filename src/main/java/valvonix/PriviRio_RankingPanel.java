/*
 * Shows a ranking table whose tabs and filter combo pick which ranking the server sends. Changing
 * the tab through setMode, or changing the filter, clears the rows and sends message -22 with both
 * selected indices. The rows are painted from entries in one of two layouts, a clan layout on tab
 * 5 and a player layout on every other tab. Clicking a row opens a popup with three actions on
 * that row's name. Each of these actions returns through onCommandFrom.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_RankingPanel extends PriviRio_Dialog {
    private PriviRio_TabBar tabBar;
    private PriviRio_ComboBox modeSelector;
    private PriviRio_ScrollView entryList;
    public PriviRio_RankEntry[] entries;

    public PriviRio_RankingPanel(MainScreen p) {
        this.entries = new PriviRio_RankEntry[0];
        this.mainScreen = p;
        this.resize(316, 213);
        this.hasFooter = false;
        // Map template type 16 switches the tab bar to the event tab names; otherwise the regular
        // ranking tabs are used.
        if (GameSrc.gI().getMapTemplate().type == 16) {
            this.tabBar = new PriviRio_TabBar(new PriviRio_ComboData(1001, Caption.eventRankingTabs), 3, this.getTitleHeight(), this.width - 6, 23, 60, this);
        } else {
            this.tabBar = new PriviRio_TabBar(new PriviRio_ComboData(1001, Caption.rankingTabs), 3, this.getTitleHeight(), this.width - 6, 23, 60, this);
        }
        // Changing the filter sends command 1002 back to this panel, which requests the list
        // again.
        this.modeSelector = this.addScrollBar(173, this.tabBar.getBottom() + 4, 80, 6, new PriviRio_ComboData(1002, Caption.rankingFilters), this, 1002);
        this.buildList();
        this.setMode(0);
    }

    @Override
    public void onCommand(final int type, final Object data) {
    }

    public void buildList() {
        // The row count is fixed from entries.length at build time, with 18-pixel rows, so entries
        // must be set before this runs for the list to show them.
        this.entryList = new PriviRio_ScrollView((byte)1, 4, this.tabBar.getBottom() + 28, this.width - 8, 126, 18, this.entries.length);
    }

    private void setMode(final int mode) {
        // Rows are emptied before the request so the old ranking is not drawn under the new tab.
        this.entries = new PriviRio_RankEntry[0];
        this.buildList();
        this.tabBar.select(mode);
        if (mode != 0) {
            this.modeSelector.active = true;
        }
        else {
            this.modeSelector.active = false;
        }
        this.modeSelector.active = true;
        this.sendRequest();
        // Tabs past index 3 scroll the tab bar to its end so the selected tab is in view; lower
        // tabs scroll it back to the start.
        if (mode > 3) {
            this.tabBar.scrollView.setIndex(this.tabBar.data.names.length);
        }
        else {
            this.tabBar.scrollView.setIndex(0);
        }
    }

    @Override
    public void onCommandFrom(final int type, final Object data, final PriviRio_View sender) {
        switch (type) {
            case 1002: {
                this.sendRequest();
                break;
            }
            case 2002: {
                // The popup's data carries the clicked row index as typeId, set in
                // onRegionClicked, and this indexes entries.
                final PriviRio_ComboData info = (PriviRio_ComboData)data;
                try {
                    // Exceptions, such as an index outside entries after the list was replaced,
                    // are swallowed and the action is skipped.
                    GameSrc.viewPlayerInfo(this.entries[info.typeId].name);
                    break;
                }
                catch (Exception ex) {}
                break;
            }
            case 2003: {
                final PriviRio_ComboData info = (PriviRio_ComboData)data;
                try {
                    GameSrc.addFriend(this.entries[info.typeId].name);
                }
                catch (Exception ex2) {}
                break;
            }
            case 2004: {
                final PriviRio_ComboData info = (PriviRio_ComboData)data;
                try {
                    // The target name is stored before the private chat is opened with a new chat
                    // panel.
                    ChatTab.selectedTarget = this.entries[info.typeId].name;
                    final DefaultChatPanel chatTab = new DefaultChatPanel(GameSrc.gI(), 6);
                    GameSrc.gI().openPrivateChat(this.entries[info.typeId].name, chatTab);
                }
                catch (Exception ex3) {}
                break;
            }
        }
    }

    @Override
    public void paint(final Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.rankingTitle, (byte)2, this.hasFooter);
        this.tabBar.paint(g);
        this.paintBorder(g, this.entryList);
        // The header strip is drawn 28 pixels above the list origin, and the column titles 15
        // pixels above it.
        this.paintFrame(g, 0, -28, this.entryList.width, 28, -11, 55, 56);
        mFont.drawString(mFont.fontSmall, g, Caption.rankColumn, 20, -15, 2, -6488, -10275328);
        // Tab 5 uses the clan columns, where amount and extra are shown as a members fraction such
        // as "12/20" and name is the leader.
        if (this.tabBar.data.selectedIndex == 5) {
            mFont.drawString(mFont.fontSmall, g, Caption.clanNameColumn, 70, -15, 2, -6488, -10275328);
            mFont.drawString(mFont.fontSmall, g, Caption.levelColumn, 130, -15, 2, -6488, -10275328);
            mFont.drawString(mFont.fontSmall, g, Caption.memberColumn, 204, -15, 2, -6488, -10275328);
            mFont.drawString(mFont.fontSmall, g, Caption.leaderColumn, 274, -15, 2, -6488, -10275328);
            this.paintSkin(g, this.entryList);
            // Only rows the scroll view reports as visible are drawn, and the selected row gets a
            // filled highlight first.
            for (int i = 0; i < this.entryList.itemCount; ++i) {
                if (this.entryList.isIndexVisible(i)) {
                    if (i == this.entryList.hitIndex) {
                        g.setColor(13136426);
                        g.fillRect(0, i * this.entryList.itemSize, this.entryList.width, this.entryList.itemSize);
                    }
                    final PriviRio_RankEntry entry = this.entries[i];
                    // The rank is the row position plus one, so it follows the order in entries
                    // rather than any value the server sent.
                    mFont.drawString(mFont.fontTiny, g, "" + (i + 1), 20, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    mFont.drawString(mFont.fontTiny, g, entry.clanName, 70, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    mFont.drawString(mFont.fontTiny, g, "" + entry.level, 130, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    mFont.drawString(mFont.fontTiny, g, entry.amount + "/" + entry.extra, 208, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    mFont.drawString(mFont.fontTiny, g, entry.name, 274, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                }
            }
            this.paintTranslated(g);
        }
        else {
            mFont.drawString(mFont.fontSmall, g, Caption.nameColumn, 70, -15, 2, -6488, -10275328);
            mFont.drawString(mFont.fontSmall, g, Caption.valueColumn, 130, -15, 2, -6488, -10275328);
            mFont.drawString(mFont.fontSmall, g, Caption.classColumn, 204, -15, 2, -6488, -10275328);
            mFont.drawString(mFont.fontSmall, g, Caption.clanColumn, 274, -15, 2, -6488, -10275328);
            this.paintSkin(g, this.entryList);
            for (int i = 0; i < this.entryList.itemCount; ++i) {
                if (this.entryList.isIndexVisible(i)) {
                    if (i == this.entryList.hitIndex) {
                        g.setColor(13136426);
                        g.fillRect(0, i * this.entryList.itemSize, this.entryList.width, this.entryList.itemSize);
                    }
                    final PriviRio_RankEntry entry = this.entries[i];
                    mFont.drawString(mFont.fontTiny, g, "" + (i + 1), 20, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    mFont.drawString(mFont.fontTiny, g, entry.name, 70, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    mFont.drawString(mFont.fontTiny, g, Utlis.numberFormat(entry.amount), 130, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    // In the player layout, extra is used as an index into the character class
                    // names.
                    mFont.drawString(mFont.fontTiny, g, DataCenter.gI().DataNameChar[entry.extra].name, 208, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                    mFont.drawString(mFont.fontTiny, g, entry.clanName, 274, this.entryList.itemSize * i + 8, 2, -3604601, -16777216);
                }
            }
            this.paintTranslated(g);
        }
    }

    @Override
    public void onRegionClicked(final PriviRio_TouchArea cm, final int x, final int y) {
        switch (cm.kind) {
            case 1001: {
                final int i = cm.target.hitIndex;
                if (i >= 0) {
                    // A tab click goes through setMode, which clears the rows and requests the new
                    // ranking.
                    this.setMode(i);
                    break;
                }
                break;
            }
            case 1003: {
                final int i = cm.target.hitIndex;
                if (i >= 0) {
                    final Vector v = new Vector();
                    v.addElement(new PriviRio_TextLine(2002, Caption.viewInfoMenu));
                    v.addElement(new PriviRio_TextLine(2003, Caption.addFriendMenu));
                    v.addElement(new PriviRio_TextLine(2004, Caption.chatMenu));
                    if (v.size() > 0) {
                        final String[] ss = new String[v.size()];
                        final short[] ids = new short[v.size()];
                        for (int j = 0; j < v.size(); ++j) {
                            final PriviRio_TextLine menuItem = (PriviRio_TextLine)v.elementAt(j);
                            ss[j] = menuItem.text;
                            ids[j] = (short)menuItem.type;
                        }
                        // The menu opens 25 pixels right of the touch point, and the row index is
                        // stored as the combo data's type id for onCommandFrom.
                        this.addComponent(this.popup = DropdownMenu.createMenu(this, x + 25, y, new PriviRio_ComboData(i, ids, ss)));
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void update() {
        this.tabBar.update();
        this.entryList.animate();
    }

    @Override
    public Vector getTouchAreas() {
        final Vector v = super.getTouchAreas();
        v.addElement(this.tabBar.getTouchArea());
        // List rows report kind 1003, which onRegionClicked turns into the action popup.
        v.addElement(this.entryList.createChild(1003, this));
        final int tab = this.tabBar.data.selectedIndex;
        return v;
    }

    private void sendRequest() {
        try {
            final Message m = new Message((byte)(-22));
            // The request carries the tab index, then the filter index, each as a single byte.
            m.writeByte(this.tabBar.data.selectedIndex);
            m.writeByte(this.modeSelector.data.selectedIndex);
            m.send();
        }
        catch (Exception ex) {
            Utlis.println(ex);
        }
    }
}
