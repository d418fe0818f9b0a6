package valvonix;

import norvirix.DataCenter;
import norvirix.mImage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;
import java.util.HashMap;

/**
 * The screens' drawing surface on a libGDX SpriteBatch. Coordinates are screen units, y down; one
 * unit is zoomLevel pixels, and images are already at pixel size.
 */
public class Graphics {
	/** Anchors, as the callers pass them: 3 centres both ways, 20 is top-left. */
	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

	/** While true, mFont draws no text on the game screen; any other screen clears it. */
	public static boolean hideText;
	private static final GlyphLayout layout = new GlyphLayout();
	/** scaledFont's fonts by percent, made at scaledZoom. */
	private static final HashMap<Integer, BitmapFont> scaled = new HashMap<Integer, BitmapFont>();
	private static int scaledZoom;
	/** getFont's and getBoldFont's fonts by face and size. */
	private static final HashMap<String, BitmapFont> sized = new HashMap<String, BitmapFont>();

	public int translateX;
	public int translateY;
	/** The clip's size in units; its corner is kept on the screen, getClipX/Y give it translated. */
	public int clipWidth;
	public int clipHeight;
	private int clipX;
	private int clipY;
	/** Multiplies the size that images are drawn at. */
	public float scale = 1f;
	/** Set by the map for the blocks that it draws flipped. */
	public boolean mirrored;
	/** While either is set, the transform that the painter passes is an angle in degrees. */
	public boolean rotate;
	public boolean effectMode;
	/** While set, images are drawn smoothed when stretched, else with sharp pixels. */
	public boolean smoothScaling;
	private final Color tint = new Color(Color.WHITE);
	private float alpha = 1f;
	private final Matrix4 projection = new Matrix4();
	private final IntBuffer viewport = BufferUtils.newIntBuffer(16);
	private final Vector3 corner = new Vector3();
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
		this.projection.set(projection);
		batch.setProjectionMatrix(projection);
		batch.begin();
		clean();
	}

	public void end() {
		batch.end();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	public void setTranslate(int x, int y) {
		translateX = x;
		translateY = y;
	}

	/** No translation, and the clip is the whole screen. */
	public void clean() {
		setTranslate(0, 0);
		resetClip();
	}

	/**
	 * Draws only inside the rectangle (relative to the translation) from now on; what is queued is
	 * drawn first with the clip it had.
	 */
	public void setClip(int x, int y, int width, int height) {
		batch.flush();
		clipX = x + translateX;
		clipY = y + translateY;
		clipWidth = width;
		clipHeight = height;
		// The corners through the projection to the window's pixels, as the viewport places them.
		int zoom = DataCenter.gI().zoomLevel;
		Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, viewport);
		float ax = windowX(clipX * zoom, clipY * zoom), ay = corner.y;
		float bx = windowX((clipX + width) * zoom, (clipY + height) * zoom), by = corner.y;
		int left = Math.round(Math.min(ax, bx)), bottom = Math.round(Math.min(ay, by));
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(left, bottom, Math.max(0, Math.round(Math.max(ax, bx)) - left), Math.max(0, Math.round(Math.max(ay, by)) - bottom));
	}

	private float windowX(float px, float py) {
		corner.set(px, py, 0).prj(projection);
		corner.y = viewport.get(1) + (corner.y + 1) / 2 * viewport.get(3);
		return viewport.get(0) + (corner.x + 1) / 2 * viewport.get(2);
	}

	public void resetClip() {
		batch.flush();
		clipX = 0;
		clipY = 0;
		clipWidth = DataCenter.gI().widthScreen;
		clipHeight = DataCenter.gI().heightScreen;
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}

	public int getClipX() {
		return clipX - translateX;
	}

	public int getClipY() {
		return clipY - translateY;
	}

	/** Images are drawn multiplied by the colour argb (its alpha is ignored) until clearTint. */
	public void setTint(int argb) {
		Color.argb8888ToColor(tint, argb);
		tint.a = 1f;
	}

	public void clearTint() {
		tint.set(Color.WHITE);
	}

	/** What is drawn from now on shows at percent of its opacity. */
	public void setAlpha(int percent) {
		alpha = Math.max(0, Math.min(100, percent)) / 100f;
	}

	public void resetAlpha() {
		alpha = 1f;
	}

	/** Colour as 0xRRGGBB, fully opaque. */
	public void setColor(int rgb) {
		Color.rgb888ToColor(color, rgb);
		color.a = 1f;
	}

	public void fillRect(int x, int y, int width, int height) {
		int zoom = DataCenter.gI().zoomLevel;
		batch.setColor(color.r, color.g, color.b, alpha);
		batch.draw(white, (x + translateX) * zoom, (y + translateY) * zoom, width * zoom, height * zoom);
		batch.setColor(Color.WHITE);
	}

	/** The outline of the rectangle from (x, y) to (x + width, y + height), both ends included, a unit thick. */
	public void drawRect(int x, int y, int width, int height) {
		fillRect(x, y, width, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y + 1, 1, height - 1);
		fillRect(x + width, y, 1, height);
	}

	/** A line a unit thick from the middle of the unit at (x1, y1) to that at (x2, y2). */
	public void drawLine(int x1, int y1, int x2, int y2) {
		int zoom = DataCenter.gI().zoomLevel;
		float dx = (x2 - x1) * zoom, dy = (y2 - y1) * zoom;
		float length = (float) Math.sqrt(dx * dx + dy * dy) + zoom;
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		float half = zoom / 2f;
		batch.setColor(color.r, color.g, color.b, alpha);
		batch.draw(white, (x1 + translateX) * zoom, (y1 + translateY) * zoom, half, half, length, zoom, 1, 1, angle, 0, 0, 1, 1, false, false);
		batch.setColor(Color.WHITE);
	}

	/** Draws the image with its top left corner at (x, y). */
	public void drawImage(mImage image, int x, int y) {
		drawImage(image, x, y, TOP | LEFT);
	}

	/** Draws the image with its anchor point at (x, y). */
	public void drawImage(mImage image, int x, int y, int anchor) {
		drawRegion(image, 0, 0, image.width, image.height, 0, x, y, image.width, image.height, anchor);
	}

	/** Draws the part of the image at (sx, sy), sw by sh pixels, transformed, with its anchor point at (x, y). */
	public void drawRegion(mImage image, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
		boolean quarter = !(rotate || effectMode) && Math.abs(transform) % 180 == 90;
		drawRegion(image, sx, sy, sw, sh, transform, x, y, quarter ? sh : sw, quarter ? sw : sh, anchor);
	}

	/**
	 * Draws the part of the image at (sx, sy), sw by sh pixels, transformed and stretched to show
	 * dw by dh pixels, with the anchor point of what shows at (x, y) in units. The transform is
	 * an angle: 0, 90, 180 or 270 turn the image clockwise; -360, -270, -180 and -90 mirror it left
	 * to right and then turn it by 360 more (-360 mirrors only, -180 flips it upside down). While
	 * rotate or effectMode is set, it is any angle, turned about the image's centre.
	 */
	public void drawRegion(mImage image, int sx, int sy, int sw, int sh, int transform, int x, int y, int dw, int dh, int anchor) {
		boolean free = rotate || effectMode;
		boolean mirror = !free && transform < 0;
		float angle = free ? transform : ((transform % 360) + 360) % 360;
		// Turned a quarter, the image is drawn dh wide and dw high before it is turned.
		boolean quarter = !free && (angle == 90 || angle == 270);
		float bw = dw * scale, bh = dh * scale;
		float w = quarter ? bh : bw, h = quarter ? bw : bh;
		int zoom = DataCenter.gI().zoomLevel;
		float px = (x + translateX) * zoom;
		float py = (y + translateY) * zoom;
		if ((anchor & HCENTER) != 0) {
			px -= bw / 2;
		} else if ((anchor & RIGHT) != 0) {
			px -= bw;
		}
		if ((anchor & VCENTER) != 0) {
			py -= bh / 2;
		} else if ((anchor & BOTTOM) != 0) {
			py -= bh;
		}
		Texture texture = image.getTexture();
		Texture.TextureFilter filter = smoothScaling ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
		if (texture.getMagFilter() != filter) {
			// What is queued keeps the filter that it was drawn with.
			batch.flush();
			texture.setFilter(filter, filter);
		}
		batch.setColor(tint.r, tint.g, tint.b, alpha);
		// Drawn about the box's centre; the camera looks down the y axis, so the texture is
		// flipped back upright and a positive angle turns it clockwise on the screen.
		batch.draw(texture, px + bw / 2 - w / 2, py + bh / 2 - h / 2, w / 2, h / 2, w, h, 1, 1, angle, sx, sy, sw, sh, mirror, true);
		batch.setColor(Color.WHITE);
	}

	/** The font of mFont's slot (0 tiny to 6 title) at the current zoom, null without its file. Render thread only. */
	public static BitmapFont slotFont(int slot) {
		return slot >= 0 && slot < mFont.fonts.length ? mFont.fonts[slot].font() : null;
	}

	/** The big slot's font at percent of its size. Render thread only. */
	public static BitmapFont scaledFont(int percent) {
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

	/**
	 * The big slot's face at size pixels, whatever the zoom, like the pixel-sized art that the
	 * callers draw it on (the tabs' 150 by 50 image). Render thread only; null without the file.
	 */
	public static BitmapFont getFont(float size) {
		return sized(5, size);
	}

	/** The same in the bold face, the huge slot's file. */
	public static BitmapFont getBoldFont(float size) {
		return sized(4, size);
	}

	/**
	 * Made a pixel larger and scaled down to size, so that each size has a scale of its own: that is
	 * what mFont's text cache tells fonts apart by.
	 */
	private static BitmapFont sized(int slot, float size) {
		String key = slot + "_" + size;
		BitmapFont font = sized.get(key);
		if (font == null) {
			FileHandle file = mFont.fonts[slot].file();
			if (!file.exists()) {
				return null;
			}
			FreeTypeFontGenerator gen = new FreeTypeFontGenerator(file);
			try {
				FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
				param.characters = mFont.CHARSET;
				param.size = (int) Math.ceil(size) + 1;
				param.flip = true;
				param.minFilter = param.magFilter = Texture.TextureFilter.Linear;
				font = gen.generateFont(param);
			} finally {
				gen.dispose();
			}
			font.getData().setScale(size / ((int) Math.ceil(size) + 1));
			sized.put(key, font);
		}
		return font;
	}

	/** The layout of text in font (the slot's font when null), for its width in pixels. */
	public static GlyphLayout measure(int slot, BitmapFont font, String text) {
		return new GlyphLayout(font != null ? font : slotFont(slot), text);
	}

	/** Width of text in pixels; 0 without a font. */
	public static int textWidth(BitmapFont font, String text) {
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
	public void drawText(int slot, BitmapFont font, String text, int x, int y, int align, int argb, float scale) {
		if (font == null) {
			font = slotFont(slot);
		}
		if (font == null) {
			return;
		}
		float own = font.getData().scaleX;
		if (scale > 0) {
			font.getData().setScale(scale);
		}
		int zoom = DataCenter.gI().zoomLevel;
		int width = textWidth(font, text);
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
