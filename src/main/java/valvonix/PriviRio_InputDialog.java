package valvonix;

import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Input dialog with a length-limited name box and an amount box that starts at "1".
 */
public class PriviRio_InputDialog extends PriviRio_Dialog {

    private mTextBox amountBox;
    private mTextBox nameBox;
    public int tabId;
    private String[] lines;

    /**
     * limit caps the name box length, and commandId is the touch kind raised by the confirm
     * command.
     */
    public PriviRio_InputDialog(MainScreen screen, String text, int limit, int commandId) {
        this.dialogStyle = 2;
        this.screen = screen;
       this. closable = false;
        this.setDialogSize(180, 130);
       this. amountBox = this.createTextBox(70, 76, 70, "", this, 2);
       this. amountBox. inputMode = 1;
       this. amountBox. setText("1");
       this. amountBox.setVisible(true);
        this.addTextBox(this.amountBox);
       this. nameBox = this.createLimitedTextBox(20, 52, 120, "", this, 0, limit);
        this.addTextBox(this.nameBox);
       this. lines = mFont.splitLines( mFont.textFont, text, this.width - 20);
        this.addCommand(Caption.buttonConfirm, commandId);
    }

    @Override
    public void onMessage(int id, Object data) {
    }

    @Override
    public void onClick(PriviRio_TouchArea area, int x, int y) {
        // Kinds 100, 101 and 102 send and then close. Kind 300 sends but leaves the dialog open.
        switch(area.kind) {
            case 100:
                try {
                    Message message = new Message((byte)-93);
                    message.writeUTF(this.nameBox.getText());
                    message.send();
                    this.close();
                } catch (Exception e) {
                }
                break;
            case 101:
                try {
                    Message message = new Message((byte)-92);
                    // Kind 101 sends the name box's numeric value as an int, not its text.
                    message.writeInt(this.nameBox.getValue());
                    message.send();
                    this.close();
                } catch (Exception e) {
                }
                break;
            case 300:
                try {
                    Message message = new Message((byte)-33);
                    message.writeUTF(this.nameBox.getText());
                    message.writeShort(this.tabId);
                    message.writeInt(this.amountBox.getValue());
                    message.send();
                    // Both the success and failure paths leave the switch without closing.
                    break;
                } catch (Exception e) {
                    break;
                }
            case 102:
                try {
                    Message message = Message.create((byte)-92);
                    message.writeUTF(this.nameBox.getText());
                    message.send();
                    this.close();
                } catch (Exception e) {
                }
        }

    }

    @Override
    public void onEvent(int id, Object data, PriviRio_EventSource source) {
    }

    @Override
    public void paint(Graphics graphics) {
        paintPanel(graphics, 0, 0, this.width, this.height, 80, 55, 56);

        for(int i = 0; i < this. lines.length; ++i) {
            // Lines are 12 pixels apart and centred on mid-height. Three lines start 18 pixels
            // above the middle.
            mFont.drawShadowed( mFont.textFont, graphics, this. lines[i], (this.width - 8) / 2, this.getContentHeight() / 2 + i * 12 - this. lines.length * 6, 2, -1, -16777216);
        }

        // When the amount box is hidden, a hint is drawn in its place.
        if (!this.amountBox.visible) {
            mFont.drawShadowed( mFont.textFont, graphics, Caption.hintText, this.nameBox.cx, this.amountBox.cy + 10, 0, -1, -16777216);
        }

    }

    @Override
    public void update() {
        // This is checked every frame, so setting tabId to 828 or 835 after construction still
        // hides the amount box.
        if (this.tabId == 828 || this.tabId == 835) {
           this. amountBox.setVisible(false);
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector areas = super.getTouchAreas();
        // A touch area covering the whole dialog is added after the inherited ones.
        areas.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.rootList, this));
        return areas;
    }

}
