/*
 * Dialog of fourteen check boxes: eight switch chat channels on or off, and six are stored as
 * boolean config keys, two of which also drive sound and music. Channel state lives in the static
 * ChatTab.enabledChannels, where -1 marks a channel off, and is saved to and loaded from binary
 * storage by name. The static loadSettings can run without a dialog, since refreshToggles skips a
 * null toggles array. Every toggle change writes its value, refreshes all boxes from the stored
 * state and then saves the channel array.
 */
package valvonix;

import norvirix.Binary;
import norvirix.MainScreen;
import norvirix.Utlis;
import norvirix.mConfig;

import com.tgame.model.Caption;

import java.util.Vector;

public class ChatSettingsDialog extends PriviRio_Dialog {

    /**
     * Values written back when a channel toggle is on; setDefaults fills it with 0 to 8, so each
     * toggle's value equals its own index.
     */
    public static byte[] channels;
    /**
     * Static so that the static refresh can update an open dialog's boxes; indexes 8 to 13 map to
     * config keys 20, 16, 21, 1, 22 and 0.
     */
    private static PriviRio_CheckBox[] toggles;

    @Override
    public void onCommand(int typeId, Object src) {
    }

    @Override
    public void onCommandFrom(int typeId, Object src, PriviRio_View source) {
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawString(mFont.fontTiny, g, Caption.chatSettingsTitle, 15, 15, 0, -1, 0);
        // The second caption, at y 105, heads the lower option rows, which start at y 118.
        mFont.drawString(mFont.fontTiny, g, Caption.chatSettingsSubtitle, 15, 105, 0, -1, 0);
    }

    @Override
    public void update() {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea button, int x, int y) {
        // Defaults reset config keys 16, 20, 21 and 22 and the channel array, then save; keys 0
        // and 1, behind toggles 13 and 11, keep their values.
        if (button.kind == 2001) {
            mConfig.gI().writeBoolean(16, false);
            mConfig.gI().writeBoolean(20, true);
            mConfig.gI().writeBoolean(21, false);
            mConfig.gI().writeBoolean(22, false);
            setDefaults();
            saveSettings();
        }
    }

    @Override
    public void onNotifyFrom(int cmdId, Object src, PriviRio_View c) {
        // The buttons (defaults, close) go the dialog's way; only the check boxes are toggles.
        if (!(c instanceof PriviRio_CheckBox)) {
            super.onNotifyFrom(cmdId, src, c);
            return;
        }
        switch (cmdId) {
            case 8:
                mConfig.gI().writeBoolean(20, toggles[cmdId].checked);
                break;
            case 9:
                mConfig.gI().writeBoolean(16, toggles[cmdId].checked);
                break;
            case 10:
                mConfig.gI().writeBoolean(21, toggles[cmdId].checked);
                break;
            case 11:
                mConfig.gI().writeBoolean(1, toggles[cmdId].checked);
                SettingsTab.getInstance().refresh();
                PriviRio_SoundManager.getInstance().setSoundEnabled(toggles[cmdId].checked);
                break;
            case 12:
                mConfig.gI().writeBoolean(22, toggles[cmdId].checked);
                break;
            case 13:
                mConfig.gI().writeBoolean(0, toggles[cmdId].checked);
                SettingsTab.getInstance().refresh();
                PriviRio_SoundManager.getInstance().setMusicEnabled(toggles[cmdId].checked);
                break;
            default:
                // Toggles 0 to 7 set their channel to its value from channels, or to -1. Index 8
                // is handled above, so channel 8 keeps its stored value.
                ChatTab.enabledChannels[cmdId] = ((toggles[cmdId].checked) ? channels[cmdId] : -1);
                break;
        }
        // Refreshing rereads every box from config and channels; the channel array is then saved
        // even when only a config key changed.
        refreshToggles();
        saveSettings();
    }

