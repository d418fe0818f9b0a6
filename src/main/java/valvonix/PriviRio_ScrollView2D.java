/*
 * Scrolls along two axes at once: the base class fields drive a horizontal axis from x, and the
 * secondary fields drive a vertical axis from y with the same bounds, easing and clamping.
 * configure picks the active axes from orientation (0 horizontal only, 1 vertical only, 2 both),
 * each with a 1 px item size. A release counts as a hit only if neither index moved since the
 * press, and the sound plays only when both hit indexes are set.
 */
package valvonix;

import norvirix.Utlis;

public class PriviRio_ScrollView2D
  extends PriviRio_ScrollView
{
  public int secondaryHit = -1;
  public int secondaryPending = -1;
  public int secondaryPress = -1;
  public int secondaryOffset;
  public int secondaryItemSize;
  public int secondaryCount;
  public int secondaryIndex;
  private int secondaryMin;
  private int secondaryTarget;
  private int secondarySubPixel;
  private int secondarySpeed;
  private int maxSecondary;
  
  @Override
  public void configure(int dir, int w, int h)
  {
    direction = dir;
    if (orientation == 1)
    {
      // A zero primary item size makes the base divisions throw into their catches, so the primary
      // axis stays idle for orientation 1.
      applySize(0, 0);
      configureSecondary(1, h);
    }
    else if (orientation == 0)
    {
      applySize(1, w);
      configureSecondary(0, 0);
    }
    else if (orientation == 2)
    {
      applySize(1, w);
      configureSecondary(1, h);
    }
  }
  
  @Override
  public void updateIndex(int x, int y)
  {
    if (itemSize != 0) {
      // Unlike the base class, a drag moves one item per itemSize pixels, with no speed-up.
      index = (pressIndex - x / itemSize);
    }
    if (secondaryItemSize != 0) {
      secondaryIndex = (secondaryPress - y / secondaryItemSize);
    }
  }
  
  @Override
  public boolean consumeChange()
  {
    if ((pressIndex != index) || (secondaryPress != secondaryIndex))
    {
      pendingIndex = (this.pressIndex = -1);
      secondaryPending = (this.secondaryPress = -1);
      return true;
    }
    pendingIndex = (this.pressIndex = -1);
    secondaryPending = (this.secondaryPress = -1);
    return false;
  }
  
  @Override
  public void animate()
  {
    try
    {
      super.animate();
      // With no secondary axis secondaryItemSize is 0 and this division throws; the empty catch
      // skips the rest quietly, after the primary axis has already been animated.
      if (secondaryIndex < secondaryMin / secondaryItemSize) {
        secondaryIndex = (secondaryMin / secondaryItemSize);
      }
      if (secondaryIndex > maxSecondary / secondaryItemSize) {
        secondaryIndex = (maxSecondary / secondaryItemSize);
      }
      secondaryTarget = (secondaryIndex * secondaryItemSize);
      if (secondaryTarget < secondaryMin) {
        secondaryTarget = secondaryMin;
      }
      if (secondaryTarget > maxSecondary) {
        secondaryTarget = maxSecondary;
      }
      if (secondaryOffset != secondaryTarget)
      {
        // Same quarter-step easing as the base offset.
        secondarySpeed = (secondaryTarget - secondaryOffset) * 4;
        secondarySubPixel += secondarySpeed;
        secondaryOffset += secondarySubPixel >> 4;
        secondarySubPixel &= 0xF;
      }
    }
    catch (Exception e) {}
  }
  
  @Override
  public void updateSelection(int x, int y)
  {
    secondaryHit = -1;
    hitIndex = -1;
    clampIndex();
    pressIndex = index;
    secondaryPress = secondaryIndex;
    // Records the item under the press point on each axis that is active.
    if (itemSize != 0) {
      pendingIndex = ((offset + x) / itemSize);
    }
    if (secondaryItemSize != 0) {
      secondaryPending = ((secondaryOffset + y) / secondaryItemSize);
    }
  }
  
  @Override
  public void paintClipped(Graphics g, int offX, int offY, int sw, int sh)
  {
    super.paintClipped(g, offX, offY, sw, sh);
    // The base class translates only by the primary offset, so the secondary axis is done here.
    if (orientation == 2) {
      g.translate(-offset, -secondaryOffset);
    } else if (orientation == 1) {
      g.translate(0, -secondaryOffset);
    }
  }
  
  public PriviRio_ScrollView2D(byte kind, int relX, int relY, int sw, int sh, int baseW, int baseH)
  {
    super(kind, relX, relY, sw, sh, baseW, baseH);
    // The base constructor already ran this override with direction 1, before this class's field
    // initializers; running it again with direction 0 replaces those bounds, so neither axis
    // overscrolls.
    configure(0, baseW, baseH);
  }
  
  private void configureSecondary(int baseW, int baseH)
  {
    secondaryItemSize = baseW;
    secondaryCount = baseH;
    if (height < baseW * baseH)
    {
      // Mirrors applySize for the vertical axis, measured against height.
      secondaryMin = (-baseW * direction);
      maxSecondary = (baseW * baseH - height);
      if (maxSecondary % baseW != 0) {
        maxSecondary = (maxSecondary / baseW * baseW + baseW);
      }
      maxSecondary += baseW * direction;
    }
    else
    {
      secondaryMin = 0;
      maxSecondary = (baseW * baseH - height);
    }
    if (maxSecondary < 0) {
      maxSecondary = 0;
    }
  }
  
  @Override
  public void updateHit(int x, int y)
  {
    clampIndex();
    if (!Utlis.inRange(0, 0, width, height, x, y))
    {
      pendingIndex = (hitIndex = -1);
      secondaryPending = (secondaryHit = -1);
    }
    else if ((pressIndex == index) && (secondaryPress == secondaryIndex))
    {
      // A match on either axis is enough, and both hit indexes are then taken from the press.
      if ((itemSize != 0) && (pendingIndex < itemCount) && (pendingIndex == (offset + x) / itemSize))
      {
        hitIndex = pendingIndex;
        secondaryHit = secondaryPending;
      }
      else if ((secondaryItemSize != 0) && (secondaryPending < secondaryCount) && (secondaryPending == (secondaryOffset + y) / secondaryItemSize))
      {
        hitIndex = pendingIndex;
        secondaryHit = secondaryPending;
      }
    }
    else
    {
      secondaryHit = (hitIndex = -1);
    }
    if ((hitIndex >= 0) && (secondaryHit >= 0)) {
      PriviRio_SoundManager.getInstance().onItemSelected();
    }
  }
  
  @Override
  public void clampIndex()
  {
    try
    {
      super.clampIndex();
      if (secondaryIndex < 0) {
        secondaryIndex = 0;
      }
      // An inactive secondary axis makes this division throw; the empty catch leaves
      // secondaryIndex as set so far.
      if (secondaryIndex > maxSecondary / secondaryItemSize - 1) {
        secondaryIndex = (maxSecondary / secondaryItemSize - 1);
      }
    }
    catch (Exception e) {}
  }
}
