/*
 * Moves a joystick knob with the pointer and keeps it within 33 px of the centre of the pad held
 * in target. A drag places the knob at its home position plus the drag delta, clamps it to a 10 px
 * screen margin, and if it ends up more than 33 px from the pad centre either snaps it back onto
 * that circle or, with config option 12 set, moves the pad after the knob. The resulting direction
 * is stored in angle, and resetPosition returns the knob home.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;
import norvirix.mConfig;

public class PriviRio_JoystickKnob
  extends PriviRio_ScrollView
{
  public int angle;
  private IconButton target;
  private short homeY;
  private short homeX;
  
  public PriviRio_JoystickKnob(byte kind, int relX, int relY, int sw, int sh, int baseW, int baseH, IconButton pad)
  {
    super((byte)0, relX, relY, sw, sh, 1, 1);
    homeX = cx;
    homeY = cy;
    target = pad;
  }
  
  @Override
  public void updateSelection(int x, int y)
  {
    IconButton pad = target;
    // Subtracts half the pad's width and height from the press point before treating it as a drag
    // delta.
    updateIndex(x - pad.width / 2, y - pad.height / 2);
  }
  
  @Override
  public void updateIndex(int x, int y)
  {
    cx = ((short)(homeX + x));
    cy = ((short)(homeY + y));
    short targetX = ((XYEntity) target).cx;
    // Keeps target.cx + cx between 10 and widthScreen - 10; the vertical checks below do the same
    // with target.cy and heightScreen.
    if (cx < 10 - targetX) {
      cx = ((short)(10 - targetX));
    }
    if (cx > DataCenter.gI().widthScreen - ((XYEntity) target).cx - 10) {
      cx = ((short)(DataCenter.gI().widthScreen - ((XYEntity) target).cx - 10));
    }
    short targetY = ((XYEntity) target).cy;
    if (cy < 10 - targetY) {
      cy = ((short)(10 - targetY));
    }
    if (cy > DataCenter.gI().heightScreen - ((XYEntity) target).cy - 10) {
      cy = ((short)(DataCenter.gI().heightScreen - ((XYEntity) target).cy - 10));
    }
    XYEntity source = XYEntity.create(target.offsetX + target.width / 2, target.offsetY + target.height / 2);
    int dx = cx - source.cx;
    // dy is flipped so the angle counts upward, while screen y grows downward.
    int dy = source.cy - cy;
    // beyond 33 px the knob is pulled back onto the circle, or with option 12 the pad follows the knob
    if (Utlis.getRange2(cx, cy, source.cx, source.cy) > 33)
    {
      // Each branch reduces the angle to 0..90 within its quadrant, takes the x and y lengths of a
      // 33 px radius from sinTable with its entries divided by 1000, and applies signs that put
      // the point back into that quadrant.
      int deg = PriviRio_MathUtil.getAngle(dx, dy);
      int dx2;
      int dy2;
      if (deg > 270)
      {
        deg -= 270;
        dx2 = PriviRio_MathUtil.sinTable[(90 - deg)] * 33 / 1000;
        dy2 = PriviRio_MathUtil.sinTable[deg] * 33 / 1000;
        if (!mConfig.gI().readBoolean(12))
        {
          cx = ((short)(target.offsetX + dx2 + target.width / 2));
          cy = ((short)(target.offsetY + dy2 + target.height / 2));
        }
        else
        {
          // The knob stays under the pointer and the pad offset moves so the knob sits on the
          // pad's circle.
          target.offsetX = ((short)(cx - dx2 - target.width / 2));
          target.offsetY = ((short)(cy - dy2 - target.height / 2));
        }
      }
      else if (deg > 180)
      {
        deg -= 180;
        dx2 = PriviRio_MathUtil.sinTable[deg] * 33 / 1000;
        dy2 = PriviRio_MathUtil.sinTable[(90 - deg)] * 33 / 1000;
        if (!mConfig.gI().readBoolean(12))
        {
          cx = ((short)(target.offsetX - dx2 + target.width / 2));
          cy = ((short)(target.offsetY + dy2 + target.height / 2));
        }
        else
        {
          target.offsetX = ((short)(cx + dx2 - target.width / 2));
          target.offsetY = ((short)(cy - dy2 - target.height / 2));
        }
      }
      else if (deg > 90)
      {
        deg -= 90;
        dx2 = PriviRio_MathUtil.sinTable[(90 - deg)] * 33 / 1000;
        dy2 = PriviRio_MathUtil.sinTable[deg] * 33 / 1000;
        if (!mConfig.gI().readBoolean(12))
        {
          cx = ((short)(target.offsetX - dx2 + target.width / 2));
          cy = ((short)(target.offsetY - dy2 + target.height / 2));
        }
        else
        {
          target.offsetX = ((short)(cx + dx2 - target.width / 2));
          target.offsetY = ((short)(cy + dy2 - target.height / 2));
        }
      }
      else
      {
        dx2 = PriviRio_MathUtil.sinTable[deg] * 33 / 1000;
        dy2 = PriviRio_MathUtil.sinTable[(90 - deg)] * 33 / 1000;
        if (!mConfig.gI().readBoolean(12))
        {
          cx = ((short)(target.offsetX + dx2 + target.width / 2));
          cy = ((short)(target.offsetY - dy2 + target.height / 2));
        }
        else
        {
          target.offsetX = ((short)(cx - dx2 - target.width / 2));
          target.offsetY = ((short)(cy + dy2 - target.height / 2));
        }
      }
      // The sprite follows the pad offset, which changes only in the option 12 branches.
      target.sprite.setXY(target.offsetX, target.offsetY);
    }
    XYEntity dest = XYEntity.create(target.offsetX + target.width / 2, target.offsetY + target.height / 2);
    // Measured from the pad centre after any pad move, so angle matches the knob's final place.
    angle = PriviRio_MathUtil.getAngle(cx - dest.cx, dest.cy - cy);
  }
  
  @Override
  public void updateHit(int x, int y)
  {
    // Runs the base release test, then repeats it with a bounds check so a release outside the
    // view clears the pending and hit indexes.
    super.updateHit(x, y);
    clampIndex();
    if (!Utlis.inRange(0, 0, width, height, x, y))
    {
      pendingIndex = (hitIndex = -1);
    }
    else if (pressIndex == index)
    {
      if ((orientation == 1) && (itemSize != 0) && (pendingIndex < itemCount) && (pendingIndex == (offset + y) / itemSize)) {
        hitIndex = pendingIndex;
      } else if ((orientation == 0) && (itemSize != 0) && (pendingIndex < itemCount) && (pendingIndex == (offset + x) / itemSize)) {
        hitIndex = pendingIndex;
      }
    }
    else
    {
      hitIndex = -1;
    }
    if (hitIndex >= 0) {
      PriviRio_SoundManager.getInstance().onItemSelected();
    }
  }
  
  public void resetPosition()
  {
    cx = homeX;
    cy = homeY;
  }
}
