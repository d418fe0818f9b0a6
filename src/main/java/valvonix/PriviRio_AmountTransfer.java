/*
 * A small dialog shows a balance and a fee label, takes an amount and sends it to the server. The
 * constructor sizes the dialog to 220 by 125, adds a 12-character amount box and a centre send
 * button that raises kind 100. paint draws each label at x 90 and its value at x 95. A click on
 * kind 100 writes the box value as one int into message -94 and sends it. If creating or sending
 * that message throws, a failure notice appears on the current screen.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_AmountTransfer
  extends PriviRio_Dialog
{
  public int balance;
  private PriviRio_AmountBox amountBox;
  
  public PriviRio_AmountTransfer(MainScreen screen, int balance)
  {
    // The box's silver when it opened; the box's -82 after a take-out tells it again (MessageHandler).
    this.balance = balance;
    this.priority = 2;
    this.mainScreen = screen;
    this.hasFooter = false;
    resize(220, 125);
    // The box starts empty at x 95, the same column as the balance and fee values drawn in paint,
    // so the typed amount lines up under them.
    this.amountBox = new PriviRio_AmountBox(95, 50, 100, "", this, 0, 2, 0);
    // Up to 12 characters can be typed; whatever getValue makes of them is what gets sent as an
    // int.
    this.amountBox.maxLength = 12;
    addComponent(this.amountBox);
    addCenterButton(Caption.sendLabel, 100);
  }
  
  @Override
  public void onClose() {}
  
  @Override
  public void update() {}
  
  @Override
  public void onCommand(int id, Object data) {}
  
  @Override
  public void onCommandFrom(int id, Object data, PriviRio_View source) {}
  
  @Override
  public void paint(Graphics graphics)
  {
    paintFrame(graphics, 0, 0, this.width, this.height, 80, 55, 56);
    mFont.drawString(mFont.fontTiny, graphics, Caption.balanceLabel, 90, 20, 1, -1, -16777216);
    mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(this.balance) + Caption.currencySuffix, 95, 20, 0, -1, -16777216);
    mFont.drawString(mFont.fontTiny, graphics, Caption.feeLabel, 90, 38, 1, -1, -16777216);
    // The 1% fee is fixed display text, drawn by its effect alone (a plain copy beneath did not
    // line up with it). No fee is computed or deducted on this side.
    mFont.drawStringEffect(mFont.fontTiny, graphics, "1%", 95, 38, 0, -3089954, 5, 0);
    mFont.drawString(mFont.fontTiny, graphics, Caption.amountInputLabel, 90, 56, 1, -1, -16777216);
  }
  
  @Override
  public Vector getTouchAreas()
  {
    // The base list is built and then dropped. The returned list holds only one kind-0 area over
    // the whole dialog, with the title bar as its source.
    super.getTouchAreas();
    Vector vector = new Vector();
    vector.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.titleBar, this));
    return vector;
  }
  
  @Override
  public void onRegionClicked(PriviRio_TouchArea area, int x, int y)
  {
    try
    {
      // Only kind 100, the send button's command, sends anything. The inner catch reports a failed
      // send, and the outer catch silently swallows anything else.
      if (area.kind == 100) {
        try
        {
          Message message = Message.create((byte)-94);
          message.writeInt(this.amountBox.getValue());
          message.send();
        }
        catch (Exception e)
        {
          DataCenter.gI().currentScreen.showMessage(Caption.amountTransferFailed, -1);
        }
      }
    }
    catch (Exception e) {}
  }
}
