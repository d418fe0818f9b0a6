/*
 * Scrolls a row of equal-size items along one axis, horizontal for orientation 0 and vertical for
 * 1. updateSelection records the index and the item under the pointer at a press, updateIndex
 * turns the drag distance into a new index, and updateHit reports a hit only if the index is
 * unchanged and the release lands on the pressed item. animate eases the pixel offset toward index
 * * itemSize on each call, and the paint methods translate the Graphics by that offset and draw a
 * fading scrollbar.
 */
package valvonix;

import norvirix.Utlis;

public class PriviRio_ScrollView
  extends PriviRio_Bounds
{
  public int itemSize;
  public int itemCount;
  public int index;
  public int minOffset;
  public int maxOffset;
  public boolean focused;
  public int targetOffset;
  public int subPixel;
  public int speed;
  public int offset;
  public int hitIndex = -1;
  public int pendingIndex = -1;
  public int pressIndex = -1;
  public byte orientation;
  private int trackLength;
  private long animStartTime;
  private int touchX;
  private int touchY;
  public int direction;
  
  public void configure(int dir, int baseW, int baseH)
  {
    direction = dir;
    if (orientation == 1)
    {
      itemSize = baseW;
      itemCount = baseH;
      if (height < baseW * baseH)
      {
        // With direction 1 the bounds allow one item of overscroll at each end; e.g. item 40, 10
        // items, height 150: min -40, and max 250 is rounded up to 280, plus 40 gives 320.
        minOffset = (-baseW * dir);
        maxOffset = (baseW * baseH - height);
        if (maxOffset % baseW != 0) {
          maxOffset = (maxOffset / baseW * baseW + baseW);
        }
        maxOffset += baseW * dir;
      }
      else
      {
        minOffset = 0;
        maxOffset = (baseW * baseH - height);
      }
      if (maxOffset < 0) {
        maxOffset = 0;
      }
    }
    else if (orientation == 0)
    {
      applySize(baseW, baseH);
    }
  }
  
  public void updateIndex(int x, int y)
  {
    // items larger than 30 px scroll further per dragged pixel
    if (itemSize > 30)
    {
      // Example: item 50 gives excess 10 and divisor 20, so a 10 px drag counts as 25 px; items
      // over 55 px use the 55 px rate.
      int capped = itemSize > 55 ? 55 : itemSize;
      int excess = (capped - 30) / 2;
      int divisor = 30 - excess;
      if (divisor <= 0) {
        divisor = 1;
      }
      x = x * capped / divisor;
      y = y * capped / divisor;
    }
    if ((orientation == 1) && (itemSize != 0)) {
      // Dragging down or right by one item moves the index back one from where the press left it.
      index = (pressIndex - y / itemSize);
    } else if ((orientation == 0) && (itemSize != 0)) {
      index = (pressIndex - x / itemSize);
    }
  }
  
  public void updateHit(int x, int y)
  {
    clampIndex();
    // A drag that changed the index since the press cancels the hit.
    if (pressIndex == index)
    {
      if ((orientation == 1) && (itemSize != 0) && (pendingIndex < itemCount) && (pendingIndex == (offset + y) / itemSize)) {
        hitIndex = pendingIndex;
      } else if ((orientation == 0) && (itemSize != 0) && (pendingIndex < itemCount) && (pendingIndex == (offset + x) / itemSize)) {
        hitIndex = pendingIndex;
      }
    }
    else {
      hitIndex = -1;
    }
    if (hitIndex >= 0) {
      PriviRio_SoundManager.getInstance().onItemSelected();
    }
  }
  
  public void clampIndex()
  {
    try
    {
      if (index < 0) {
        index = 0;
      }
      // The top index is one below maxOffset / itemSize; an itemSize of 0 throws here, and the
      // catch logs it.
      if (index > maxOffset / itemSize - 1) {
        index = (maxOffset / itemSize - 1);
      }
    }
    catch (Exception e)
    {
      Utlis.println(e);
    }
  }
  
  public void applySize(int baseW, int baseH)
  {
    itemSize = baseW;
    itemCount = baseH;
    if (width < baseW * baseH)
    {
      minOffset = (-baseW * direction);
      maxOffset = (baseW * baseH - width);
      if (maxOffset % baseW != 0) {
        maxOffset = (maxOffset / baseW * baseW + baseW);
      }
      maxOffset += baseW * direction;
    }
    else
    {
      minOffset = 0;
      maxOffset = (baseW * baseH - width);
    }
    if (maxOffset < 0) {
      maxOffset = 0;
    }
  }
  
  public boolean consumeChange()
  {
    // Reports whether the drag moved the index, and clears the press state either way.
    if (pressIndex != index)
    {
      pendingIndex = (this.pressIndex = -1);
      return true;
    }
    pendingIndex = (this.pressIndex = -1);
    return false;
  }
  
  public void clearHit()
  {
    clampIndex();
    hitIndex = (this.pendingIndex = -1);
  }
  
  public void paintAt(Graphics g, int offX, int offY, int sw, int sh)
  {
    setOrigin(g, offX + cx, offY + cy);
  }
  
  public boolean isOffsetVisible(int off)
  {
    // Allows one item of margin on each side of the visible span.
    return (offset - itemSize <= off) && (off <= offset + itemSize + height);
  }
  
  public boolean isIndexVisible(int idx)
  {
    // Counts the items that fit in the view and adds one item of margin before and after the
    // index.
    int limit = orientation == 1 ? height / itemSize : width / itemSize;
    return (index - 1 <= idx) && (idx <= index + 1 + limit);
  }
  
  public void animate()
  {
    try
    {
      // Unlike clampIndex, this uses minOffset, so with overscroll the index may reach -1.
      if (index < minOffset / itemSize) {
        index = (minOffset / itemSize);
      }
      if (index > maxOffset / itemSize) {
        index = (maxOffset / itemSize);
      }
      targetOffset = (index * itemSize);
      if (targetOffset < minOffset) {
        targetOffset = minOffset;
      }
      if (targetOffset > maxOffset) {
        targetOffset = maxOffset;
      }
      if (offset != targetOffset)
      {
        // ease toward the target in 1/16 steps, carrying the remainder
        speed = (targetOffset - offset) * 4;
        // Each call moves a quarter of the remaining distance and keeps the fraction in subPixel;
        // e.g. 40 px left gives speed 160, so offset moves 10 and subPixel becomes 0.
        subPixel += speed;
        offset += subPixel >> 4;
        subPixel &= 0xF;
        // Restarting this time makes the bar in paintScrollbar fully opaque again.
        animStartTime = System.currentTimeMillis();
      }
    }
    catch (Exception e)
    {
      Utlis.println(e);
    }
  }
  
  public void paintWithOffset(Graphics g, int ox, int oy)
  {
    touchX = ox;
    touchY = oy;
    paintScrollbar(g);
  }
  
  public void updateSelection(int x, int y)
  {
    hitIndex = -1;
    clampIndex();
    pressIndex = index;
    if ((orientation == 1) && (itemSize != 0)) {
      pendingIndex = ((offset + y) / itemSize);
    } else if ((orientation == 0) && (itemSize != 0)) {
      pendingIndex = ((offset + x) / itemSize);
    }
  }
  
  public void setIndex(int i)
  {
    try
    {
      index = i;
      clampIndex();
    }
    catch (Exception e)
    {
      Utlis.println(e);
    }
  }
  
  public void paintClipped(Graphics g, int offX, int offY, int sw, int sh)
  {
    setOrigin(g, offX + cx, offY + cy);
    g.setClip(0, 0, sw, sh);
    if (orientation == 1) {
      // Content is then drawn in content coordinates, shifted by the current offset.
      g.translate(0, -offset);
    } else if (orientation == 0) {
      g.translate(-offset, 0);
    }
  }
  
  public PriviRio_TouchArea createChild(int key, PriviRio_View model)
  {
    return new PriviRio_TouchArea(key, cx, cy, cx + width, cy + height, this, model);
  }
  
  public PriviRio_TouchArea createChildWithData(int key, PriviRio_View model, Object data)
  {
    return new PriviRio_TouchArea(key, cx, cy, cx + width, cy + height, this, model, data);
  }
  
  public PriviRio_TouchArea createChildAt(int key, int relX, int relY, PriviRio_View model)
  {
    return new PriviRio_TouchArea(key, cx + relX, cy + relY, cx + relX + width, cy + relY + height, this, model);
  }
  
  public void paintScrollbar(Graphics g)
  {
    if (orientation == 1)
    {
      if (itemCount * itemSize > height)
      {
        // Scroll position as a fraction, capped so a bar itemSize pixels long ends within the
        // track.
        float ratio = (float) offset / (maxOffset - itemSize);
        if (ratio < 0.0F) {
          ratio = 0.0F;
        }
        if (ratio > 1.0F - (float) itemSize / trackLength) {
          ratio = 1.0F - (float) itemSize / trackLength;
        }
        int trackY = cy < 0 ? 0 : cy;
        int barY = (int)(trackY + ratio * trackLength);
        if (barY < 0) {
          barY = 0;
        }
        // the bar fades out after scrolling stops, down to 30 %
        long elapsed = System.currentTimeMillis() - animStartTime;
        // Opacity falls by 10 per 100 ms after the last animation step and reaches the 30 floor
        // after 700 ms.
        int alpha = (int)(100.0F - elapsed / 1000.0F * 100.0F);
        if (alpha < 30) {
          alpha = 30;
        }
        g.setAlpha(alpha);
        g.setColor(1345395720);
        // Track and bar sit 10 px right of the view and 20 px below trackY, shifted by the offsets
        // saved in paintWithOffset.
        g.fillRect(cx + width + 10 + touchX, trackY + 20 + touchY, 2, trackLength);
        g.resetAlpha();
        g.setColor(1358542432);
        g.fillRect(cx + width + 10 + touchX, barY + 20 + touchY, 2, itemSize);
      }
    }
  }
  
  /** Where a popup for the hit item opens (a grid: beside the hit cell), relative to the view's parent. */
  public int hitCellX()
  {
    return cx;
  }

  public int hitCellY()
  {
    return cy;
  }

  public PriviRio_ScrollView(byte kind, int relX, int relY, int sw, int sh, int baseW, int baseH)
  {
    orientation = kind;
    setXY(relX, relY);
    setSize(sw, sh);
    // Direction 1 gives one item of overscroll; the track is 20 px shorter than the view height.
    configure(1, baseW, baseH);
    trackLength = (sh - 20);
  }
}
