/*
 * Chat window built as a tabbed panel whose last page is the chat page, with any pages before it
 * coming from the constructor's items. On that page a channel bar picks one of five ChatTab views,
 * and update shows only that view. Region clicks and child notifications handle sending, the
 * pickers, the settings, the filter, the send mode and actions on the selected chat entry.
 * refreshChoice is the common step after any channel change: it reloads the tab, rebuilds the
 * bar's icons, reapplies the filter, sets the mode selector and stores the channel in the static
 * lastTab, which selectTab reads to restore the channel. The constructor registers the panel with
 * GameSrc and onClose clears it.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Utlis;
import norvirix.mConfig;

import com.tgame.model.Caption;

import java.util.Vector;

public class ChatPanel extends PriviRio_TabbedPanel {

    /**
     * Channel bar with command 5005; its data.selectedIndex indexes tabs directly, so it can have
     * no more names than tabs has entries.
     */
    public PriviRio_TabBar choiceList;
    /**
     * Send-mode selector; on channel 0 its choice is stored as GameSrc.chatMode, while on other
     * channels updateSendMode sets it from the channel.
     */
    public PriviRio_IconComboBox modeSelector;
    public mTextBox chatInput;
    /**
     * Image button of kind 5555, which onRegionClicked handles by opening ChatShortcut; the kind
     * that sends is 5002.
     */
    private PriviRio_Button sendButton;
    /**
     * Filter toggle; its state is mirrored to config key 6 and to GameSrc.chatFilterEnabled, from
     * which the constructor restores it.
     */
    public PriviRio_CheckBox filterCheck;
    /**
     * One ChatTab per channel, indexed like choiceList.
     */
    public ChatTab[] tabs;

    @Override
    public void onCommand(int typeId, Object src) {
    }

    @Override
    public void onCommandFrom(int cmdId, Object data, PriviRio_View o) {
    }

    @Override
    public void update() {
        super.update();
        // Every tab is hidden and updated first, so none of them shows while another page is
        // selected.
        for (int i = 0; i < tabs.length; i++) {
            ChatTab t = tabs[i];
            t.hidden = true;
            t.update();
        }
        // The channel bar is updated and the selected channel's tab revealed only on the chat
        // page.
        if (getSelectedIndex() == getMaxIndex()) {
            choiceList.update();
            tabs[choiceList.data.selectedIndex].hidden = false;
        }
    }

    @Override
    public void paint(Graphics g) {
        // With no pages before the chat page (max index 0), a plain frame titled with the chat
        // caption replaces the tabbed frame; getTouchAreas drops its first area in the same case.
        if (this.getMaxIndex() <= 0) {
            paintFrame(g, cx, cy, width, height, Caption.chatTitle, (byte) 2, hasFooter);
        } else {
            super.paint(g);
        }
        // The channel bar is painted after the frame so it lies on top, and only on the chat page.
        if (getSelectedIndex() == this.getMaxIndex()) {
            choiceList.paint(g);
        }
    }

    /**
     * Last selected channel; it is static, so all instances share it and it outlives a closed
     * panel. refreshChoice writes it and selectTab reads it.
     */
    private static int lastTab;

    @Override
    public void onRegionClicked(PriviRio_TouchArea button, int x, int y) {
        super.onRegionClicked(button, x, y);
        // All the click handling below applies only while the chat page is showing.
        if (getSelectedIndex() == this.getMaxIndex()) {
            switch (button.kind) {
                case 5555:
                    ChatShortcut.getInstance().open();
                    break;
                case 5002:
                    // The input box was given the same command id, so kind 5002 sends the box's
                    // text.
                    GameSrc.gI().sendChat(chatInput);
                    break;
                case 5003:
                    // The popup is placed 86 pixels left of and 88 above the clicked button; its
                    // choice comes back as command 6003, which inserts text into the input.
                    addComponent(popup = new IconPicker(((XYEntity) button.source).cx - 86, ((XYEntity) button.source).cy - 88, 6003, this));
                    break;
                case 5004:
                    mainScreen.showDialog(new ChatSettingsDialog(5001, mainScreen));
                    break;
                case 5005:
                    // The bar's hit row gives the channel; a negative index means no row was hit,
                    // and nothing changes.
                    int commandId = button.target.hitIndex;
                    if (commandId >= 0) {
                        choiceList.select(commandId);
                        refreshChoice();
                        // On channel 1 the shared ChatTab.selectedTarget is kept if it matches an
                        // entry's text. Otherwise the first entry becomes the target, and with no
                        // entries the target is left as it was.
                        if (choiceList.data.selectedIndex == 1) {
                            ChatTab guild = this.tabs[choiceList.data.selectedIndex];
                            for (int i = 0; i < guild.entries.size(); i++) {
                                if (((ChatEntry) guild.entries.elementAt(i)).text.equals(ChatTab.selectedTarget)) {
                                    return;
                                }
                            }
                            if (guild.entries.size() > 0) {
                                guild.selectTarget(ChatTab.selectedTarget = ((ChatEntry) guild.entries.firstElement()).text);
                            }
                        }
                    }
                    break;
                case 5006:
                    // Once the current time passes GameSrc.timeChatColor, the chat colour is reset
                    // to index -1 with empty text, and a notice is shown instead of the picker.
                    if (Utlis.currentTimeSeconds() > GameSrc.gI().timeChatColor) {
                        GameSrc.gI().chatColorIndex = -1;
                        GameSrc.gI().chatColorText = "";
                        mainScreen.showMessage(Caption.chatColorExpired, -1);
                    } else {
                        addComponent(popup = new ChatColorPicker(((XYEntity) button.source).cx - 40, ((XYEntity) button.source).cy - 88, 6010, this));
                    }

                    break;

            }
        }

    }

    /**
     * Maps channels 1, 2, 3 and 4 to selector indexes 6, 4, 5 and 3. Channel 0 or any other value
     * leaves the selector unchanged; refreshChoice sets channel 0 from GameSrc.chatMode.
     */
    private void updateSendMode(int channelId) {
        if (channelId == 1) {
            modeSelector.setSelectedIndex((byte) 6);
        } else if (channelId == 2) {
            modeSelector.setSelectedIndex((byte) 4);
        } else if (channelId == 3) {
            modeSelector.setSelectedIndex((byte) 5);
        } else if (channelId == 4) {
            modeSelector.setSelectedIndex((byte) 3);
        }

    }

    @Override
    public void onNotifyFrom(int cmdId, Object data, PriviRio_View o) {
        // The buttons and the input line go the dialog's way, as clicks on their regions.
        if (o instanceof PriviRio_Button || o instanceof mTextBox) {
            super.onNotifyFrom(cmdId, data, o);
            return;
        }
        // As with clicks, notifications are acted on only on the chat page.
        if (getSelectedIndex() == getMaxIndex()) {
            // Focus returns to the input after every command except 6009 and 6002.
            switch (cmdId) {
                case 6009:
                case 6002:
                    break;
                default:
                    bringToFront(chatInput);
                    break;

            }
            switch (cmdId) {
                case 6001:
                    // The mode is kept only on channel 0, and only for selector indexes 0, 1, 2, 7
                    // and 8. Other choices are not stored, and refreshChoice resets the selector
                    // on the next channel change.
                    if (choiceList.data.selectedIndex == 0) {
                        if (modeSelector.data.selectedIndex == 1 || modeSelector.data.selectedIndex == 8 || modeSelector.data.selectedIndex == 7
                                || modeSelector.data.selectedIndex == 0 || modeSelector.data.selectedIndex == 2
                                ) {
                            GameSrc.gI().chatMode = (byte) this.modeSelector.data.selectedIndex;

                        }

                    }
                    break;
                case 6002:
                    // Config key 6 persists the state. Switching the filter on filters the current
                    // tab at once, switching it off only shows a message, and the flag is copied
                    // to GameSrc either way.
                    mConfig.gI().writeBoolean(6, this.filterCheck.checked);
                    if (this.filterCheck.checked) {
                        this.tabs[choiceList.data.selectedIndex].applyFilter();
                        mainScreen.showMessage(Caption.chatFilterOn, -1);
                    } else {

                        mainScreen.showMessage(Caption.chatFilterOff, -1);
                    }
                    GameSrc.gI().chatFilterEnabled = this.filterCheck.checked;
                    break;
                case 6003:
                    // Text chosen in the icon picker opened by click kind 5003 is inserted into
                    // the input.
                    this.chatInput.insertText(data.toString());
                    break;
                // Commands 6004 to 6008 act on the name in ChatTab.selectedEntry: add friend,
                // party invite, private chat, player info and block. An exception in the calls
                // wrapped in try is printed and dropped.
                case 6004:
                    try {
                        GameSrc.gI();
                        GameSrc.addFriend(ChatTab.selectedEntry.text);
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                    break;
                case 6005:
                    try {
                        GameSrc.gI();
                        GameSrc.inviteToParty(ChatTab.selectedEntry.text);
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                    break;
                case 6006:
                    try {
                        GameSrc.gI().openPrivateChat(ChatTab.selectedEntry.text, this);
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                    break;
                case 6007:
                    GameSrc.gI();
                    GameSrc.viewPlayerInfo(ChatTab.selectedEntry.text);
                    break;
                case 6008:
                    try {
                        GameSrc.gI();
                        GameSrc.blockPlayer(ChatTab.selectedEntry.text);
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                    break;
            }

        }
    }

    @Override
    public void selectTab(int selectedIndex) {
        super.selectTab(selectedIndex);
        // Entering the chat page reselects the stored channel, so the panel opens on the channel
        // last used.
        if (getSelectedIndex() == getMaxIndex()) {
            choiceList.select(lastTab);
            refreshChoice();

        }

    }

    public ChatPanel(MainScreen p, int mode, String[] items) {
        // The panel registers itself in GameSrc here and is unregistered in onClose.
        super(p);
        GameSrc.gI().chatPanel = this;
        hasFooter = false;
        // Below the dialogs that it opens: its chat settings have priority 2.
        priority = 1;
        resize(300, 220);
        PriviRio_ComboData names = new PriviRio_ComboData(5000);
        names.names = new String[1];
        // Page names are the given items followed by the chat caption, so the chat page is always
        // last, and null items give a single page. Two items make three names and the 88 form;
        // three items make four names, the 66 form and a text offset of 4.
        if (items != null) {
            names.names = new String[items.length + 1];
            for (int i = 0; i < items.length; i++) {
                names.names[i] = items[i];
            }
        }
        names.names[names.names.length - 1] = Caption.chatTitle;
        if (names.names.length <= 3) {
            this.init(names, 170, 88, names.names.length);
        } else {
            this.init(names, 170, 66, names.names.length);
            this.textOffset = 4;
        }
        // The bar sits 49 pixels above the bottom and spans the full width less 8, using the chat
        // channel names from Caption.
        choiceList = new PriviRio_TabBar(new PriviRio_ComboData(5005, Caption.chatChannelNames), 4, height - 49, width - 8, 23, 50, this);
        // The input is 189 pixels wide in the 300-pixel panel, takes up to 80 characters and
        // submits on Enter with command 5002.
        chatInput = addTextBoxSized(25, height - 25, width - 111, "", this, 5002, 0);
        chatInput.maxLength = 80;
        chatInput.height = 20;
        chatInput.setFocus(false);
        chatInput.submitOnEnter = true;
        // Each control added with addToPage belongs to the chat page, which is at the max index.
        addToPage(chatInput, this.getMaxIndex());
        modeSelector = PriviRio_Container.createKeyPad(5, height - 24, 10, this, 6001);
        modeSelector.data.selectedIndex = mode;
        addComponent(modeSelector);
        addToPage(modeSelector, this.getMaxIndex());


        addToPage(addImageButton(width - 23, height - 23, "", this, 5002, 33), this.getMaxIndex());
        addToPage(addImageButton(width - 43, height - 23, "", this, 5003, 38), this.getMaxIndex());

        addToPage(addImageButton(width - 23, height - 45, "", this, 5004, 39), this.getMaxIndex());
        addToPage(addImageButton(width - 83, height - 23, "", this, 5006, -25), this.getMaxIndex());
        // An expired chat colour is cleared when the panel opens as well as when its button is
        // clicked.
        if (Utlis.currentTimeSeconds() > GameSrc.gI().timeChatColor) {
            GameSrc.gI().chatColorIndex = -1;
            GameSrc.gI().chatColorText = "";
        }
        sendButton = addImageButton(width - 63, height - 23, "", this, 5555, 942);
        addToPage(sendButton, this.getMaxIndex());
        filterCheck = addCheckBox(width - 43, height - 45, "", this, 6002);
        filterCheck.checked = (GameSrc.gI().chatFilterEnabled);
        addToPage(filterCheck, this.getMaxIndex());
        // All five tabs share one 292-by-128 rectangle below the title and differ only in their
        // channel byte, 0 to 4.
        tabs = new ChatTab[5];
        tabs[0] = new ChatTab(4, 6 + getTitleHeight(), width - 8, 116 + 12, this, (byte) 0, 5006, 16);
        tabs[1] = new ChatTab(4, 6 + getTitleHeight(), width - 8, 116 + 12, this, (byte) 1, 5006, 16);
        tabs[2] = new ChatTab(4, 6 + getTitleHeight(), width - 8, 116 + 12, this, (byte) 2, 5006, 16);
        tabs[3] = new ChatTab(4, 6 + getTitleHeight(), width - 8, 116 + 12, this, (byte) 3, 5006, 16);
        tabs[4] = new ChatTab(4, 6 + getTitleHeight(), width - 8, 116 + 12, this, (byte) 4, 5006, 16);
        for (int i = 0; i < tabs.length; i++) {
            addComponent(tabs[i]);
        }

        // This call must come last. For a chat-only panel, page 0 is the chat page, and selectTab
        // then calls refreshChoice, which needs the bar, tabs, filter and mode selector built
        // above.
        selectTab(0);

    }

    /**
     * The tab is reloaded before its icons are collected and the filter applied, and lastTab is
     * written last.
     */
    private void refreshChoice() {
        tabs[choiceList.data.selectedIndex].reload();
        // A fresh icon array sized to the channel names is filled by collectChoices from each
        // tab's getIcon.
        choiceList.data.icons = new short[choiceList.data.names.length];
        collectChoices();
        if (filterCheck.checked) {
            this.tabs[choiceList.data.selectedIndex].applyFilter();
        }
        if (choiceList.data.selectedIndex == 0) {
            modeSelector.setSelectedIndex(GameSrc.gI().chatMode);
        } else {
            updateSendMode(choiceList.data.selectedIndex);
        }
        lastTab = choiceList.data.selectedIndex;

    }

    /**
     * Reads tabs[i] for each channel name, so there must be no more names than the five tabs.
     */
    private void collectChoices() {
        for (int i = 0; i < choiceList.data.names.length; i++) {
            choiceList.data.icons[i] = tabs[i].getIcon();
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector components = super.getTouchAreas();
        if (this.getMaxIndex() <= 0) {
            components.removeElementAt(0);
        }
        // The channel bar is not a page control, so its touch area is added by hand on the chat
        // page.
        if (getSelectedIndex() == this.getMaxIndex()) {
            components.addElement(choiceList.getTouchArea());
        }
        return components;
    }

    @Override
    public void onClose() {
        GameSrc.gI().chatPanel = null;
    }

    /**
     * Reapplies the bar's current selection and runs refreshChoice again.
     */
    public void onChoiceChanged() {
        choiceList.select(choiceList.data.selectedIndex);
        refreshChoice();
    }

    /**
     * Rebuilds the bar's scroll view with its old position, size and item size but the current
     * number of names, and clears pressedSkin.
     */
    public void resetChoices() {
        pressedSkin = null;
        choiceList.scrollView = new PriviRio_ScrollView((byte) 0, choiceList.cx, choiceList.cy, choiceList.width, choiceList.height, choiceList.scrollView.itemSize, this.choiceList.data.names.length);
    }
}
