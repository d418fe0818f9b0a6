package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;

/**
 * A skill's missile: it flies from where it is made toward its target at its template's speed,
 * and on arrival leaves the hit effect (mode 1 centres it on the target) and ends. Its template
 * (DataCenter.projectileTemplates, by id) gives its type and speed; type 5 comes in from around
 * the target.
 */
public class PriviRio_Projectile extends Entity {
	public short id;
	public Entity target;
	public int hitEffectId;
	public int hitEffectMode;
	public boolean done;

	/** A projectile template: its type and its speed in units a frame. */
	public static class Template {
		public byte type;
		public int speed = 12;
	}

	public PriviRio_Projectile(int id, int x, int y, Entity target, int hitEffectId, int hitEffectMode) {
		this.id = (short) id;
		this.setXY(x, y);
		this.setSize(6, 6);
		this.target = target;
		this.hitEffectId = hitEffectId;
		this.hitEffectMode = hitEffectMode;
	}

	public Template getTemplate() {
		Template[] templates = DataCenter.gI().projectileTemplates;
		return templates != null && this.id < templates.length && templates[this.id] != null ? templates[this.id] : new Template();
	}

	/** One step toward the target; the last one lands on it. */
	@Override
	public void update() {
		if (this.done) {
			return;
		}
		int speed = Math.max(1, this.getTemplate().speed);
		int dx = this.target.cx - this.cx;
		int dy = this.target.getCenterY() - this.cy;
		if (Math.abs(dx) <= speed && Math.abs(dy) <= speed) {
			this.done = true;
			if (this.hitEffectId > 0) {
				PriviRio_PetEffect e = this.hitEffectMode == 1
						? new PriviRio_PetEffect(this.hitEffectId, this.target.getCenterX(), this.target.getCenterY())
						: new PriviRio_PetEffect(this.hitEffectId, this.target.cx, this.target.cy);
				GameSrc.gI().effects.add(e);
			}
			return;
		}
		int d = Math.max(Math.abs(dx), Math.abs(dy));
		this.cx += (short) (dx * speed / d);
		this.cy += (short) (dy * speed / d);
	}

	/** No missile art is loaded: a plain gold square. */
	@Override
	public void paint(Graphics g) {
		g.setColor(0xFFD24A);
		g.fillRect(this.cx - 3, this.cy - 3, 6, 6);
	}

	@Override
	public void paintOverlay(Graphics g) {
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
		return this.cy - this.height / 2;
	}

	@Override
	public int getMaxY() {
		return this.cy + this.height / 2;
	}

	@Override
	public int getLevel() {
		return 4;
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
