package valvonix;

import norvirix.DataCenter;
import norvirix.mImage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.HashMap;

/**
 * The screens' drawing surface on a libGDX SpriteBatch. Coordinates are screen units, y down; one
 * unit is zoomLevel pixels, and images are already at pixel size.
 */
public class Graphics {
	/** Anchors, as the callers pass them: 3 centres both ways, 20 is top-left. */
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

	/** While true, mFont draws no text on the game screen; any other screen clears it. */
	public static boolean q;
	private static final GlyphLayout layout = new GlyphLayout();
	/** Graphics.b's fonts by percent, made at scaledZoom. */
	private static final HashMap<Integer, BitmapFont> scaled = new HashMap<Integer, BitmapFont>();
	private static int scaledZoom;

	public int translateX;
	public int translateY;
	private final SpriteBatch batch;
	private final Texture white;
	private final Color color = new Color(Color.WHITE);
	private final Color textColor = new Color();

	public Graphics() {
		batch = new SpriteBatch();
		Pixmap pixel = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixel.setColor(Color.WHITE);
		pixel.fill();
		white = new Texture(pixel);
		pixel.dispose();
	}

	public void begin(Matrix4 projection) {
		batch.setProjectionMatrix(projection);
		translateX = 0;
		translateY = 0;
		batch.begin();
	}

	public void end() {
		batch.end();
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	/** Colour as 0xRRGGBB, fully opaque. */
	public void setColor(int rgb) {
		Color.rgb888ToColor(color, rgb);
		color.a = 1f;
	}

	public void fillRect(int x, int y, int width, int height) {
		int zoom = DataCenter.gI().zoomLevel;
		batch.setColor(color);
		batch.draw(white, (x + translateX) * zoom, (y + translateY) * zoom, width * zoom, height * zoom);
		batch.setColor(Color.WHITE);
	}

	/** Draws the image with its anchor point at (x, y). */
	public void drawImage(mImage image, int x, int y, int anchor) {
		int zoom = DataCenter.gI().zoomLevel;
		float px = (x + translateX) * zoom;
		float py = (y + translateY) * zoom;
		if ((anchor & HCENTER) != 0) {
			px -= image.width / 2;
		} else if ((anchor & RIGHT) != 0) {
			px -= image.width;
		}
		if ((anchor & VCENTER) != 0) {
			py -= image.height / 2;
		} else if ((anchor & BOTTOM) != 0) {
			py -= image.height;
		}
		// The camera looks down the y axis, so the texture is drawn flipped back upright.
		batch.draw(image.getTexture(), px, py, image.width, image.height, 0, 0, image.width, image.height, false, true);
	}

	/** The font of mFont's slot (0 tiny to 6 title) at the current zoom, null without its file. Render thread only. */
	public static BitmapFont a(int slot) {
		return slot >= 0 && slot < mFont.fonts.length ? mFont.fonts[slot].font() : null;
	}

	/** The big slot's font at percent of its size. Render thread only. */
	public static BitmapFont b(int percent) {
		int zoom = DataCenter.gI().zoomLevel;
		if (zoom != scaledZoom) {
			for (BitmapFont font : scaled.values()) {
				font.dispose();
			}
			scaled.clear();
			scaledZoom = zoom;
		}
		BitmapFont font = scaled.get(percent);
		if (font == null) {
			font = mFont.fonts[5].generate();
			if (font == null) {
				return null;
			}
			font.getData().setScale(percent / 100f);
			scaled.put(percent, font);
		}
		return font;
	}

	/** Width of text in pixels; 0 without a font. */
	public static int a(BitmapFont font, String text) {
		if (font == null) {
			return 0;
		}
		layout.setText(font, text);
		return (int) Math.ceil(layout.width);
	}

	/**
	 * Draws text in argb with its top at (x, y); align 0 puts x at its left, 1 at its right, 2 at its
	 * centre. A null font draws with the slot's; a scale above 0 stands in for the font's own scale.
	 */
	public void a(int slot, BitmapFont font, String text, int x, int y, int align, int argb, float scale) {
		if (font == null) {
			font = a(slot);
		}
		if (font == null) {
			return;
		}
		float own = font.getData().scaleX;
		if (scale > 0) {
			font.getData().setScale(scale);
		}
		int zoom = DataCenter.gI().zoomLevel;
		int width = a(font, text);
		float px = (x + translateX) * zoom - (align == 1 ? width : align == 2 ? width / 2 : 0);
		Color.argb8888ToColor(textColor, argb);
		font.setColor(textColor);
		font.draw(batch, text, px, (y + translateY) * zoom);
		font.getData().setScale(own);
	}

	public void dispose() {
		batch.dispose();
		white.dispose();
	}
}
