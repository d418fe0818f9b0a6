/*
 * Base for anything drawn and touched on screen. Each view holds an input state and a lazily
 * created touch tracker, which layout fills from the regions returned by getTouchAreas. The paint
 * helpers move the graphics origin to absolute positions and put it back afterwards.
 * sortByPriority orders containers by their priority byte.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import java.util.Vector;

public abstract class PriviRio_View extends PriviRio_Bounds
{
    public PriviRio_Input input = new PriviRio_Input();
    public PriviRio_TouchTracker hitMap;

    @Override
    public void setOrigin(final Graphics graphics, final int originX, final int originY) {
        graphics.translate(-graphics.translateX, -graphics.translateY);
        graphics.translate(originX, originY);
    }

    /**
     * Leaves the graphics translated to the view and clipped to the whole screen; nothing is
     * restored.
     */
    public void paintTranslated(final Graphics graphics) {
        this.setOrigin(graphics, 0, 0);
        graphics.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        graphics.translate(this.getX(), this.getY());
    }

    /**
     * The saved translation is restored after paint, so a nested paint does not shift its
     * siblings.
     */
    public void paintWithOffset(final Graphics graphics) {
        final int savedX = graphics.translateX;
        final int savedY = graphics.translateY;
        this.setOrigin(graphics, this.getX(), this.getY());
        this.paint(graphics);
        this.setOrigin(graphics, savedX, savedY);
    }

    public abstract void paint(final Graphics graphics);

    public void paintSkin(final Graphics graphics, final PriviRio_ScrollView skin) {
        skin.paintClipped(graphics, this.getX(), this.getY(), skin.width, skin.height);
    }

    /**
     * Ascending priority, using swaps. Example: [3,1,2] becomes [1,3,2] at i=0, then [1,2,3] at
     * i=1. An element that is not a container throws and stops the sort partway.
     */
    public static void sortByPriority(final Vector vector) {
        try {
            for (int i = 0; i < vector.size() - 1; ++i) {
                PriviRio_Container first = (PriviRio_Container)vector.elementAt(i);
                for (int j = i + 1; j < vector.size(); ++j) {
                    final PriviRio_Container other = (PriviRio_Container)vector.elementAt(j);
                    if (other.priority < first.priority) {
                        vector.setElementAt(other, i);
                        vector.setElementAt(first, j);
                        first = other;
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    public void paintBorder(final Graphics graphics, final PriviRio_ScrollView skin) {
        skin.paintAt(graphics, this.getX(), this.getY(), skin.width, skin.height);
    }

    public void layout() {
        try {
            if (this.hitMap == null) {
                this.hitMap = new PriviRio_TouchTracker();
            }
            // A null list gives an empty region array, so hit tests see no regions, not a null
            // array.
            final Vector touchAreas = this.getTouchAreas();
            if (touchAreas == null) {
                this.hitMap.regions = new PriviRio_TouchArea[0];
                return;
            }
            this.hitMap.regions = new PriviRio_TouchArea[touchAreas.size()];
            if (!(this instanceof PriviRio_Control)) {
                for (int i = 0; i < touchAreas.size(); ++i) {
                    this.hitMap.regions[i] = (PriviRio_TouchArea)touchAreas.elementAt(i);
                }
                return;
            }
            // a control's regions are shifted by its parent's position
            final PriviRio_Control control = (PriviRio_Control)this;
            for (int j = 0; j < touchAreas.size(); ++j) {
                // The region objects from getTouchAreas are shifted in place, not copied.
                this.hitMap.regions[j] = (PriviRio_TouchArea)touchAreas.elementAt(j);
                final PriviRio_TouchArea region = this.hitMap.regions[j];
                region.left += control.parent.cx;
                region.right += control.parent.cx;
                region.top += control.parent.cy;
                region.bottom += control.parent.cy;
            }
        }
        catch (Exception lastException) {
            Utlis.println(lastException);
        }
    }

    public int getX() {
        return this.cx;
    }

    public int getY() {
        return this.cy;
    }

    public abstract void update();

    public abstract Vector getTouchAreas();

    public abstract void onKey();

    /**
     * Saves the translation, draws at the view's position, then restores it. Null entries in the
     * regions array are skipped.
     */
    public void paintHitRegions(final Graphics graphics) {
        final int savedX = graphics.translateX;
        final int savedY = graphics.translateY;
        this.setOrigin(graphics, this.cx, this.cy);
        graphics.setColor(-65536);
        if (this.hitMap != null) {
            for (int i = 0; i < this.hitMap.regions.length; ++i) {
                final PriviRio_TouchArea region = this.hitMap.regions[i];
                if (region != null) {
                    graphics.drawRect(region.left, region.top, region.right - region.left, region.bottom - region.top);
                }
            }
        }
        this.setOrigin(graphics, savedX, savedY);
    }

    public abstract void onRegionClicked(final PriviRio_TouchArea region, final int localX, final int localY);

    public void onEnter() {
    }

    /**
     * False when no tracker has been created yet.
     */
    public boolean hasActiveRegion(final int index) {
        return this.hitMap != null && this.hitMap.isHeld(index);
    }
}
