/*
 * Forwards press and drag handling to a linked scroll view so both scroll together; it is built
 * vertical with an item count of 1, and a release only re-runs the press step on both views, so
 * this view records no hit.
 */
package valvonix;

public class PriviRio_LinkedScrollView
  extends PriviRio_ScrollView
{
  private PriviRio_ScrollView target;
  
  @Override
  public void animate()
  {
    super.animate();
  }
  
  @Override
  public void updateSelection(int x, int y)
  {
    super.updateSelection(x, y);
    target.updateSelection(x, y);
  }
  
  public PriviRio_LinkedScrollView(byte kind, int relX, int relY, int sw, int sh, int baseW, int baseH, PriviRio_ScrollView linked)
  {
    super((byte)1, relX, relY, sw, sh, baseW, 1);
    target = linked;
  }
  
  @Override
  public void updateIndex(int x, int y)
  {
    super.updateIndex(x, y);
    target.updateIndex(x, y);
    pendingIndex = -1;
  }
  
  @Override
  public void updateHit(int x, int y)
  {
    super.updateSelection(x, y);
    target.updateSelection(x, y);
    pendingIndex = -1;
  }
}
