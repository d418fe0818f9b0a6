package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.ItemOptionTemplate;
import norvirix.ItemTemplate;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;

import com.tgame.model.Caption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The crafting screens: what each sends to the server and how each shows the answer. */
public class CraftingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String dataPath = Binary.dataPath;
	private ItemTemplate[] templates;
	private ItemOptionTemplate[] options;
	private MainScreen screen;

	@Before
	public void world() {
		Binary.dataPath = folder.getRoot().getPath() + "/";
		com.tgame.model.Caption.loadVN();
		DataCenter dc = DataCenter.gI();
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		templates = dc.ItemTemplate;
		// 0 to 9 the upgrade stones (the stone of level n is id n - 1), 15 a weapon, 10 to 17 else
		// armour, 18 the charm, 19 and 20 costumes, 171 a quest item; option 1 is named as costume
		// 20, a treasure
		dc.ItemTemplate = new ItemTemplate[172];
		for (int i = 0; i < dc.ItemTemplate.length; i++) {
			dc.ItemTemplate[i] = InventoryTest.template(i, i < 10 ? 26 : i == 15 ? 1 : i < 18 ? 2 : i == 18 ? 27 : i < 21 ? 14 : 40, 10, 2);
		}
		options = dc.ItemOptionTemplate;
		// option 165 counts the refines (the ids between stay empty)
		dc.ItemOptionTemplate = new ItemOptionTemplate[166];
		dc.ItemOptionTemplate[0] = new ItemOptionTemplate(0);
		dc.ItemOptionTemplate[1] = new ItemOptionTemplate(1);
		dc.ItemOptionTemplate[165] = new ItemOptionTemplate(165);
		dc.ItemOptionTemplate[0].name = "Tấn công +#";
		dc.ItemOptionTemplate[1].name = "Vật 20";
		dc.ItemOptionTemplate[165].name = "Tinh luyện";
		screen = SocialTest.blankScreen();
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = templates;
		DataCenter.gI().ItemOptionTemplate = options;
	}

	static Item item(int index, int id, int amount, int level) {
		Item item = new Item(id, false, amount);
		item.index = index;
		item.level = (byte) level;
		return item;
	}

	static PriviRio_TouchArea touch(PriviRio_View view, int kind, int hit) {
		for (Object o : view.getTouchAreas()) {
			PriviRio_TouchArea area = (PriviRio_TouchArea) o;
			if (area.kind == kind) {
				if (area.target != null) {
					area.target.hitIndex = hit;
				}
				return area;
			}
		}
		return new PriviRio_TouchArea(kind, 0, 0, 0, 0, null, view);
	}

	static byte[] lastSent() {
		return (byte[]) Session.gI().vMessage.lastElement();
	}

	/** The gem inlay opens with the slots bought (-32 byte 21, byte 1); Mua ô's answer (-69) gives it the new count. */
	@Test
	public void theGemInlayTakesTheSlotsBought() throws Exception {
		MessageHandler handler = new MessageHandler(Session.gI());
		handler.onMessage(SocialTest.received(-32, m -> {
			m.writeByte(21);
			m.writeByte(1);
		}));
		PriviRio_GemInlay inlay = (PriviRio_GemInlay) screen.currentDialog;
		assertEquals(1, inlay.bonusLevel);
		handler.onMessage(SocialTest.received(-69, m -> m.writeByte(2)));
		assertEquals(2, inlay.bonusLevel);
	}

	/** The weapon and a stone go from the bag to their slots, the upgrade is sent, the server's answer shows. */
	@Test
	public void upgradeSendsTheItemAndStonesAndShowsTheResult() throws Exception {
		Char me = Char.gI();
		me.arrItemBag = new Item[18];
		me.arrItemBag[0] = item(0, 15, 1, 3);
		me.arrItemBag[1] = item(1, 2, 2, 0);
		me.bac = 0;
		me.bacKhoa = 20000;
		SocialTest.desktop(() -> {
			PriviRio_UpgradeScreen upgrade = new PriviRio_UpgradeScreen(screen);
			screen.showDialog(upgrade);
			upgrade.selectTab(upgrade.getMaxIndex());
			upgrade.update();
			upgrade.onRegionClicked(touch(upgrade, 5001, 0), 0, 0);
			upgrade.update();
			upgrade.onRegionClicked(touch(upgrade, 5001, 0), 0, 0);
			assertNull(me.arrItemBag[0]);
			assertNull(me.arrItemBag[1]);
			upgrade.selectTab(0);
			upgrade.update();
			// a +4 weapon takes 10 * 16 points and 16.000 bound silver; a third-level stone has 90
			assertEquals(4, upgrade.upgradeSlots[1].level);
			upgrade.onRegionClicked(touch(upgrade, 0, -1), 0, 0);
			assertArrayEquals(new byte[] {107, 0, 0, 0, 8, 0, 0, 0, -1, -1, 1, 0, 1}, lastSent());

			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(SocialTest.received(-56, m -> {
				m.writeShort(18);
				m.writeShort(0);
				for (long money : new long[] {0, 4000, 0, 0}) {
					m.writeLong(money);
				}
				m.writeShort(2);
				InventoryTest.writeItem(m, 0, 15, 1, 4, "");
				InventoryTest.writeItem(m, 1, 2, 1, 0, "");
				m.writeShort(0);
				m.writeShort(0);
			}));
			handler.onMessage(SocialTest.received(107, m -> m.writeByte(1)));
			assertEquals(1, upgrade.messageState);
			assertEquals(4, upgrade.upgradeSlots[0].level);
			assertNull(me.arrItemBag[0]);
			assertNull(upgrade.materialSlots[0]);
		});
	}

	/** A stone tapped while all 16 material slots are full stays in the bag. */
	@Test
	public void aStoneBeyondTheSixteenSlotsStaysInTheBag() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		for (int i = 0; i < 17; i++) {
			Char.gI().arrItemBag[i] = item(i, 2, 1, 0);
		}
		SocialTest.desktop(() -> {
			PriviRio_UpgradeScreen upgrade = new PriviRio_UpgradeScreen(screen);
			open(screen, upgrade, new int[17]);
			assertNotNull(upgrade.materialSlots[15]);
			assertNotNull(Char.gI().arrItemBag[16]);
		});
	}

	/** The panel opened over the screen, with each bag item given (by its place in the bag tab's list) put in. */
	static void open(MainScreen screen, PriviRio_InventoryPanel panel, int... picks) {
		screen.showDialog(panel);
		panel.selectTab(panel.getMaxIndex());
		for (int pick : picks) {
			panel.update();
			panel.onRegionClicked(touch(panel, 5001, pick), 0, 0);
		}
		panel.selectTab(0);
		panel.update();
	}

	/** The server's new bag (-56): the items given as slot, id, amount, level. */
	static void bag(MessageHandler handler, int[]... items) throws Exception {
		bag(handler, items.length, m -> {
			for (int[] item : items) {
				InventoryTest.writeItem(m, item[0], item[1], item[2], item[3], "");
			}
		});
	}

	/** The server's new bag (-56) of 18 slots: count items as written, no extension or equipment. */
	static void bag(MessageHandler handler, int count, SocialTest.Payload items) throws Exception {
		handler.onMessage(SocialTest.received(-56, m -> {
			m.writeShort(18);
			m.writeShort(0);
			for (int i = 0; i < 4; i++) {
				m.writeLong(0);
			}
			m.writeShort(count);
			items.write(m);
			m.writeShort(0);
			m.writeShort(0);
		}));
	}

	/** The stone level's and the gem's lists at the screens' bottom edge open upwards, inside the screen, and pick a row. */
	@Test
	public void theStoneAndGemListsOpenInsideTheScreen() throws Exception {
		// The desktop's screen (480 by 320), with ten gems.
		DataCenter.gI().heightScreen = 320;
		for (int i = 10; i < 20; i++) {
			DataCenter.gI().ItemTemplate[i].type = 32;
		}
		SocialTest.desktop(() -> {
			PriviRio_UpgradeScreen upgrade = new PriviRio_UpgradeScreen(screen);
			PriviRio_MergeStoneTab merge = new PriviRio_MergeStoneTab(screen);
			PriviRio_GemInlay inlay = new PriviRio_GemInlay(screen, 0);
			PriviRio_Dialog[] dialogs = {upgrade, merge, inlay};
			PriviRio_ComboBox[] lists = {upgrade.tabList, merge.modeSelector, inlay.stoneChooser};
			for (int i = 0; i < dialogs.length; i++) {
				screen.showDialog(dialogs[i]);
				PriviRio_ComboBox levels = lists[i];
				levels.onClick(new PriviRio_TouchArea(-1000, 0, 0, 0, 0, null, levels), 0, 0);
				int top = dialogs[i].cy + levels.cy + levels.list.cy;
				assertTrue(top >= 0);
				assertTrue(top + levels.list.height <= DataCenter.gI().heightScreen);
				levels.list.hitIndex = 4;
				levels.onClick(new PriviRio_TouchArea(-1002, 0, 0, 0, 0, levels.list, levels), 0, 0);
				assertEquals(4, levels.data.selectedIndex);
				screen.popDialog();
			}
		});
	}

	/** The gem removal hands back what the inlay took for each gem: the table's entries from [0] to its level. */
	@Test
	public void theGemRemovalGivesBackWhatTheInlayTook() throws Exception {
		DataCenter dc = DataCenter.gI();
		dc.ItemOptionTemplate = java.util.Arrays.copyOf(dc.ItemOptionTemplate, 200);
		dc.ItemOptionTemplate[199] = new ItemOptionTemplate(199);
		dc.ItemOptionTemplate[199].type = 8;
		dc.ItemOptionTemplate[199].name = "Tấn công +#";
		dc.ItemTemplate = java.util.Arrays.copyOf(dc.ItemTemplate, 407);
		dc.ItemTemplate[406] = InventoryTest.template(406, 32, 1, 2);
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 15, 1, 10);
		// A fire gem (option 199) of level 4: the inlay took 1 + 2 + 2 + 3.
		Char.gI().arrItemBag[0].strOptions = "199,0,0,4";
		SocialTest.desktop(() -> {
			PriviRio_GemScreen removal = new PriviRio_GemScreen(screen);
			open(screen, removal, 0);
			assertEquals(406, removal.outputs[0].id);
			assertEquals(8, removal.outputs[0].getAmount());
			// One kind picked from the menu hands back 1.3 times as many (8 becomes 10), as the question tells.
			PriviRio_ComboBox kinds = removal.optionMenu;
			kinds.onClick(new PriviRio_TouchArea(-1000, 0, 0, 0, 0, null, kinds), 0, 0);
			kinds.list.hitIndex = 1;
			kinds.onClick(new PriviRio_TouchArea(-1002, 0, 0, 0, 0, kinds.list, kinds), 0, 0);
			removal.update();
			removal.onRegionClicked(new PriviRio_TouchArea(0, 0, 0, 0, 0, null, removal), 0, 0);
			PriviRio_MessageBox question = (PriviRio_MessageBox) screen.currentDialog.children.lastElement();
			assertEquals("Tách 10 viên ngọc khỏi vật phẩm này?", question.textLines[0]);
			screen.popDialog();
			kinds.data.selectedIndex = 0;
			removal.update();
			// All taken off (-1), the item without gems stays in the new bag: the next pick, another with a gem, is the one sent.
			removal.onRegionClicked(new PriviRio_TouchArea(2001, 0, 0, 0, 0, null, removal), 0, 0);
			assertArrayEquals(new byte[] {-47, 0, 0, 0, 5, 0, 0, 0, -1, -1}, lastSent());
			MessageHandler handler = new MessageHandler(Session.gI());
			bag(handler, 3, m -> {
				InventoryTest.writeItem(m, 0, 15, 1, 10, "");
				InventoryTest.writeItem(m, 2, 17, 1, 10, "199,0,0,2");
				InventoryTest.writeItem(m, 3, 406, 8, 0, "");
			});
			handler.onMessage(SocialTest.received(-47, m -> {
				m.writeByte(0);
				m.writeShort(0);
				m.writeShort(8);
			}));
			assertNull(removal.slots[0]);
			removal.selectTab(removal.getMaxIndex());
			GraphicsTest.shot(400, 240, g -> removal.paint(g));
			removal.onRegionClicked(touch(removal, 5001, 0), 0, 0);
			removal.selectTab(0);
			removal.onRegionClicked(new PriviRio_TouchArea(2001, 0, 0, 0, 0, null, removal), 0, 0);
			assertArrayEquals(new byte[] {-47, 0, 0, 0, 5, 0, 0, 2, -1, -1}, lastSent());
		});
	}

	/** Without stones the upgrade is refused on the spot: nothing is sent. */
	@Test
	public void upgradeWithoutStonesSendsNothing() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 15, 1, 3);
		SocialTest.desktop(() -> {
			PriviRio_UpgradeScreen upgrade = new PriviRio_UpgradeScreen(screen);
			open(screen, upgrade, 0);
			Session.gI().vMessage.clear();
			upgrade.onRegionClicked(touch(upgrade, 0, -1), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
		});
	}

	/** An item that the server raised to +20 can go no further: it goes back to the bag. */
	@Test
	public void upgradeToTheLastLevelGivesTheItemBack() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 15, 1, 19);
		SocialTest.desktop(() -> {
			PriviRio_UpgradeScreen upgrade = new PriviRio_UpgradeScreen(screen);
			open(screen, upgrade, 0);
			assertEquals(15, upgrade.upgradeSlots[0].id);
			MessageHandler handler = new MessageHandler(Session.gI());
			bag(handler, new int[] {0, 0, 1, 20});
			handler.onMessage(SocialTest.received(107, m -> m.writeByte(1)));
			upgrade.update();
			assertNull(upgrade.upgradeSlots[0]);
			assertEquals(20, Char.gI().arrItemBag[0].level);
		});
	}

	/** Opened by the server, a +2 weapon dissolves for a third of its points as stones, then shows at +0. */
	@Test
	public void dissolvePreviewsTheStonesAndShowsTheItemBackAtZero() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 15, 1, 2);
		SocialTest.desktop(() -> {
			// The server opens it (-32 byte 23, the merchant's Chế tạo → Phân giải).
			norvirix.DataCenter.gI().currentScreen = screen;
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-32, m -> m.writeByte(23)));
			PriviRio_DissolveScreen dissolve = (PriviRio_DissolveScreen) screen.panels.lastElement();
			screen.panels.removeElement(dissolve);
			open(screen, dissolve, 0);
			// (10 * 4 + 10 * 1) / 3 = 16 points: one first-level stone (10)
			assertEquals(0, dissolve.outputs[0].id);
			assertNull(dissolve.outputs[1]);
			dissolve.onRegionClicked(touch(dissolve, 2001, -1), 0, 0);
			assertArrayEquals(new byte[] {105, 0, 0, 0, 3, 0, 0, 0}, lastSent());
			MessageHandler handler = new MessageHandler(Session.gI());
			bag(handler, new int[] {0, 15, 1, 0}, new int[] {1, 0, 1, 0});
			handler.onMessage(SocialTest.received(105, m -> { }));
			assertEquals(0, dissolve.slots[1].level);
			assertSame(Char.gI().arrItemBag[0], dissolve.slots[1]);
		});
	}

	/** Two first-level stones merge (after the question on unbound stones); the new stone shows. */
	@Test
	public void stoneMergeSendsTheStonesAndShowsTheNewStone() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 0, 1, 0);
		Char.gI().arrItemBag[1] = item(1, 0, 1, 0);
		SocialTest.desktop(() -> {
			PriviRio_MergeStoneTab merge = new PriviRio_MergeStoneTab(screen);
			open(screen, merge, 0, 0);
			// paid in bound silver, as set at first: the unbound stones ask first, the answer is 2001
			Session.gI().vMessage.clear();
			merge.onRegionClicked(touch(merge, 0, -1), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			merge.onRegionClicked(touch(merge, 2001, -1), 0, 0);
			assertArrayEquals(new byte[] {108, 0, 0, 0, 6, 1, 2, 0, 0, 0, 1}, lastSent());
			MessageHandler handler = new MessageHandler(Session.gI());
			bag(handler, new int[] {0, 1, 1, 0});
			handler.onMessage(SocialTest.received(108, m -> m.writeShort(0)));
			assertEquals(1, merge.selectedItem.id);
			assertNull(merge.mergeSlots[0]);
		});
	}

	/** A costume and a treasure: the preview has a chance, the merge is sent, the slots empty. */
	@Test
	public void costumeMergeSendsTheCostumesAndEmptiesItsSlots() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 19, 1, 0);
		Char.gI().arrItemBag[0].strOptions = "0,10";
		Char.gI().arrItemBag[1] = item(1, 20, 1, 0);
		Char.gI().arrItemBag[1].strOptions = "0,15";
		SocialTest.desktop(() -> {
			PriviRio_CostumeMergeScreen merge = new PriviRio_CostumeMergeScreen(screen);
			open(screen, merge, 0, 0);
			// one treasure; the costume keeps 10 and gets a fifth of 15, and the treasure's option
			assertEquals(1, merge.previewItem.level);
			assertEquals("0,13;1,0,0", merge.previewItem.strOptions);
			merge.onRegionClicked(touch(merge, 2001, -1), 0, 0);
			assertArrayEquals(new byte[] {-50, 0, 0, 0, 7, 2, 0, 0, 0, 0, 0, 1}, lastSent());
			MessageHandler handler = new MessageHandler(Session.gI());
			bag(handler, new int[] {0, 19, 1, 0});
			handler.onMessage(SocialTest.received(-50, m -> { }));
			assertNull(merge.materials[0]);
			assertNull(merge.previewItem);
		});
	}

	/**
	 * The server opens the submission (-32 byte 8, the elder's Nộp vật phẩm); a quest item goes to
	 * the grid and is sent; once the server took it the grid is empty.
	 */
	@Test
	public void submitSendsTheItemsAndEmptiesTheGrid() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[2] = item(2, 171, 3, 0);
		SocialTest.desktop(() -> {
			norvirix.DataCenter.gI().currentScreen = screen;
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(SocialTest.received(-32, m -> m.writeByte(8)));
			PriviRio_ItemSubmitScreen submit = (PriviRio_ItemSubmitScreen) screen.panels.lastElement();
			open(screen, submit, 0);
			submit.onRegionClicked(touch(submit, 5002, -1), 0, 0);
			assertArrayEquals(new byte[] {-53, 0, 0, 0, 3, 1, 0, 2}, lastSent());
			bag(handler);
			handler.onMessage(SocialTest.received(-53, m -> { }));
			assertNull(submit.items[0]);
		});
	}

	/** The weapon and three pieces go to their slots, the refine is sent, the refined weapon shows as the result. */
	@Test
	public void refineSendsTheItemAndPiecesAndShowsTheResult() throws Exception {
		Char me = Char.gI();
		me.arrItemBag = new Item[18];
		for (int i = 0; i < 4; i++) {
			me.arrItemBag[i] = item(i, 10 + i, 1, 0);
		}
		SocialTest.desktop(() -> {
			PriviRio_RefineScreen refine = new PriviRio_RefineScreen(screen);
			open(screen, refine, 0, 0, 0, 0);
			assertEquals(10, refine.sourceItems[0].id);
			assertEquals(13, refine.materials[2].id);
			refine.onRegionClicked(touch(refine, 0, -1), 0, 0);
			assertArrayEquals(new byte[] {-17, 0, 0, 0, 10, 0, 0, 0, 3, 0, 1, 0, 2, 0, 3}, lastSent());

			MessageHandler handler = new MessageHandler(Session.gI());
			bag(handler, 1, m -> InventoryTest.writeItem(m, 0, 10, 1, 0, "165,1"));
			handler.onMessage(SocialTest.received(-17, m -> {
				m.writeByte(0);
				m.writeShort(0);
			}));
			assertEquals("165,1", refine.sourceItems[1].strOptions);
			assertNull(refine.sourceItems[0]);
			assertNull(refine.materials[0]);
			assertTrue(refine.effectTimer > 0);
			refine.update();
			assertEquals("165,1", refine.sourceItems[1].strOptions);
		});
	}

	/**
	 * The game data's items are what the screens take them for: the stone of level n is id n - 1,
	 * so that Tự thêm đá at Đá cấp 2 takes the first two levels' stones and the merge's preview
	 * names the stone that their points reach; the sword is the weapon, the shirt armour worn at
	 * Áo; potions are no piece to refine.
	 */
	@Test
	public void theGameDataGivesTheStonesAndPiecesTheirKinds() throws Exception {
		ActivityRewardTest.gameData();
		ItemTemplate[] data = DataCenter.gI().ItemTemplate;
		for (ItemTemplate t : data) {
			if (t != null && t.type == 26) {
				assertEquals(t.name, "Đá cấp " + (t.id + 1));
			}
		}
		Item sword = item(3, named(data, "Kiếm gỗ"), 1, 0);
		Item shirt = item(4, named(data, "Áo vải"), 1, 0);
		assertTrue(sword.isWeapon());
		assertEquals(1000, sword.getUpgradeCost());
		assertTrue(shirt.isArmor());
		assertEquals("Áo", Caption.leftSlotNames[WingSlots.slot(shirt) / 2]);
		Char me = Char.gI();
		me.arrItemBag = new Item[18];
		for (int level = 0; level < 3; level++) {
			me.arrItemBag[level] = item(level, level, 1, 0);
			me.arrItemBag[level].isLock = true;
		}
		me.arrItemBag[3] = sword;
		me.arrItemBag[5] = item(5, named(data, "Bình máu nhỏ"), 5, 0);
		SocialTest.desktop(() -> {
			PriviRio_UpgradeScreen upgrade = new PriviRio_UpgradeScreen(screen);
			screen.showDialog(upgrade);
			upgrade.tabList.setSelectedIndex(1);
			upgrade.onRegionClicked(touch(upgrade, 2002, -1), 0, 0);
			assertEquals(0, upgrade.materialSlots[0].id);
			assertEquals(1, upgrade.materialSlots[1].id);
			assertNull(upgrade.materialSlots[2]);
			upgrade.onClose();

			PriviRio_MergeStoneTab merge = new PriviRio_MergeStoneTab(screen);
			screen.showDialog(merge);
			merge.modeSelector.setSelectedIndex(1);
			merge.onRegionClicked(touch(merge, 2002, -1), 0, 0);
			assertEquals(1, merge.mergeSlots[1].id);
			assertNull(merge.mergeSlots[2]);
			// 10 + 30 points pass the second stone's 30: a third-level stone
			java.lang.reflect.Field mergeLevel = PriviRio_MergeStoneTab.class.getDeclaredField("mergeLevel");
			mergeLevel.setAccessible(true);
			assertEquals("Ra đá cấp 3", Caption.nextLevelLabel + " " + (mergeLevel.getInt(merge) + 2));
			merge.onClose();

			PriviRio_RefineScreen refine = new PriviRio_RefineScreen(screen);
			refine.refreshBagItems();
			assertSame(sword, refine.bagItems[0]);
			assertNull(refine.bagItems[1]);
		});
	}

	static int named(ItemTemplate[] data, String name) {
		for (ItemTemplate t : data) {
			if (t != null && t.name.equals(name)) {
				return t.id;
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Luyện bí kíp: two items placed from the bag stay in its grid through the bag tab's Đồng ý,
	 * and Nâng cấp sends both.
	 */
	@Test
	public void theUpgradeDialogSendsTheItemsPlacedFromTheBag() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 10, 1, 0);
		Char.gI().arrItemBag[1] = item(1, 15, 1, 0);
		SocialTest.desktop(() -> {
			PriviRio_UpgradeDialog dialog = new PriviRio_UpgradeDialog(screen, new String[] {Caption.panelTitle}, (byte) 78);
			screen.showDialog(dialog);
			dialog.selectTab(dialog.getMaxIndex());
			dialog.update();
			dialog.onRegionClicked(touch(dialog, 5001, 0), 0, 0);
			dialog.onRegionClicked(touch(dialog, 5001, 1), 0, 0);
			dialog.onRegionClicked(touch(dialog, 0, -1), 0, 0);
			assertEquals(15, dialog.items[1].id);
			dialog.selectTab(0);
			dialog.onRegionClicked(touch(dialog, 5002, -1), 0, 0);
			assertArrayEquals(new byte[] {-20, 0, 0, 0, 7, 2, 0, 0, 0, 0, 0, 1}, lastSent());
		});
	}

	/** With the item but no piece to give, the refine is refused on the spot: nothing is sent. */
	@Test
	public void refineWithoutPiecesSendsNothing() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = item(0, 10, 1, 0);
		SocialTest.desktop(() -> {
			PriviRio_RefineScreen refine = new PriviRio_RefineScreen(screen);
			open(screen, refine, 0);
			Session.gI().vMessage.clear();
			refine.onRegionClicked(touch(refine, 0, -1), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			assertEquals(10, refine.sourceItems[0].id);
		});
	}
}
