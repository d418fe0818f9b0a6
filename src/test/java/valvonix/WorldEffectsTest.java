package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.MobTemplate;
import norvirix.Session;

import com.badlogic.gdx.graphics.Pixmap;

import org.junit.Test;

/**
 * The world's ground shadows and a fallen monster's fade, as GameSrc paints them on a 320 by 240
 * screen at zoom 1 (map and screen units agree). Needs a display.
 */
public class WorldEffectsTest {
	private static final int WHITE = 0xffffffff, BLACK = 0x000000ff, FADE = 0xe8e8f0ff;

	/** The player at (100, 100) and monster 7 at (200, 100) on a 1000 by 400 map. */
	private static GameSrc world() {
		DataCenter dc = DataCenter.gI();
		dc.zoomLevel = 1;
		dc.widthScreen = 320;
		dc.heightScreen = 240;
		MobTemplate template = new MobTemplate();
		template.indexData = 500;
		dc.MobTemplate = new MobTemplate[] {template};
		GameSrc game = GameSrc.gI();
		game.reset();
		game.maxX = 1000;
		game.maxY = 400;
		Char.gI().setXY(100, 100);
		Char.gI().status = 1;
		Mob m = new Mob();
		m.idEntity = 7;
		m.hp = m.hpFull = 60;
		m.setPosition(200, 100);
		game.vMob.addElement(m);
		return game;
	}

	/** What the world paints over a plain ground of the colour. */
	private static Pixmap paint(GameSrc game, int ground) {
		GraphicsTest.shot(320, 240, g -> { });
		return GraphicsTest.shot(320, 240, g -> {
			g.setColor(ground);
			g.fillRect(0, 0, 320, 240);
			game.paint(g);
		});
	}

	private static int at(Pixmap shot, int x, int y) {
		return shot.getPixel(x, 239 - y) | 0xff;
	}

	@Test(timeout = 60000)
	public void charactersAndMonstersStandOnTheirShadows() throws Exception {
		SocialTest.desktop(() -> {
			GameSrc game = world();
			Pixmap shot = paint(game, 0xffffff);
			// Just below the feet, where no body is drawn, the ground is shaded.
			assertNotEquals(WHITE, at(shot, 100, 102));
			assertNotEquals(WHITE, at(shot, 200, 102));
			assertEquals(WHITE, at(shot, 150, 102));
			// A fallen player lies on the ground without one.
			Char.gI().status = 5;
			assertEquals(WHITE, at(paint(game, 0xffffff), 100, 102));
			Char.gI().status = 1;
		});
	}

	@Test(timeout = 60000)
	public void aMonsterThatFallsFadesOutWhereItStood() throws Exception {
		SocialTest.desktop(() -> {
			GameSrc game = world();
			// The hit (61) that takes the monster's last hp: short monster, int damage, hp, mp.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(7);
			out.writeInt(60);
			out.writeInt(0);
			out.writeInt(10);
			new MessageHandler(Session.gI()).onMessage(new Message((byte) 61, bytes.toByteArray()));
			assertTrue(game.vMob.isEmpty());
			// The hit's damage number rises over the monster by a random step: the fade is read alone.
			PriviRio_FloatingText.clearAll();
			assertEquals(FADE, at(paint(game, 0), 200, 99));
			for (int i = 0; i < 5000 && !Entity.pendingEffects.isEmpty(); i++) {
				game.update();
				Thread.sleep(1);
			}
			assertTrue(Entity.pendingEffects.isEmpty());
			assertEquals(BLACK, at(paint(game, 0), 200, 99));
		});
	}

	/** The map's scenery (27): a house behind (level 5) and a tree at its foot; each shows where it stands. */
	@Test(timeout = 60000)
	public void theMapsObjectsShowWhereTheyStand() throws Exception {
		SocialTest.desktop(() -> {
			GameSrc game = world();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(2);
			for (int[] b : new int[][] {{1, 30, 56, 3}, {2, 110, 80, 5}}) {
				out.writeShort(b[0]);
				out.writeShort(b[1]);
				out.writeShort(b[2]);
				out.writeByte(b[3]);
			}
			out.writeShort(2);
			for (int[] o : new int[][] {{2, 150, 200}, {1, 260, 230}}) {
				out.writeShort(o[0]);
				out.writeShort(o[1]);
				out.writeShort(o[2]);
			}
			new MessageHandler(Session.gI()).onMessage(new Message((byte) 27, bytes.toByteArray()));
			assertEquals(2, game.vMapObject.size());
			Pixmap shot = paint(game, 0);
			assertNotEquals(BLACK, at(shot, 150, 170));
			assertNotEquals(BLACK, at(shot, 260, 215));
			assertEquals(BLACK, at(shot, 60, 215));
		});
	}
}
