package valvonix;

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
}
