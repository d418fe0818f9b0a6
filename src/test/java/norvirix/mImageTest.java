package norvirix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;

public class mImageTest {
	private static final int R = 0xff0000ff, G = 0x00ff00ff, B = 0x0000ffff, Y = 0xffff00ff;

	/** The copy of a part is turned as drawRegion turns it: a clockwise quarter, and mirrored first. */
	@Test
	public void aCopyOfAPartIsTransformed() {
		GdxNativesLoader.load();
		// A 3 by 2 image whose right 2 by 2 part is R G over B Y.
		mImage source = mImage.create(3, 2);
		int[] pixels = { 0, R, G, 0, B, Y };
		for (int i = 0; i < pixels.length; i++) {
			source.pixmap.drawPixel(i % 3, i / 3, pixels[i]);
		}
		assertArrayEquals(new int[] { B, R, Y, G }, pixels(mImage.createImage(source, 1, 0, 2, 2, 90)));
		assertArrayEquals(new int[] { Y, G, B, R }, pixels(mImage.createImage(source, 1, 0, 2, 2, -270)));
		mImage strip = mImage.createImage(source, 0, 0, 3, 1, 90);
		assertEquals(1, strip.width);
		assertEquals(3, strip.height);
		assertEquals(G, strip.pixmap.getPixel(0, 2));
	}

	private static int[] pixels(mImage image) {
		return new int[] { image.pixmap.getPixel(0, 0), image.pixmap.getPixel(1, 0), image.pixmap.getPixel(0, 1), image.pixmap.getPixel(1, 1) };
	}

	/** Plain image data passes decode untouched; other data is refused, not decoded. */
	@Test
	public void decodePassesPlainImagesOnly() {
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10 };
		Utlis.decode(png);
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10 }, png);
		try {
			Utlis.decode(new byte[] { 1, 2, 3, 4 });
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
