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
		if (texture != null) {
			texture.dispose();
			texture = null;
		}
		pixmap.dispose();
	}
}
