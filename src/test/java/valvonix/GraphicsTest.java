package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.mImage;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Paints through Graphics and the painter into an 80 by 60 pixel frame buffer at zoom 2 (40 by 30
 * units) and reads the pixels back. Needs a display: .ci/run runs the tests under Xvfb.
 */
public class GraphicsTest {
	private static final int R = 0xff0000ff, G = 0x00ff00ff, B = 0x0000ffff, Y = 0xffff00ff, BLACK = 0x000000ff;
	private static Pixmap anchors, transforms, clip, painter;
	private static int[] clipState;
	private static short[] painted;

	@BeforeClass
	public static void paint() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(80, 60);
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				DataCenter.gI().zoomLevel = 2;
				DataCenter.gI().widthScreen = 40;
				DataCenter.gI().heightScreen = 30;
				// R G over B Y, and a red 4 by 2.
				mImage quad = image(2, 2, R, G, B, Y);
				mImage red = image(4, 2, R, R, R, R, R, R, R, R);
				mImage green = image(4, 2, G, G, G, G, G, G, G, G);
				anchors = shot(g -> {
					g.translate(5, 5);
					g.drawImage(red, 10, 10, Graphics.BOTTOM | Graphics.RIGHT);
					g.drawImage(green, 20, 0);
				});
				transforms = shot(g -> {
					int[] codes = { 0, 90, 180, 270, -360, -270, -180, -90 };
					for (int i = 0; i < codes.length; i++) {
						g.drawRegion(quad, 0, 0, 2, 2, codes[i], i * 4, 0, Graphics.TOP | Graphics.LEFT);
					}
					// A quarter turn stretched to an 8 by 2 pixel box, as the progress bar's edges are.
					g.drawRegion(red, 0, 0, 4, 2, 90, 0, 10, 8, 2, Graphics.TOP | Graphics.LEFT);
				});
				clip = shot(g -> {
					g.setColor(0xff0000);
					g.fillRect(0, 0, 40, 30);
					g.translate(5, 0);
					g.setClip(0, 0, 10, 5);
					clipState = new int[] { g.getClipX(), g.getClipY(), g.clipWidth, g.clipHeight };
					g.setColor(0x0000ff);
					g.fillRect(-5, 0, 40, 30);
					g.resetClip();
					g.setColor(0x00ff00);
					g.fillRect(30, 20, 1, 1);
				});
				painter = shot(g -> {
					PriviRio_Images.images.put(Short.valueOf((short) 9001), red);
					painted = PriviRio_Images.drawImage(g, 9001, 0, 10, 10, Graphics.HCENTER | Graphics.VCENTER);
					PriviRio_Images.paintBox(g, 9001, 0, 30, 10, 200, Graphics.TOP | Graphics.LEFT);
				});
				Gdx.app.exit();
			}
		}, config);
	}

	/** The tests after these find libGDX not started, as before. */
	@AfterClass
	public static void forgetTheApplication() {
		Gdx.app = null;
		Gdx.files = null;
		Gdx.graphics = null;
		Gdx.input = null;
		Gdx.audio = null;
		Gdx.net = null;
		Gdx.gl = null;
		Gdx.gl20 = null;
		Gdx.gl30 = null;
	}

	private static mImage image(int width, int height, int... rgba) {
		mImage image = mImage.create(width, height);
		for (int i = 0; i < rgba.length; i++) {
			image.pixmap.drawPixel(i % width, i / width, rgba[i]);
		}
		return image;
	}

	/** What the painting leaves on a black screen, as GameM paints a frame. */
	private static Pixmap shot(Consumer<Graphics> painting) {
		return shot(80, 60, painting);
	}

	/** The same on a screen of the given size in pixels (LoadingAndMapArtTest paints through it too). */
	static Pixmap shot(int width, int height, Consumer<Graphics> painting) {
		FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(true, width, height);
		Graphics g = new Graphics();
		buffer.begin();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		g.begin(camera.combined);
		painting.accept(g);
		g.end();
		Pixmap pixels = Pixmap.createFromFrameBuffer(0, 0, width, height);
		buffer.end();
		g.dispose();
		buffer.dispose();
		return pixels;
	}

	/** The pixel x from the left, y from the top. */
	private static int at(Pixmap shot, int x, int y) {
		return shot.getPixel(x, 59 - y) | 0xff;
	}

	@Test
	public void anchorsPlaceTheImageAroundTheTranslatedPoint() {
		// Bottom right at units (15, 15): pixels 26..29 across and 28..29 down.
		assertEquals(R, at(anchors, 26, 28));
		assertEquals(R, at(anchors, 29, 29));
		assertEquals(BLACK, at(anchors, 30, 29));
		assertEquals(BLACK, at(anchors, 25, 28));
		assertEquals(BLACK, at(anchors, 26, 30));
		// No anchor: top left at units (25, 5).
		assertEquals(G, at(anchors, 50, 10));
		assertEquals(G, at(anchors, 53, 11));
		assertEquals(BLACK, at(anchors, 49, 10));
	}

	@Test
	public void transformsTurnClockwiseAndMirrorFirst() {
		int[][] expected = {
				{ R, G, B, Y }, // 0
				{ B, R, Y, G }, // 90
				{ Y, B, G, R }, // 180
				{ G, Y, R, B }, // 270
				{ G, R, Y, B }, // -360: mirrored
				{ Y, G, B, R }, // -270
				{ B, Y, R, G }, // -180: upside down
				{ R, B, G, Y }, // -90
		};
		for (int i = 0; i < expected.length; i++) {
			int x = i * 8;
			assertArrayEquals("transform " + i, expected[i],
					new int[] { at(transforms, x, 0), at(transforms, x + 1, 0), at(transforms, x, 1), at(transforms, x + 1, 1) });
		}
		// The stretched quarter turn fills the 8 by 2 box that it was given.
		assertEquals(R, at(transforms, 7, 21));
		assertEquals(BLACK, at(transforms, 8, 20));
		assertEquals(BLACK, at(transforms, 0, 22));
	}

	@Test
	public void theClipCutsWhatFollowsAndSparesWhatCameBefore() {
		assertArrayEquals(new int[] { 0, 0, 10, 5 }, clipState);
		// Clip units 5..15 across, 0..5 down: pixels 10..29 and 0..9.
		assertEquals(B, at(clip, 10, 0));
		assertEquals(B, at(clip, 29, 9));
		assertEquals(R, at(clip, 9, 0));
		assertEquals(R, at(clip, 30, 0));
		assertEquals(R, at(clip, 10, 10));
		// After resetClip the whole screen draws again.
		assertEquals(G, at(clip, 70, 40));
	}

	@Test
	public void thePainterDrawsByIdAndScales() {
		// Its size in units.
		assertArrayEquals(new short[] { 2, 1 }, painted);
		// Centred on (20, 20): pixels 18..21 across, 19..20 down.
		assertEquals(R, at(painter, 18, 19));
		assertEquals(R, at(painter, 21, 20));
		assertEquals(BLACK, at(painter, 22, 20));
		// At 200%: 8 by 4 pixels from (60, 20).
		assertEquals(R, at(painter, 67, 23));
		assertEquals(BLACK, at(painter, 68, 23));
		assertEquals(BLACK, at(painter, 67, 24));
	}
}
