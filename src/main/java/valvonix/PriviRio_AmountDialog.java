/*
 * Shows an amount dialog in one of two layouts, picked by whether an item was passed. With an
 * item, a small box with minus and plus buttons and OK/Cancel uses the item once per counted unit.
 * Without one, a larger form with an amount field and a multiplier list sends both values to the
 * server in message -89. The item field doubles as the mode flag: paint, getTitleHeight and
 * onRegionClicked branch on it or on the button kinds each constructor registers (1001 to 1003 for
 * the item layout, 100 for the exchange layout). Fields that belong to the other layout stay null.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Dialog for an amount. Built with an item, it uses the item that many times; built without one,
 * it sends an amount and a multiplier as one exchange request and cannot be closed through the
 * usual close control.
 */
public class PriviRio_AmountDialog extends PriviRio_Dialog
{
    /**
     * Count for the item layout, stepped by the image buttons; null in the exchange layout.
     */
    private mTextBox amountBox;
    /**
     * Null selects the exchange layout in paint and getTitleHeight.
     */
    private Item item;
    /**
     * Amount field of the exchange layout; its value feeds both the cost line in paintExchange and
     * the first int sent.
     */
    private PriviRio_AmountBox amountInput;
    /**
     * Multiplier list: option index i stands for (i + 1) * 100, so the third option gives 300.
     */
    private PriviRio_ComboBox slider;
    
    @Override
    public void onCommand(final int id, final Object o) {
    }
    
    @Override
    public void update() {
    }
    
    @Override
    public void onCommandFrom(final int id, final Object o, final PriviRio_View source) {
    }
    
    @Override
    public void onNotify(final int id, final Object o) {
    }
    
    @Override
    public void paint(final Graphics graphics) {
        if (this.item == null) {
            this.paintExchange(graphics);
            return;
        }
        this.paintFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawString(mFont.fontMedium, graphics, Caption.amountTitle, 9, 20, 0, -1, -16777216);
        mFont.drawString(mFont.fontTiny, graphics, Caption.amountPrompt, 9, 55, 0, -10831436, -16777216);
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea buttonCommand, final int x, final int y) {
        switch (buttonCommand.kind) {
            case 1001: {
                // Minus stops at 1: from 1 the decrease gives 0, so 1 is set again. Plus has no
                // ceiling here; the upper bound is checked only when OK is pressed.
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
                    // Accepts counts from 0 up to the item's amount. The dialog closes before the
                    // loop, then the item is used once per unit, so a count of 3 makes three
                    // calls. A count of 0 closes the dialog without using anything.
                    if (this.amountBox.getIntValue() >= 0 && this.amountBox.getIntValue() <= this.item.getAmount()) {
                        this.closeScreen();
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
            case 100: {
                try {
                    // Payload is the typed amount and then the multiplier (index + 1) * 100, both
                    // as ints; the same product appears as the cost in paintExchange.
                    Message m = Message.create((byte)(-89));
                    m.writeInt(this.amountInput.getValue());
                    m.writeInt((this.slider.data.selectedIndex + 1) * 100);
                    m.send();
                } catch (Exception ex) {
                }
                break;
            }
        }
    }

    private void paintExchange(Graphics g) {
      this.paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.exchangeHint, 9, this.getTitleHeight() - 15, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.amountLabel, 84, this.getTitleHeight() + 5, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.multiplierLabel, 84, this.getTitleHeight() + 50, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.rateLabel, 84, this.getTitleHeight() + 70, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, "50%", 94, this.getTitleHeight() + 70, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.balanceLabel, 84, this.getTitleHeight() + 90, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Utlis.numberFormat(Char.gI().bacKhoa) + Caption.currencyUnit, 94, this.getTitleHeight() + 90, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.costLabel, 84, this.getTitleHeight() + 110, 1, -1, -16777216);
      // Cost is amount * (index + 1) * 100 and gain is (index + 1) * 50, half the multiplier, in
      // line with the fixed 50% rate shown above. For example, amount 5 with the second option
      // gives a cost of 1000 and a gain of 100.
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.costPrefix + Utlis.numberFormat(this.amountInput.getValue() * (this.slider.data.selectedIndex + 1) * 100) + Caption.currencyUnit, 94, this.getTitleHeight() + 110, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.gainPrefix + Utlis.numberFormat((this.slider.data.selectedIndex + 1) * 50) + Caption.gainUnit, 94, this.getTitleHeight() + 125, 0, -1, -16777216);
    }

   public PriviRio_AmountDialog(MainScreen paret) {
      this.priority = 2;
      this.mainScreen = paret;
      this.hasFooter = false;
      this.resize(260, 200);
      String[] options = Caption.multiplierOptions;
      PriviRio_ComboData optionList = new PriviRio_ComboData((byte) 0, options);
      this.amountInput = new PriviRio_AmountBox(90, 25, 100, "", this, 0, 2, 1);
      this.addComponent(this.amountInput);
      this.slider = this.addScrollBar(90, 70, 100, 5, optionList, this, 0);
      // Accept uses kind 100, the case onRegionClicked handles for this layout.
      this.addCenterButton(Caption.acceptText, 100);
   }
    
    public PriviRio_AmountDialog(final MainScreen mainScreen, final Item item) {
        this.priority = 2;
        this.mainScreen = mainScreen;
        this.item = item;
        this.hasFooter = false;
        this.resize(180, 120);
        (this.amountBox = this.addTextBox(54, 43, 60, "", this, 2)).inputMode = 1;
        // Starts at 1, the lowest value the minus button leaves.
        this.amountBox.setText("1");
        this.addComponent(this.amountBox);
        // Image buttons with kinds 1001 and 1002 step the count down and up.
        this.addImageButton(119, 46, "", this, 1001, 58);
        this.addImageButton(140, 46, "", this, 1002, 57);
        final PriviRio_Button okButton = this.addCenterButton(Caption.okText, 1003);
        okButton.setStyle(-8);
        // OK and Cancel are both added centred, then shifted 27 pixels left and 40 pixels right so
        // that they sit side by side.
        okButton.setXY(okButton.cx - 27, okButton.cy);
        final PriviRio_Button cancelButton = this.addCenterButton(Caption.cancelText, -7);
        cancelButton.setStyle(-8);
        cancelButton.setXY(cancelButton.cx + 40, cancelButton.cy);
    }
    
    @Override
    public int getTitleHeight() {
        // The item dialog has no title; the exchange dialog has the usual one.
        return (this.item != null) ? 5 : super.getTitleHeight();
    }
    
    @Override
    public Vector getTouchAreas() {
        // The parent's list is computed but not returned; the result holds one area covering the
        // whole dialog, linked to titleBar.
        super.getTouchAreas();
        final Vector<PriviRio_TouchArea> vector = new Vector<PriviRio_TouchArea>();
        vector.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.titleBar, this));
        return vector;
    }
}
