package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_AmountDialog extends PriviRio_Dialog
{
    private mTextBox amountBox;
    private Item item;
    
    @Override
    public void onEvent(final int id, final Object o) {
    }
    
    @Override
    public void update() {
    }
    
    @Override
    public void onAction(final int id, final Object o, final PriviRio_ActionSource source) {
    }
    
    @Override
    public void onSecondaryEvent(final int id, final Object o) {
    }
    
    @Override
    public void paint(final Graphics graphics) {
        this.drawBox(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawString(mFont.fontMedium, graphics, Caption.amountTitle, 9, 20, 0, -1, -16777216);
        mFont.drawString(mFont.fontTiny, graphics, Caption.amountPrompt, 9, 55, 0, -10831436, -16777216);
    }
    
    @Override
    public void handleEvent(final PriviRio_Command buttonCommand, final int x, final int y) {
        switch (buttonCommand.kind) {
            case 1001: {
                // Decrease never goes below 1; increase has no upper bound here and is checked
                // only on confirm.
                final int decreased = this.amountBox.getIntValue() - 1;
                this.amountBox.setIntValue((decreased > 0) ? decreased : 1);
                break;
            }
            case 1002: {
                this.amountBox.setIntValue(this.amountBox.getIntValue() + 1);
                break;
            }
            case 1003: {
                try {
                    // Accepts 0 up to the item's amount, inclusive. 0 closes the dialog and uses
                    // nothing.
                    if (this.amountBox.getIntValue() >= 0 && this.amountBox.getIntValue() <= this.item.getAmount()) {
                        // The dialog closes before the uses are sent. The item is used once per
                        // unit, so an amount of 3 sends three uses.
                        this.close();
                        for (int i = 0; i < this.amountBox.getIntValue(); ++i) {
                            GameSrc.gI();
							GameSrc.useItem(this.item);
                        }
                    }
                    else {
                        GameSrc.gI().showMessage(Caption.invalidAmount, -65536);
                    }
                }
                catch (Exception e) {
                    Utlis.println(e);
                }
                break;
            }
        }
    }
    
    public PriviRio_AmountDialog(final MainScreen mainScreen, final Item item) {
        this.dialogType = 2;
        this.parentScreen = mainScreen;
        this.item = item;
        this.showCloseButton = false;
        this.setSize(180, 120);
        (this.amountBox = this.createTextBox(54, 43, 60, "", this, 2)).inputMode = 1;
        this.amountBox.setText("1");
        this.addComponent(this.amountBox);
        this.createButton(119, 46, "", this, 1001, 58);
        this.createButton(140, 46, "", this, 1002, 57);
        final PriviRio_Button okButton = this.addBottomButton(Caption.okText, 1003);
        okButton.setStyle(-8);
        okButton.setXY(okButton.cx - 27, okButton.cy);
        final PriviRio_Button cancelButton = this.addBottomButton(Caption.cancelText, -7);
        cancelButton.setStyle(-8);
        cancelButton.setXY(cancelButton.cx + 40, cancelButton.cy);
    }
    
    @Override
    public int getRowOffset() {
        return 5;
    }
    
    @Override
    public Vector buildCommands() {
        // The parent's commands are discarded. The only command covers the whole dialog, and its
        // kind 0 has no case in handleEvent.
        super.buildCommands();
        final Vector<PriviRio_Command> vector = new Vector<PriviRio_Command>();
        vector.addElement(new PriviRio_Command(0, 0, 0, this.width, this.height, this.layer, this));
        return vector;
    }
}
