package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Popup that sends an amount to a named recipient. Message -98 carries the name first, then the
 * amount as an int.
 */
public class PriviRio_NameTransfer
  extends PriviRio_Panel
{
  private String recipientName;
  private PriviRio_NumberBox amountBox;
  
  public PriviRio_NameTransfer(MainScreen screen, String recipientName)
  {
    this.recipientName = recipientName;
    this.layoutMode = 2;
    this.screen = screen;
    this.showTitle = false;
    setSize(220, 125);
    this.amountBox = new PriviRio_NumberBox(85, 50, 100, "", this, 0, 2, 0);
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
    mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.recipientLabel, 80, 20, 1, -1, -16777216);
    mFont.drawBorderedString(mFont.defaultFont, graphics, this.recipientName, 85, 20, 0, -1, -16777216);
    mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.feeLabel, 80, 38, 1, -1, -16777216);
    // The 1% fee is fixed display text. The amount sent is the raw box value, with no fee deducted
    // here.
    mFont.drawBorderedString(mFont.defaultFont, graphics, "1%", 85, 38, 0, -3089954, -16777216);
    PriviRio_Popup.paintTextEffect(graphics, 85, 38, "1%", (byte)0);
    mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.transferAmountLabel, 80, 56, 1, -1, -16777216);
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
      // A failure while building or sending shows nameTransferFailed. The outer catch swallows
      // anything else.
      if (area.kind == 100) {
        try
        {
          Message message = Message.create((byte)-98);
          message.writeUTF(this.recipientName);
          message.writeInt(this.amountBox.getValue());
          message.send();
        }
        catch (Exception e)
        {
          DataCenter.gI().currentScreen.showMessage(Caption.nameTransferFailed, -1);
        }
      }
    }
    catch (Exception e) {}
  }
}
