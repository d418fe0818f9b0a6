/*
 * A dialog sends an amount to a recipient whose name is fixed when it opens. The constructor sizes
 * it to 220 by 125 and adds a 12-character amount box and a centre send button that raises kind
 * 100. paint shows the name and the fee label, with labels at x 80 and values at x 85. A click on
 * kind 100 sends message -98 with the name as UTF followed by the box value as an int. If that
 * throws, a failure notice appears instead.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_NameTransfer
  extends PriviRio_Dialog
{
  private String recipientName;
  private PriviRio_AmountBox amountBox;
  
  public PriviRio_NameTransfer(MainScreen screen, String recipientName)
  {
    this.recipientName = recipientName;
    this.priority = 2;
    this.mainScreen = screen;
    this.hasFooter = false;
    resize(220, 125);
    // The box starts empty at x 85, the column where paint draws the name and fee, so the values
    // line up.
    this.amountBox = new PriviRio_AmountBox(85, 50, 100, "", this, 0, 2, 0);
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
    mFont.drawString(mFont.fontTiny, graphics, Caption.recipientLabel, 80, 20, 1, -1, -16777216);
    mFont.drawString(mFont.fontTiny, graphics, this.recipientName, 85, 20, 0, -1, -16777216);
    mFont.drawString(mFont.fontTiny, graphics, Caption.feeLabel, 80, 38, 1, -1, -16777216);
    // The 1% fee is fixed display text, drawn by its effect alone (a plain copy beneath did not
    // line up with it). The amount sent is the raw box value, with no fee deducted here.
    mFont.drawStringEffect(mFont.fontTiny, graphics, "1%", 85, 38, 0, -3089954, 5, 0);
    mFont.drawString(mFont.fontTiny, graphics, Caption.transferAmountLabel, 80, 56, 1, -1, -16777216);
  }
  
  @Override
  public Vector getTouchAreas()
  {
    // The base list is discarded. Only one kind-0 area over the whole dialog is returned, sourced
    // from the title bar.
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
      if (area.kind == 100) {
        try
        {
          Message message = Message.create((byte)-98);
          // The name comes before the amount, so the reader must take the UTF string first and
          // then the int.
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
