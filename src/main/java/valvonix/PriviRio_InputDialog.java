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
    /** The box that the player types for: it gets the text when the dialog is confirmed (kind 190). */
    public mTextBox target;
    public String hint;

    /**
     * The in-game input dialog of a text box: one box of the same kind and length, with the box's
     * text in it when keepText is set; confirming writes the text back into the box.
     */
    public PriviRio_InputDialog(MainScreen screen, mTextBox target, boolean hasFooter, boolean keepText) {
        // Above every other panel (the loading spinner is 4), so it has the focus while it is open.
        this.priority = 5;
        this.mainScreen = screen;
        this.hasFooter = hasFooter;
        this.target = target;
        // The box behind gives up the keys, which go to this dialog's box while it is open.
        target.editing = false;
        this.hint = target.hint;
        this.resize(200, 110);
        this.nameBox = this.createLimitedTextBox(20, 44, 160, target.hint, this, target.inputType, target.maxLength);
        // Enter in the box confirms, as the button does.
        this.nameBox.commandId = 190;
        if (keepText) {
            this.nameBox.setText(target.getText());
        }
        this.lines = new String[] { target.hint };
        this.addCenterButton(Caption.buttonConfirm, 190);
        this.bringToFront(this.nameBox);
    }

    /**
     * limit caps the name box length, and commandId is the touch kind raised by the confirm
     * command.
     */
    public PriviRio_InputDialog(MainScreen screen, String text, int limit, int commandId) {
        this.priority = 2;
        this.mainScreen = screen;
       this. hasFooter = false;
        this.resize(180, 130);
       this. amountBox = this.addTextBox(70, 76, 70, "", this, 2);
       this. amountBox. inputMode = 1;
       this. amountBox. setText("1");
       this. amountBox.setVisible(true);
        this.addComponent(this.amountBox);
       this. nameBox = this.createLimitedTextBox(20, 52, 120, "", this, 0, limit);
        this.addComponent(this.nameBox);
       this. lines = mFont.splitLines(mFont.fontTiny, text, this.width - 20);
        this.addCenterButton(Caption.buttonConfirm, commandId);
    }

    @Override
    public void onCommand(int id, Object data) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
        // Kinds 100, 101 and 102 send and then close. Kind 300 sends but leaves the dialog open.
        switch(area.kind) {
            case 190:
                this.target.setText(this.nameBox.getText());
                this.closeScreen();
                break;
            case 100:
                try {
                    Message message = new Message((byte)-93);
                    message.writeUTF(this.nameBox.getText());
                    message.send();
                    this.closeScreen();
                } catch (Exception e) {
                }
                break;
            case 101:
                try {
                    Message message = new Message((byte)-92);
                    // Kind 101 sends the name box's numeric value as an int, not its text.
                    message.writeInt(this.nameBox.getValue());
                    message.send();
                    this.closeScreen();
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
                    this.closeScreen();
                } catch (Exception e) {
                }
        }

    }

    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View source) {
    }

    @Override
    public void paint(Graphics graphics) {
        paintFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);

        for(int i = 0; i < this. lines.length; ++i) {
            // Lines are 12 pixels apart and centred on mid-height. Three lines start 18 pixels
            // above the middle.
            mFont.drawString(mFont.fontTiny, graphics, this. lines[i], (this.width - 8) / 2, this.getContentHeight() / 2 + i * 12 - this. lines.length * 6, 2, -1, -16777216);
        }

        // When the amount box is hidden, a hint is drawn in its place.
        if (this.amountBox != null && !this.amountBox.visible) {
            mFont.drawString(mFont.fontTiny, graphics, Caption.hintText, this.nameBox.cx, this.amountBox.cy + 10, 0, -1, -16777216);
        }
        // A modal panel paints its own controls: the canvas paints only those of the other panels.
        for (int i = 0; i < this.children.size(); ++i) {
            ((PriviRio_Control) this.children.elementAt(i)).paintDetached(graphics);
        }

    }

    @Override
    public void update() {
        // This is checked every frame, so setting tabId to 828 or 835 after construction still
        // hides the amount box.
        if (this.amountBox != null && (this.tabId == 828 || this.tabId == 835)) {
           this. amountBox.setVisible(false);
        }

    }

    @Override
    public void onClose() {
        if (Binary2.dialog == this) {
            Binary2.dialog = null;
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector areas = super.getTouchAreas();
        // A touch area covering the whole dialog is added after the inherited ones.
        areas.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, null, this));
        return areas;
    }

}
