package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.ItemTemplate;
import norvirix.Message;
import norvirix.Session;
import norvirix.Skill;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The character screen (worn items, the bag's use) and the skill bar with its bindings. */
public class CharacterScreenTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String dataPath = Binary.dataPath;
	private ItemTemplate[] items;
	private GameSrc game;

	@Before
	public void world() throws Exception {
		// The game data (the class names of the character's information), then the test's own items.
		ActivityRewardTest.gameData();
		Binary.dataPath = folder.getRoot().getPath() + "/";
		com.tgame.model.Caption.loadVN();
		DataCenter dc = DataCenter.gI();
		items = dc.ItemTemplate;
		dc.ItemTemplate = new ItemTemplate[40];
		for (int i = 0; i < dc.ItemTemplate.length; i++) {
			dc.ItemTemplate[i] = InventoryTest.template(i, i % 10, 1, 2);
		}
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		game = GameSrc.gI();
		dc.currentScreen = game;
		game.focusEntity = null;
		game.locked = false;
		Char me = Char.gI();
		me.arrItemBag = new Item[0];
		me.arrItemBody = new Item[19];
		me.arrItemBody2 = new Item[19];
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = items;
		Session.gI().vMessage.clear();
		while (game.panels.size() > 1) {
			game.popDialog();
		}
	}

	/** The region of that kind that the screen offers now, its target's hit set as a tap leaves it. */
	private static PriviRio_TouchArea tap(PriviRio_View screen, int kind, int hit) {
		Vector areas = screen.getTouchAreas();
		for (int i = 0; i < areas.size(); i++) {
			PriviRio_TouchArea area = (PriviRio_TouchArea) areas.elementAt(i);
			if (area.kind == kind) {
				if (area.target != null) {
					area.target.hitIndex = hit;
				}
				screen.onRegionClicked(area, 0, 0);
				return area;
			}
		}
		throw new AssertionError("no region " + kind);
	}

	/** A press of the screen's button of that command, as the button reports it to its screen. */
	private static void press(PriviRio_Container screen, int command) {
		for (int i = 0; i < screen.children.size(); i++) {
			Object child = screen.children.elementAt(i);
			if (child instanceof PriviRio_Button && ((PriviRio_Button) child).commandId == command) {
				((PriviRio_Button) child).onRegionClicked(null, 0, 0);
				return;
			}
		}
		throw new AssertionError("no button " + command);
	}

	private static byte[] lastSent() {
		return (byte[]) Session.gI().vMessage.lastElement();
	}

	/**
	 * The server's inventory (-56): 9 bag slots and one extension slot, a stack of item 1 in bag
	 * slot 2, and item 0 worn in slot 3 or nothing worn.
	 */
	private static void bag(int stack, boolean worn) throws Exception {
		new MessageHandler(Session.gI()).onMessage(SocialTest.received(-56, m -> {
			m.writeShort(9);
			m.writeShort(1);
			for (int i = 0; i < 4; i++) {
				m.writeLong(0);
			}
			m.writeShort(1);
			InventoryTest.writeItem(m, 2, 1, stack, 0, "");
			m.writeShort(0);
			m.writeShort(worn ? 1 : 0);
			if (worn) {
				InventoryTest.writeItem(m, 3, 0, 1, 0, "");
			}
		}));
	}

	/**
	 * Opened as the game opens it, the screen shows the worn items that the server's inventory
	 * names; a chosen worn item is taken off (-31), a bag item is used (34), an empty slot sends
	 * nothing.
	 */
	@Test(timeout = 60000)
	public void wornItemsAreTakenOffAndBagItemsUsed() throws Exception {
		SocialTest.desktop(() -> {
			CharacterInfoScreen screen = new CharacterInfoScreen(game, Char.gI(), game);
			game.showDialog(screen);
			bag(3, true);
			assertSame(screen, CharacterInfoScreen.current());
			assertEquals(0, screen.getTab());
			// Tháo shows once a slot is chosen. Slot 3 is the right column's second cell (slots 1, 3, 5 ...).
			assertTrue(((PriviRio_Control) screen.footer).hidden);
			tap(screen, 1011, 1);
			assertEquals(3, screen.selectedBodySlot());
			assertTrue(!((PriviRio_Control) screen.footer).hidden);
			assertNotNull(screen.itemMenu);
			Session.gI().vMessage.clear();
			press(screen, 1040);
			assertArrayEquals(new byte[] {-31, 0, 0, 0, 3, 0, 0, 3}, lastSent());

			screen.selectTab(screen.getMaxIndex());
			Session.gI().vMessage.clear();
			screen.selectBagIndex(0);
			press(screen, 1041);
			assertTrue(Session.gI().vMessage.isEmpty());
			// Slot 2 holds a stack of 3: how many to use is asked; 2 uses it twice.
			screen.selectBagIndex(2);
			press(screen, 1041);
			PriviRio_AmountDialog amount = (PriviRio_AmountDialog) game.currentDialog;
			press(amount, 1002);
			press(amount, 1003);
			assertEquals(2, Session.gI().vMessage.size());
			assertArrayEquals(new byte[] {34, 0, 0, 0, 2, 0, 2}, lastSent());
			// An inventory that arrives under a dialog is the bag that the screen shows.
			bag(1, false);
			assertSame(Char.gI().arrItemBag, screen.bagItems);
		});
	}

	/**
	 * The potential page asks for the player's points (-119) and shows them; its buttons add to a
	 * draft by PotentialUi's rules (strength locked for a chakra class, no more than the points),
	 * Đồng ý sends it, and the server's answer clears it.
	 */
	@Test(timeout = 60000)
	public void thePlayersPotentialIsRaised() throws Exception {
		SocialTest.desktop(() -> {
			Char.gI().idClass = 2;
			CharacterInfoScreen screen = new CharacterInfoScreen(game, Char.gI(), game);
			game.showDialog(screen);
			tap(screen, 1020, 2);
			assertArrayEquals(new byte[] {-119, 0, 0, 0, 0}, lastSent());
			MessageHandler handler = new MessageHandler(Session.gI());
			// The points, the four potentials, then the hp, hpFull, mp and mpFull that they give.
			java.util.function.IntFunction<SocialTest.Payload> potential = full -> m -> {
				m.writeInt(12);
				for (int i = 1; i <= 4; i++) {
					m.writeInt(i);
				}
				m.writeInt(130);
				m.writeInt(full);
				m.writeInt(90);
				m.writeInt(full - 28);
			};
			handler.onMessage(SocialTest.received(-119, potential.apply(120)));
			assertEquals("2", screen.textBoxes[1].getText());
			int base = CharacterInfoScreen.POTENTIAL;
			press(screen, base + 5);
			press(screen, base + 7);
			press(screen, base + 1);
			press(screen, base + 11);
			assertArrayEquals(new int[] {0, 10, 1, 0}, screen.potentialDraft);
			assertEquals("2+10", screen.textBoxes[1].getText());
			Session.gI().vMessage.clear();
			press(screen, CharacterInfoScreen.POTENTIAL_COMMIT);
			assertArrayEquals(new byte[] {-119, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 10, 0, 0, 0, 1, 0, 0, 0, 0}, lastSent());
			// The answer tells the stats that the potential gives: the character's figures follow it.
			handler.onMessage(SocialTest.received(-119, potential.apply(140)));
			assertArrayEquals(new int[4], screen.potentialDraft);
			assertEquals(140, Char.gI().hpFull);
			assertEquals(112, Char.gI().mpFull);
		});
	}

	/**
	 * A bag used from the bag (34) goes, at the server's question (-32 byte 10), into the extension's
	 * slot that the player picks; the bag that the server then sends is laid out anew.
	 */
	@Test(timeout = 60000)
	public void aBagGoesIntoThePickedExtensionSlot() throws Exception {
		SocialTest.desktop(() -> {
			CharacterInfoScreen screen = new CharacterInfoScreen(game, Char.gI(), game);
			game.showDialog(screen);
			MessageHandler handler = new MessageHandler(Session.gI());
			for (int size : new int[] {18, 36}) {
				handler.onMessage(SocialTest.received(-56, m -> {
					m.writeShort(size);
					m.writeShort(3);
					for (int i = 0; i < 4; i++) {
						m.writeLong(0);
					}
					m.writeShort(1);
					InventoryTest.writeItem(m, 4, 22, 1, 0, "5,18");
					m.writeShort(0);
					m.writeShort(0);
				}));
				screen.selectTab(screen.getMaxIndex());
				screen.update();
				if (size == 36) {
					break;
				}
				assertEquals(18, screen.grids[0].itemCount * screen.grids[0].rows);
				screen.selectBagIndex(4);
				press(screen, 1041);
				assertArrayEquals(new byte[] {34, 0, 0, 0, 2, 0, 4}, lastSent());
				handler.onMessage(SocialTest.received(-32, m -> {
					m.writeByte(10);
					m.writeShort(4);
				}));
				PriviRio_ExtendBag pick = (PriviRio_ExtendBag) game.currentDialog;
				tap(pick, 1001, 1);
				assertArrayEquals(new byte[] {34, 0, 0, 0, 3, 0, 4, 1}, lastSent());
				assertSame(screen, game.currentDialog);
			}
			assertEquals(36, screen.grids[0].itemCount * screen.grids[0].rows);
		});
	}

	/**
	 * The aura tab asks the server for the set auras' menu (-111); a level that the worn items
	 * don't reach is refused here, and switching the aura off is sent as the menu's pick (5).
	 */
	@Test(timeout = 60000)
	public void theSetAuraIsPickedThroughTheServersMenu() throws Exception {
		String choices = "Tắt hào quang;Hào quang +14;Hào quang +16;Hào quang +18;Hào quang +20";
		SocialTest.desktop(() -> {
			CharacterInfoScreen screen = new CharacterInfoScreen(game, Char.gI(), game);
			game.showDialog(screen);
			MessageHandler handler = new MessageHandler(Session.gI());
			tap(screen, 1020, 4);
			tap(screen, 2011, 2);
			assertEquals(-111, lastSent()[0]);
			handler.onMessage(SocialTest.received(5, m -> {
				m.writeUTF("Chọn hào quang theo bộ 10 món đang mặc. [Thiếu] Hào quang +14 (đang chọn)");
				m.writeUTF(choices);
			}));
			Session.gI().vMessage.clear();
			tap(screen, 8816, 1);
			assertTrue(Session.gI().vMessage.isEmpty());
			tap(screen, 8816, 0);
			assertEquals(-111, lastSent()[0]);
			handler.onMessage(SocialTest.received(5, m -> {
				m.writeUTF("Chọn hào quang theo bộ 10 món đang mặc.");
				m.writeUTF(choices);
			}));
			assertArrayEquals(new byte[] {5, 0, 0, 0, 1, 0}, lastSent());
			handler.onMessage(SocialTest.received(5, m -> {
				m.writeUTF("Đã tắt hào quang trang bị.");
				m.writeUTF("");
			}));
		});
	}

	/**
	 * The tailed beast's sub-tab of page 4 shows its guide (ViThuGuide) above the beast's skill
	 * slots while the worn beast (body slot 10) lasts, and none once it has expired.
	 */
	@Test(timeout = 60000)
	public void theTailedBeastsGuideShowsWhileTheWornBeastLasts() throws Exception {
		SocialTest.desktop(() -> {
			CharacterInfoScreen screen = new CharacterInfoScreen(game, Char.gI(), game);
			game.showDialog(screen);
			tap(screen, 1020, 4);
			tap(screen, 2011, 1);
			Item beast = new Item(10);
			beast.expiry = -1;
			Char.gI().arrItemBody[10] = beast;
			com.badlogic.gdx.graphics.Pixmap shown = GraphicsTest.shot(400, 240, screen::paint);
			beast.expiry = 1;
			com.badlogic.gdx.graphics.Pixmap hidden = GraphicsTest.shot(400, 240, screen::paint);
			// The guide's text ends 6 px above the slots' row.
			int bottom = screen.cy + screen.getContentY() + screen.contentHeight() - 46;
			int above = 0;
			int below = 0;
			for (int y = 0; y < 240; y++) {
				for (int x = 0; x < 400; x++) {
					if (shown.getPixel(x, 239 - y) != hidden.getPixel(x, 239 - y)) {
						if (y < bottom) {
							above++;
						} else {
							below++;
						}
					}
				}
			}
			assertTrue(above > 100);
			assertEquals(0, below);
		});
	}

	/** The titles (26): the one worn is named on page 4 and its badge shows above the player's name. */
	@Test(timeout = 60000)
	public void theTitleWornShowsAboveThePlayer() throws Exception {
		SocialTest.desktop(() -> {
			Char me = Char.gI();
			me.name = "An";
			me.setXY(200, 150);
			com.badlogic.gdx.graphics.Pixmap bare = GraphicsTest.shot(400, 240, me::paintOverlay);
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(26, m -> {
				m.writeByte(1);
				m.writeUTF("Top Server");
				m.writeByte(0);
			}));
			assertEquals("Top Server", me.danhHieus[me.selectDanhHieu].title);
			com.badlogic.gdx.graphics.Pixmap titled = GraphicsTest.shot(400, 240, me::paintOverlay);
			int changed = 0;
			for (int y = 0; y < 240; y++) {
				for (int x = 0; x < 400; x++) {
					changed += bare.getPixel(x, y) != titled.getPixel(x, y) ? 1 : 0;
				}
			}
			assertTrue(changed > 100);
		});
	}

	/**
	 * A skill hidden from the bar (SkillBindings) takes no button and no number key: its button
	 * does nothing, and the bar's first key is the next skill, which is cast at the server (61).
	 */
	@Test
	public void aHiddenSkillLeavesTheBarAndItsKey() throws Exception {
		DataCenter dc = DataCenter.gI();
		norvirix.SkillTemplate[] templates = dc.SkillTemplate;
		Vector skills = game.skills;
		Char me = Char.gI();
		Skill hidden = new Skill();
		Skill shown = new Skill();
		shown.idTemplate = 1;
		hidden.level = shown.level = 1;
		try {
			dc.SkillTemplate = new norvirix.SkillTemplate[] {new norvirix.SkillTemplate(0), new norvirix.SkillTemplate(1)};
			game.skills = new Vector();
			game.skills.addElement(hidden);
			game.skills.addElement(shown);
			me.currentSkillCast = null;
			me.status = 1;
			me.mp = 100;
			SkillBindings.setAssigned(hidden, false);
			assertEquals(1, SkillBindings.visibleIndex(game, 0));
			assertEquals(-1, SkillBindings.visibleIndex(game, 1));
			game.onNotifyFrom(FullSkillHud.COMMAND, null, null);
			assertTrue(Session.gI().vMessage.isEmpty());
			game.onNotifyFrom(FullSkillHud.COMMAND + SkillBindings.visibleIndex(game, 0), null, null);
			assertEquals(61, lastSent()[0]);
			SkillBindings.setAssigned(hidden, true);
			assertEquals(0, SkillBindings.visibleIndex(game, 0));
		} finally {
			SkillBindings.setAssigned(hidden, true);
			dc.SkillTemplate = templates;
			game.skills = skills;
			me.currentSkillCast = null;
		}
	}

	/** The bar's buttons: rows of at most five, 31 apart, centred between the anchors, from the bottom up. */
	@Test
	public void theBarsButtonsFillRowsOfFiveFromTheBottom() {
		int[][] points = FullSkillHud.positions(400, 240, 12, 300, 7);
		assertEquals(7, points.length);
		assertEquals(178, points[0][1]);
		assertEquals(81, points[0][0]);
		assertEquals(112, points[1][0]);
		assertEquals(147, points[5][1]);
		// The second row (two buttons) is centred under the first.
		assertEquals(128, points[5][0]);
		assertEquals(0, FullSkillHud.positions(400, 240, 12, 300, 0).length);
		// Anchors too close: the whole width is used.
		assertEquals(125, FullSkillHud.positions(400, 240, 200, 210, 5)[0][0]);
	}
}
