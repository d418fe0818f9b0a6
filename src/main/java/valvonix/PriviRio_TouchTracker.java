/*
 * Tracks one pointer gesture over an array of touch areas. hitTest on press records the hit region
 * and the anchor point. drag and release then use those two fields, so hitTest must be called
 * first. When no press is recorded, hitIndex is -1, so regions[hitIndex] throws; drag, dragItem
 * and release catch this, and drag and release return null. isHeld reports a press that has stayed
 * on the same region long enough.
 */
package valvonix;

import norvirix.Utlis;

public class PriviRio_TouchTracker
{
    /**
     * -1 means no region is pressed; otherwise it is the index into regions.
     */
    public short hitIndex = -1;
    
    /**
     * Press coordinates; drag offsets are measured from this point.
     */
    private int anchorX;
    
    private int anchorY;

    public PriviRio_TouchArea[] regions;

    /**
     * Minimum movement on either axis before drag treats a move as a drag.
     */
    private int dragSlop = 5;

    public XYEntity hoverEntity;

    public XYEntity focusEntity;

    public short hitTest(int x, int y)
    {
        hitIndex = -1;
        anchorX = x;
        anchorY = y;

        // The first region in array order that contains the point wins. Regions before it get
        // startTime 0, and regions after it are left unchanged.
        for (int i = 0; i < regions.length; i++)
        {
            if (regions[i] == null)                            
                continue;
            
            if (Utlis.inRange(regions[i].left, regions[i].top, regions[i].right, regions[i].bottom,x , y))
            {
                hitIndex = (short) (i);
                regions[i].startTime = Utlis.time();
                
                if (regions[i].target != null)
                {
                    // If the region's size differs from its target view's, the point is shifted by
                    // the region's offset and the target is marked focused. For example, left 100,
                    // offsetX 20 and x 130 give 50, against 30 in the plain case.
                    if (regions[i].getWidth() != regions[i].target.width || regions[i].getHeight() != regions[i].target.height)
                    {
                        regions[i].target.updateSelection(x - (regions[i].left - regions[i].offsetX), y - (regions[i].top - regions[i].offsetY));
                        regions[i].target.focused = true;
                    }
                    else
                    {
                        regions[i].target.updateSelection(x - regions[i].left, y - regions[i].top);
                        regions[i].target.focused = false;                         
                    }
                }
                
                break;
            }
            else
                regions[i].startTime = 0;
        }
        
        return hitIndex;
    }

    public void dragItem(PriviRio_ScrollView selection, int x, int y)
    {            
        try
        {
            if (selection == null)                            
            {
                // With no selection given, the move goes to the hit region's own target.
                if (regions[hitIndex] != null && regions[hitIndex].target != null)   
                    regions[hitIndex].target.updateIndex(x - anchorX, y - anchorY);
                return;
            }            
            
            selection.updateIndex(x - anchorX, y - anchorY);
        }
        catch (Exception e){}
    }

    public boolean isHeld(int hitIndex)
    {
        // True only while the same region is still pressed and at least 100 units of Utlis.time
        // have passed since the press.
        if (hitIndex >= 0 && this.hitIndex == hitIndex && Utlis.time() - regions[hitIndex].startTime >= 100)
            return true;
        
        return false;
    }

    public PriviRio_TouchArea release(int x, int y)
    {
        PriviRio_TouchArea region = null;
        
        try
        {            
            if (regions[hitIndex] != null)
            {
                if (regions[hitIndex].target != null)
                {
                    // Uses the same coordinate choice as hitTest, but reports the lift through
                    // updateHit.
                    if (regions[hitIndex].getWidth() != regions[hitIndex].target.width || regions[hitIndex].getHeight() != regions[hitIndex].target.height)
                        regions[hitIndex].target.updateHit(x - (regions[hitIndex].left - regions[hitIndex].offsetX), y - (regions[hitIndex].top - regions[hitIndex].offsetY));
                    else
                        regions[hitIndex].target.updateHit(x - regions[hitIndex].left, y - regions[hitIndex].top);
                }
                
                // The region is returned only when the pointer lifts inside the pressed region. A
                // lift outside still updates the target but returns null.
                if (Utlis.inRange(regions[hitIndex].left, regions[hitIndex].top, regions[hitIndex].right, regions[hitIndex].bottom, x, y))
                    region = regions[hitIndex];
                regions[hitIndex].startTime = 0;
            }

            // Cleared so a later drag or release without a new press finds no region.
            hitIndex = -1;
        }
        catch (Exception e){}
        
        return region;
    }

    public PriviRio_TouchArea drag(int x, int y)
    {                         
        PriviRio_TouchArea region = null;
        
        try
        {
            if (regions[hitIndex] != null)                            
            {         
                if (Utlis.inRange(regions[hitIndex].left, regions[hitIndex].top, regions[hitIndex].right, regions[hitIndex].bottom,x , y))
                {
                    // The move must reach dragSlop on either axis. With a slop of 5, moving 3
                    // right and 4 down does not count, while 5 right does.
                    if (Utlis.positive(x - anchorX) >= dragSlop || Utlis.positive(y - anchorY) >= dragSlop)
                    {
                        region = regions[hitIndex];
                        if (region.target != null)
                            region.target.updateIndex(x - anchorX, y - anchorY);
                    }
                }
                else
                {      
                    // Leaving the region ends the gesture: the target gets updateHit and the hit
                    // is cleared, so later drags return null.
                    if (regions[hitIndex].target != null)   
                    {
                        if (regions[hitIndex].getWidth() != regions[hitIndex].target.width || regions[hitIndex].getHeight() != regions[hitIndex].target.height)
                            regions[hitIndex].target.updateHit(x - (regions[hitIndex].left - regions[hitIndex].offsetX), y - (regions[hitIndex].top - regions[hitIndex].offsetY));
                        else
                            regions[hitIndex].target.updateHit(x - regions[hitIndex].left, y - regions[hitIndex].top);
                    }
                    regions[hitIndex].startTime = 0;            
                    hitIndex = -1;
                }
            }
        }
        catch (Exception e){}
        
        // Null when nothing is pressed, when the move is inside the region but under the slop, or
        // when the pointer has left the region.
        return region;
    }
}
