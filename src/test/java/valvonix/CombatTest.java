package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Session;
import norvirix.Skill;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Combat: a skill's use and its hit, picking a target, and auto-hunt's choice, on the bundled skill data. */
public class CombatTest {
	private final String dataPath = Binary.dataPath;
	private final Files files = Gdx.files;
	private GameSrc game;
	private Char me;

	@Before
	public void world() throws Exception {
		// The skill data as the build bundles it (src/main/data/NAME.txt as NAME.bin).
		Path dir = java.nio.file.Files.createTempDirectory("combat");
		for (File f : new File("src/main/data").listFiles()) {
			java.nio.file.Files.copy(f.toPath(), dir.resolve(f.getName().replace(".txt", ".bin")));
		}
		Gdx.files = null;
		Binary.dataPath = dir + "/";
		DataCenter.gI().readArrDataGame(false);
		com.tgame.model.Caption.loadVN();
		DataCenter.gI().widthScreen = 400;
		game = GameSrc.gI();
		game.reset();
		game.maxX = 1000;
		game.maxY = 400;
		game.targetMobId = -1;
		game.locked = false;
		me = Char.gI();
		me.setXY(100, 100);
		me.currentSkillCast = null;
		me.status = 1;
		Session.gI().vMessage.clear();
		SettingsTab.getInstance().autoHunt = false;
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		Gdx.files = files;
		Session.gI().vMessage.clear();
		SettingsTab.getInstance().autoHunt = false;
	}

	private Mob mob(int id, int template, int x, int y, int hp) {
		Mob m = new Mob();
		m.idEntity = id;
		m.id = (short) template;
		m.hp = m.hpFull = hp;
		m.setPosition(x, y);
		game.vMob.addElement(m);
		return m;
	}

	private static Skill skill(int template, int level) {
		for (Skill s : DataCenter.gI().Skill) {
			if (s.idTemplate == template && s.level == level) {
				return s;
			}
		}
		return null;
	}

