package valvonix;

import norvirix.DataCenter;
import norvirix.EffectTemplate;
import norvirix.PriviRio_Images;
import norvirix.Utlis;

import java.util.Vector;

/**
 * A timed effect (buff) on a character: its kind (id), its value, when it began and how long it
 * lasts, in milliseconds. effectCache holds what was worked out from it for drawing, cleared when
 * the effect is refreshed.
 */
public class Effect extends XYEntity {
	public int id;
	public int value;
	public long timeStart;
	public int maintain;
	public Char owner;
	public Vector effectCache = new Vector();

	public Effect(int id, int value, long timeStart, int maintain, Char owner) {
		this.id = id;
		this.value = value;
		this.timeStart = timeStart;
		this.maintain = maintain;
		this.owner = owner;
	}

	/** Draws the effect's icon (its template's) at x, y on the HUD, with the seconds that it has left under it. */
	public void paint(Graphics g, int x, int y, Char player) {
		EffectTemplate[] templates = DataCenter.gI().EffectTemplate;
		if (templates != null && this.id >= 0 && this.id < templates.length && templates[this.id] != null) {
			PriviRio_Images.drawImage(g, templates[this.id].idIcon, 0, x, y, 0);
		}
		long left = this.maintain - (Utlis.time() - this.timeStart);
		if (left > 0) {
			mFont.drawString(mFont.fontTiny, g, String.valueOf((left + 999) / 1000), x + 8, y + 16, 2, -1, -16777216);
		}
	}
}
