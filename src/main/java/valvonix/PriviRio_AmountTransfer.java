package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Popup that sends an amount out of a shown balance. Message -94 carries only the amount, as an
 * int.
 */
public class PriviRio_AmountTransfer
  extends PriviRio_Panel
{
  private int balance;
  private PriviRio_NumberBox amountBox;
  
  public PriviRio_AmountTransfer(MainScreen screen, int balance)
  {
    // The balance is captured once and is not refreshed while the panel is open.
    this.balance = balance;
    this.layoutMode = 2;
    this.screen = screen;
    this.showTitle = false;
    setSize(220, 125);
    this.amountBox = new PriviRio_NumberBox(95, 50, 100, "", this, 0, 2, 0);
    this.amountBox.maxLength = 12;
    addChild(this.amountBox);
    addButton(Caption.sendLabel, 100);
  }
  
  @Override
  public void onExit() {}
  
  @Override
  public void onEvent(int id, Object data) {}
  
  @Override
  public void onEvent(int id, Object data, PriviRio_Widget source) {}
  
  @Override
  public void paint(Graphics graphics)
  {
    paintBox(graphics, 0, 0, this.width, this.height, 80, 55, 56);
    mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.balanceLabel, 90, 20, 1, -1, -16777216);
    mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.numberFormat(this.balance) + Caption.currencySuffix, 95, 20, 0, -1, -16777216);
    mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.feeLabel, 90, 38, 1, -1, -16777216);
    // The 1% fee is fixed display text. No fee is computed or deducted on this side.
    mFont.drawBorderedString(mFont.defaultFont, graphics, "1%", 95, 38, 0, -3089954, -16777216);
    PriviRio_Popup.paintTextEffect(graphics, 95, 38, "1%", (byte)0);
    mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.amountInputLabel, 90, 56, 1, -1, -16777216);
  }
  
  @Override
  public Vector getTouchAreas()
  {
    // The list from super is discarded. The returned list holds one area of kind 0 covering the
    // whole panel.
    super.getTouchAreas();
    Vector vector = new Vector();
    vector.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.skin, this));
    return vector;
  }
  
  @Override
  public void onPointerPressed(PriviRio_TouchArea area, int x, int y)
  {
    try
    {
      // The amount is not checked against the balance here. A failure while building or sending
      // shows amountTransferFailed.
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