	private static Message received(int cmd, Object... values) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (Object v : values) {
			if (v instanceof Short) {
				out.writeShort((Short) v);
			} else if (v instanceof String) {
				out.writeByte(0);
				out.writeUTF((String) v);
			} else if (v instanceof Byte) {
				out.writeByte((Byte) v);
			} else {
				out.writeInt((Integer) v);
			}
		}
		return new Message((byte) cmd, bytes.toByteArray());
	}

	/** A cast costs mana, starts the cooldown, tells the server (61), plays, and the answer kills the monster. */
	@Test
	public void castASkillOnAMonster() throws Exception {
		Mob m = mob(7, 0, 160, 100, 60);
		game.focusEntity = m;
		me.mp = 12;
		Skill fire = skill(0, 1);
		fire.time = 0;
		assertTrue(game.useSkill(fire, false));
		assertEquals(7, me.mp);
		assertTrue(fire.getCountdown() > 0);
		assertSame(fire, me.selectedSkill);
		byte[] sent = (byte[]) Session.gI().vMessage.lastElement();
		assertEquals(61, sent[0]);
		assertEquals(4, sent[4]);
		assertEquals(7, sent[8]);
		// While it plays or cools down, the skill isn't used again.
		assertFalse(game.useSkill(fire, false));
		for (int i = 0; i < 10 && me.currentSkillCast != null; i++) {
			me.update();
		}
		assertNull(me.currentSkillCast);
		assertEquals(1, game.projectiles.size());
		// It starts on the side that the caster faces, the monster's.
		assertTrue(((Entity) game.projectiles.get(0)).cx > me.cx);
		game.readHit(received(61, (short) 7, 25, 0, 7));
		assertFalse(game.vMob.contains(m));
		assertNull(game.focusEntity);
	}

	@Test
	public void aSkillIsRefusedWithoutManaOrOutOfRange() {
		Skill fire = skill(0, 1);
		fire.time = 0;
		me.mp = 4;
		game.focusEntity = mob(1, 0, 160, 100, 60);
		assertFalse(game.useSkill(fire, true));
		assertEquals(4, me.mp);
		me.mp = 50;
		game.focusEntity = mob(2, 0, 400, 100, 60);
		assertFalse(game.useSkill(fire, true));
		assertNull(me.currentSkillCast);
		assertTrue(Session.gI().vMessage.isEmpty());
		// The special skill locks the bar until its frames run out.
		game.locked = true;
		game.focusEntity = null;
		assertFalse(game.useSkill(skill(3, 1), true));
		game.onSpecialSkillFinished();
		assertTrue(game.useSkill(skill(3, 1), true));
	}

	/**
	 * A key bound to a hotkey slot in the settings uses that button of the skill bar, ahead of the
	 * key's own use (H, auto-hunt).
	 */
	@Test
	public void aBoundKeyUsesItsButtonOfTheSkillBar() {
		norvirix.MainScreen was = DataCenter.gI().currentScreen;
		Vector skills = game.skills;
		DataCenter.gI().currentScreen = game;
		try {
			game.skills = new Vector(java.util.Arrays.asList(skill(0, 1), skill(1, 1)));
			game.focusEntity = mob(7, 0, 160, 100, 60);
			me.mp = 50;
			mInputProcessor.setKeyCodes(new short[] {com.badlogic.gdx.Input.Keys.H, com.badlogic.gdx.Input.Keys.S});
			((Skill) game.skills.elementAt(1)).time = 0;
			game.input.keyPressed = com.badlogic.gdx.Input.Keys.S;
			game.update();
			assertEquals(61, ((byte[]) Session.gI().vMessage.lastElement())[0]);
			assertSame(game.skills.elementAt(1), me.selectedSkill);

			me.currentSkillCast = null;
			((Skill) game.skills.elementAt(0)).time = 0;
			Session.gI().vMessage.clear();
			game.input.keyPressed = com.badlogic.gdx.Input.Keys.H;
			game.update();
			assertEquals(61, ((byte[]) Session.gI().vMessage.lastElement())[0]);
			assertFalse(SettingsTab.getInstance().autoHunt);
		} finally {
			game.input.keyPressed = -1;
			mInputProcessor.setKeyCodes(new short[0]);
			DataCenter.gI().currentScreen = was;
			game.skills = skills;
		}
	}

	/** The server's skills (14) fill the bar lowest level needed first and select the first attack. */
	@Test
	public void skillsFromTheServer() throws Exception {
		game.readSkills(received(14, (byte) 3, (short) 4, (byte) 1, (short) 3, (byte) 1, (short) 0, (byte) 1, 80, 100));
		assertEquals(3, game.skills.size());
		assertEquals(0, ((Skill) game.skills.elementAt(0)).idTemplate);
		assertEquals(4, ((Skill) game.skills.elementAt(2)).idTemplate);
		assertEquals(0, me.selectedSkill.idTemplate);
		assertEquals(80, me.mp);
		assertFalse(skill(4, 1).isActive());
		assertTrue(skill(3, 1).isSelfTarget());
	}

	/** The map (12) updates the monsters in place, so the focus stays; the dead and the unlisted leave. */
	@Test
	public void monstersFromTheServer() throws Exception {
		Mob kept = mob(0, 0, 150, 100, 60);
		mob(1, 0, 200, 100, 60);
		game.focusEntity = kept;
		game.readMap(received(12, (short) 800, (short) 300, (byte) 2,
				(short) 0, (short) 1, "Sói Xám", (byte) 0, (short) 501, (short) 3, 35, 100, (short) 220, (short) 100,
				(short) 2, (short) 0, "Thỏ Rừng", (byte) 0, (short) 500, (short) 1, 0, 60, (short) 300, (short) 100,
				"Làng", (byte) 0));
		assertEquals(800, game.maxX);
		assertEquals(1, game.vMob.size());
		assertSame(kept, game.vMob.elementAt(0));
		assertSame(kept, game.focusEntity);
		assertEquals(35, kept.hp);
		assertEquals(150, kept.cx);
		assertEquals("Sói Xám", kept.getName());
		assertEquals("Làng", game.getMapTemplate().name);
	}

	/** The preferred monster kind comes first, then the nearest; the dead and the far are left out. */
	@Test
	public void pickATarget() {
		Mob near = mob(1, 0, 130, 100, 60);
		Mob kind = mob(2, 1, 250, 100, 60);
		mob(3, 0, 110, 100, 0);
		mob(4, 0, 900, 100, 60);
		assertSame(near, me.findTarget());
		game.targetMobId = 1;
		assertSame(kind, me.findTarget());
		game.vMob.clear();
		assertNull(me.findTarget());
	}

	/** A picked monster's details (13: attack, defense, HP) show every line, the last (HP) too. */
	@Test
	public void aPickedMonstersDetailsShowAllTheirLines() throws Exception {
		SocialTest.desktop(() -> {
			norvirix.MobTemplate template = new norvirix.MobTemplate();
			template.name = "Thỏ";
			DataCenter.gI().MobTemplate = new norvirix.MobTemplate[] {template};
			DataCenter.gI().heightScreen = 240;
			mob(1, 0, 130, 100, 60);
			game.selectTarget();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(1);
			for (int i = 0; i < 26; i++) {
				out.writeInt(i == 0 ? 14 : i == 1 ? 2 : i == 2 ? 60 : 0);
			}
			game.readMobInfo(new Message((byte) 13, bytes.toByteArray()));
			// Name, level, element and three stats: six rows of 13 inside the box's 5-unit margins.
			assertTrue(game.popup.height >= 6 * 13 + 10);
		});
	}

	@Test
	public void comparators() {
		Enemy a = new Enemy(), b = new Enemy(), c = new Enemy();
		a.name = "An";
		b.name = "Binh";
		c.name = "Cuong";
		c.pinned = true;
		Vector list = new Vector(java.util.Arrays.asList(a, b, c));
		java.util.Collections.sort(list, Enemy.comparator);
		assertEquals(java.util.Arrays.asList(c, b, a), list);
		Vector skills = new Vector(java.util.Arrays.asList(skill(3, 1), skill(0, 1), skill(4, 1)));
		java.util.Collections.sort(skills, new PriviRio_SkillLevelDescComparator());
		assertEquals(4, ((Skill) skills.elementAt(0)).idTemplate);
		assertEquals(0, ((Skill) skills.elementAt(2)).idTemplate);
	}

	/** Auto-hunt takes the nearest monster (height counts double), walks to it and strikes once in range. */
	@Test
	public void autoHuntChoosesWalksAndStrikes() {
		Mob side = mob(1, 0, 130, 110, 60);
		Mob below = mob(2, 0, 100, 120, 60);
		Mob boss = mob(3, 0, 101, 100, 60);
		boss.levelBoss = 1;
		assertSame(below, AutoHunt.nearest(game, me));
		game.vMob.remove(below);
		game.vMob.remove(boss);
		side.setPosition(300, 100);
		me.mp = 50;
		me.selectedSkill = skill(0, 1);
		me.selectedSkill.time = 0;
		SettingsTab.getInstance().autoHunt = true;
		game.update();
		assertSame(side, game.focusEntity);
		assertNotNull(me.pointMove);
		for (int i = 0; i < 200 && me.currentSkillCast == null; i++) {
			game.update();
		}
		assertNotNull(me.currentSkillCast);
		assertTrue(norvirix.Utlis.getRange(me.cx, me.cy, side.cx, side.cy) <= 120);
		// Told to stop, it strikes no more.
		SettingsTab.getInstance().autoHunt = false;
		me.currentSkillCast = null;
		me.selectedSkill.time = 0;
		for (int i = 0; i < 5; i++) {
			game.update();
		}
		assertNull(me.currentSkillCast);
	}

	/** A monster's strike (25): short monster, int damage, int the player's hp after it. */
	private static Message struck(int monster, int damage, int hp) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(monster);
		out.writeInt(damage);
		out.writeInt(hp);
		return new Message((byte) 25, bytes.toByteArray());
	}

	/** The body on the desktop, on a map of the plain template, with only the game's own panel open. */
	private void onAMap(SocialTest.Body body) throws Exception {
		norvirix.MapTemplate[] maps = DataCenter.gI().MapTemplate;
		DataCenter.gI().MapTemplate = new norvirix.MapTemplate[] {new norvirix.MapTemplate()};
		game.mapID = 0;
		try {
			SocialTest.desktop(() -> {
				DataCenter.gI().currentScreen = game;
				game.panels.setSize(1);
				body.run();
			});
		} finally {
			DataCenter.gI().MapTemplate = maps;
		}
	}

	/**
	 * Struck to 0 the player falls: the fallen menu opens, again on a walk, and Về làng asks for
	 * the village (48); a revival stands the player up and closes the menu.
	 */
	@Test(timeout = 60000)
	public void thePlayerFallsAndStandsUpAgain() throws Exception {
		onAMap(() -> {
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(struck(3, 5, 115));
			assertEquals(115, me.hp);
			assertFalse(me.isDying());
			handler.onMessage(struck(3, 7, 0));
			assertTrue(me.isDying());
			PriviRio_ExitMenu menu = (PriviRio_ExitMenu) game.currentDialog;
			menu.onRegionClicked(new PriviRio_TouchArea(100, 0, 0, 1, 1, null, menu), 0, 0);
			assertFalse(game.panels.contains(menu));
			game.onPointerReleased(300 - game.camX, 100 - game.camY);
			assertNull(me.pointMove);
			menu = (PriviRio_ExitMenu) game.currentDialog;
			// An arrow key held meanwhile opens no second menu.
			game.input.keyPressed(com.badlogic.gdx.Input.Keys.RIGHT);
			for (int i = 0; i < 3; i++) {
				game.update();
			}
			game.input.keyReleased(com.badlogic.gdx.Input.Keys.RIGHT);
			game.update();
			assertEquals(2, game.panels.size());
			Session.gI().vMessage.clear();
			menu.onRegionClicked(new PriviRio_TouchArea(101, 0, 0, 1, 1, null, menu), 0, 0);
			assertEquals(48, ((byte[]) Session.gI().vMessage.lastElement())[0]);
			game.showDialog(new PriviRio_ExitMenu(game));
			handler.onMessage(struck(-1, 0, 120));
			assertFalse(me.isDying());
			assertFalse(game.currentDialog instanceof PriviRio_ExitMenu);
		});
	}
	/**
	 * While a story dialog (a quest's offer) is on the screen stack, auto-hunt strikes nothing, and
	 * a fall opens no menu over it: it keeps its clicks, and the menu opens at a tap once it closed.
	 */
	@Test(timeout = 60000)
	public void aStoryHoldsAutoHuntAndKeepsItsClicksWhenThePlayerFalls() throws Exception {
		onAMap(() -> {
			game.screenStack.setSize(1);
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(SocialTest.received(-28, m -> {
				m.writeShort(-1);
				m.writeByte(1);
				m.writeByte(0);
				m.writeShort(-2);
				m.writeUTF("Ngươi có giúp tiếp không?");
			}));
			DialogScreen story = (DialogScreen) game.currentDialog;
			Mob near = mob(1, 0, 130, 100, 60);
			me.mp = 50;
			me.selectedSkill = skill(0, 1);
			me.selectedSkill.time = 0;
			game.skills.addElement(me.selectedSkill);
			game.focusEntity = near;
			SettingsTab.getInstance().autoHunt = true;
			for (int i = 0; i < 50; i++) {
				game.update();
			}
			for (Object frame : Session.gI().vMessage) {
				assertFalse(((byte[]) frame)[0] == 61);
			}
			handler.onMessage(struck(1, 7, 0));
			assertTrue(me.isDying());
			assertSame(story, game.currentDialog);
			story.closeScreen();
			game.onPointerReleased(300 - game.camX, 100 - game.camY);
			assertTrue(game.currentDialog instanceof PriviRio_ExitMenu);
			game.skills.removeElement(me.selectedSkill);
		});
	}
}
