/*
 * Shows the player three lists (friends, enemies, and the player plus the characters in
 * GameSrc.gI().vChar) in one tabbed panel, and turns taps on them into server messages or GameSrc
 * calls. refreshChoice, collectChoices and loadCharList copy the game-wide vectors into this
 * screen's lists and build one scroll view per tab. The tab bar's selected index picks currentList
 * and the matching view. paint draws the rows, and getTouchAreas exposes the row check boxes (ids
 * 8000 and up) and the list itself (id 1003). A tap on a row opens a dropdown menu whose commands
 * 2000-2008 come back through onNotifyFrom carrying the row index. The online filters are saved
 * with Binary under keys that include the player's idEntity, and compact mode is saved in mConfig
 * slot 24.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;
import norvirix.mConfig;

import com.tgame.model.Caption;

import java.util.Collections;
import java.util.Vector;

/**
 * Friend screen with three list tabs: friends (0), enemies (1) and characters (2). Row check boxes
 * exist only for tabs 0 and 1. Every per-tab array here is indexed by
 * tabBar.data.selectedIndex.
 */
public class PriviRio_FriendScreen extends ChatPanel
{
    /**
     * Assigned only partway through the constructor, after super(), so selectTab and
     * updateCurrentList check it for null.
     */
    private PriviRio_TabBar tabBar;

    /**
     * Static, so the tab last picked through action 1001 survives into later instances; selectTab
     * restores it whenever page 0 is shown.
     */
    private static int lastSelected = 0;
    
    /**
     * Copy of GameSrc.gI().vFriend made by refreshChoice, optionally filtered to online entries
     * and sorted with Friend.comparator.
     */
    public Vector friendList = new Vector();
    /**
     * Copy of GameSrc.gI().vEnemy made by collectChoices, filtered and sorted the same way as
     * friendList.
     */
    public Vector enemyList = new Vector();
    /**
     * Rebuilt by loadCharList with the player's own Char at index 0, followed by
     * GameSrc.gI().vChar.
     */
    public Vector charList = new Vector();
    
    /**
     * Set to 21 before each friend or enemy view is built. It is used as that view's row size and,
     * times 6, as its height (126).
     */
    private int rowCount;
    
    /**
     * Both online filters notify with id 100, so toggling either one rebuilds both the friend and
     * the enemy list in onNotifyFrom.
     */
    private PriviRio_CheckBox onlineFriendsFilter;
    private PriviRio_CheckBox onlineEnemiesFilter;
    /**
     * Notifies with id 106; its state picks the row height of the character view in loadCharList
     * and the row layout in paint.
     */
    private PriviRio_CheckBox compactMode;
    /**
     * Indexed [tab][row] for tabs 0 and 1 only. Each row is sized from the unfiltered vFriend or
     * vEnemy count, so it can hold more boxes than the filtered list has rows.
     */
    private PriviRio_CheckBox rowEntries[][];
    /**
     * One small view per check box, tied to the tab's list view. getTouchAreas moves each one to
     * its box's on-screen position before making a touch child from it.
     */
    private PriviRio_ScrollView rowViews[][];
    /**
     * Points at one of the three list vectors, not a copy; updateCurrentList switches it when the
     * tab changes.
     */
    private Vector currentList;
    
    /**
     * Set by menu command 2003. While true, paint draws the panel through super.paint and
     * getTouchAreas keeps its first inherited area.
     */
    private boolean showingDetail;
    
    private String tabNames[] = Caption.friendTabNames;
    /**
     * One scroll view per tab, replaced whenever its list is rebuilt; paint and getTouchAreas
     * index it by the selected tab.
     */
    private PriviRio_ScrollView listViews[];
    
    /**
     * Left empty: this screen handles input through onNotifyFrom and onRegionClicked instead.
     */
    @Override
    public void onCommand(final int type, final Object data) {
    }
    
    /**
     * Runs only while page 0 is selected, and then animates all three list views, not just the
     * visible one.
     */
    @Override
    public void update() {
        super.update();
        if (getSelectedIndex() == 0) {
            this.tabBar.update();
            for (int i = 0; i < this.listViews.length; ++i) {
                this.listViews[i].animate();
            }
        }
    }
    
    @Override
    public void onClose() {
        super.onClose();
    }
    
    /**
     * Maps a row index to a name. Tabs 0 and 1 read currentList and tab 2 reads charList. An
     * out-of-range index or a wrong element type is logged, and so is any other tab index; all of
     * these return "", which callers then send or look up as-is.
     */
    private String getItemName(final int index) {
        try {
            switch (this.tabBar.data.selectedIndex) {
                case 0: {
                    return ((Friend)this.currentList.elementAt(index)).name;
                }
                case 1: {
                    return ((Enemy)this.currentList.elementAt(index)).name;
                }
                case 2: {
                    return ((Char)this.charList.elementAt(index)).name;
                }
            }
        }
        catch (final Exception ex) {
            Utlis.println(ex);
        }
        return "";
    }
    
