/*
 * A button drawn as a scaled background plus a centred icon, with one touch area covering the
 * whole button. While region 0 is active both are drawn at alpha 30 and the background always
 * shows; otherwise the background shows only if config flag 12 is set. update also steps an
 * optional linked tween, and onEnter clears the offsets, the sprite position and the hit area's
 * position.
 */
package valvonix;

import norvirix.mConfig;

import java.util.Vector;

public class IconButton extends PriviRio_Button {

    public short offsetX;
    public short offsetY;
    public PriviRio_Tween link;
    private short iconX;
    public PriviRio_JoystickKnob hitArea;
    public PriviRio_Bounds sprite;

    public IconButton(int x, int y, int w, int h, String caption, PriviRio_Container owner, int addX, int addY, int icon) {
        super(x, y, 0, 0, caption, owner, addX, addY);
        iconX = (short) icon;

        hitArea = new PriviRio_JoystickKnob((byte) 0, width / 2, height / 2, width, height, 1, 1, this);
        sprite = new PriviRio_Bounds();
        sprite.setSize(width, height);
    }

    @Override
    public void paint(Graphics g) {
        int iconSize;
        if (hasActiveRegion(0)) {
            g.setAlpha(30);
        }
        if (mConfig.gI().readBoolean(12)
                || hasActiveRegion(0)) {
            Binary2.drawScaled(g, imageId, imageType, sprite.cx, sprite.cy, sprite.width, sprite.height);
        }
        
        // The icon is 40 pixels square with config flag 15 set, else 30, and it is centred on the
        // hit area: with cx 50 and side 30, drawing starts at x 35.
        iconSize = (mConfig.gI().readBoolean(15)) ? 40 : 30;
        Binary2.drawScaled(g, iconX, imageType, hitArea.cx - iconSize/2, hitArea.cy-iconSize/2, iconSize, iconSize);
        
        g.resetAlpha();
        
        if (pressTimer > 0) {
            g.resetAlpha();
        }
    }

    @Override
    public void update() {
        super.update();
        if (link != null) {
            link.step();
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector v = new Vector();
        v.addElement(new PriviRio_TouchArea(commandId, 0, 0, width, height, hitArea, this));
        return v;
    }

    public void reset() {
        offsetX = offsetY = 0;
        sprite.setXY(0, 0);
        if (hitArea != null) {
            hitArea.resetPosition();
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        reset();
    }
}
