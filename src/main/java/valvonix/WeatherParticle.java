/*
 * A moving weather sprite built on an effect entity. Its kind decides how place sets speed and
 * position, and move shifts it each frame and re-places it once it leaves the area. Kinds 1 and 4
 * report their bounds from a fixed image width or height. paint can clip the sprite, then restores
 * a full-screen clip and the previous translation.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Utlis;

public class WeatherParticle extends Entity {

    public PriviRio_EffectEntity body;
    private int width;
    private int height;
    public byte speedX;
    public byte speedY;
    public byte count;
    public byte baseIndex;
    private int rangeX;
    private int rangeY;
    private byte kind;
    private int clipX;
    private int clipY;
    private int clipW;
    private int clipH;
    private int scale;

    public WeatherParticle(int id, int count, int baseIndex, int kind, int offset, int scale, int rangeX,
            int rangeY) {

        body = new PriviRio_EffectEntity(id, Utlis.nextInt(rangeX), Utlis.nextInt(rangeY),
                -1);
        // Kinds 1 and 4 tile a fixed-size image and offset picks the tile: id 2 with offset 1
        // gives cx 269 - 134 = 135 and cy rangeY - 75. Any other id leaves width and height at 0.
        if (kind == 1) {
            if (id == 2) {
                width = 269;
                height = 150;
            } else if (id == 229) {
                width = 112;
                height = 10;
            }
            body.cx = (short) (width * offset - width / 2);
            body.cy = (short) (rangeY - height / 2);

        } else if (kind == 4) {
            if (id == 242) {
                width = 32;
                height = 146;
            }
            // A kind-4 tile is centred on half of maxX and stacked down by offset: id 242 with
            // offset 2 starts at cy 292.
            body.cx = (short) (GameSrc.gI().maxX / 2);
            body.cy = (short) (height * offset);
        }
        this.count = (byte) count;
        this.baseIndex = (byte) baseIndex;
        this.kind = (byte) kind;
        this.rangeX = rangeX;
        this.rangeY = rangeY;
        this.scale = scale;
        // place(true) keeps these positions for kinds 1 and 4 and picks a random spot for every
        // other kind.
        place(true);
    }

    public WeatherParticle(int id, int count, int baseIndex, int kind, int offset, int scale, int baseX, int rangeX,
            int rangeY) {

        body = new PriviRio_EffectEntity(id, baseX + Utlis.nextInt(rangeX),
                Utlis.nextInt(rangeY), -1);

        // Count, baseIndex and kind are all 8 and scale is 95, so place uses the kind-8 rule, and
        // its random x replaces the baseX shift.
        this.count = this.baseIndex = this.kind = 8;
        this.rangeX = rangeX;
        this.rangeY = rangeY;
        this.scale = 95;
        place(true);
    }

    public void setClipRect(int x, int y, int w, int h) {
        clipX = x;
        clipY = y;
        clipW = w;
        clipH = h;
    }

    // sets speed and position; initial spreads over the area, otherwise respawns at the edge
    private void place(boolean initial) {
        // Kind 0 moves left only and respawns at x rangeX + 100 with a random y.
        if (kind == 0) {
            speedX = (byte) Utlis.nextInt(1, count);
            speedY = 0;
            if (initial) {
                body.setXY(Utlis.nextInt(rangeX),
                        Utlis.nextInt(rangeY));
            } else {
                body.setXY((rangeX + 100),
                        Utlis.nextInt(rangeY));
            }
        } else if (kind == 1) {
            // Kind 1 moves left by count each frame and on respawn jumps right by scale * width -
            // count: scale 2, width 269 and count 3 give 535.
            speedX = count;
            speedY = 0;
            if (!initial) {
                body.cx += (short) (scale * width
                        - count);
            }
        } else if (kind == 4) {
            // Kind 4 moves down by baseIndex and on respawn jumps up by scale * height -
            // baseIndex: scale 3, height 146 and baseIndex 2 give 436.
            speedX = 0;
            speedY = baseIndex;
            if (!initial) {
                body.cy -= (short) (scale * height
                        - baseIndex);
            }
        } else if (kind == 2) {
            // Kinds 2, 3, 5, 6, 7 and 8 all respawn at a random x on the top edge, y 0; they
            // differ only in how speed is picked.
            speedX = (byte) Utlis.nextInt(1, count);
            speedY = (byte) Utlis.nextInt(1, baseIndex);
            if (initial) {
                body.setXY(Utlis.nextInt(rangeX),
                        Utlis.nextInt(rangeY));
            } else {
                body.setXY(Utlis.nextInt(rangeX), 0);
            }
        } else if (kind == 3 || kind == 6) {
            speedX = (byte) Utlis.nextInt(1, count);
            speedY = (byte) (baseIndex + Utlis.nextInt(1,
                    5));
            if (initial) {
                body.setXY(Utlis.nextInt(rangeX),
                        Utlis.nextInt(rangeY));
            } else {
                body.setXY(Utlis.nextInt(rangeX), 0);
            }
        } else if (kind == 8) {
            // A negative speedX moves the particle right, since move subtracts it from cx.
            speedX = (byte) Utlis.nextInt(-count, count);
            speedY = (byte) (baseIndex + Utlis.nextInt(1,
                    5));
            if (initial) {
                body.setXY(Utlis.nextInt(rangeX),
                        Utlis.nextInt(rangeY));
            } else {
                body.setXY(Utlis.nextInt(rangeX), 0);
            }
        } else if (kind == 7) {
            // speedX is not set for kind 7, so it keeps its earlier value, which is 0 for a new
            // particle.
            speedY = (byte) (baseIndex + Utlis.nextInt(1,
                    15));
            if (initial) {
                body.setXY(Utlis.nextInt(rangeX),
                        Utlis.nextInt(rangeY));
            } else {
                body.setXY(Utlis.nextInt(rangeX), 0);
            }
        } else if (kind == 5) {
            speedX = (byte) Utlis.nextInt(1, count);
            speedY = (byte) (baseIndex + Utlis.nextInt(1,
                    3));
            if (initial) {
                body.setXY(Utlis.nextInt(rangeX),
                        Utlis.nextInt(rangeY));
            } else {
                body.setXY(Utlis.nextInt(rangeX), 0);
            }
        }
    }

    public void move() {
        body.advanceFrame();
        // This test uses the entity's own edges, not this class's kind-1 and kind-4 overrides, and
        // the frame advances even on the frame the particle respawns.
        if (body.getMaxX() >= 0
                && body.getMinY() <= rangeY) {
            body.cx -= speedX;
            body.cy += speedY;
        } else {
            place(false);
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        
    }

    @Override
    public void paint(Graphics g) {
        // Translation is saved because resetting the clip moves to the origin; it is restored
        // after the full-screen clip from DataCenter is set.
        int preX = g.translateX;
        int preY = g.translateY;
        if (clipW != 0 || clipH != 0) {
            g.setClip(clipX, clipY, clipW, clipH);
        }
        body.drawFrame(g, 0, 0);
        if (clipW != 0 || clipH != 0) {
            g.translate(-g.translateX, -g.translateY);
            g.translate(0, 0);
            g.setClip(0, 0,
                    DataCenter.gI().widthScreen,
                    DataCenter.gI().heightScreen);
            g.translate(preX, preY);
        }
    }

    @Override
    public int getLevel() {
        return body.getLevel();
    }

    public void setY(int y) {
        body.cy = (short) y;
    }

    public void setX(int x) {
        body.cx = (short) x;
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
    public int getMaxX() {
        if (kind == 1) {
            // Kind 1 reports cx plus and minus width, so width 269 and cx 135 span -134 to 404;
            // kind 4 does the same with cy and height.
            return width + body.cx;
        }
        return body.getMaxX();
    }

    @Override
    public int getMaxY() {
        if (kind == 4) {
            return height + body.cy;
        }
        return body.getMaxY();
    }

    @Override
    public int getMinX() {
        if (kind == 1) {
            return body.cx - width;
        }
        return body.getMinX();
    }

    @Override
    public int getMinY() {
        if (kind == 4) {
            return body.cy - height;
        }
        return body.getMinY();
    }

    @Override
    public String getTitle() {
        return null;
    }

}
