package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.ItemTemplate;
import norvirix.Message;
import norvirix.MobTemplate;
import norvirix.Session;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The disciple's panel and HUD, its potions, and the pet beside its owner. */
public class DiscipleTest {
	private ItemTemplate[] items;

	private final String dataPath = norvirix.Binary.dataPath;

	@Before
	public void setUp() throws Exception {
		items = DataCenter.gI().ItemTemplate;
		// The game data as the build bundles it (src/main/data/NAME.txt as NAME.bin).
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("disciple");
		for (java.io.File f : new java.io.File("src/main/data").listFiles()) {
			java.nio.file.Files.copy(f.toPath(), dir.resolve(f.getName().replace(".txt", ".bin")));
		}
		com.badlogic.gdx.Files files = com.badlogic.gdx.Gdx.files;
		com.badlogic.gdx.Gdx.files = null;
		norvirix.Binary.dataPath = dir + "/";
		DataCenter.gI().readArrDataGame(false);
		com.badlogic.gdx.Gdx.files = files;
		com.tgame.model.Caption.loadVN();
		Session.gI().vMessage.clear();
		Char.gI().idEntity = 7;
	}

	@After
	public void restore() {
		norvirix.Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = items;
		Session.gI().vMessage.clear();
	}

	/** The disciple's state as the stand-in server writes it (-116): level 3, class 1, a sword in slot 5. */
	static Message state(boolean called) throws Exception {
		return state(called, 1);
	}

	static Message state(boolean called, int idClass) throws Exception {
		return SocialTest.received(-116, m -> {
			m.writeBoolean(true);
			m.writeUTF("Đệ tử An");
			m.writeByte(idClass);
			m.writeByte(0);
			m.writeByte(1);
			m.writeInt(3);
			m.writeLong(1234);
			m.writeLong(5000);
			for (int v : new int[] {300, 400, 120, 200, 65}) {
				m.writeInt(v);
			}
			m.writeBoolean(called);
			m.writeBoolean(false);
			m.writeByte(0);
			for (int i = 0; i < 17; i++) {
				m.writeShort(i == 5 ? 5 : -1);
				m.writeByte(i == 5 ? 2 : 0);
			}
			m.writeInt(4);
			for (int i = 0; i < 4; i++) {
				m.writeInt(i);
			}
			m.writeInt(1);
			m.writeByte(1);
			m.writeShort(0);
			m.writeByte(1);
			m.writeUTF("Hỏa Cầu");
			m.writeShort(6);
			m.writeByte(2);
			m.writeByte(0);
			m.writeByte(17);
			for (int i = 0; i < 17; i++) {
				m.writeInt(i == 0 ? 65 : 0);
			}
			m.writeByte(18);
			for (int i = 0; i < 18; i++) {
				m.writeInt(0);
			}
			m.writeShort(-1);
			m.writeByte(0);
			m.writeShort(-1);
			m.writeByte(0);
		});
	}

	/** The server's state reaches the panel through the session's handler; the HUD shows it. */
	@Test
	public void theServersStateReachesThePanelAndTheHud() throws Exception {
		new MessageHandler(Session.gI()).onMessage(state(true));
		assertTrue(DisciplePanel.hasDiscipleData());
		assertEquals(3, DisciplePanel.getDiscipleLevel());
		assertEquals(400, DisciplePanel.getDiscipleHpFull());
		assertEquals(65, DisciplePanel.getDiscipleAttack());
		assertEquals("Đệ tử · Cấp 3 · 24,68% EXP", DiscipleHud.header(3, 1234, 5000));
		// A combat update of the player's own disciple (-118) refreshes its health in the panel.
		new MessageHandler(Session.gI()).onMessage(SocialTest.received(-118, m -> {
			m.writeShort(-1);
			m.writeInt(7);
			for (int v : new int[] {150, 400, 60, 200, 0}) {
				m.writeInt(v);
			}
			m.writeBoolean(false);
			m.writeBoolean(false);
			m.writeByte(3);
			m.writeShort(-1);
			m.writeInt(70);
			m.writeLong(2000);
			m.writeLong(5000);
			m.writeInt(4);
		}));
		assertEquals(150, DisciplePanel.getDiscipleHp());
		assertEquals(70, DisciplePanel.getDiscipleAttack());
		assertEquals(4, DisciplePanel.getDiscipleLevel());
	}

