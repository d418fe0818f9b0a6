/*
 * A menu dialog draws two text entries at fixed positions and lays matching touch areas over them.
 * getTouchAreas takes the base list, removes its last entry and adds areas 1001, 1004 and 1003. A
 * click on 1001 opens the guide popup. A click on 1004 sends action 58 through GameSrc. A click on
 * 1002 closes the screen and sends message -114. Kind 1003 has no case here, so its clicks do
 * nothing.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ExtrasMenu
  extends PriviRio_Dialog
{
  public PriviRio_ExtrasMenu(MainScreen screen)
  {
    this.mainScreen = screen;
    resize(240, 180);
  }

  @Override
  public void onClose() {}
  
  @Override
  public void update() {}
  
  @Override
  public void paint(Graphics graphics)
  {
    paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.extrasTitle, (byte)2, false);
    // The guide's link, in area 1001.
    mFont.drawString(mFont.fontTiny, graphics, Caption.extrasPopupTitle, 10, 140, 0, -2560, -16777216);
    // The list of extras, in area 1004: the server's menu of them answers action 58.
    mFont.drawString(mFont.fontTiny, graphics, Caption.extrasListLabel, 10, 154, 0, -2560, -16777216);
  }
  
  @Override
  public void onCommand(int id, Object data) {}
  
  @Override
  public void onCommandFrom(int id, Object data, PriviRio_View source) {}
  
  @Override
  public Vector getTouchAreas()
  {
    Vector vector = super.getTouchAreas();
    // This drops the base list's last area, so the base list must hold at least one entry.
    vector.remove(vector.size() - 1);
    vector.addElement(new PriviRio_TouchArea(1001, 10, 140, 60, 150, null, this));
    vector.addElement(new PriviRio_TouchArea(1004, 10, 154, 60, 164, null, this));
    // This area sits 38 to 10 pixels in from the right edge, on the same row as the guide link.
    vector.addElement(new PriviRio_TouchArea(1003, this.width - 38, 140, this.width - 10, 150, null, this));
    return vector;
  }
  
  @Override
  public void onRegionClicked(PriviRio_TouchArea area, int x, int y)
  {
    switch (area.kind)
    {
    case 1001: 
      // The popup is placed at half the width minus 100 and half the height minus 75.
      this.popup = PriviRio_Popup.show(Caption.extrasPopupTitle, Caption.extrasPopupText, this, this.width / 2 - 100, this.height / 2 - 75);
      

      break;
    case 1002: 
      // The screen closes before the message goes out. The message is closed in finally whether or
      // not sending worked, and failures are ignored.
      this.closeScreen();
      
      Message message = null;
      try
      {
        message = Message.create((byte)-114);
        message.send();
      }
      catch (Exception e) {}finally
      {
        if (message != null) {
          message.close();
        }
      }
      break;
    case 1004: 
      // The instance from gI() is not used; sendAction is called on the class.
      GameSrc.gI();GameSrc.sendAction(58);
    }
  }
}