    @Override
    public void onNotifyFrom(final int idControl, final Object value, final PriviRio_View sender) {
        super.onNotifyFrom(idControl, value, sender);
        // Menu and checkbox notifications only apply while the list page is showing.
        if (this.getSelectedIndex() != 0) {
            return;
        }
        // Menu commands 2000-2008 carry the clicked row index in PriviRio_ComboData.typeId, as set
        // when onClick builds the menu for action 1003.
        switch (idControl) {
            // Accept entry (only offered for friends with status 2). On tab 0 it reads friendList
            // directly and sends a type-79 message with the name. Tab 2 does the same from
            // charList, and tab 1 sends nothing.
            case 2000: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                try {
                    switch (this.tabBar.data.selectedIndex) {
                        case 0: {
                            final Friend e = (Friend)this.friendList.elementAt(lk.typeId);
                            final Message msg = new Message((byte)79);
                            msg.writeUTF(e.name);
                            msg.send();
                            break;
                        }
                        case 2: {
                            final Char entity = (Char)this.charList.elementAt(lk.typeId);
                            final Message msg = new Message((byte)79);
                            msg.writeUTF(entity.name);
                            msg.send();
                            break;
                        }
                    }
                }
                catch (final Exception ex) {
                    Utlis.println(ex);
                }
                return;
            }
            // Decline or remove entry. It sends type 76 on the friends tab and type -18 on the
            // enemies tab, the same requests that updateSendMode sends for checked rows.
            case 2001: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                try {
                    switch (this.tabBar.data.selectedIndex) {
                        case 0: {
                            final Message msg = new Message((byte)76);
                            msg.writeUTF(this.getItemName(lk.typeId));
                            msg.send();
                            return;
                        }
                        case 1: {
                            final Message msg = new Message((byte)-18);
                            msg.writeUTF(this.getItemName(lk.typeId));
                            msg.send();
                            break;
                        }
                    }
                    break;
                }
                catch (final Exception ex2) {
                    Utlis.println(ex2);
                    return;
                }
            }
            // Opens a private chat with the row's name, passing a new DefaultChatPanel built with
            // mode 6.
            case 2002: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                try {
                    GameSrc.gI().openPrivateChat(this.getItemName(lk.typeId), new DefaultChatPanel(GameSrc.gI(), 6));
                    break;
                }
                catch (final Exception ex2) {
                    Utlis.println(ex2);
                    return;
                }
            }
            // The flag is set and the choices reset before switching to the last page
            // (getMaxIndex). paint and getTouchAreas therefore treat the panel as showing a detail
            // view while the player info for the name is requested.
            case 2003: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                try {
                    this.showingDetail = true;
                    this.resetChoices();
                    this.selectTab(this.getMaxIndex());
                    GameSrc.viewPlayerInfo(this.getItemName(lk.typeId));
                    break;
                }
                catch (final Exception ex2) {
                    Utlis.println(ex2);
                    return;
                }
            }
            // The remaining entries each pass the row's name to one GameSrc call: trade, party
            // invite, fight, find or block.
            case 2004: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                try {
                    GameSrc.gI().requestTrade(this.getItemName(lk.typeId));
                    break;
                }
                catch (final Exception ex2) {
                    Utlis.println(ex2);
                    return;
                }
            }
            case 2005: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                try {
                    GameSrc.inviteToParty(this.getItemName(lk.typeId));
                    break;
                }
                catch (final Exception ex2) {
                    Utlis.println(ex2);
                    return;
                }
            }
            case 2006: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                try {
                    GameSrc.gI().requestFight(this.getItemName(lk.typeId));
                    break;
                }
                catch (final Exception ex2) {
                    Utlis.println(ex2);
                    return;
                }
            }
            case 2007: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                GameSrc.gI().findPlayer(this.getItemName(lk.typeId));
                return;
            }
            case 2008: {
                final PriviRio_ComboData lk = (PriviRio_ComboData)value;
                GameSrc.blockPlayer(this.getItemName(lk.typeId));
                break;
            }
            // Both online filters send id 100, so both lists, their views and their check box
            // arrays are rebuilt; any ticked boxes are lost.
            case 100: {
                this.refreshChoice();
                this.collectChoices();
                return;
            }
            // Saves the new compact state first, then rebuilds the character view so that its row
            // height matches the layout paint will use.
            case 106: {
                mConfig.gI().writeBoolean(24, this.compactMode.checked);
                this.loadCharList();
                return;
            }
        }
    }
    
    /**
     * index is a row of currentList, so a checked box i acts on the i-th entry as currently
     * filtered and sorted. A failure is logged and the remaining rows still run.
     */
    private void updateSendMode(final int index) {
        try {
            // same requests as command 2001 on the friend and enemy tabs
            if (this.tabBar.data.selectedIndex == 0) {
                final Message msg = new Message((byte)76);
                msg.writeUTF(this.getItemName(index));
                msg.send();
            }
            else if (this.tabBar.data.selectedIndex == 1) {
                final Message msg = new Message((byte)-18);
                msg.writeUTF(this.getItemName(index));
                msg.send();
            }
        }
        catch (final Exception ex) {
            Utlis.println(ex);
        }
    }
    
    /**
     * The caller's translation is kept so that the origin can be put back after the title is drawn
     * relative to the panel corner.
     */
    @Override
    public void paint(final Graphics g) {
        final int xt = g.translateX;
        final int yt = g.translateY;
        if (this.showingDetail) {
            super.paint(g);
        }
        else {
            paintFrame(g, this.cx, this.cy, this.width, this.height, "", (byte)2, this.hasFooter);
            setOrigin(g, this.cx, this.cy);
            mFont.drawString(mFont.fontSmall, g, Caption.friendTitle, this.width / 2, 15, 2, -2560, 0);
            setOrigin(g, xt, yt);
        }
        // Rows are drawn only on page 0, after the tab bar, with the origin moved below the tab
        // strip (title height + 22). Row i then starts at y = i * itemSize; with 21-pixel rows,
        // row 3 starts at 63.
        if (this.getSelectedIndex() == 0) {
            try {
                this.tabBar.paint(g);
                setOrigin(g, this.cx + 4, this.cy + this.getTitleHeight() + 22);
                paintFrame(g, -1, 0, this.width - 7, this.getContentHeight() - 48, 4, 55, 56);
                paintSkin(g, this.listViews[this.tabBar.data.selectedIndex]);
                // itemCount comes from the filtered list size when the view was built, and only
                // rows the view reports as visible are drawn.
                for (int i = 0; i < this.listViews[this.tabBar.data.selectedIndex].itemCount; ++i) {
                    if (this.listViews[this.tabBar.data.selectedIndex].isIndexVisible(i)) {
                        // Friend and enemy rows get a flat highlight here, and character rows get
                        // their own inset highlight further down.
                        if (i == this.listViews[this.tabBar.data.selectedIndex].hitIndex && this.tabBar.data.selectedIndex != 2) {
                            g.setColor(13136426);
                            g.fillRect(0, i * this.listViews[this.tabBar.data.selectedIndex].itemSize, this.listViews[this.tabBar.data.selectedIndex].width, this.listViews[this.tabBar.data.selectedIndex].itemSize - 1);
                            g.fillRect(0, i * this.listViews[this.tabBar.data.selectedIndex].itemSize, this.listViews[this.tabBar.data.selectedIndex].width, this.listViews[this.tabBar.data.selectedIndex].itemSize - 1);
                        }
                        switch (this.tabBar.data.selectedIndex) {
                            case 0: {
                                final Friend user = (Friend)this.currentList.elementAt(i);
                                try {
                                    // Icon 302 marks an online friend, 304 a friend with status 1,
                                    // and 303 any other friend; the text gets
                                    // Caption.friendStatusSuffix when status is 2.
                                    if (user.online) {
                                        PriviRio_Images.drawImage(g, 302, 0, 22, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 6, 20);
                                    }
                                    else if (user.status == 1) {
                                        PriviRio_Images.drawImage(g, 304, 0, 22, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 6, 20);
                                    }
                                    else {
                                        PriviRio_Images.drawImage(g, 303, 0, 22, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 6, 20);
                                    }
                                    // The row under a pending press has its text drawn at x 35,
                                    // y+10 instead of x 34, y+11, so it appears to move.
                                    if (i == this.listViews[this.tabBar.data.selectedIndex].pendingIndex) {
                                        mFont.drawString(mFont.fontTiny, g, user.name + ((user.status == 2) ? Caption.friendStatusSuffix : ""), 35, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 10, 0, -3089954, -16777216);
                                    }
                                    else {
                                        mFont.drawString(mFont.fontTiny, g, user.name + ((user.status == 2) ? Caption.friendStatusSuffix : ""), 34, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 11, 0, -3089954, -16777216);
                                    }
                                    final int xt2 = g.translateX;
                                    final int yt2 = g.translateY;
                                    // The check box stores its position relative to the list
                                    // origin, so the origin is moved to the box, the box is
                                    // painted, and the origin is restored for the next row.
                                    setOrigin(g, xt2 + this.rowEntries[this.tabBar.data.selectedIndex][i].cx, yt2 + this.rowEntries[this.tabBar.data.selectedIndex][i].cy);
                                    this.rowEntries[this.tabBar.data.selectedIndex][i].paint(g);
                                    setOrigin(g, xt2, yt2);
                                    break;
                                }
                                catch (final Exception ex) {
                                    // A failing friend row is only logged and skipped, while
                                    // errors on enemy or character rows reach the outer catch and
                                    // stop the loop.
                                    Utlis.println(ex);
                                    break;
                                }
                            }
                            case 1: {
                                final Enemy entity = (Enemy)this.currentList.elementAt(i);
                                // Enemies have only two icons: 302 when online and 304 otherwise.
                                if (entity.online) {
                                    PriviRio_Images.drawImage(g, 302, 0, 22, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 6, 20);
                                }
                                else {
                                    PriviRio_Images.drawImage(g, 304, 0, 22, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 6, 20);
                                }
                                if (i == this.listViews[this.tabBar.data.selectedIndex].pendingIndex) {
                                    mFont.drawString(mFont.fontTiny, g, entity.name, 35, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 10, 0, -1, -16777216);
                                }
                                else {
                                    mFont.drawString(mFont.fontTiny, g, entity.name, 34, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 11, 0, -1, -16777216);
                                }
                                final int xt2 = g.translateX;
                                final int yt2 = g.translateY;
                                setOrigin(g, xt2 + this.rowEntries[this.tabBar.data.selectedIndex][i].cx, yt2 + this.rowEntries[this.tabBar.data.selectedIndex][i].cy);
                                this.rowEntries[this.tabBar.data.selectedIndex][i].paint(g);
                                setOrigin(g, xt2, yt2);
                                break;
                            }
                            case 2: {
                                final Char c = (Char)this.currentList.elementAt(i);
                                // Tab 2 draws an inset highlight (1 pixel in from each edge) and a
                                // box around every character row.
                                if (i == this.listViews[this.tabBar.data.selectedIndex].hitIndex) {
                                    g.setColor(-3640790);
                                    g.fillRect(1, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 1, this.listViews[this.tabBar.data.selectedIndex].width - 2, this.listViews[this.tabBar.data.selectedIndex].itemSize - 2);
                                }
                                paintBox(g, 0, i * this.listViews[this.tabBar.data.selectedIndex].itemSize, this.listViews[this.tabBar.data.selectedIndex].width, this.listViews[this.tabBar.data.selectedIndex].itemSize - 2, -13, 84, 5, 1, 1);
                                if (!this.compactMode.checked) {
                                    Binary2.drawBox(g, DataCenter.gI().DataIconChar[c.idChar].idIcon, 0, 10, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 5, 83);
                                    final int color = (i == this.listViews[this.tabBar.data.selectedIndex].hitIndex) ? -2560 : -1;
                                    // a pressed row other than the player's own is drawn one pixel shifted
                                    final boolean pressed = i == this.listViews[this.tabBar.data.selectedIndex].pendingIndex && !c.name.equals(Char.gI().name);
                                    final int textX = pressed ? 47 : 46;
                                    final int textY = i * this.listViews[this.tabBar.data.selectedIndex].itemSize + (pressed ? 11 : 10);
                                    mFont.drawString(mFont.fontTiny, g, Caption.charInfoLabels[3] + " " + c.name, textX, textY, 0, color, 0);
                                    mFont.drawString(mFont.fontTiny, g, Caption.charInfoLabels[5] + " " + c.getLevelText(), textX, textY + 10, 0, color, 0);
                                    mFont.drawString(mFont.fontTiny, g, Caption.charInfoLabels[4] + " " + DataCenter.gI().DataNameChar[c.idClass].name, textX, textY + 20, 0, color, 0);
                                    break;
                                }
                                else {
                                    // Compact layout: a size-40 icon and one line joining name,
                                    // level and class, which fits the 22-pixel rows.
                                    Binary2.drawBox(g, DataCenter.gI().DataIconChar[c.idChar].idIcon, 0, 6, i * this.listViews[this.tabBar.data.selectedIndex].itemSize + 3, 40);
                                    final int color = (i == this.listViews[this.tabBar.data.selectedIndex].hitIndex) ? -2560 : -1;
                                    final boolean pressed = i == this.listViews[this.tabBar.data.selectedIndex].pendingIndex && !c.name.equals(Char.gI().name);
                                    final int textX = pressed ? 26 : 25;
                                    final int textY = i * this.listViews[this.tabBar.data.selectedIndex].itemSize + (pressed ? 11 : 10);
                                    mFont.drawString(mFont.fontTiny, g, Caption.charInfoLabels[3] + " " + c.name + ", " + Caption.charInfoLabels[5] + " " + c.getLevelText() + ", " + Caption.charInfoLabels[4] + " " + DataCenter.gI().DataNameChar[c.idClass].name, textX, textY, 0, color, 0);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            catch (final Exception ex2) {
                // a failing row ends the list drawing
            }
            // Drawn after the rows and outside the try, so the rest of the page still paints when
            // a row throws.
            this.paintTranslated(g);
            // The footer count is drawn relative to the content top. The friend and enemy counts
            // sit at x 112 and 97, and the character count uses its own label at x 10.
            setOrigin(g, this.cx + 4, this.cy + this.getTitleHeight());
            switch (this.tabBar.data.selectedIndex) {
                case 0: {
                    mFont.drawString(mFont.fontTiny, g, Caption.listCountLabel + this.currentList.size(), 112, this.getContentHeight() - 13, 0, -1, 0);
                    this.listViews[this.tabBar.data.selectedIndex].paintWithOffset(g, -17, -40);
                    break;
                }
                case 1: {
                    mFont.drawString(mFont.fontTiny, g, Caption.listCountLabel + this.currentList.size(), 97, this.getContentHeight() - 13, 0, -1, 0);
                    this.listViews[this.tabBar.data.selectedIndex].paintWithOffset(g, -17, -40);
                    break;
                }
                case 2: {
                    mFont.drawString(mFont.fontTiny, g, Caption.charCountLabel + this.charList.size(), 10, this.getContentHeight() - 10, 0, -1, 0);
                    break;
                }
            }
        }
    }
    
    /**
     * The check box toggle is handled before the page check, so a box id acts on whichever tab is
     * selected.
     */
    @Override
    public void onRegionClicked(final PriviRio_TouchArea action, final int x, final int y) {
        super.onRegionClicked(action, x, y);
        final int kind = action.kind;
        // ids from 8000 belong to the check boxes of the rows
        if (kind >= 8000 && kind < 9000) {
            // kind - 8000 is the row index i that getTouchAreas gave the box, so id 8003 flips box
            // 3 of the current tab.
            this.rowEntries[this.tabBar.data.selectedIndex][kind - 8000].checked = !this.rowEntries[this.tabBar.data.selectedIndex][kind - 8000].checked;
        }
        else {
            if (this.getSelectedIndex() != 0) {
                return;
            }
            switch (action.kind) {
                // Tab bar tap: the index is remembered in lastSelected for later screens, then
                // currentList is switched to match.
                case 1001: {
                    final int index = action.target.hitIndex;
                    if (index >= 0) {
                        PriviRio_FriendScreen.lastSelected = index;
                        this.tabBar.select(index);
                        this.updateCurrentList();
                        return;
                    }
                    break;
                }
                // Row tap: a menu is built from (command id, caption) pairs that depend on the
                // tab, the row's status and the party state.
                case 1003: {
                    final int index = action.target.hitIndex;
                    final Vector carr = new Vector();
                    if (index >= 0) {
                        switch (this.tabBar.data.selectedIndex) {
                            case 0: {
                                // Example: a friend with status 2 and no party gets Accept,
                                // Decline, Invite, Chat, Info, Trade and Block (7 entries). A
                                // status-0 friend in a party that cannot invite gets Remove, Chat,
                                // Info, Trade and Block (5 entries).
                                final Friend e = (Friend)this.friendList.elementAt(index);
                                if (e.status == 2) {
                                    carr.addElement(new PriviRio_TextLine(2000, Caption.menuAccept));
                                    carr.addElement(new PriviRio_TextLine(2001, Caption.menuDecline));
                                }
                                if (e.status < 2) {
                                    carr.addElement(new PriviRio_TextLine(2001, Caption.menuRemoveFriend));
                                }
                                // Without a party, or with an empty one, an invite is always
                                // offered. With a party, the add-member entry appears only if the
                                // party can invite and the name is not already a member.
                                if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
                                    carr.addElement(new PriviRio_TextLine(2005, Caption.menuFriendTeamInvite));
                                }
                                else if (GameSrc.gI().party.canInvite() && !GameSrc.gI().party.hasMember(e.name)) {
                                    carr.addElement(new PriviRio_TextLine(2005, Caption.menuTeamAddMember));
                                }
                                carr.addElement(new PriviRio_TextLine(2002, Caption.menuChat));
                                carr.addElement(new PriviRio_TextLine(2003, Caption.menuInfo));
                                carr.addElement(new PriviRio_TextLine(2004, Caption.menuTrade));
                                carr.addElement(new PriviRio_TextLine(2008, Caption.menuBlock));
                                break;
                            }
                            case 1: {
                                final Enemy enemy = (Enemy)this.currentList.elementAt(index);
                                carr.addElement(new PriviRio_TextLine(2001, Caption.menuRemoveEnemy));
                                if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
                                    carr.addElement(new PriviRio_TextLine(2005, Caption.menuTeamInvite));
                                }
                                else if (GameSrc.gI().party.canInvite() && !GameSrc.gI().party.hasMember(enemy.name)) {
                                    carr.addElement(new PriviRio_TextLine(2005, Caption.menuTeamAddMember));
                                }
                                carr.addElement(new PriviRio_TextLine(2002, Caption.menuChat));
                                carr.addElement(new PriviRio_TextLine(2003, Caption.menuInfo));
                                carr.addElement(new PriviRio_TextLine(2004, Caption.menuTrade));
                                carr.addElement(new PriviRio_TextLine(2008, Caption.menuBlock));
                                break;
                            }
                            case 2: {
                                final Char c = (Char)this.currentList.elementAt(index);
                                // The player's own row at charList index 0 gets no entries, so no
                                // menu opens for it.
                                if (c.equals(Char.gI())) {
                                    break;
                                }
                                if (GameSrc.gI().party == null || GameSrc.gI().party.isEmpty()) {
                                    carr.addElement(new PriviRio_TextLine(2005, Caption.menuTeamInvite));
                                }
                                else if (GameSrc.gI().party.canInvite() && !GameSrc.gI().party.hasMember(c.name)) {
                                    carr.addElement(new PriviRio_TextLine(2005, Caption.menuTeamAddMember));
                                }
                                carr.addElement(new PriviRio_TextLine(2006, Caption.menuFight));
                                carr.addElement(new PriviRio_TextLine(2002, Caption.menuChat));
                                carr.addElement(new PriviRio_TextLine(2003, Caption.menuInfo));
                                carr.addElement(new PriviRio_TextLine(2004, Caption.menuTrade));
                                carr.addElement(new PriviRio_TextLine(2008, Caption.menuBlock));
                                break;
                            }
                        }
                        // The pairs are split into parallel caption and id arrays. The row index
                        // travels as PriviRio_ComboData.typeId, which onNotifyFrom reads back for
                        // commands 2000-2008.
                        if (carr.size() > 0) {
                            final String[] name = new String[carr.size()];
                            final short[] ids = new short[carr.size()];
                            for (int i = 0; i < carr.size(); ++i) {
                                final PriviRio_TextLine it = (PriviRio_TextLine)carr.elementAt(i);
                                name[i] = it.text;
                                ids[i] = (short)it.type;
                            }
                            this.addComponent(this.popup = DropdownMenu.createMenu(this, x + 25, y, new PriviRio_ComboData(index, ids, name)));
                        }
                        return;
                    }
                    break;
                }
                // Sends the tab's request for every checked row of the current tab.
                case 1004: {
                    this.sendCheckedMessages();
                    return;
                }
                // Sends the friends-tab request to every pending (status 2) friend; the button for
                // this is only placed on the friends tab.
                case 1005: {
                    this.sendToAllEnemyFriends();
                    break;
                }
            }
        }
    }
    
    /**
     * After the base class switches pages, showing page 0 puts back the remembered list tab and
     * re-points currentList.
     */
    @Override
    public void selectTab(final int index) {
        super.selectTab(index);
        if (this.tabBar != null && this.getSelectedIndex() == 0) {
            this.tabBar.select(PriviRio_FriendScreen.lastSelected);
            this.updateCurrentList();
        }
    }
    
    /**
     * The order matters here: the tab bar and check boxes must exist before refreshChoice,
     * collectChoices and loadCharList read their states and fill the per-tab arrays. selectTab(0)
     * comes last so that currentList is set from a finished tab bar.
     */
    public PriviRio_FriendScreen(final MainScreen mainScreen, final int goFunction) {
        super(mainScreen, 0, new String[] { Caption.friendTitle });
        this.mainScreen = mainScreen;
        this.hasFooter = false;
        this.resize(300, 220);
        // The tab bar reports taps with id 1001, which onRegionClicked handles.
        this.tabBar = new PriviRio_TabBar(new PriviRio_ComboData(1001, this.tabNames), 4, this.getTitleHeight(), this.width - 8, 23, 66, this);
        this.onlineFriendsFilter = addEntry(34, this.getTitleHeight() + this.getContentHeight() - 20, Caption.onlineOnlyLabel, 100);
        // The checked-rows button (1004) is shared by the friend and enemy tabs. The all-pending
        // button (1005) is only added to the friends tab.
        final PriviRio_Button sendMessageButton = addImageButton(this.width - 70, this.getTitleHeight() + this.getContentHeight() - 23, Caption.checkedButtonLabel, this, 1004, 7);
        sendMessageButton.setSize(60, 20);
        this.tabBar.addToPage(sendMessageButton, 0);
        this.tabBar.addToPage(sendMessageButton, 1);
        final PriviRio_Button sendMessageToAllEnemyFriends = addImageButton(this.width - 134, this.getTitleHeight() + this.getContentHeight() - 23, Caption.allButtonLabel, this, 1005, 7);
        sendMessageToAllEnemyFriends.setSize(60, 20);
        this.tabBar.addToPage(sendMessageToAllEnemyFriends, 0);
        // Filter states are stored per player under "friend" or "enermy" followed by idEntity, the
        // same keys refreshChoice and collectChoices write.
        this.onlineFriendsFilter.checked = Binary.readBoolan("friend" + Char.gI().idEntity);
        this.tabBar.addToPage(this.onlineFriendsFilter, 0);
        this.onlineEnemiesFilter = addEntry(9, this.getTitleHeight() + this.getContentHeight() - 20, Caption.onlineOnlyLabel, 100);
        this.onlineEnemiesFilter.checked = Binary.readBoolan("enermy" + Char.gI().idEntity);
        this.tabBar.addToPage(this.onlineEnemiesFilter, 1);
        this.tabBar.addToPage(addImageButton(9, this.getTitleHeight() + this.getContentHeight() - 22, "", this, 1002, 65), 0);
        // The compact check box is only shown on the character tab, and its start value comes from
        // mConfig slot 24.
        this.compactMode = addEntry(59, this.getTitleHeight() + this.getContentHeight() - 20, Caption.compactLabel, 106);
        this.compactMode.checked = mConfig.gI().readBoolean(24);
        this.tabBar.addToPage(this.compactMode, 2);
        // Only two check box rows are created, because the character tab has no check boxes.
        this.rowEntries = new PriviRio_CheckBox[2][];
        this.rowViews = new PriviRio_ScrollView[2][];
        this.listViews = new PriviRio_ScrollView[3];
        this.refreshChoice();
        this.collectChoices();
        this.loadCharList();
        this.tabBar.addToPage(this.getPage(0));
        this.selectTab(0);
    }
    
    /**
     * Rebuilds the friend list, its view and its check boxes from scratch, so ticked boxes are
     * lost. The filter state is saved on every rebuild.
     */
    public void refreshChoice() {
        this.friendList.clear();
        if (this.onlineFriendsFilter.checked) {
            for (int i = 0; i < GameSrc.gI().vFriend.size(); ++i) {
                final Friend e = (Friend)GameSrc.gI().vFriend.elementAt(i);
                if (e.online) {
                    this.friendList.add(e);
                }
            }
        }
        else {
            this.friendList.addAll(GameSrc.gI().vFriend);
        }
        Binary.writeBoolean("friend" + Char.gI().idEntity, this.onlineFriendsFilter.checked);
        Collections.sort(this.friendList, Friend.comparator);
        this.rowCount = 21;
        this.listViews[0] = new PriviRio_ScrollView((byte)1, 8, this.getTitleHeight() + 30, this.width - 18, this.rowCount * 6, this.rowCount, this.friendList.size());
        // The arrays are sized from the full vFriend, not the filtered list. getTouchAreas stops
        // at currentList.size(), so extra boxes are never hit.
        this.rowEntries[0] = new PriviRio_CheckBox[GameSrc.gI().vFriend.size()];
        this.rowViews[0] = new PriviRio_ScrollView[GameSrc.gI().vFriend.size()];
        for (int j = 0; j < GameSrc.gI().vFriend.size(); ++j) {
            // Box j sits 2 pixels below its row's top: with 21-pixel rows, box 3 is at y 65.
            this.rowEntries[0][j] = new PriviRio_CheckBox(2, this.listViews[0].itemSize * j + 2, "", this, 0);
            this.rowViews[0][j] = new PriviRio_LinkedScrollView((byte)1, 0, 0, this.rowEntries[0][j].width, this.rowEntries[0][j].height, this.rowEntries[0][j].height, 1, this.listViews[0]);
        }
    }
    
    /**
     * Rebuilds the enemy side in the same way as refreshChoice, from vEnemy, with the enemy filter
     * and its own storage key.
     */
    public void collectChoices() {
        this.enemyList.clear();
        if (this.onlineEnemiesFilter.checked) {
            for (int i = 0; i < GameSrc.gI().vEnemy.size(); ++i) {
                final Enemy e = (Enemy)GameSrc.gI().vEnemy.elementAt(i);
                if (e.online) {
                    this.enemyList.add(e);
                }
            }
        }
        else {
            this.enemyList.addAll(GameSrc.gI().vEnemy);
        }
        Binary.writeBoolean("enermy" + Char.gI().idEntity, this.onlineEnemiesFilter.checked);
        Collections.sort(this.enemyList, Enemy.comparator);
        this.rowCount = 21;
        this.listViews[1] = new PriviRio_ScrollView((byte)1, 8, this.getTitleHeight() + 30, this.width - 18, this.rowCount * 6, this.rowCount, this.enemyList.size());
        this.rowEntries[1] = new PriviRio_CheckBox[GameSrc.gI().vEnemy.size()];
        this.rowViews[1] = new PriviRio_ScrollView[GameSrc.gI().vEnemy.size()];
        for (int j = 0; j < GameSrc.gI().vEnemy.size(); ++j) {
            this.rowEntries[1][j] = new PriviRio_CheckBox(2, this.listViews[1].itemSize * j + 2, "", this, 0);
            this.rowViews[1][j] = new PriviRio_LinkedScrollView((byte)1, 0, 0, this.rowEntries[1][j].width, this.rowEntries[1][j].height, this.rowEntries[1][j].height, 1, this.listViews[1]);
        }
    }
    
    /**
     * Compact mode makes 22-pixel rows in a 132-pixel view (6 rows visible); full mode makes
     * 42-pixel rows in a 126-pixel view (3 rows visible).
     */
    private void loadCharList() {
        this.charList.clear();
        this.charList.add(Char.gI());
        this.charList.addAll(GameSrc.gI().vChar);
        if (this.compactMode.checked) {
            this.listViews[2] = new PriviRio_ScrollView((byte)1, 8, this.getTitleHeight() + 26, this.width - 18, 132, 22, this.charList.size());
        }
        else {
            this.listViews[2] = new PriviRio_ScrollView((byte)1, 8, this.getTitleHeight() + 30, this.width - 18, 126, 42, this.charList.size());
        }
    }
    
    /**
     * Walks every box of the current tab, including boxes past the filtered list's end, and sends
     * the request for each checked one. With none checked it shows Caption.noCheckedMessage in
     * color -65536.
     */
    private void sendCheckedMessages() {
        int count = 0;
        for (int i = 0; i < this.rowEntries[this.tabBar.data.selectedIndex].length; ++i) {
            if (this.rowEntries[this.tabBar.data.selectedIndex][i].checked) {
                this.updateSendMode(i);
                ++count;
            }
        }
        if (count == 0) {
            DataCenter.gI().currentScreen.showMessage(Caption.noCheckedMessage, -65536);
        }
    }
    
    /**
     * Indexes friendList but sends through updateSendMode, which reads currentList. The two match
     * because this button exists only on the friends tab. The number sent is put into
     * Caption.sentCountMessage.
     */
    private void sendToAllEnemyFriends() {
        int count = 0;
        for (int i = 0; i < this.friendList.size(); ++i) {
            if (((Friend)this.friendList.get(i)).status == 2) {
                this.updateSendMode(i);
                ++count;
            }
        }
        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.sentCountMessage, String.valueOf(count)), -1);
    }
    
    /**
     * Leaves currentList as it was when the tab bar is not yet built or the index is outside 0-2.
     */
    private void updateCurrentList() {
        if (this.tabBar != null) {
            switch (this.tabBar.data.selectedIndex) {
                case 0: {
                    this.currentList = this.friendList;
                    break;
                }
                case 1: {
                    this.currentList = this.enemyList;
                    break;
                }
                case 2: {
                    this.currentList = this.charList;
                    break;
                }
            }
        }
    }
    
    /**
     * Builds this frame's hit areas. The inherited first area is dropped unless a detail view is
     * showing, and page 0 adds the row boxes, the tab bar and the list.
     */
    @Override
    public Vector getTouchAreas() {
        final Vector ls = super.getTouchAreas();
        if (!this.showingDetail) {
            ls.removeElementAt(0);
        }
        if (this.getSelectedIndex() == 0) {
            if (this.tabBar.data.selectedIndex < 2) {
                // only rows lying fully inside the list get a check box control
                for (int i = 0; i < this.rowViews[this.tabBar.data.selectedIndex].length && i < this.currentList.size(); ++i) {
                    // The scroll offset is subtracted, and both the box's top-left and
                    // bottom-right corners must lie inside the list. Example: with list cy 60, box
                    // cy 65 and offset 40, vy is 85.
                    final int vx = this.listViews[this.tabBar.data.selectedIndex].cx + this.rowEntries[this.tabBar.data.selectedIndex][i].cx;
                    final int vy = this.listViews[this.tabBar.data.selectedIndex].cy + this.rowEntries[this.tabBar.data.selectedIndex][i].cy - this.listViews[this.tabBar.data.selectedIndex].offset;
                    if (Utlis.inRange(this.listViews[this.tabBar.data.selectedIndex].cx, this.listViews[this.tabBar.data.selectedIndex].cy, this.listViews[this.tabBar.data.selectedIndex].cx + this.listViews[this.tabBar.data.selectedIndex].width, this.listViews[this.tabBar.data.selectedIndex].cy + this.listViews[this.tabBar.data.selectedIndex].height, vx, vy) && Utlis.inRange(this.listViews[this.tabBar.data.selectedIndex].cx, this.listViews[this.tabBar.data.selectedIndex].cy, this.listViews[this.tabBar.data.selectedIndex].cx + this.listViews[this.tabBar.data.selectedIndex].width, this.listViews[this.tabBar.data.selectedIndex].cy + this.listViews[this.tabBar.data.selectedIndex].height, vx + this.rowEntries[this.tabBar.data.selectedIndex][i].width, vy + this.rowEntries[this.tabBar.data.selectedIndex][i].height)) {
                        // The row's view is moved to the box's screen position so that the child
                        // made from it covers the box where it is drawn.
                        this.rowViews[this.tabBar.data.selectedIndex][i].cx = (short)vx;
                        this.rowViews[this.tabBar.data.selectedIndex][i].cy = (short)vy;
                        ls.addElement(this.rowViews[this.tabBar.data.selectedIndex][i].createChild(i + 8000, this));
                    }
                }
            }
            // The tab bar (1001) and the list itself (1003) are added after the row boxes on every
            // page-0 call.
            ls.addElement(this.tabBar.getTouchArea());
            ls.addElement(this.listViews[this.tabBar.data.selectedIndex].createChild(1003, this));
        }
        return ls;
    }
}
