package norvirix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * An image kept as a pixmap; the texture that draws it is made on first use, on the render thread.
 */
public class mImage {
	public Pixmap pixmap;
	public int width;
	public int height;
	private Texture texture;

	public mImage(Pixmap pixmap) {
		this.pixmap = pixmap;
		this.width = pixmap.getWidth();
		this.height = pixmap.getHeight();
	}

	/** Decodes PNG (or JPEG, BMP) bytes. */
	public static mImage createImage(byte[] data, int offset, int length) {
		return new mImage(new Pixmap(data, offset, length));
	}

	/**
	 * A copy of the part of source at (x, y), width by height pixels, transformed as
	 * Graphics.drawRegion does (0 none, 90/180/270 clockwise turns, negative values mirror first).
	 */
	public static mImage createImage(mImage source, int x, int y, int width, int height, int transform) {
		boolean mirror = transform < 0;
		int angle = ((transform % 360) + 360) % 360;
		boolean quarter = angle == 90 || angle == 270;
		mImage copy = create(quarter ? height : width, quarter ? width : height);
		copy.pixmap.setBlending(Pixmap.Blending.None);
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int u = mirror ? width - 1 - i : i;
				// Where (u, j) lands after the clockwise turn.
				int tx = angle == 90 ? height - 1 - j : angle == 180 ? width - 1 - u : angle == 270 ? j : u;
				int ty = angle == 90 ? u : angle == 180 ? height - 1 - j : angle == 270 ? width - 1 - u : j;
				copy.pixmap.drawPixel(tx, ty, source.pixmap.getPixel(x + i, y + j));
			}
		}
		copy.pixmap.setBlending(Pixmap.Blending.SourceOver);
		return copy;
	}

	/** A transparent image of the given size. */
	public static mImage create(int width, int height) {
		return new mImage(new Pixmap(width, height, Pixmap.Format.RGBA8888));
	}

	public Texture getTexture() {
		if (texture == null) {
			texture = new Texture(pixmap);
		}
		return texture;
	}

	public void dispose() {
		disposeTexture();
		pixmap.dispose();
	}

	/** Frees the texture only; the next draw makes it again from the pixels (Binary.disposeImage). */
	public void disposeTexture() {
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
	}
}
