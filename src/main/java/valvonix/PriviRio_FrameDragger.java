/*
 * Moves the dialog in handle by adding x and y to its current position, clamped so at least 50 px
 * of it stays on screen, and keeps a footerless dialog's top from rising above -10; the
 * constructor ignores its kind, position and extra arguments.
 */
package valvonix;

import norvirix.DataCenter;

public class PriviRio_FrameDragger
  extends PriviRio_ScrollView
{
  public PriviRio_Dialog handle;
  
  public PriviRio_FrameDragger(byte kind, int relX, int relY, int sw, int sh, int extra1, int extra2)
  {
    super((byte)0, 0, 0, sw, sh, 1, 1);
  }
  
  @Override
  public void updateIndex(int x, int y)
  {
    int hx = x + handle.cx;
    int hy = y + handle.cy;
    if (hx < 50 - handle.width) {
      hx = 50 - handle.width;
    }
    if (hx > DataCenter.gI().widthScreen - 50) {
      hx = DataCenter.gI().widthScreen - 50;
    }
    if (hy < 50 - handle.height) {
      hy = 50 - handle.height;
    }
    if (hy > DataCenter.gI().heightScreen - 50) {
      hy = DataCenter.gI().heightScreen - 50;
    }
    handle.setXY(hx, hy);
    if ((!handle.hasFooter) && (handle.cy < -10)) {
      handle.cy = -10;
    }
  }
}
