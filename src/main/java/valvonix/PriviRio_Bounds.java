package valvonix;

/**
 * A position with a size: the base of the widgets, views, panels and screens. paint and update do
 * nothing here; the frame painters draw the plain panels and windows that the dialogs sit on.
 */
public class PriviRio_Bounds extends XYEntity {
	public short width;
	public short height;

	public void setSize(int width, int height) {
		this.width = (short) width;
		this.height = (short) height;
	}

	/** Makes (originX, originY) the graphics' absolute origin, whatever the translation was. */
	public void setOrigin(Graphics graphics, int originX, int originY) {
		graphics.setTranslate(originX, originY);
	}

	public void paint(Graphics graphics) {
	}

	public void update() {
	}

	/**
	 * A plain panel: style 80 is a dialog's body, -11 and the other negative styles an inner box, a
	 * positive one a light box; edge and corner are the art ids of its border (drawn as a line).
	 */
	public void paintFrame(Graphics g, int x, int y, int w, int h, int style, int edge, int corner) {
		g.setColor(style == 80 ? 0x3b2a1a : style < 0 ? 0x1e1610 : 0x4a3a28);
		g.fillRect(x, y, w, h);
		g.setColor(0xc8a060);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** The same panel, given with the two scale arguments of the text boxes' art. */
	public void paintBox(Graphics g, int x, int y, int w, int h, int style, int edge, int corner, int scaleX, int scaleY) {
		this.paintFrame(g, x, y, w, h, style, edge, corner);
	}

	/**
	 * A window at (x, y), which becomes the origin for what the caller draws in it next: a body with
	 * a 28-unit title bar holding the title, and a 32-unit footer band when footer is set.
	 */
	public void paintFrame(Graphics g, int x, int y, int w, int h, String title, byte kind, boolean footer) {
		this.setOrigin(g, x, y);
		this.paintFrame(g, 0, 0, w, h, 80, 55, 56);
		g.setColor(0x6a4520);
		g.fillRect(1, 1, w - 2, 27);
		if (footer) {
			g.fillRect(1, h - 32, w - 2, 31);
		}
		if (title != null && title.length() > 0) {
			mFont.drawString(mFont.fontSmall, g, title, w / 2, 7, 2, -1, -16777216);
		}
	}
}
