package valvonix;

/**
 * A position on the screen or the map, in screen units: the root of the widgets, the screens and
 * the game's entities.
 */
public class XYEntity {
	public short cx;
	public short cy;

	public void setXY(int x, int y) {
		this.cx = (short) x;
		this.cy = (short) y;
	}

	public static XYEntity create(int x, int y) {
		XYEntity entity = new XYEntity();
		entity.setXY(x, y);
		return entity;
	}
}
