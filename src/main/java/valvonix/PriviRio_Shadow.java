/*
 * Draws a translucent ground shadow under the entity passed as owner. The constructor places the
 * shadow and stores the owner. On each paint it skips hidden or shadowless characters and picks a
 * frame index and width, plus a small vertical nudge, from the owner's type, mob template and mob
 * id. It then drops its own y onto the ground found below and draws the box with alpha.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.Utlis;

public class PriviRio_Shadow extends Entity {

    /**
     * The entity whose kind and id decide the shadow's frame, width and offset, and whose
     * visibility flags can suppress it.
     */
    private Entity owner;

    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getMinX() {
        return 0;
    }

    @Override
    public int getMaxY() {
        return 0;
    }

    @Override
    public int getMaxX() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 4;
    }

    public PriviRio_Shadow(boolean phai, int cx, int cy, Entity owner) {
        setXY(cx, cy);
        enabled = phai;
        this.owner = owner;
    }

    /**
     * Set from the constructor's first argument.
     */
    public boolean enabled;

    @Override
    public void paint(Graphics g) {
        if (Utlis.shadowsDisabled()) {
            return;
        }
        // Since && binds tighter than ||, this returns for a character that is (not the local
        // player and hiddenToOthers) or that is shadowless; the casts run only once instanceof
        // Char has matched.
        if (owner instanceof Char && (!((Char) owner).isMe() && ((Char) owner).hiddenToOthers || ((Char) owner).isShadowless())) {
            return;
        }
        // These defaults (frame 642, width 100, no nudge) apply to any owner that is not a Mob.
        int frameIdx = 642;
        int width = 100;
        int cyFix = 0;

        if (owner instanceof Mob) {
            // Template indexData 255 takes the outer else (frame 642, width 120), and 256 takes
            // frame 21 at width 75; all other mobs fall through the id chain below.
            if (((Mob) owner).getMobTemplate().indexData != 255) {
                if (((Mob) owner).getMobTemplate().indexData == 256) {
                    width = 75;
                    frameIdx = 21;
                } else if (((Mob) owner).levelBoss == 8) {
                    frameIdx = 642;
                    width = 120;
                } else if (((Mob) owner).id == 265 || ((Mob) owner).id == 266 || ((Mob) owner).id == 263 || ((Mob) owner).id == 276 || ((Mob) owner).id == 278) {
                    frameIdx = 642;
                    width = 120;
                } else if (((Mob) owner).id == 163) {
                    cyFix = -5;
                    frameIdx = 21;
                    width = 62;
                } else if (((Mob) owner).id == 188) {
                    frameIdx = 21;
                    width = 100;
                    cyFix = -2;
                } else if (((Mob) owner).id == 179 || ((Mob) owner).id == 173 || ((Mob) owner).id == 183 || ((Mob) owner).id == 273 || ((Mob) owner).id == 275 || ((Mob) owner).id == 277 || ((Mob) owner).id == 274) {
                    frameIdx = 21;
                    width = 52;
                } else if (((Mob) owner).id == 180 || ((Mob) owner).id == 120 || ((Mob) owner).id == 66 || ((Mob) owner).id == 176 || ((Mob) owner).id == 121 || ((Mob) owner).id == 182 || ((Mob) owner).id == 262) {
                    frameIdx = 21;
                    width = 62;
                    cyFix = -2;
                } else if (((Mob) owner).id == 166 || ((Mob) owner).id == 178 || ((Mob) owner).id == 185 || ((Mob) owner).id == 97 || ((Mob) owner).id == 264) {
                    frameIdx = 21;
                    width = 70;
                } else if (((Mob) owner).id == 189) {
                    frameIdx = 21;
                    width = 88;
                } else if (((Mob) owner).id == 190) {
                    frameIdx = 21;
                    width = 130;
                } else if (((Mob) owner).id == 192) {
                    frameIdx = 21;
                    width = 110;
                } else if (((Mob) owner).id == 193) {
                    frameIdx = 21;
                    width = 115;
                } else if (((Mob) owner).id >= 285 && ((Mob) owner).id <= 289) {
                    frameIdx = 642;
                    width = 105;
                } else if (((Mob) owner).id == 172 || ((Mob) owner).id == 178 || ((Mob) owner).id == 236 || ((Mob) owner).levelBoss == 9 || (((Mob) owner).getMobTemplate().kind == 3 && (!GameSrc.gI().isInSpecialZone() || GameSrc.gI().getMapTemplate().type == 16))) {
                    frameIdx = 21;
                    width = 100;
                } else {
                    frameIdx = 642;
                    width = 100;
                }
            } else {
                frameIdx = 642;
                width = 120;
            }
        } else {
            frameIdx = 642;
            width = 100;
        }
        // move the shadow onto the ground found under its position
        XYEntity ground = Char.findGround(cx, cy);
        if (ground != null) {
            // This overwrites the shadow's own cy, so the next paint searches from the ground
            // position reached here.
            cy = ground.cy;
        }
        // cyFix shifts only the drawn box; for example mob id 163 draws frame 21 at width 62, five
        // pixels above the ground y.
        Binary2.drawBoxWithAlpha(g, frameIdx, 0, cx, cy + cyFix, width, (byte) 3);
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

}
