/*
 * Builds the exit dialog's buttons and acts on their clicks; it is shared with the confirm box it
 * opens, which reports back through onRegionClicked. Kind 100 only closes the dialog. Kind 101
 * closes it, sends the leave request and turns the settings tab off. Kind 102 asks for
 * confirmation, and the accepted answer, kind 2003, turns the settings tab off and sends the join
 * request. paint draws the frame, a return-place line and a hint above the buttons.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

public class PriviRio_ExitMenu extends PriviRio_Dialog {
    public PriviRio_ExitMenu(MainScreen screen) {
        boolean eventMap;
        this.mainScreen = screen;
        this.resize(240, 170);
        // Chained assignment: hasFooter becomes false, and eventMap starts out false as well.
        eventMap = this.hasFooter = false;
        // on maps of type 4 the first option is hidden and the others move up
        if (GameSrc.gI().getMapTemplate().type == 4) {
            eventMap = true;
        }

        if (!eventMap) {
            this.addComponent(this.addImageButton(this.width / 2 - 37, 70, Caption.exitOptions[0], this, 100, 7));
        }

        // Both labels lead to the same kind 101, so only the caption changes when an alternate
        // exit exists.
        if (GameSrc.gI().hasAlternateExit()) {
            this.addComponent(this.addImageButton(this.width / 2 - 37, eventMap ? 85 : 100, Caption.exitOptions[2], this, 101, 7));
        } else {
            this.addComponent(this.addImageButton(this.width / 2 - 37, eventMap ? 85 : 100, Caption.exitOptions[1], this, 101, 7));
        }

        // In the normal layout the buttons sit at y 70, 100 and 130. On event maps the two
        // remaining buttons sit at 85 and 120.
        this.addComponent(this.addImageButton(this.width / 2 - 37, eventMap ? 120 : 130, Caption.exitOptions[3], this, 102, 7));
    }

    /**
     * Neither the leave nor the join request is sent while the loading spinner (a request awaits
     * its answer) is the current dialog.
     */
    public static void sendLeaveRequest() {
        if (!(GameSrc.gI().currentDialog instanceof PriviRio_LoadingSpinner)) {
            Message msg = new Message((byte) 48);
            msg.send();
        }
    }

    public static void sendJoinRequest() {
        if (!(GameSrc.gI().currentDialog instanceof PriviRio_LoadingSpinner)) {
            Message msg = new Message((byte) 49);
            msg.send();
        }
    }

    @Override
    public void onCommand(int action, Object data) {
    }

    @Override
    public void onCommandFrom(int action, Object data, PriviRio_View item) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea me, int x, int y) {
        switch (me.kind) {
            case 100: {
                this.closeScreen();
                return;
            }
            case 101: {
                this.closeScreen();
                sendLeaveRequest();
                SettingsTab.getInstance().setActive(false);
                return;
            }
            case 102: {
                // asks for confirmation, answered with action 2003
                DataCenter.gI().currentScreen.showConfirm(Caption.exitConfirm, 2003, this);
                return;
            }
            case 103: {
                // Nothing is sent while the spinner is showing, and any exception while building
                // or sending is swallowed, leaving the dialog as it was.
                try {
                    if (GameSrc.gI().currentDialog instanceof PriviRio_LoadingSpinner) {
                        return;
                    }

                    Message msg = Message.create((byte) -41);
                    msg.send();
                } catch (Exception e) {
                }
                return;
            }
            // Turns the settings tab off before the join request goes out.
            case 2003: {
                SettingsTab.getInstance().setActive(false);
                sendJoinRequest();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.exitTitle, (byte) 2, this.hasFooter);
        // An empty returnPlace falls back to the default caption; otherwise the place is wrapped
        // in the prefix and suffix captions.
        if (GameSrc.returnPlace.length() > 0) {
            mFont.drawString(mFont.fontTiny, g, Caption.returnPrefix + GameSrc.returnPlace + Caption.returnSuffix, this.width / 2, 44, 2, -2560, -16777216);
        } else {
            mFont.drawString(mFont.fontTiny, g, Caption.returnDefault, this.width / 2, 44, 2, -2560, -16777216);
        }

        mFont.drawString(mFont.fontTiny, g, Caption.exitHint, this.width / 2, 57, 2, -2560, -16777216);
    }

    @Override
    public void update() {
    }
}
