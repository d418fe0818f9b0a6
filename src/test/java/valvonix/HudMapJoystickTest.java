package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Session;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Pixmap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The HUD's minimap and joystick, on a 320 by 240 unit screen at zoom 2. The minimap needs a display. */
public class HudMapJoystickTest {
	private static final int MAP = 0x2f5d3aff, WHITE = 0xffffffff, CYAN = 0x00ffffff;
	private static Pixmap hud;
	/** What the client sent while the HUD was painted. */
	private static Vector sentOnPaint;

	/** The map message (12) of a 1000 by 400 map without monsters. */
	static Message map() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(1000);
		out.writeShort(400);
		out.writeByte(0);
		out.writeByte(0);
		out.writeUTF("Làng");
		out.writeByte(0);
		return new Message((byte) 12, bytes.toByteArray());
	}

	@BeforeClass
	public static void paint() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(640, 480);
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				mFont.refreshAvailable();
				// The HUD's Menu button writes its word.
				com.tgame.model.Caption.loadVN();
				DataCenter dc = DataCenter.gI();
				dc.zoomLevel = 2;
				dc.widthScreen = 320;
				dc.heightScreen = 240;
				dc.gameTick = 0;
				GameSrc game = GameSrc.gI();
				dc.currentScreen = game;
				game.reset();
				game.mapID = 0;
				Char.gI().setXY(400, 200);
				// A party member on the map, at (640, 240).
				Char lan = new Char();
				lan.name = "Lan";
				lan.setXY(640, 240);
				game.vChar.addElement(lan);
				game.party = new PriviRio_Party();
				PriviRio_PartyMember member = new PriviRio_PartyMember();
				member.name = "Lan";
				game.party.members.addElement(member);
				try {
					game.readMap(map());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				// The minimap's view eases towards the player a quarter of the way a frame.
				for (int i = 0; i < 30; i++) {
					game.updateAll();
				}
				GraphicsTest.shot(640, 480, g -> { });
				Session.gI().vMessage.clear();
				hud = GraphicsTest.shot(640, 480, game::paint);
				sentOnPaint = new Vector(Session.gI().vMessage);
				game.party = null;
				game.vChar.removeElement(lan);
				Gdx.app.exit();
			}
		}, config);
	}

	@AfterClass
	public static void forgetTheApplication() {
		Gdx.app = null;
		Gdx.graphics = null;
		Gdx.input = null;
		Gdx.gl = null;
		Gdx.gl20 = null;
		Gdx.gl30 = null;
	}

	private static int at(int x, int y) {
		return hud.getPixel(x, 479 - y) | 0xff;
	}

	/**
	 * The player at (400, 200) is at (50, 25) of the minimap's map, an eighth of its size; the view
	 * (84 by 50 units, at the top right: (236, 5)) shows the map from x 8 on, so the dot's centre is
	 * at (278, 30) units. The party member at (640, 240) gets its dot at (308, 35), under its name.
	 */
	@Test
	public void theMinimapMarksThePlayerWhereItStands() {
		assertEquals(WHITE, at(556, 60));
		assertEquals(WHITE, at(553, 57));
		assertEquals(MAP, at(548, 60));
		assertEquals(MAP, at(556, 68));
		assertEquals(MAP, at(476, 14));
		assertEquals(CYAN, at(616, 73));
		assertEquals(MAP, at(616, 78));
	}

	/** Under the minimap its group (kind 2) draws the disciple's rows, whose state it asks for (-120 0) until it comes. */
	@Test
	public void theMinimapsGroupAsksForTheDisciplesState() {
		boolean asked = false;
		for (Object frame : sentOnPaint) {
			asked |= ((byte[]) frame)[0] == -120 && ((byte[]) frame)[5] == 0;
		}
		assertTrue(asked);
	}

	/** Dragging the knob left and a little down walks the player that way; letting go stops it. */
	@Test
	public void draggingTheKnobWalksThePlayerThatWay() throws Exception {
		GameSrc game = GameSrc.gI();
		game.mapID = 1;
		game.blockMaps = new Vector();
		game.xyBlockMap = new XYBlockMap(null);
		Char me = Char.gI();
		me.pointMove = null;
		me.setXY(500, 200);
		game.update();
		game.layoutChildren();
		IconButton pad = game.joystick;
		int x = pad.cx + pad.width / 2, y = pad.cy + pad.height / 2;
		game.onPointerPressed(x, y);
		game.onPointerMoved(x - 10, y);
		game.onPointerMoved(x - 40, y + 15);
		for (int i = 0; i < 1000 && me.cx > 400; i++) {
			game.update();
			Thread.sleep(2);
		}
		assertTrue(me.cx <= 400);
		assertTrue(me.cy > 200 && me.cy - 200 < (500 - me.cx) / 2);
		game.onPointerReleased(x - 40, y + 15);
		assertEquals(pad.width / 2, pad.hitArea.cx);
		for (int i = 0; i < 100; i++) {
			game.update();
			Thread.sleep(2);
		}
		int stop = me.cx;
		game.update();
		Thread.sleep(20);
		game.update();
		assertEquals(stop, me.cx);
	}
}