	/**
	 * A called disciple's look (-120) puts it beside its owner in disciple mode; it walks after
	 * the owner, and the owner's id alone (sent home) takes it away.
	 */
	@Test
	public void theCalledDiscipleFollowsItsOwnerUntilSentHome() throws Exception {
		Char me = Char.gI();
		me.vEffect.clear();
		me.setXY(200, 150);
		MessageHandler handler = new MessageHandler(Session.gI());
		handler.onMessage(SocialTest.received(-120, m -> {
			m.writeInt(7);
			m.writeByte(0);
			m.writeByte(1);
			m.writeByte(1);
			for (int i = 0; i < 19; i++) {
				m.writeShort(i == 5 ? 5 : -1);
				m.writeByte(0);
				for (int v = 0; i == 16 && v < 4; v++) {
					m.writeInt(v % 2 == 0 ? 300 : 400);
				}
			}
		}));
		Char disciple = me.companion;
		assertTrue(SharedDisciplePotionAuto.isDisciple(me));
		DiscipleBridge.prepareCompanionBeforeState(me);
		assertEquals(5, disciple.arrItemBody[5].id);
		assertEquals(300, disciple.hp);
		me.setXY(400, 150);
		for (int i = 0; i < 80; i++) {
			me.update();
		}
		assertTrue(Math.abs(disciple.cx - 400) <= 30 + 24);
		// Sent to a monster (-118 action 2) it goes there; told to stop (3, as when its owner falls)
		// it follows the owner again.
		Mob mob = new Mob();
		mob.idEntity = 9;
		mob.hp = mob.hpFull = 60;
		mob.setPosition(800, 150);
		GameSrc.gI().vMob.addElement(mob);
		for (int action : new int[] {2, 3}) {
			handler.onMessage(SocialTest.received(-118, m -> {
				m.writeShort(9);
				m.writeInt(7);
				for (int v : new int[] {300, 400, 120, 200, 0}) {
					m.writeInt(v);
				}
				m.writeBoolean(false);
				m.writeBoolean(false);
				m.writeByte(action);
				m.writeShort(-1);
				if (action == 2) {
					m.writeByte(1);
				}
			}));
			for (int i = 0; i < 120; i++) {
				DiscipleBridge.prepareCompanionBeforeState(me);
				me.update();
			}
			assertTrue(action == 2 ? disciple.cx > 600 : Math.abs(disciple.cx - 400) <= 30 + 24);
		}
		GameSrc.gI().vMob.removeElement(mob);
		handler.onMessage(SocialTest.received(-120, m -> m.writeInt(7)));
		assertNull(me.companion);
		assertFalse(SharedDisciplePotionAuto.isDisciple(me));
		assertTrue(me.vEffect.isEmpty());
	}

