package valvonix;

public abstract class PriviRio_Control extends PriviRio_View {

    public boolean editing;
    private int originX;
    private int originY;
    public PriviRio_Handler handler;
    private int clipX;
    private int clipY;
    private int clipWidth;
    private int clipHeight;
    public PriviRio_Container parent;
    public boolean disabled;
    public boolean hidden;
    private int clipShift;

    /**
     * Clips to the list's box (relative to the current translation) and shifts up by its scroll,
     * so rows are drawn at their place in the control; endClip undoes both.
     */
    public void beginClip(Graphics g, PriviRio_ScrollView box) {
        g.setClip(box.cx, box.cy, box.width, box.height);
        this.clipShift = box.offset;
        g.translate(0, -this.clipShift);
    }

    public void endClip(Graphics g) {
        g.resetClip();
        g.translate(0, this.clipShift);
        this.clipShift = 0;
    }

    /**
     * Saves the current translation and clip for paintTranslated, then paints the list no larger
     * than the current clip.
     */
    @Override
    public void paintSkin(Graphics g, PriviRio_ScrollView list) {
        try {
            // remember translation and clip so paintTranslated can restore them
            this.originX = g.translateX;
            this.originY = g.translateY;
            this.clipX = g.getClipX();
            this.clipY = g.getClipY();
            this.clipWidth = g.clipWidth;
            this.clipHeight = g.clipHeight;
            int w, h = w = 0;
            // A 194-wide list in a 150-wide clip is painted 150 wide.
            w = list.width > this.clipWidth ? this.clipWidth : list.width;
            h = list.height > this.clipHeight ? this.clipHeight : list.height;
            list.paintClipped(g, getX(), getY(), w, h);
        } catch (Exception e) {
        }
    }

    /**
     * Restores the state saved by paintSkin and translates to this control's position. It must
     * follow paintSkin in the same paint.
     */
    @Override
    public void paintTranslated(Graphics g) {
        setOrigin(g, this.originX, this.originY);
        g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);
        g.translate(getX(), getY());
    }

    /**
     * Paints the control at its place on the screen, on its own rather than inside its parent's
     * paint; a hidden control is not painted.
     */
    public void paintDetached(Graphics g) {
        if (!this.hidden) {
            this.setOrigin(g, getX(), getY());
            this.paint(g);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * cx and cy are relative to the parent, so the parent's position is added.
     */
    @Override
    public int getX() {
        return ((XYEntity) parent).cx + cx;

    }

    @Override
    public int getY() {
        return ((XYEntity) parent).cy + cy;
    }

    @Override
    public void onKey() {
    }

    /** A frame of the control: its own tick. */
    @Override
    public void update() {
        this.tick();
    }

    public void tick() {
    }

    /** A click on one of the control's regions is its press. */
    @Override
    public void onRegionClicked(PriviRio_TouchArea region, int localX, int localY) {
        this.onPointerPressed(region, localX, localY);
    }

    public void onPointerPressed(PriviRio_TouchArea region, int localX, int localY) {
    }
}
