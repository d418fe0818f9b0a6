package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Dialog for entering an amount and a multiplier and sending them as one request. It cannot be
 * closed through the usual close control.
 */
public class PriviRio_AmountDialog extends PriviRio_Dialog {
   private PriviRio_NumberField amountInput;
   private PriviRio_Selector slider;

   @Override
   public void paint(Graphics g) {
      this.drawPanel(g, 0, 0, this.width, this.height, 80, 55, 56);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.exchangeHint, 9, this.getContentY() - 15, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.amountLabel, 84, this.getContentY() + 5, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.multiplierLabel, 84, this.getContentY() + 50, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.rateLabel, 84, this.getContentY() + 70, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, "50%", 94, this.getContentY() + 70, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.balanceLabel, 84, this.getContentY() + 90, 1, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Utlis.numberFormat(Char.gI().bacKhoa) + Caption.currencyUnit, 94, this.getContentY() + 90, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.costLabel, 84, this.getContentY() + 110, 1, -1, -16777216);
      // Cost is amount × (index + 1) × 100. For example, amount 3 at index 1 gives 600. Gain is
      // (index + 1) × 50 and does not depend on the amount.
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.costPrefix + Utlis.numberFormat(this.amountInput.getValue() * (this.slider.model.selectedIndex + 1) * 100) + Caption.currencyUnit, 94, this.getContentY() + 110, 0, -1, -16777216);
      mFont.drawStringWidth(mFont.fontTiny, g, Caption.gainPrefix + Utlis.numberFormat((this.slider.model.selectedIndex + 1) * 50) + Caption.gainUnit, 94, this.getContentY() + 125, 0, -1, -16777216);
   }

   @Override
   public void onClick(PriviRio_TouchArea event, int x, int y) {
      switch(event.kind) {
      case 100:
         try {
            Message m = Message.create((byte)(-89));
            m.writeInt(this.amountInput.getValue());
            // Sends the same (index + 1) × 100 factor used in the displayed cost, for example 300
            // at index 2. Send errors are swallowed.
            m.writeInt((this.slider.model.selectedIndex + 1) * 100);
            m.send();
         } catch (Exception ex) {
         }
         break;
      default:
         return;
      }

   }

   public PriviRio_AmountDialog(MainScreen paret) {
      this.priority = 2;
      this.screen = paret;
      this.closeable = false;
      this.setDialogSize(260, 200);
      String[] options = Caption.multiplierOptions;
      PriviRio_OptionList optionList = new PriviRio_OptionList((byte) 0, options);
      this.amountInput = new PriviRio_NumberField(90, 25, 100, "", this, 0, 2, 1);
      this.addComponent(this.amountInput);
      this.slider = this.addScrollBar(90, 70, 100, 5, optionList, this, 0);
      this.addButton(Caption.acceptText, 100);
   }

   @Override
   public void onAction(int kind, Object obj) {
   }

   @Override
   public void onSourceAction(int pointerId, Object pointerData, PriviRio_Widget host) {
   }

   @Override
   public void release() {
   }

   @Override
   public Vector getElements() {
      // Only one area is returned, covering the whole dialog and routed to contentView. The
      // superclass list is not used.
      super.getElements();
      Vector elements = new Vector();
      elements.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.contentView, this));
      return elements;
   }
}
