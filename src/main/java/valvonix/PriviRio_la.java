package valvonix;

import norvirix.DataCenter;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/** One run of a text block: plain text in one colour, or an inline icon. */
public class PriviRio_la {
	/** Width in pixels. */
	public int width;
	/** The text, null for an icon. */
	public String text;
	public BitmapFont font;
	public int color;
	public int icon;

	public PriviRio_la(int fontIndex, BitmapFont font, String text, int color) {
		this.font = font;
		this.text = text;
		this.color = color;
		width = Graphics.a(font, text);
	}

	/** An icon run; its width is given in screen units. */
	public PriviRio_la(int icon, int width) {
		this.icon = icon;
		this.width = width * DataCenter.gI().zoomLevel;
	}
}
