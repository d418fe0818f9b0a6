/*
 * Represents an item lying on the map as an entity whose bounds are a 25-wide, 17-high box
 * standing on its centre point. setTarget places it and picks a per-tick step. update2 moves it
 * one step per call, fades it in, and removes it from GameSrc.vItemMap on arrival when attracted
 * or when its life count runs down. paint draws the icon at the current alpha, and pickUpFocused
 * sends a pick-up message for the focused item.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.PriviRio_Images;
import norvirix.Utlis;

public class ItemMap extends Entity {
    public int idChar;
    public Item item;
    public short targetX, targetY;
    public short stepX, stepY;
    public boolean attracted;
    private byte alpha = 70;
    private int[] frames = {41, 42, 43};
    private int frameIndex = 0;
    public int lifeTicks = 0;

    /**
     * Moves the item to (x, y) and aims it at (cx, cy), with each step a sixth of the distance and
     * at least 1. From x 100 to cx 160 the step is 10, so six update2 calls arrive.
     */
    public void setTarget(int cx, int cy, int x, int y) {
        this.targetX = (short) cx;
        this.targetY = (short) cy;
        this.setXY(x, y);
        final int dx = Utlis.positive(cx - x);
        final int dy = Utlis.positive(cy - y);
        this.stepX = (short) (dx / 6);
        this.stepY = (short) (dy / 6);
        if (this.stepX <= 0) this.stepX = 1;
        if (this.stepY <= 0) this.stepY = 1;
    }

    @Override
    public int getMaxX() {
        return this.cx + this.width / 2;
    }

    @Override
    public void paintOverlay(Graphics g) {
        // Drawn only for the focused item: its name goes 8 pixels above the top and the focus
        // marker 20 pixels above it.
        if (GameSrc.gI().focusEntity != null && GameSrc.gI().focusEntity.equals(this)) {
            mFont.drawString(mFont.fontTiny, g, this.item.getItemTemplate().name,
                    this.cx, this.cy - this.height - 8, 2, -16646423, -16777216);
            final int y = this.cy - this.height;
            GameSrc.gI().focusMarker.setXY(this.cx, y - 20);
            GameSrc.gI().focusMarker.drawFrame(g, 0, 0);
        }
    }

    @Override
    public int getMinX() {
        return this.cx - this.width / 2;
    }

    @Override
    public void paint(Graphics g) {
        Binary2.drawBoxWithAlpha(g, this.item.getItemTemplate().idIcon, 0, this.cx, this.cy, this.alpha, (byte) 33);
        if (this.item.getItemTemplate().id == 224) {
            PriviRio_Images.drawImage(g, this.frames[this.frameIndex], 0, this.cx, this.cy, 33);
        }
    }

    public ItemMap() {
        // Height is reset after setSize, so the bounds span cx ± 12 across and cy - 17 to cy
        // upward.
        this.setSize(25, 25);
        this.height = 17;
    }

    @Override
    public int getMinY() {
        return this.cy - this.height;
    }

    @Override
    public int getMaxY() {
        return this.cy;
    }

    @Override
    public int getLevel() {
        return 3;
    }

    @Override
    public String getName() {
        return this.item.getItemTemplate().name;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /** Whether the point of the map lies within the item's bounds. */
    public boolean covers(int x, int y) {
        return x >= this.getMinX() && x <= this.getMaxX() && y >= this.getMinY() && y <= this.getMaxY();
    }

    /**
     * The player standing on the item in focus asks once to pick it up (17, short id); the answer
     * is the bag and the item's removal (17), or a refusal. vItemMapPickUp holds the items asked
     * for, so a refused one is asked again only after a new click on it.
     */
    public static void pickUpFocused(GameSrc game) {
        // Requires the focused entity to be an ItemMap not yet requested, with the character's
        // position inside its bounds. It is recorded before sending, so a send that throws still
        // leaves it marked.
        if (game.focusEntity instanceof ItemMap && !game.vItemMapPickUp.contains(game.focusEntity)
                && ((ItemMap) game.focusEntity).covers(Char.gI().cx, Char.gI().cy)) {
            game.vItemMapPickUp.addElement(game.focusEntity);
            try {
                Message m = new Message((byte) 17);
                m.writeShort(game.focusEntity.idEntity);
                m.send();
            } catch (Exception e) {
                Utlis.println(e);
            }
        }
    }

    public void update2() {
        // A positive count drops once per call and removes the item when it reaches 1.
        if (this.lifeTicks > 0) {
            this.lifeTicks--;
            if (this.lifeTicks == 1) GameSrc.gI().vItemMap.remove(this);
        }
        if (this.cx != this.targetX) {
            // A remaining gap smaller than the step snaps to the target, so the item never
            // overshoots.
            if (Utlis.positive(this.cx - this.targetX) < this.stepX) this.cx = this.targetX;
            else if (this.cx > this.targetX) this.cx -= this.stepX;
            else this.cx += this.stepX;
        }
        if (this.cy != this.targetY) {
            if (Utlis.positive(this.cy - this.targetY) < this.stepY) this.cy = this.targetY;
            else if (this.cy > this.targetY) this.cy -= this.stepY;
            else this.cy += this.stepY;
        }
        if (this.attracted) {
            // Attracted items leave the map on arrival; until then alpha rises 5 per tick from 70,
            // capped at 100.
            if (this.cx == this.targetX && this.cy == this.targetY) GameSrc.gI().vItemMap.remove(this);
            else {
                this.alpha += 5;
                if (this.alpha > 100) this.alpha = 100;
            }
        }
        if (this.item != null && this.item.getItemTemplate().id == 224) {
            // Item 224 cycles frames 41, 42, 43 on every third game tick.
            if (DataCenter.gI().gameTick % 3 == 0) {
                this.frameIndex++;
                if (this.frameIndex >= this.frames.length) this.frameIndex = 0;
            }
        }
    }
}
