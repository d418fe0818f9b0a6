/*
 * Plays a frame-based sprite effect at a point, with its frames looked up by dataIndex in the
 * shared effect data table. advanceFrame steps frameIndex and animTick, and counts loopsLeft down
 * each time the frames wrap; once loopsLeft reaches zero, isHidden turns true and drawFrame stops
 * drawing. drawFrame applies the tint for colorIndex and draws the current frame relative to
 * cx,cy, mirroring the x offset when flipped. It then stores the drawn image size as width and
 * height, which the bounds methods spread evenly around cx,cy.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.PriviRio_EffectData;
import norvirix.Utlis;
import norvirix.mConfig;

public class PriviRio_EffectEntity extends Entity {
    /**
     * Cycles 0, 30, 60 and back to 0 in advanceFrame; it is handed to drawImage only for frames
     * with image id 5672, in place of the frame transform.
     */
    private byte animTick;
    /**
     * Values 1 to 5 select a tint in drawFrame; other values draw untinted.
     */
    public byte colorIndex;
    /**
     * Index into DataCenter effectData; when it is out of range, getSpriteData returns null and
     * nothing is drawn.
     */
    public short dataIndex;
    /**
     * Starts at -1, so nothing is drawn until the first advanceFrame brings it to 0.
     */
    private byte frameIndex;
    public boolean flipped;
    /**
     * Decremented on each wrap of the frames while positive; a negative start value is never
     * decremented, so such an effect never becomes hidden.
     */
    private byte loopsLeft;
    /**
     * When true, the effect is drawn regardless of config option 11 and the current effect.
     */
    public boolean loginEffect;

    @Override
    public void paintOverlay(Graphics graphics) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getMinX() {
        // width and height come from the last drawFrame, so the bounds stay centred on cx,cy.
        return this.cx - (this.width / 2);
    }

    @Override
    public int getMaxX() {
        return this.cx + (this.width / 2);
    }

    @Override
    public int getMinY() {
        return this.cy - (this.height / 2);
    }

    @Override
    public int getMaxY() {
        return this.cy + (this.height / 2);
    }

    @Override
    public int getLevel() {
        PriviRio_EffectData data = getSpriteData();
        // With no loaded data, the level falls back to 0.
        return data != null ? data.level : 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Null while effect data is not loaded or when dataIndex is past its end. Callers such as
     * getLevel check the result before use.
     */
    public PriviRio_EffectData getSpriteData() {
        if (DataCenter.gI().effectData != null && this.dataIndex < DataCenter.gI().effectData.length) {
            return DataCenter.gI().effectData[this.dataIndex];
        }
        return null;
    }

    @Override
    public void paint(Graphics graphics) {
        drawFrame(graphics, 0, 0);
    }

    public void drawFrame(Graphics g, int x, int y) {
        try {
            // drawn for the login effect, when config option 11 is off, or when it is the current effect
            if ((this.loginEffect || !mConfig.gI().readBoolean(11) || this.dataIndex == GameSrc.gI().currentEffect.dataIndex)
                    && !isHidden() && getSpriteData() != null
                    && this.frameIndex >= 0 && this.frameIndex < getSpriteData().frames.length) {
                short[] size;
                switch (this.colorIndex) {
                    case (byte) 1:
                        g.setTint(-2303742);
                        break;
                    case (byte) 2:
                        g.setTint(-16663468);
                        break;
                    case (byte) 3:
                        g.setTint(-16744706);
                        break;
                    case (byte) 4:
                        g.setTint(-2031616);
                        break;
                    case (byte) 5:
                        g.setTint(-9942667);
                        break;
                }
                // For image 5672, effectMode is switched on only around this one draw, and
                // animTick replaces the frame transform; flipped is not applied here.
                if (getSpriteData().frames[this.frameIndex].imageId == (short) 5672) {
                    g.effectMode = true;
                    size = PriviRio_Images.drawImage(g, getSpriteData().frames[this.frameIndex].imageId, this.animTick, (getSpriteData().frames[this.frameIndex].offsetX + this.cx) + x, (getSpriteData().frames[this.frameIndex].offsetY + this.cy) + y, 3);
                    g.effectMode = false;
                } else if (this.flipped) {
                    // Mirroring negates offsetX about cx and uses the mirrored transform, while
                    // offsetY is kept as it is.
                    size = PriviRio_Images.drawImage(g, getSpriteData().frames[this.frameIndex].imageId, Utlis.transformMirrored(getSpriteData().frames[this.frameIndex].transform), (this.cx - getSpriteData().frames[this.frameIndex].offsetX) + x, (this.cy + getSpriteData().frames[this.frameIndex].offsetY) + y, 3);
                } else {
                    size = PriviRio_Images.drawImage(g, getSpriteData().frames[this.frameIndex].imageId, Utlis.transformNormal(getSpriteData().frames[this.frameIndex].transform), (this.cx + getSpriteData().frames[this.frameIndex].offsetX) + x, (this.cy + getSpriteData().frames[this.frameIndex].offsetY) + y, 3);
                }
                // drawImage returns the drawn size, and bounds checks rely on it through getMinX
                // to getMaxY.
                this.width = size[0];
                this.height = size[1];
                if (this.colorIndex > (byte) 0) {
                    // Clearing the tint here keeps it from carrying over into later draws on the
                    // same Graphics.
                    g.clearTint();
                }
            }
        } catch (Exception e) {
            // Any failure while drawing is logged and swallowed, so one bad frame does not stop
            // the rest of the paint.
            Utlis.println(e);
        }
    }

    public void advanceFrame() {
        // Example: 60 + 30 gives 90, which is at least 90, so the tick resets to 0.
        this.animTick = (byte) (this.animTick + 30);
        if (this.animTick >= (byte) 90) {
            this.animTick = (byte) 0;
        }
        this.frameIndex = (byte) (this.frameIndex + 1);
        // An effect whose frames are not there (no data sent for it) ends each pass at once.
        if (getSpriteData() == null || this.frameIndex >= getSpriteData().frames.length) {
            this.frameIndex = (byte) 0;
            // Example: with 3 frames and one loop, calls give frames 0, 1, 2, then 3 wraps to 0
            // and loopsLeft drops to 0, hiding the effect.
            if (this.loopsLeft > (byte) 0) {
                this.loopsLeft = (byte) (this.loopsLeft - 1);
            }
        }
    }

    public boolean isHidden() {
        // A constructor given 0 loops creates an effect that is hidden from the start.
        return this.loopsLeft == (byte) 0;
    }

    public PriviRio_EffectEntity(int spriteIndex, int x, int y) {
        this.frameIndex = (byte) -1;
        this.animTick = (byte) 0;
        this.loopsLeft = (byte) 1;
        this.dataIndex = (short) spriteIndex;
        setXY(x, y);
    }

    public PriviRio_EffectEntity(int spriteIndex, int x, int y, int loops) {
        this.frameIndex = (byte) -1;
        this.animTick = (byte) 0;
        // Narrowed to byte, so the loop count must fit in -128..127.
        this.loopsLeft = (byte) loops;
        this.dataIndex = (short) spriteIndex;
        setXY(x, y);
    }
}
