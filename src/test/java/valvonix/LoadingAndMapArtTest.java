package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.Binary;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The first screen's loading bar and its hand-over to log-in, damage numbers, and map blocks,
 * painted at zoom 2 into a 640 by 480 pixel frame buffer (320 by 240 units). Needs a display.
 */
public class LoadingAndMapArtTest {
	private static final int BLACK = 0x000000ff, FILL = 0xf0b030ff, BLOCK = 0x7a5230ff;
	private static Pixmap barStart, barFull, damage, damageGone, block;
	private static MainScreen after;
	private static float px24, px12, px24AtZoom1;
	private static final String dataPath = Binary.dataPath;

	@BeforeClass
	public static void paint() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(640, 480);
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				com.tgame.model.Caption.loadVN();
				mFont.refreshAvailable();
				DataCenter dc = DataCenter.gI();
				dc.zoomLevelScreen = 2;
				dc.zoomLevel = 2;
				dc.widthScreen = 320;
				dc.heightScreen = 240;
				CheckVersionScreen.loaded = false;
				// The game data as the desktop start extracts it, whatever ran before.
				Binary.dataPath = extractGameData() + "/animesoft/";
				CheckVersionScreen screen = new CheckVersionScreen();
				dc.setScreen(screen);
				for (int i = 0; i < 1200 && !(CheckVersionScreen.loaded && !dc.loading); i++) {
					sleep();
				}
				screen.update();
				// After another test's window in this JVM, the first frame buffer reads back empty.
				shot(g -> { });
				barStart = shot(screen::paint);
				for (int i = 0; i < 100 && dc.currentScreen == screen; i++) {
					barFull = shot(screen::paint);
					screen.update();
				}
				after = dc.currentScreen;

				// A hit's number over a monster, as GameSrc shows it.
				Char.gI().setXY(100, 100);
				Mob mob = new Mob();
				mob.setPosition(110, 100);
				PriviRio_FloatingText.clearAll();
				PriviRio_FloatingText.add("888", mob, 20, 0);
				damage = shot(PriviRio_FloatingText::draw);
				for (int i = 0; i < 13; i++) {
					PriviRio_FloatingText.update();
				}
				damageGone = shot(PriviRio_FloatingText::draw);
				px24 = Graphics.measure(5, Graphics.getFont(24f), "8").height;
				px12 = Graphics.measure(5, Graphics.getFont(12f), "8").height;
				dc.zoomLevel = 1;
				px24AtZoom1 = Graphics.measure(5, Graphics.getFont(24f), "8").height;
				dc.zoomLevel = 2;

				// Template 302 draws mirrored on a frame from the game tick, 10 by 6 units.
				GameSrc.gI().mapBlocks = new DataBlockMap[303];
				DataBlockMap t = GameSrc.gI().mapBlocks[302] = new DataBlockMap();
				t.width = 10;
				t.height = 6;
				PriviRio_MapObject object = new PriviRio_MapObject(302);
				object.cx = 50;
				object.cy = 40;
				dc.gameTick = 12345;
				block = shot(object::paint);
				GameSrc.gI().mapBlocks = null;
				Gdx.app.exit();
			}
		}, config);
	}

	private static String extractGameData() {
		try (ZipFile zip = new ZipFile("game-data.zip")) {
			File dir = Files.createTempDirectory("game-data").toFile();
			for (ZipEntry entry : Collections.list(zip.entries())) {
				File target = new File(dir, entry.getName());
				if (!entry.isDirectory()) {
					target.getParentFile().mkdirs();
					Files.copy(zip.getInputStream(entry), target.toPath());
				}
			}
			return dir.getPath();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** The tests after these find libGDX not started and the data not loaded, as before. */
	@AfterClass
	public static void forgetTheApplication() {
		CheckVersionScreen.loaded = false;
		Binary.dataPath = dataPath;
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

	private static Pixmap shot(Consumer<Graphics> painting) {
		return GraphicsTest.shot(640, 480, painting);
	}

	private static int at(Pixmap shot, int x, int y) {
		return shot.getPixel(x, 479 - y) | 0xff;
	}

	/** The bar (262 units wide from x 29, its track from 38 units in, at y 223) fills, then log-in takes over. */
	@Test
	public void theLoadingBarFillsAndHandsOverToLogIn() {
		int trackLeft = (29 + 38) * 2, trackRight = (29 + 262 - 38) * 2, y = (210 + 13) * 2 + 4;
		assertEquals(FILL, at(barStart, trackLeft + 2, y));
		assertEquals(BLACK, at(barStart, trackRight - 4, y));
		assertEquals(FILL, at(barFull, trackRight - 4, y));
		assertSame(LoginPCScreen.getScreenLogin(), after);
		assertTrue(DataCenter.loadingDone);
	}

	/** A hit's number shows over its target for twelve updates; font sizes are pixels, whatever the zoom. */
	@Test
	public void damageNumbersShowOverTheTargetThenGo() {
		int yellow = 0;
		for (int x = 180; x < 260; x++) {
			for (int y = 140; y < 220; y++) {
				int c = at(damage, x, y);
				// -2560, a yellow, where the letters are solid
				if ((c >>> 24) > 200 && (c >>> 16 & 0xff) > 200 && (c >>> 8 & 0xff) < 80) {
					yellow++;
				}
			}
		}
		assertTrue("yellow pixels " + yellow, yellow > 20);
		for (int x = 0; x < 640; x += 2) {
			for (int y = 0; y < 480; y += 2) {
				assertEquals(BLACK, at(damageGone, x, y));
			}
		}
		assertEquals(2f, px24 / px12, 0.3f);
		assertEquals(px24, px24AtZoom1, 0.01f);
	}

	/** A map block shows its art at its template's size, anchored at its bottom centre. */
	@Test
	public void aMapBlockPaintsItsTemplateSize() {
		// 10 by 6 units about (50, 40): pixels 90..109 across and 68..79 down.
		assertEquals(BLOCK, at(block, 90, 68));
		assertEquals(BLOCK, at(block, 109, 79));
		assertEquals(BLACK, at(block, 89, 70));
		assertEquals(BLACK, at(block, 110, 70));
		assertEquals(BLACK, at(block, 100, 80));
		assertEquals(BLACK, at(block, 100, 67));
	}
}
