package valvonix;

import norvirix.GameSrc;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ExtrasMenu
  extends PriviRio_Panel
{
  @Override
  public void onExit() {}
  
  @Override
  public void paint(Graphics graphics)
  {
    paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.extrasTitle, (byte)2, false);
    throw null;
  }
  
  @Override
  public void onEvent(int id, Object data) {}
  
  @Override
  public void onEvent(int id, Object data, PriviRio_Widget source) {}
  
  /**
   * The last area from super is dropped and three fixed areas are added. Area 1001 spans
   * (10,140)-(60,150), 1004 sits 14 pixels below it, and 1003 is on the right edge.
   */
  @Override
  public Vector getTouchAreas()
  {
    Vector vector = super.getTouchAreas();
    vector.remove(vector.size() - 1);
    vector.addElement(new PriviRio_TouchArea(1001, 10, 140, 60, 150, null, this));
    vector.addElement(new PriviRio_TouchArea(1004, 10, 154, 60, 164, null, this));
    vector.addElement(new PriviRio_TouchArea(1003, this.width - 38, 140, this.width - 10, 150, null, this));
    return vector;
  }
  
  @Override
  public void onPointerPressed(PriviRio_TouchArea area, int x, int y)
  {
    switch (area.kind)
    {
    case 1001: 
      // The popup is placed 100 pixels left of and 75 pixels above the panel centre.
      this.dialog = PriviRio_Popup.show(Caption.extrasPopupTitle, Caption.extrasPopupText, this, this.width / 2 - 100, this.height / 2 - 75);
      

      break;
    case 1002: 
      this.screen.closePanel();
      
      Message message = null;
      try
      {
        message = Message.create((byte)-114);
        throw null;
      }
      catch (Exception e) {}finally
      {
        // The message is closed in finally whenever it was created.
        if (message != null) {
          message.close();
        }
      }
      break;
    case 1004: 
      GameSrc.gI();GameSrc.handleAction(58);
    }
  }
}
