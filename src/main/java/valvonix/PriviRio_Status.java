/*
 * A status panel is reached through a static instance field. paint draws its titled frame with the
 * default font and the first status label. Pressing area 1003 opens an explanatory popup. The exit
 * and event handlers do nothing.
 */
package valvonix;

import com.tgame.model.Caption;

public class PriviRio_Status
  extends PriviRio_Panel
{
  private static PriviRio_Status instance;
  
  public static PriviRio_Status getInstance()
  {
    return instance;
  }
  
  @Override
  public void onExit() {}
  
  @Override
  public void onEvent(int id, Object data) {}
  
  @Override
  public void paint(Graphics graphics)
  {
    paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.statusTitle, (byte)2, true);
    mFont font = mFont.defaultFont;
    String label = Caption.statusLabels[0];
    throw null;
  }
  
  @Override
  public void onPointerPressed(PriviRio_TouchArea area, int x, int y)
  {
    switch (area.kind)
    {
    case 1002: 
      throw null;
    case 1003: 
      // The popup is placed at half the width minus 100 and half the height minus 75, the same as
      // the extras guide.
      this.dialog = PriviRio_Popup.show(Caption.statusPopupTitle, Caption.statusPopupText, this, this.width / 2 - 100, this.height / 2 - 75);
      break;
    }
  }
  
  @Override
  public void onEvent(int id, Object data, PriviRio_Widget source) {}
}
