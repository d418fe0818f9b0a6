/*
 * Shows a login form with user name, password and code boxes and one confirm button. The
 * constructor records itself as the shared instance that getInstance returns. Confirm closes two
 * dialogs, copies the user name and code into public fields, shows the login screen's loading
 * state, then builds and sends a login message and closes it. The message carries the three texts
 * and two version numbers from DataCenter.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

public class PriviRio_AccountDialog extends PriviRio_Dialog {
    private int contentX;
    private int contentY;
    private mTextBox passwordBox;
    private mTextBox codeBox;
    public String userName;
    private mTextBox userNameBox;
    public String code;
    /**
     * Set by each constructor call, so getInstance returns the most recently built dialog, or null
     * before any exists.
     */
    private static PriviRio_AccountDialog instance;

    public PriviRio_AccountDialog(MainScreen screen) {
        this.mainScreen = screen;
        instance = this;
        this.resize(210, 147);
        this.contentX = 68;
        this.contentY = 35;
        // Boxes sit 26 pixels apart: with contentY 35 their tops are at 34, 60 and 86, and each is
        // 124 wide.
        this.userNameBox = this.addTextBox(this.contentX + 6, this.contentY - 1, 124, "", this, 0);
        this.userNameBox.maxLength = 16;
        this.passwordBox = this.addTextBox(this.contentX + 6, this.contentY + 25, 124, "", this, 1);
        this.codeBox = this.addTextBox(this.contentX + 6, this.contentY + 51, 124, "", this, 1);
        // Kind 1002 is the only kind onRegionClicked acts on.
        this.addCenterButton(Caption.confirm, 1002);
    }

    public static PriviRio_AccountDialog getInstance() {
        return instance;
    }

    @Override
    public void onCommand(int cmdId, Object value) {
    }

    @Override
    public void onCommandFrom(int cmdId, Object value, PriviRio_View lfrom) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea jz, int eventID, int cmdId) {
        if (jz.kind == 1002) {
            this.mainScreen.popDialog();
            this.mainScreen.popDialog();
            // These fields must be set before buildLoginMessage runs, because it reads userName
            // and code from them rather than from the boxes.
            this.userName = this.userNameBox.getText();
            this.code = this.codeBox.getText();
            LoginPCScreen.getScreenLogin().showLoading();
            Message msg = null;
            try {
                msg = this.buildLoginMessage();
                msg.send();
            } catch (Exception e) {
                Utlis.println(e);
            } finally {
                // The finally block closes the message whether send succeeded or threw.
                if (msg != null) {
                    msg.close();
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.accountTitle, (byte) 2, true);
        mFont.drawStringFlag(mFont.fontTiny, g, Caption.accountLabels[0], 15, this.contentY + 10, 0, -1);
        mFont.drawStringFlag(mFont.fontTiny, g, Caption.passwordLabel, 15, this.contentY + 35, 0, -1);
        mFont.drawStringFlag(mFont.fontTiny, g, Caption.codeLabel, 15, this.contentY + 60, 0, -1);
    }

    @Override
    public void update() {
    }

    private Message buildLoginMessage() {
        Message msg = null;
        try {
            // Field order is fixed: user name, password, code, then VER1 and VER2. The password is
            // read straight from its box and not kept in a field.
            msg = Message.create((byte) -124);
            msg.writeUTF(this.userName);
            msg.writeUTF(this.passwordBox.getText());
            msg.writeUTF(this.code);
            msg.writeInt(DataCenter.gI().VER1);
            msg.writeInt(DataCenter.gI().VER2);
        } catch (Exception e) {
            Utlis.println(e);
        }
        return msg;
    }
}
