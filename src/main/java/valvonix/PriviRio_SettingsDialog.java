/*
 * Shows a settings dialog whose controls apply their choice as soon as they fire: sound and music
 * go to the sound manager, notifications and volume to mConfig, and a resolution choice resizes
 * the window, saves the size and resizes the app. Controls report through onCommandFrom with their
 * command number; onRegionClicked selects a tab for tab-bar regions (2000) and passes every other
 * region to onCommandFrom. The tab bar, and with it the resolution page, is painted and touchable
 * only on desktop.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.MainScreen;
import norvirix.mConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_SettingsDialog extends PriviRio_Dialog {
    /**
     * Resolution option offset last applied; command 1005 does nothing while it is unchanged. The
     * constructor sets it from the stored size.
     */
    private int lastResolution = 2;
    private PriviRio_TabBar tabs;
    private PriviRio_CheckBox soundBox;
    private PriviRio_CheckBox musicBox;
    private PriviRio_CheckBox notifyBox;
    private PriviRio_OptionGroup volumeOption;
    private PriviRio_OptionGroup resolutionOption;

    @Override
    public void onCommand(int i, Object data) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea tag, int what, int index) {
        if (tag.kind == 2000) {
            index = tag.target.hitIndex;
            if (index >= 0) {
                this.tabs.select(index);
            }
        } else {
            // A check box's click comes as a region of its command.
            this.onCommandFrom(tag.kind, null, tag.source);
        }

    }

    @Override
    public void onCommandFrom(int what, Object whatText, PriviRio_View who) {
        short[] ru8;
        switch (what) {
            case 1000:
                // Volume is stored under mConfig key 9, the key the constructor reads it from.
                mConfig.gI().writeByte(9, this.volumeOption.offset);
                break;
            case 1001:
                PriviRio_SoundManager.getInstance().setSoundEnabled(this.soundBox.checked);
                break;
            case 1002:
                PriviRio_SoundManager.getInstance().setMusicEnabled(this.musicBox.checked);
                break;
            case 1004:
                // Stored under key 11, which the constructor reads back into the box.
                mConfig.gI().writeBoolean(11, this.notifyBox.checked);
                break;
            case 1005:
                // Clicking the current size again is ignored, so the window is not reset.
                if (this.lastResolution == this.resolutionOption.offset) {
                    return;
                }
                this.lastResolution = this.resolutionOption.offset;
                // Maps the choice to width and height: 0 to 1024x600, 1 to 800x480, 2 to 640x400,
                // 3 to 480x300; any other index keeps 1024x600.
                ru8 = new short[]{1024, 600};
                switch (this.resolutionOption.getSelectedIndex()) {
                    case 0:
                        ru8 = new short[]{1024, 600};
                        break;
                    case 1:
                        ru8 = new short[]{800, 480};
                        break;
                    case 2:
                      	ru8 = new short[]{640, 400};
                        break;
                    case 3:
                        ru8 = new short[]{480, 300};
                }

                Gdx.graphics.setWindowedMode(ru8[0], ru8[1]);
                Writer fw = null;

                try {
                    // Saves width then height as shorts under arr_sc; the constructor reads them
                    // back through Binary.readScreenSize in that order to mark the chosen button.
                    fw = new Writer();
                    fw.writeShort((int) ru8[0]);
                    fw.writeShort((int) ru8[1]);
                    Binary.write("arr_sc", fw.baos.toByteArray());
                } catch (Exception ex) {
                    // the new size is still applied below if saving fails
                } finally {
                    if (fw != null) {
                        fw.close();
                    }

                }
                // The app size and the game's view are updated after the window change so drawing
                // uses the new size.
                AppListener.gI().width = ru8[0];
                AppListener.gI().height = ru8[1];
                AppListener.gI().app.resize(ru8[0], ru8[1]);
        }

    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.dialogTitles[3], (byte)2, false);
        // The tabs and the resolution note are drawn only on desktop.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            this.tabs.paint(g);
            if (this.tabs.data.selectedIndex == 1) {
                mFont.drawString(mFont.fontTiny, g, Caption.settingsNotes[4], 14, 65, 0, -1, -16777216);
            }
        }

    }

    public PriviRio_SettingsDialog(MainScreen p) {
        this.mainScreen = p;
        int y;
        PriviRio_RadioButton ver1;
        PriviRio_RadioButton ver2;
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // Desktop is 20 taller and moves the controls down 15 to make room for the tab bar it
            // draws.
            this.resize(240, 186);
            y = 15;
        } else {
            this.resize(240, 166);
            y = 0;
        }

        this.tabs = new PriviRio_TabBar(new PriviRio_ComboData(2000, Caption.settingsTabNames), 4, this.getTitleHeight(), this.width - 8, 23, 60, this);
        this.soundBox = this.addCheckBox(15, y + 45, Caption.soundLabel, this, 1001);
        this.soundBox.checked = mConfig.gI().readBoolean(1);
        this.musicBox = this.addCheckBox(15, y + 65, Caption.musicLabel, this, 1002);
        this.musicBox.checked = mConfig.gI().readBoolean(0);
        this.notifyBox = this.addCheckBox(130, y + 45, Caption.notifyLabel, this, 1004);
        this.notifyBox.checked = mConfig.gI().readBoolean(11);
        this.volumeOption = new PriviRio_OptionGroup(1000, mConfig.gI().readByte(9));
        // Starts at 1 (800x480) and is overwritten below when the stored size matches one of the
        // four choices.
        this.resolutionOption = new PriviRio_OptionGroup(1005, 1);
        short[] resolutionValue = Binary.readScreenSize();
        if (resolutionValue[0] == 1024 && resolutionValue[1] == 600) {
            this.resolutionOption.offset = 0;
        } else if (resolutionValue[0] == 800 && resolutionValue[1] == 480) {
            this.resolutionOption.offset = 1;
        } else if (resolutionValue[0] == 640 && resolutionValue[1] == 400) {
            this.resolutionOption.offset = 2;
        } else if (resolutionValue[0] == 480 && resolutionValue[1] == 300) {
            this.resolutionOption.offset = 3;
        }

        ver1 = this.addListBox(15, y + 90, Caption.volumeChoice0, this, this.volumeOption);
        ver2 = this.addListBox(15, y + 115, Caption.volumeChoice1, this, this.volumeOption);

        PriviRio_RadioButton ver3 = null;
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            // The third volume choice exists only on desktop.
            ver3 = this.addListBox(15, y + 140, Caption.volumeChoice2, this, this.volumeOption);
        }
        
        PriviRio_RadioButton ver4 = this.addListBox(15, y + 60, "Độ phân giải 1024x600 (Mặc định)", this, this.resolutionOption);
        PriviRio_RadioButton ver5 = this.addListBox(15, y + 82, "Độ phân giải 800x480", this, this.resolutionOption);
        PriviRio_RadioButton ver6 = this.addListBox(15, y + 104, "Độ phân giải 640x400", this, this.resolutionOption);
        PriviRio_RadioButton ver7 = this.addListBox(15, y + 126, "Độ phân giải 480x300 (Treo VPS)", this, this.resolutionOption);

        // Recorded after matching, so the first 1005 command resizes only when a different size is
        // picked.
        this.lastResolution = this.resolutionOption.offset;
        if (this.tabs != null) {
            this.tabs.addToPage(this.soundBox, 0);
            this.tabs.addToPage(this.musicBox, 0);
            this.tabs.addToPage(this.notifyBox, 0);
            this.tabs.addToPage(ver1, 0);
            this.tabs.addToPage(ver2, 0);
            if (ver3 != null) {
                this.tabs.addToPage(ver3, 0);
            }

            // Resolution buttons go on the second page, which can be reached only where the tab
            // bar is shown.
            this.tabs.addToPage(ver4,1);
            this.tabs.addToPage(ver5,1);
            this.tabs.addToPage(ver6,1);
            this.tabs.addToPage(ver7,1);
            this.tabs.select(0);
        }

    }

    @Override
    public void update() {
        if (this.tabs != null) {
            this.tabs.update();
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector env = super.getTouchAreas();
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            env.addElement(this.tabs.getTouchArea());
        }

        return env;
    }
}
