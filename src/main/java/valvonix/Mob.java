package valvonix;

import norvirix.DataCenter;
import norvirix.MobTemplate;
import norvirix.PriviRio_Images;
import norvirix.Utlis;

/**
 * A monster on the map. id is its template's index in DataCenter.MobTemplate; it wanders between
 * its origin and targets picked near it, at its template's speed.
 */
public class Mob extends Entity {
	public short id;
	public int hp;
	public int hpFull;
	public int level;
	public byte levelBoss;
	/** The element, 1 to 5 (Caption.elementNames[he - 1]). */
	public byte he = 1;
	public short x;
	public short y;
	public short originX;
	public short originY;
	public short targetX;
	public short targetY;
	/** A hit's push, away from the one who struck: the next update moves the monster by it once. */
	public int X;
	public int Y;

	public int speedMove = 1;
	/** The character that struck it last. */
	public Char attacker;

	public Mob() {
		this.setSize(24, 24);
		this.status = 1;
	}

	/** Places the monster at (x, y), which becomes its origin and target. */
	public void setPosition(int x, int y) {
		this.setXY(x, y);
		this.x = this.originX = this.targetX = (short) x;
		this.y = this.originY = this.targetY = (short) y;
	}

	/** Shown and in play (status 0 is neither). */
	public boolean isActive() {
		return this.status != 0;
	}

	/** The element that it strikes harder: the next one in the cycle of five. */
	public int getBonusElement() {
		return this.he % 5 + 1;
	}

	/** The element that it resists: the one before it in the cycle. */
	public int getResistElement() {
		return (this.he + 3) % 5 + 1;
	}

	/** Bosses are left out of auto-hunt. */
	public boolean isExcluded() {
		return this.levelBoss != 0;
	}

	public MobTemplate getMobTemplate() {
		return DataCenter.gI().MobTemplate[this.id];
	}

	@Override
	public void update() {
		if (this.isDying()) {
			return;
		}
		if (this.X != 0 || this.Y != 0) {
			this.setXY(this.cx + this.X, this.cy + this.Y);
			this.X = this.Y = 0;
		}
		if (this.cx == this.targetX && this.cy == this.targetY) {
			// Arrived: the next target is within 40 of the origin on the same row.
			this.targetX = (short) (this.originX - 40 + Utlis.nextInt(81));
			this.targetY = this.originY;
		}
		this.updateMove();
		InstanceMotion.update(this);
	}

	/** It strikes c: it stops where it stands and turns to it (the server deals the harm). */
	public void attackChar(Char c) {
		this.targetX = this.cx;
		this.targetY = this.cy;
		this.setDir(c);
	}

	/** One step of speedMove toward the target on each axis, facing the way it goes. */
	public void updateMove() {
		int speed = Math.max(1, this.speedMove);
		int dx = this.targetX - this.cx;
		int dy = this.targetY - this.cy;
		this.cx += (short) (Utlis.positive(dx) <= speed ? dx : (dx > 0 ? speed : -speed));
		this.cy += (short) (Utlis.positive(dy) <= speed ? dy : (dy > 0 ? speed : -speed));
		if (dx != 0) {
			this.dir = (byte) (dx > 0 ? 2 : 3);
		}
		this.x = this.cx;
		this.y = this.cy;
	}

	@Override
	public void paint(Graphics g) {
		short[] size = PriviRio_Images.drawImage(g, this.getMobTemplate().indexData, this.isFacingRight() ? -360 : 0, this.cx, this.cy, 33);
		if (size != null && size[0] > 0) {
			this.setSize(size[0], size[1]);
		}
	}

	@Override
	public void paintOverlay(Graphics g) {
		if (this.hpFull > 0) {
			int top = this.cy - HunterLabelHeight.adjust(this.height, this) - 6;
			g.setColor(-16777216);
			g.fillRect(this.cx - 15, top, 30, 3);
			g.setColor(-65536);
			g.fillRect(this.cx - 15, top, 30 * this.hp / this.hpFull, 3);
		}
	}

	@Override
	public int getMinX() {
		return this.cx - this.width / 2;
	}

	@Override
	public int getMaxX() {
		return this.cx + this.width / 2;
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
		return this.getMobTemplate().name;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getDescription() {
		return this.hp + "/" + this.hpFull;
	}

	/** The hp bar's filled width out of width, as Char's. */
	public int getHpBarWidth(int width) {
		return this.hpFull <= 0 ? 0 : (int) ((long) this.hp * width / this.hpFull);
	}
}
