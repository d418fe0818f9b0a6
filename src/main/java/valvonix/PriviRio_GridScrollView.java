/*
 * Extends the scroll view to a grid whose cells are numbered row by row. A press records the cell
 * under the pointer in cellIndex, and a release keeps that cell as hitIndex only if the base item
 * test passes and the pointer is still over the same cell. With vertical orientation each scrolled
 * row is itemSize high and holds width / itemSize cells.
 */
package valvonix;

import norvirix.Utlis;

public class PriviRio_GridScrollView
  extends PriviRio_ScrollView
{
  public int cellIndex = -1;
  public int columns;
  public int rows;
  
  public PriviRio_GridScrollView(byte kind, int relX, int relY, int sw, int sh, int cols, int itemW, int itemH)
  {
    // The base receives cols as its item size and itemW as its item count; itemH is kept only in
    // rows, which clampIndex checks.
    super(kind, relX, relY, sw, sh, cols, itemW);
    columns = cols;
    rows = itemH;
  }
  
  /** The hit cell's left and top: cells are numbered row by row, and the rows scroll. */
  @Override
  public int hitCellX()
  {
    return orientation == 1 && hitIndex >= 0 && itemSize > 0 ? cx + hitIndex % (width / itemSize) * itemSize : cx;
  }

  @Override
  public int hitCellY()
  {
    return orientation == 1 && hitIndex >= 0 && itemSize > 0 ? cy + hitIndex / (width / itemSize) * itemSize - offset : cy;
  }

  @Override
  public void updateSelection(int x, int y)
  {
    hitIndex = -1;
    clampIndex();
    pressIndex = index;
    if ((orientation == 1) && (itemSize != 0))
    {
      pendingIndex = ((offset + y) / itemSize);
      // Example: itemSize 40 and width 200 give 5 cells per row; x 90, y 50 with offset 40 give 2
      // + 2 * 5 = cell 12.
      cellIndex = (x / itemSize + (y + offset) / itemSize * (width / itemSize));
    }
    else if ((orientation == 0) && (itemSize != 0))
    {
      pendingIndex = ((offset + x) / itemSize);
      cellIndex = (y / itemSize * itemCount + pendingIndex);
    }
  }
  
  @Override
  public void updateHit(int x, int y)
  {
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
    // the hit is the pressed cell, kept only while the pointer is still on it
    hitIndex = hitIndex >= 0 ? cellIndex : -1;
    int cell;
    if ((orientation == 1) && (itemSize != 0)) {
      // The cell under the release point uses the same formula as the press, so ending the drag on
      // a neighbouring cell cancels the hit.
      cell = x / itemSize + (y + offset) / itemSize * (width / itemSize);
    } else if ((orientation == 0) && (itemSize != 0)) {
      cell = y / itemSize * itemCount + pendingIndex;
    } else {
      cell = -1;
    }
    if (hitIndex != cell)
    {
      cellIndex = -1;
      hitIndex = -1;
    }
    if (hitIndex >= 0) {
      PriviRio_SoundManager.getInstance().onItemSelected();
    }
  }
  
  @Override
  public void clampIndex()
  {
    try
    {
      if (index < 0) {
        index = 0;
      }
      // With itemSize 0 this division throws, and the catch logs it and leaves index as set so
      // far.
      if (index > maxOffset / itemSize - 1) {
        index = (maxOffset / itemSize - 1);
      }
      // A vertical grid with no rows pins index to 0.
      if ((orientation == 1) && (itemSize != 0) && (rows <= 0)) {
        index = 0;
      }
    }
    catch (Exception e)
    {
      Utlis.println(e);
    }
  }
}
