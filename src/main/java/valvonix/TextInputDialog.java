/*
 * A small dialog with a text field of up to 200 characters and a send button. Pressing the button,
 * kind 100, sends the field's text as a UTF string in message -93. If sending throws, it shows
 * Caption.sendFailed instead. The close button is removed, so sending is the only action the
 * dialog adds.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

public class TextInputDialog extends PriviRio_Dialog {
    private PriviRio_TextArea nameField;

    @Override
    public void onCommand(int messageId, Object message) {

    }

    @Override
    public void onCommandFrom(int eventId, Object bundle, PriviRio_View sourcePage) {

    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawString(mFont.fontTiny, g, Caption.inputPrompt, 10, 28, 0, -1, -16777216);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
        try {
            switch (cmd.kind) {
                case 100: {
                    try {
                        // The text goes out exactly as typed, in one writeUTF. Any exception from
                        // building or sending shows the failure message in colour -1.
                        Message m = Message.create((byte) -93);
                        m.writeUTF(this.nameField.getText());
                        m.send();
                    } catch (Exception e) {
                        DataCenter.gI().currentScreen.showMessage(Caption.sendFailed, -1);
                    }
                    return;
                }
            }
        } catch (Exception exception) {
        }
    }

    public TextInputDialog(MainScreen screen) {
        this.priority = 2;
        this.mainScreen = screen;
        this.resize(220, 125);
        this.removeCloseButton();
        this.nameField = this.addLabel(10, 40, 170, "", this, 3);
        // The field is limited to 200 characters.
        this.nameField.maxLength = 200;
        this.addCenterButton(Caption.sendLabel, 100);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getTouchAreas() {
        super.getTouchAreas();
        Vector commands = new Vector();
        // The superclass list is built but not returned. Only one kind-0 region, from (0, 0) to
        // the dialog's width and height, is returned.
        commands.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, null, this));
        return commands;
    }
}