    public ChatSettingsDialog(int id, MainScreen p) {
        this.priority = 2;
        hasFooter = false;
        resize(250, 200);
        this.mainScreen = p;
        XYEntity button = addCenterButton(Caption.defaultsButton, 2001);
        button.setXY(button.cx, button.cy - 5);
        toggles = new PriviRio_CheckBox[14];
        // two columns of options; rows 3 to 6 place their pairs differently
        for (int i = 0; i < toggles.length / 2; i++) {
            // Rows 0 to 2 put toggles 0 to 2 on the left and 4 to 6 on the right at y 25, 43 and
            // 61, and row 3 puts 7 on the left and 3 on the right at y 79. Rows 4 to 6 put 8, 10
            // and 12 on the left at y 118, 136 and 154, and 9, 11 and 13 on the right at y 100,
            // 118 and 136.
            if (i == 3) {
                toggles[i + 4] = addEntry(20, i * 18 + 25, Caption.chatSettingLabels[i + 4], i + 4);
                toggles[i] = addEntry(135, i * 18 + 25, Caption.chatSettingLabels[i], i);
            } else if (i == 4 || i == 5 ) {
                toggles[i * 2] = addEntry(20, (i + 1) * 18 + 28, Caption.chatSettingLabels[i * 2], i * 2);
                toggles[i * 2 + 1] = addEntry(135, i * 18 + 28, Caption.chatSettingLabels[i * 2 + 1], i * 2 + 1);
            } else if (i == 6) {
                toggles[i * 2] = addEntry(20, (i + 1) * 18 + 28, Caption.chatSettingLabels[i * 2], i * 2);
                // Toggles 12 and 9 are created but hidden, so their config keys are still read and
                // written but not shown.
                toggles[i * 2].hidden = true;
                toggles[i * 2 + 1] = addEntry(135, i * 18 + 28, Caption.chatSettingLabels[i * 2 + 1], i * 2 + 1);
            } else {
                toggles[i] = addEntry(20, i * 18 + 25, Caption.chatSettingLabels[i], i);
                toggles[i + 4] = addEntry(135, i * 18 + 25, Caption.chatSettingLabels[i + 4], i + 4);
            }
        }
        toggles[9].hidden = true;
        // Loading at the end fills the newly built boxes through refreshToggles.
        loadSettings();
    }

    public static void loadSettings() {
        try {
            // Defaults are set first, so a missing record, a record of the wrong length or a read
            // error all leave the default channels.
            setDefaults();
            byte[] data = Binary.read("chanels");
            if (data != null) {
                if (data.length == ChatTab.enabledChannels.length) {
                    for (int i = 0; i < data.length; i++) {
                        ChatTab.enabledChannels[i] = data[i];
                    }

                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
        refreshToggles();

    }

    private static void setDefaults() {
        // By default channels 0, 1, 2, 7 and 8 are on and 3 to 6 are off.
        channels = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8};
        // -1 marks a channel as switched off
        ChatTab.enabledChannels = new byte[]{0, 1, 2, -1, -1, -1, -1, 7, 8};
        refreshToggles();
    }

    private static void refreshToggles() {
        try {
            if (toggles != null) {
                for (int i = 0; i < toggles.length; i++) {
                    if (toggles[i] != null) {
                        boolean ck = false;
                        switch (i) {
                            case 8:
                                ck = mConfig.gI().readBoolean(20);
                                break;
                            case 9:
                                ck = mConfig.gI().readBoolean(16);
                                break;
                            case 10:
                                ck = mConfig.gI().readBoolean(21);
                                break;
                            case 13:
                                ck = mConfig.gI().readBoolean(0);
                                break;
                            case 12:
                                ck = mConfig.gI().readBoolean(22);
                                break;
                            case 11:
                                ck = mConfig.gI().readBoolean(1);
                                break;
                            default:
                                // Any other index reads its channel, which counts as on unless it
                                // is negative.
                                ck = ChatTab.enabledChannels[i] < 0 ? false : true;
                                break;
                        }
                        toggles[i].checked = ck;
                    }
                }
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    private static void saveSettings() {
        Binary.write("chanels", ChatTab.enabledChannels);
    }

    @Override
    public Vector getTouchAreas() {
        super.getTouchAreas();
        Vector cvs = new Vector();
        // One area covering the whole dialog, with titleBar, replaces the list that super builds.
        cvs.addElement(new PriviRio_TouchArea(0, 0, 0, width, height, titleBar, this));
        return cvs;
    }
}
