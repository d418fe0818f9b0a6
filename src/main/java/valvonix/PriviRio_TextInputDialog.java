/*
 * Shows a dialog with one text box limited to 30 characters and an OK button. Clicking OK puts the
 * typed text into a Message created with command -110 and sends it.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

public class PriviRio_TextInputDialog extends PriviRio_Dialog {
    
    private mTextBox inputBox;
    private int titleX;
    private int titleY;
    
    @Override
    public void onCommand(int kind, Object obj) {
    }
    
    @Override
    public void onCommandFrom(int pointerId, Object pointerData, PriviRio_View host) {
    }
    
    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.textInputTitle, (byte)2, false);
        this.titleX = 68;
        this.titleY = 35;
        // Label at (15, 55), to the left of the text box placed at x 88.
        mFont.drawStringFlag(mFont.fontTiny, g, Caption.textInputLabel, 15, 35 + 20, 0, -1);
    }
    
    public PriviRio_TextInputDialog(final MainScreen paret) {
        this.mainScreen = paret;
        this.resize(210, 120);
        this.inputBox = this.addTextBox(88, 44, 100, "", this, 0);
        this.inputBox.maxLength = 30;
        this.inputBox.setText("");
        // Button kind 1001 links it to the matching case in onRegionClicked. It sits at width/2 -
        // 35, 28 pixels above the bottom.
        this.addImageButton(this.width / 2 - 35, this.height - 28, Caption.okText, this, 1001, 15);
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea event, final int x, final int y) {
        switch (event.kind) {
            case 1001: {
                try {
                    // Any exception while building or sending the message is ignored without
                    // notice.
                    final Message m = Message.create((byte)(-110));
                    m.writeUTF(this.inputBox.getText());
                    m.send();
                }
                catch (Exception ex) {}
                break;
            }
        }
    }
    
    @Override
    public void update() {
    }
}