	/** The last message sent: its command, then its payload. */
	static DataInputStream sent() throws Exception {
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream((byte[]) Session.gI().vMessage.lastElement()));
		assertEquals(-120, in.readByte());
		in.readInt();
		return in;
	}

	/**
	 * The disciple's tab joins the character screen once the server says there is one; it paints,
	 * and its buttons send the commands. The first stat row stays locked for class 2.
	 */
	@Test
	public void theDisciplesTabSendsItsCommands() throws Exception {
		SocialTest.desktop(() -> {
			DataCenter.gI().widthScreen = 400;
			DataCenter.gI().heightScreen = 240;
			norvirix.MainScreen screen = new norvirix.MainScreen() {
				@Override
				public void paint(Graphics g) {
				}

				@Override
				public void update() {
				}
			};
			DataCenter.gI().currentScreen = screen;
			DisciplePanel.handleMessage(state(false, 2));
			CharacterInfoScreen info = new CharacterInfoScreen(screen, Char.gI(), screen);
			assertEquals("Đệ tử", info.tabInfo.names[1]);
			info.selectTab(1);
			GraphicsTest.shot(400, 240, g -> info.paint(g));
			// The functions: "Gọi đệ tử" (1), then auto-fight (5).
			DisciplePanel.handle(info, new PriviRio_TouchArea(21003, 0, 0, 0, 0, null, info));
			DisciplePanel.handle(info, new PriviRio_TouchArea(21400, 0, 0, 0, 0, null, info));
			assertEquals(1, sent().readByte());
			DisciplePanel.handle(info, new PriviRio_TouchArea(21402, 0, 0, 0, 0, null, info));
			assertEquals(5, sent().readByte());
			// The potential: row 0 is locked, row 3 takes two points; confirming sends them.
			DisciplePanel.handle(info, new PriviRio_TouchArea(21001, 0, 0, 0, 0, null, info));
			Session.gI().vMessage.clear();
			info.onRegionClicked(new PriviRio_TouchArea(21271, 0, 0, 0, 0, null, info), 0, 0);
			info.onRegionClicked(new PriviRio_TouchArea(21280, 0, 0, 0, 0, null, info), 0, 0);
			info.onRegionClicked(new PriviRio_TouchArea(21280, 0, 0, 0, 0, null, info), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			GraphicsTest.shot(400, 240, g -> info.paint(g));
			info.onRegionClicked(new PriviRio_TouchArea(21291, 0, 0, 0, 0, null, info), 0, 0);
			DataInputStream batch = sent();
			assertEquals(9, batch.readByte());
			assertEquals(0, batch.readInt());
			assertEquals(0, batch.readInt());
			assertEquals(0, batch.readInt());
			assertEquals(2, batch.readInt());
			// The equipment: the sword's slot (5) is taken off.
			DisciplePanel.handle(info, new PriviRio_TouchArea(21000, 0, 0, 0, 0, null, info));
			DisciplePanel.handle(info, new PriviRio_TouchArea(21105, 0, 0, 0, 0, null, info));
			DataInputStream off = sent();
			assertEquals(6, off.readByte());
			assertEquals(5, off.readByte());
		});
	}

	/**
	 * The skill sub-tab draws its rows inside the list, from the list's corner; tapping a row opens
	 * its details in a box beside it, which its close button removes.
	 */
	@Test
	public void theSkillRowsShowAndATappedRowOpensItsDetails() throws Exception {
		SocialTest.desktop(() -> {
			DataCenter.gI().widthScreen = 400;
			DataCenter.gI().heightScreen = 240;
			DataCenter.gI().zoomLevel = 1;
			norvirix.MainScreen screen = new norvirix.MainScreen() {
				@Override
				public void paint(Graphics g) {
				}

				@Override
				public void update() {
				}
			};
			DataCenter.gI().currentScreen = screen;
			DisciplePanel.handleMessage(state(true));
			CharacterInfoScreen info = new CharacterInfoScreen(screen, Char.gI(), screen);
			info.selectTab(1);
			DisciplePanel.handle(info, new PriviRio_TouchArea(21002, 0, 0, 0, 0, null, info));
			com.badlogic.gdx.graphics.Pixmap shot = GraphicsTest.shot(400, 240, g -> info.paint(g));
			// Row 0's box has its left edge 28 right of the list's corner (left() + 8, getContentY() + 13).
			int x = info.cx + info.contentArea.left() + 8 + 28, y = info.cy + info.getContentY() + 13 + 10;
			assertEquals(0xc8a060ff, shot.getPixel(x, 239 - y));
			info.onRegionClicked(new PriviRio_TouchArea(21350, 0, 0, 0, 0, null, info), 0, 0);
			PriviRio_MessageBox box = (PriviRio_MessageBox) info.activePopup;
			assertTrue(info.children.contains(box));
			assertTrue(box.textLines[0].contains("Hỏa Cầu"));
			box.onRegionClicked(new PriviRio_TouchArea(2001, 0, 0, 0, 0, null, box), 0, 0);
			assertFalse(info.children.contains(box));
		});
	}

	/** The HUD's header: at least level 1, "Tối đa" from 100, a placeholder without a need, hundredths clamped. */
	@Test
	public void theHudHeaderRules() {
		assertEquals("Đệ tử · Cấp 1 · 0,05% EXP", DiscipleHud.header(0, 5, 10000));
		assertEquals("Đệ tử · Cấp 100 · Tối đa", DiscipleHud.header(100, 5, 10));
		assertEquals("Đệ tử · Cấp 2 · --% EXP", DiscipleHud.header(2, 5, 0));
		assertEquals("Đệ tử · Cấp 2 · 100,00% EXP", DiscipleHud.header(2, 50, 10));
	}

	/** A potion is given below the share, once a cooldown, only to the player's own disciple. */
	@Test
	public void potionsAreGivenBelowTheShareOncePerCooldown() throws Exception {
		assertTrue(SharedDisciplePotionAuto.below(30, 100, 40));
		assertFalse(SharedDisciplePotionAuto.below(40, 100, 40));
		assertFalse(SharedDisciplePotionAuto.below(0, 100, 0));
		assertTrue(SharedDisciplePotionAuto.below(Integer.MAX_VALUE - 1, Integer.MAX_VALUE, 100));

		Char me = Char.gI();
		me.hp = 100;
		me.status = 1;
		me.companion = new Char();
		me.vEffect.clear();
		assertFalse(SharedDisciplePotionAuto.isDisciple(me));
		me.addEffect(new Effect(99, 5, 0, 1000, me));
		me.addEffect(new Effect(99, -123, 0, 1000, me));
		// Only the first effect 99 decides: a clone, not a disciple.
		assertFalse(SharedDisciplePotionAuto.isDisciple(me));
		me.vEffect.removeElementAt(0);
		assertTrue(SharedDisciplePotionAuto.isDisciple(me));

		me.companion.hp = 10;
		me.companion.hpFull = 400;
		me.companion.mp = 200;
		me.companion.mpFull = 200;
		SharedDisciplePotionAuto.update(me);
		assertEquals(1, Session.gI().vMessage.size());
		DataInputStream sent = new DataInputStream(new java.io.ByteArrayInputStream((byte[]) Session.gI().vMessage.lastElement()));
		assertEquals(-120, sent.readByte());
		sent.readInt();
		assertEquals(11, sent.readByte());
		// The HP potion cools down; the MP stays full.
		SharedDisciplePotionAuto.update(me);
		assertEquals(1, Session.gI().vMessage.size());
		me.vEffect.clear();
		me.companion = null;
	}

	/** Body slot 18's pet flies beside its owner and is painted with the world; no pet, no sprite. */
	@Test
	public void thePetFollowsItsOwner() throws Exception {
		MobTemplate[] mobs = DataCenter.gI().MobTemplate;
		ItemTemplate[] templates = new ItemTemplate[952];
		templates[951] = new ItemTemplate(951);
		templates[951].idMob = -400;
		DataCenter.gI().ItemTemplate = templates;
		// The blue dragon (pet 400) flies as monster 214 does.
		DataCenter.gI().MobTemplate = new MobTemplate[215];
		DataCenter.gI().MobTemplate[214] = new MobTemplate();
		DataCenter.gI().MobTemplate[214].speedMoveByte = 4;
		java.lang.reflect.Field field = GameSrc.class.getDeclaredField("paintQueue");
		field.setAccessible(true);
		java.util.Vector queue = (java.util.Vector) field.get(GameSrc.gI());
		try {
			queue.clear();
			Char owner = new Char();
			owner.hp = 10;
			owner.setXY(200, 150);
			owner.arrItemBody[18] = new Item(951);
			PetSlots.tick(owner);
			PriviRio_PetEffect flight = (PriviRio_PetEffect) queue.lastElement();
			assertEquals(400, flight.petId);
			// It starts 35 ahead of its owner and keeps flying after it as it walks away.
			owner.setXY(400, 150);
			for (int i = 0; i < 100; i++) {
				PetSlots.tick(owner);
			}
			assertSame(flight, queue.lastElement());
			assertTrue(Math.abs(flight.cx - owner.getCenterX()) <= 4);
			owner.arrItemBody[18] = null;
			queue.clear();
			PetSlots.tick(owner);
			assertTrue(queue.isEmpty());
			// The ears' pet (slot 10) is dropped when the slot no longer asks for it.
			owner.petMob = new Mob();
			PetVisualSync.syncDesired(owner, 0);
			assertNull(owner.petMob);
		} finally {
			DataCenter.gI().MobTemplate = mobs;
			queue.clear();
		}
	}
}
