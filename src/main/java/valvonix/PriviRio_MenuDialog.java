/*
 * Shows a menu dialog at the bottom-left of the screen and turns a tap on one of its text options
 * into a server message or a local action. init parses the option strings (removing "#" parts and
 * keeping "," sub-menus), sizes the dialog and builds the scroll list. paint draws the header
 * lines and the rows, and getTouchAreas with onRegionClicked turns a tap on the list into a short
 * delay. update runs each frame: it counts that delay down and then dispatches the tapped row
 * according to the command field. It also places the quest guide arrow over a marked option when
 * the player stands near the quest NPC.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Step;
import norvirix.Task;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MenuDialog  extends PriviRio_Dialog{
    /**
     * Shown labels in display order, after empty entries are dropped and "#" parts removed; each
     * may still be "label,sub1,sub2", where only the part before the first comma is drawn and the
     * rest forms a sub-menu.
     */
    private String[] options;
    /**
     * Header text wrapped to the dialog width minus 18; empty when the text passed in is empty.
     */
    private Vector lines;
    private PriviRio_ScrollView list;
    /**
     * Frames left before the tapped row runs: onRegionClicked sets 3 and update dispatches when it
     * reaches 0, so the action runs on the third update after the tap; 0 means nothing is pending.
     */
    private int delay;
    private String[] extras;
    /**
     * Set by init when options plus header lines exceed 10 rows; it moves the header text, the
     * list and the guide arrow up by fixed offsets.
     */
    private boolean scrollable;
    /**
     * Row index in the parent menu for a sub-menu opened from a comma entry; -1 for a top-level
     * menu, which sends the tapped row alone.
     */
    public int param = -1;
    /**
     * Picks how update dispatches a row: 0 or more sends to the server (30000 goes through the
     * active NPC), -2, -3 and -4 send without closing, and the default -1 runs the local switch on
     * actions.
     */
    public int command = -1;
    /**
     * Local action for each shown row, read only when command is not 0 or more and not -2, -3 or
     * -4.
     */
    private int[] actions;
    /**
     * Set only by the Entity constructor; null for every other constructor.
     */
    public Entity target;
    /** The root menu's actions, a row of Caption.actionMenuOptions each (the main menu's Chức năng opens it). */
    public static final int[] ROOT_ACTIONS = {904, 14, 13, 15, 911, 200, 905, 900, 903, 906, 907, 908, 909, 910};
    /** Its Cửa hàng's rows (Caption.shopMenuOptions): the shop, then the shops by kind (9 opens what 7 opens). */
    public static final int[] SHOP_ACTIONS = {11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 10};
    /** A player's menu on the map (Caption.playerMenuOptions; GameSrc opens it on a click on the player). */
    public static final int[] PLAYER_ACTIONS = {50, 51, 53, 54, 55, 59, 62};

    @Override
    public void paint(Graphics g) {
        // The frame gets an empty title; the header text is painted below it as body lines.
        paintFrame(g, cx, cy, width, height, "", (byte)2, hasFooter);
        // Header lines are 14 px apart; a scrollable menu starts them 26 px higher to leave room
        // for its taller list.
        if (scrollable) {
            for (int i = 0; i < this.lines.size(); i++) {
                mFont.drawStringWidth(mFont.fontTiny, g, (String)this.lines.elementAt(i), 10, getTitleHeight() - 16 + i * 14, 0, -1, -16777216);
            }
        }else{
            for (int i = 0; i < this.lines.size(); i++) {
                mFont.drawStringWidth(mFont.fontTiny, g, (String)this.lines.elementAt(i), 10, getTitleHeight() + 10 + i * 14, 0, -1, -16777216);
            }
        }
        paintSkin(g, this.list);
        // Only rows the scroll view reports as visible are drawn, each at its index times
        // itemSize.
        for (int i = 0; i < this.options.length; i++) {
            if (this.list.isIndexVisible(i)) {
                if (i == this.list.hitIndex) {
                    // The tapped row gets a highlight box the list width minus 25 wide.
                    Binary2.drawScaledBox(g, -7, 0, 20, i * this.list.itemSize, this.list.width - 25, this.list.itemSize);
                }
                String str = Utlis.split(this.options[i], ",")[0];
                // The pending row is drawn one pixel right and one pixel down compared with the
                // other rows.
                if (i == this.list.pendingIndex) {
                    mFont.drawStringWidth(mFont.fontTiny, g, str, 0+1, this.list.itemSize * i + 8, 0, -1, -16777216);
                }else{
                    mFont.drawStringWidth(mFont.fontTiny, g, str, 0, this.list.itemSize * i + 7, 0, -1, -16777216);
                }
            }
        }
        paintTranslated(g);
    }


    @Override
    public void onRegionClicked(PriviRio_TouchArea command, int x, int y) {
        // Kind 1001 is the list area added in getTouchAreas; kind 1000 is the close button added
        // by init.
        switch (command.kind) {
            case 1001:
                // A tap only arms the delay; the row itself runs later in update, so a tap off
                // every row (hitIndex below 0) does nothing.
                if (command.target.hitIndex >= 0) {
                    this.delay = 3;
                    break;
                }
                break;
                
            case 1000:
            this.closeScreen();
                break;
        }
    }

    /**
     * Used for sub-menus built in update: param carries the parent row, so the server gets both
     * the parent and the child index.
     */
    private PriviRio_MenuDialog(MainScreen screen, String s, String[] options, int command, int param) {
        this.init(screen, s, options);
        this.param = param;
        this.command = command;
    }
    
    /**
     * When command is 0 or more, update returns before reading actions, which stay at 0 from init.
     */
    public PriviRio_MenuDialog(MainScreen screen, String s, String[] options, int command) {
        this.init(screen, s, options);
        this.command = command;
    }
    
    /**
     * Copies one action per shown row, so actions[i] belongs to the i-th non-empty option, not the
     * i-th input string; the array must have at least that many entries. command stays -1, so
     * update uses the local switch.
     */
    public PriviRio_MenuDialog(MainScreen screen, String s, String[] options, int[] actions, Entity entity) {
        this.init(screen, s, options);
        this.target = entity;
        this.actions = new int[this.options.length];
        for (int i = 0; i < this.actions.length; i++) {
            this.actions[i] = actions[i];
        }
    }
    
    /**
     * Same as the Entity constructor but without a target; actions 50 to 62 cast the target and
     * need that constructor.
     */
    public PriviRio_MenuDialog(MainScreen screen, String s, String[] options, int[] actions) {
        this.init(screen, s, options);
        this.actions = new int[this.options.length];
        for (int i = 0; i < this.actions.length; i++) {
            this.actions[i] = actions[i];
        }
    }
    /**
     * Button commands are not used here; taps arrive through onRegionClicked.
     */
    @Override
    public void onCommand(int n, Object o) {
    }

    /**
     * Shared by shop rows 7 and 9: sends request 50 to the server, and a failure is only logged.
     */
    private static void openTab() {
        try {
            GameSrc.sendRequest(50);
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Rows 10 and 206 come here. Below rank 5 it shows the rank message and opens nothing;
     * otherwise it opens a nine-row menu whose actions 122 to 126 and 202 to 205 each send one
     * server request.
     */
    private void openRankMenu() {
        try {
            if (Char.gI().rank < 5) {
                DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired,"5"), -1);
                return;
            }
            mainScreen.showDialog(new PriviRio_MenuDialog(mainScreen, "", Caption.rankFiveOptions, new int[]{
                122, 123, 124,
                125, 126, 202,
                203, 204, 205
            }));
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public Vector getTouchAreas() {
        // The list is added as a child area of kind 1001 with this dialog as receiver, which
        // routes list taps to onRegionClicked.
        Vector v = super.getTouchAreas();
        v.addElement(this.list.createChild(1001, this));
        return v;
    }

    @Override
    public void onCommandFrom(int n, Object o, PriviRio_View source) {
    }

    /**
     * Parses the options, then sizes and places the dialog and builds its list; every constructor
     * calls it first, before setting command, param, actions or target.
     */
    private void init(MainScreen screen, String text, String[] opt) {
        int id = 0;
        this.mainScreen = screen;
        this.hasFooter = false;
        // extras is indexed by shown option position and is never null. Entries without an extra hold
        // "".
        this.extras = new String[opt.length];
        for (id = 0; id < opt.length; ++id) {
            this.extras[id] = "";
        }
        Vector<String> vect = new Vector<String>();
        for (id = 0; id < opt.length; ++id) {
            // Empty strings are dropped, so each later option moves up one position for each
            // dropped entry.
            if (opt[id].length() <= 0) continue;
            // An entry "text#extra#rest" shows text+rest; the middle part is kept as the sub-menu text
            String[] spl = Utlis.split(opt[id], "#");
            String s = spl[0];
            // With just one "#", only the part before it is shown and no extra is kept.
            if (spl.length > 2) {
                s = spl[0] + spl[2];
                this.extras[vect.size()] = spl[1];
            }
            // Labels that PriviRio_IconTable.lookup does not find get the ":-chat" prefix; labels
            // it finds are kept as they are.
            if (PriviRio_IconTable.lookup(s) == null) {
                vect.addElement(":-chat" + s);
                continue;
            }
            vect.addElement(s);
        }
        this.options = new String[vect.size()];
        for (int i = 0; i < vect.size(); ++i) {
            this.options[i] = vect.elementAt(i);
        }
        // actions is sized to the shown rows; the loop leaves each entry at 0 until an
        // action-array constructor overwrites it.
        this.actions = new int[this.options.length];
        for (int i = 0; i < this.actions.length; ++i) {
            this.actions[i] = this.actions[i];
        }
        // Default size 160 by 200; the loop below can only widen it.
        this.setSize(160, 200);
        // The width check runs over the raw strings, including empty ones, and skips any whose
        // first comma part contains "#". Example: a label 130 px wide needs 50 + 130 = 180, so the
        // width becomes 180.
        for (int i = 0; i < opt.length; ++i) {
            String tmp = Utlis.split(opt[i], ",")[0];
            if (tmp.contains("#")) continue;
            int w = 50 + mFont.getTextWidthCeil(mFont.fontTiny, tmp);
            if (w <= this.width) continue;
            this.setSize(w, this.height);
        }
        // Wrapping uses the final width, so it has to come after the widening loop.
        this.lines = text.length() > 0 ? mFont.wrapTextMarkup(mFont.fontTiny, text, this.width - 18) : new Vector<Object>();

        // Counts all raw options plus header lines, capped at 11. Example: 12 options and 2 lines
        // give 14, capped to 11, so the list shows 11 - 2 = 9 rows; the dialog then counts 10 rows
        // and becomes scrollable.
        int n_choice = opt.length + this.lines.size();
        int max_chocie = 10;
        if (n_choice > max_chocie + 1) {
            n_choice = max_chocie + 1;
        }
        int num_list = n_choice - this.lines.size();
        if (n_choice > max_chocie) {
            n_choice = max_chocie;
            this.scrollable = true;
        }
        // Height is 68 plus 17 per row, at least 172: 3 options with no header give 68 + 51 = 119,
        // raised to 172; 10 rows give 238.
        int _height = 68 + n_choice * 17;
        if (_height < 172) {
            _height = 172;
        }
        this.setSize(this.width, _height);
        // Pinned 5 px in from the left inset and 5 px above the bottom of the screen; this needs
        // the final height, so it comes after the last setSize.
        this.setXY(AppListener.gI().leftInset + 5, DataCenter.gI().heightScreen - this.height - 5);
        if (this.scrollable) {
            // Rows are 17 px high and the list is num_list rows tall. It starts below the header
            // lines, 16 px higher when scrollable, and its item count is the raw option count.
            this.list = new PriviRio_ScrollView((byte)1, 15, this.getTitleHeight() + this.lines.size() * 14 - 8, this.width - 20, num_list * 17, 17, opt.length);
        }else{
            this.list = new PriviRio_ScrollView((byte)1, 15, this.getTitleHeight() + this.lines.size() * 14 + 8, this.width - 20, num_list * 17, 17, opt.length);
        }
        // Close button near the bottom right with command 1000, which onRegionClicked handles by
        // closing.
        this.addImageButton(this.width - 67, this.height - 30, Caption.closeLabel, this, 1000, -8);
    }
    
    /**
     * Runs each frame: animates the list, places the guide arrow, counts down delay and, when it
     * reaches 0, dispatches the tapped row. Any exception, such as a target of the wrong type, is
     * caught at the end.
     */
    @Override
    public void update() {
        try {
            this.list.animate();
            int indexAction = -1;
            // The arrow goes to the first row whose label starts with ":-!" or ":-?".
            for (int i = 0; i < this.options.length; ++i) {
                String s = Utlis.split(this.options[i], ",")[0];
                if (!s.startsWith(":-!") && !s.startsWith(":-?")) continue;
                indexAction = i;
                break;
            }
            // Without a marked option, some quest steps point at the second option
            if (indexAction == -1 && ((GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0) || GameSrc.gI().Task == 9 || (GameSrc.gI().Task == 10 && (GameSrc.gI().idStep == 0 || GameSrc.gI().idStep == 2)))) {
                indexAction = 1;
            }
            // The quest NPC is the current step's NPC, falling back to the current task's NPC when
            // there is no step or the step gives -1.
            int npcid = -1;
            Step step = GameSrc.gI().getCurrentStep();
            if (step != null) {
                npcid = step.idNpc;
            }
            if (npcid == -1) {
                Task task = GameSrc.gI().getCurrentTask();
                if (task != null) {
                    npcid = task.idNpc;
                }
            }
            XYEntity npc = GameSrc.gI().findNpc(npcid);
            // Show the hint arrow on that option while standing next to the quest NPC
            if (this.mainScreen.currentDialog == this && indexAction >= 0 && npc != null && Utlis.getRange2(((XYEntity)Char.gI()).cx, ((XYEntity)Char.gI()).cy, npc.cx, npc.cy) < 40) {
                // The y offset follows the list: 16 px higher when scrollable, with rows counted
                // 14 px apart.
                if (this.scrollable) {
                    DataCenter.gI().guideArrow.update(this.cx + 60, this.cy + this.getTitleHeight() + 10 + indexAction * 14);
                }else{
                    DataCenter.gI().guideArrow.update(this.cx + 60, this.cy + this.getTitleHeight() + 26 + indexAction * 14);
                }
                DataCenter.gI().guideArrow.active = true;
            }
            // Dispatch happens only on the update where delay drops from 1 to 0: with delay 0
            // nothing happens, and with 3 the first two calls just count down to 2 and then 1.
            if (this.delay <= 0 || --this.delay != 0) {
                return;
            }
            // A row outside the shown options is ignored; the list counts raw options, so it can
            // report rows past the parsed ones.
            if (this.list.hitIndex < 0 || this.list.hitIndex >= this.options.length) {
                return;
            }
            // Server menu: the dialog closes first, and then the row is sent.
            if (this.command >= 0) {
                this.closeScreen();
                if (this.param >= 0) {
                    // Command 30000 sends the active NPC id in place of the command, as message
                    // -25 rather than 53.
                    if (this.command == 30000) {
                        Message m = new Message((byte)-25);
                        m.writeShort(GameSrc.gI().getActiveNpcId());
                        m.writeByte(this.param);
                        m.writeByte(this.list.hitIndex);
                        m.send();
                    }else{
                        Message m = new Message((byte)53);
                        m.writeShort(this.command);
                        m.writeByte(this.param);
                        m.writeByte(this.list.hitIndex);
                        m.send();
                    }
                }else{
                    int i;
                    // A label with commas opens a sub-menu of its comma parts instead of sending.
                    // Example: "Trade,Buy,Sell" tapped at row 2 opens a menu of "Buy" and "Sell"
                    // with param 2, and a pick there sends the command, 2 and the sub-row.
                    String[] s2 = Utlis.split(this.options[this.list.hitIndex], ",");
                    if (s2.length < 2) {
                        if (this.command != 30000) {
                            Message m = new Message((byte)53);
                            m.writeShort(this.command);
                            m.writeByte(this.list.hitIndex);
                            m.send();
                        }else{
                            Message m = new Message((byte)-25);
                            m.writeShort(GameSrc.gI().getActiveNpcId());
                            m.writeByte(this.list.hitIndex);
                            m.send();
                        }
                    }else{
                        String[] text = new String[s2.length - 1];
                        for (i = 0; i < text.length; ++i) {
                            text[i] = s2[i + 1];
                        }
                        // The sub-menu's header is the extra text kept from this row's "#" part,
                        // or empty when the row had none.
                        String extra = this.extras[this.list.hitIndex];
                        GameSrc.gI().openDialog(new PriviRio_MenuDialog(this.mainScreen, extra, text, this.command, this.list.hitIndex));
                    }
                }
                return;
            }
            // -2 sends message 5 with just the row and leaves the dialog open.
            if (this.command == -2) {
                Message m = new Message((byte)5);
                m.writeByte(this.list.hitIndex);
                m.send();
                return;
            }
            // -3 and -4 send the command and the row as message 53, also leaving the dialog open.
            if (this.command == -3 || this.command == -4) {
                Message m = new Message((byte)53);
                m.writeShort(this.command);
                m.writeByte(this.list.hitIndex);
                m.send();
                return;
            }
            // Local actions: the dialog closes before the chosen screen or request opens, so a
            // rank refusal below leaves only its message on screen.
            this.closeScreen();
            // The values come from the caller's array, such as ROOT_ACTIONS, SHOP_ACTIONS or
            // PLAYER_ACTIONS, matched to the tapped row.
            switch (this.actions[this.list.hitIndex]) {
                case 900: {
                    this.mainScreen.showDialog(new PriviRio_SettingsDialog(this.mainScreen));
                    break;
                }
                case 901: {
                    // Clears the entries stored under Caption.reloadKey, then sets the pending
                    // flag and a delay of 50 for the version check.
                    GameSrc.gI().lookup(Caption.reloadKey).entries.clear();
                    CheckVersionScreen.pending = true;
                    AppListener.gI().checkVersionDelay = 50;
                    break;
                }
                case 902: {
                    // The answer to the confirmation comes back to the current screen as command
                    // 2991.
                    DataCenter.gI().currentScreen.showConfirm(Caption.confirmText, 2991, DataCenter.gI().currentScreen);
                    break;
                }
                case 903: {
                    GameSrc.sendRequest(56);
                    break;
                }
                case 904: {
                    this.mainScreen.showDialog(new CharacterInfoScreen(this.mainScreen, Char.gI(), this.mainScreen));
                    break;
                }
                case 911: {
                    // Opens the shop submenu, with SHOP_ACTIONS as its row actions.
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, "", Caption.shopMenuOptions, SHOP_ACTIONS));
                    break;
                }
                case 905: {
                    this.mainScreen.showDialog(new PriviRio_ExtrasMenu(this.mainScreen));
                    break;
                }
                // The social panels: friends and enemies, the player list, the ranking, the social panel, the mail box.
                case 906: {
                    this.mainScreen.showDialog(new PriviRio_FriendScreen(this.mainScreen, 0));
                    break;
                }
                case 907: {
                    this.mainScreen.showDialog(new PlayerListScreen(this.mainScreen));
                    break;
                }
                case 908: {
                    this.mainScreen.showDialog(new PriviRio_RankingPanel(this.mainScreen));
                    break;
                }
                case 909: {
                    this.mainScreen.showDialog(new PriviRio_SocialPanel(this.mainScreen));
                    break;
                }
                case 910: {
                    this.mainScreen.showDialog(new MailPanel(this.mainScreen));
                    break;
                }
                case 200: {
                    GameSrc.gI().openDialog(new PriviRio_SpinWheel(GameSrc.gI()));
                    break;
                }
                case 0: {
                    // Rank gate: below rank 2 the message is shown and update returns; the menu
                    // has already closed.
                    if (Char.gI().rank < 2) {
                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired,"2"), -1);
                        return;
                    }
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, "", Caption.rankTwoOptions, new int[]{100, 101}));
                    break;
                }
                case 1: {
                    // Needs rank 1 or more.
                    if (Char.gI().rank <= 0) {
                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired,"1"), -1);
                        return;
                    }
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, "", Caption.rankOneOptions, new int[]{102, 103}));
                    break;
                }
                case 2: {
                    // Needs rank 3 or more.
                    if (Char.gI().rank < 3) {
                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired,"3"), -1);
                        return;
                    }
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, "", Caption.rankThreeOptions, new int[]{104, 105}));
                    break;
                }
                case 3: {
                    // Rows 3 to 6 open submenus without a rank check; their action numbers map to
                    // requests or group panels further down.
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, "", Caption.generalOptions, new int[]{106, 107, 127}));
                    break;
                }
                case 4: {
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, Caption.specialTitle, Caption.specialOptions, new int[]{108, 109, 110, 111, 112}));
                    break;
                }
                case 5: {
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, Caption.elementTitle, Caption.elementOptions, new int[]{113, 114, 115, 116, 117}));
                    break;
                }
                case 6: {
                    this.mainScreen.showDialog(new PriviRio_MenuDialog(this.mainScreen, Caption.extraElementTitle, Caption.extraElementOptions, new int[]{118, 119, 120, 121}));
                    break;
                }
                case 7: {
                    openTab();
                    break;
                }
                case 8: {
                    // Group panel 8, page 0; actions 108 to 112 open pages 1 to 5 of the same
                    // panel.
                    GameSrc.gI().openGroupPanel(8, 0);
                    break;
                }
                case 9: {
                    // Has the same effect as row 7.
                    openTab();
                    break;
                }
                case 10: {
                    openRankMenu();
                    break;
                }
                case 11: {
                    GameSrc.sendRequest(86);
                    break;
                }
                case 13: {
                    this.mainScreen.showDialog(new PriviRio_UpgradeDialog(this.mainScreen, new String[] {Caption.panelTitle}, (byte)78));
                    break;
                }
                case 14: {
                    this.mainScreen.showDialog(new PriviRio_UpgradeScreen(this.mainScreen));
                    break;
                }
                case 15: {
                    this.mainScreen.showDialog(new PriviRio_TopList(this.mainScreen));
                    break;
                }
                case 16: {
                    // Selects the first NPC with idd 59 in the NPC list; when there is none,
                    // nothing happens.
                    for (int i = 0; i < GameSrc.gI().vNpc.size(); i++) {
                        Npc n = (Npc)GameSrc.gI().vNpc.get(i);
                        if (n.idd == 59) {
                            GameSrc.gI().selectNpc(n);
                            return;
                        }
                    }
                    break;
                }
                // Actions 50 to 62 act on target's name. They need the Entity constructor with a
                // Char target (GameSrc's click on a player). A null or non-Char target throws, and the catch below logs it.
                case 50: {
                    // The cast fails for a null or non-Char target, which ends in the catch at the
                    // bottom of update.
                    Char crt = (Char)this.target;
                    GameSrc.viewPlayerInfo(crt.name);
                    break;
                }
                case 51: {
                    Char crt = (Char)this.target;
                    GameSrc.gI().findPlayer(crt.name);
                    break;
                }
                case 52: {
                    Char crt = (Char)this.target;
                    Message m = new Message((byte)32);
                    m.writeUTF(crt.name);
                    m.send();
                    break;
                }
                case 53: {
                    Char crt = (Char)this.target;
                    ChatTab.selectedTarget = crt.name;
                    DefaultChatPanel users = new DefaultChatPanel(GameSrc.gI(), 6);
                    GameSrc.gI().openPrivateChat(crt.name, users);
                    break;
                }
                case 54: {
                    Char crt = (Char)this.target;
                    GameSrc.addFriend(crt.name);
                    break;
                }
                case 55: {
                    Char crt = (Char)this.target;
                    GameSrc.gI().requestTrade(crt.name);
                    break;
                }
                case 58: {
                    Char crt = (Char)this.target;
                    Message m = new Message((byte)19);
                    m.writeUTF(crt.name);
                    m.send();
                    break;
                }
                case 59: {
                    Char crt = (Char)this.target;
                    GameSrc.blockPlayer(crt.name);
                    break;
                }
                case 60: {
                    Char crt = (Char)this.target;
                    Message m = Message.createCommand((byte)-104);
                    m.writeUTF(crt.name);
                    m.send();
                    break;
                }
                case 61: {
                    Char crt = (Char)this.target;
                    Message m = Message.createCommand((byte)-105);
                    m.writeUTF(crt.name);
                    m.send();
                    break;
                }
                case 62: {
                    Char crt = (Char)this.target;
                    GameSrc.gI().notifyPlayer(crt.name);
                    break;
                }
                case 100: {
                    // Actions 100 to 107 and 122 to 127 each send one fixed request id to the
                    // server.
                    GameSrc.sendRequest(0);
                    break;
                }
                case 101: {
                    GameSrc.sendRequest(1);
                    break;
                }
                case 102: {
                    GameSrc.sendRequest(2);
                    break;
                }
                case 103: {
                    GameSrc.sendRequest(3);
                    break;
                }
                case 104: {
                    GameSrc.sendRequest(4);
                    break;
                }
                case 105: {
                    GameSrc.sendRequest(5);
                    break;
                }
                case 106: {
                    GameSrc.sendRequest(18);
                    break;
                }
                case 107: {
                    GameSrc.sendRequest(19);
                    break;
                }
                case 108: {
                    GameSrc.gI().openGroupPanel(8, 1);
                    break;
                }
                case 109: {
                    GameSrc.gI().openGroupPanel(8, 2);
                    break;
                }
                case 110: {
                    GameSrc.gI().openGroupPanel(8, 3);
                    break;
                }
                case 111: {
                    GameSrc.gI().openGroupPanel(8, 4);
                    break;
                }
                case 112: {
                    GameSrc.gI().openGroupPanel(8, 5);
                    break;
                }
                case 113: {
                    // Actions 113 to 121 open group panels 9 to 17, each with the character's
                    // idhe.
                    GameSrc.gI().openGroupPanel(9, Char.gI().idhe);
                    break;
                }
                case 114: {
                    GameSrc.gI().openGroupPanel(10, Char.gI().idhe);
                    break;
                }
                case 115: {
                    GameSrc.gI().openGroupPanel(11, Char.gI().idhe);
                    break;
                }
                case 116: {
                    GameSrc.gI().openGroupPanel(12, Char.gI().idhe);
                    break;
                }
                case 117: {
                    GameSrc.gI().openGroupPanel(13, Char.gI().idhe);
                    break;
                }
                case 118: {
                    GameSrc.gI().openGroupPanel(14, Char.gI().idhe);
                    break;
                }
                case 119: {
                    GameSrc.gI().openGroupPanel(15, Char.gI().idhe);
                    break;
                }
                case 120: {
                    GameSrc.gI().openGroupPanel(16, Char.gI().idhe);
                    break;
                }
                case 121: {
                    GameSrc.gI().openGroupPanel(17, Char.gI().idhe);
                    break;
                }
                case 122: {
                    GameSrc.sendRequest(81);
                    break;
                }
                case 123: {
                    GameSrc.sendRequest(82);
                    break;
                }
                case 124: {
                    GameSrc.sendRequest(83);
                    break;
                }
                case 125: {
                    GameSrc.sendRequest(84);
                    break;
                }
                case 126: {
                    GameSrc.sendRequest(85);
                    break;
                }
                case 127: {
                    GameSrc.sendRequest(30);
                    break;
                }
                case 201: {
                    // Needs rank 4 or more, then sends the same request 50 as openTab.
                    if (Char.gI().rank < 4) {
                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired,"4"), -1);
                        return;
                    }
                    GameSrc.sendRequest(50);
                    break;
                }
                case 202: {
                    GameSrc.sendRequest(87);
                    break;
                }
                case 203: {
                    GameSrc.sendRequest(90);
                    break;
                }
                case 204: {
                    GameSrc.sendRequest(94);
                    break;
                }
                case 205: {
                    GameSrc.sendRequest(95);
                    break;
                }
                case 206: {
                    // Same as row 10: the rank-5 menu.
                    openRankMenu();
                    break;
                }
                case 207: {
                    // Refuses rank 0 and below.
                    if (Char.gI().rank <= 0) {
                        DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.rankRequired,"2"), -1);
                        return;
                    }
                    GameSrc.sendRequest(49);
                    break;
                }
                case 208: {
                    GameSrc.sendRequest(99);
                    break;
                }
            }
        }
        catch (Exception e) {
            // Any failure in update ends here and is only logged; the rest of that frame's work is
            // skipped.
            Utlis.println(e);
        }
    }
    
}
