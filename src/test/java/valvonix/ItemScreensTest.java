/*
 * Drives the item dialogs that -32 messages open, feeding server messages through a MessageHandler
 * on a blank MainScreen. It checks both the dialogs' state and the frames the client queues in
 * Session.gI().vMessage. screen() swaps in four item templates and two options and points
 * Binary.dataPath at a temporary folder; restore() puts them back after each test. bag() fills the
 * character's items through -56, pick() and click() imitate taps, and sent() checks the next
 * outgoing command and returns its payload. Most tests run inside SocialTest.desktop; the group
 * and summon-cooldown tests do not.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.ItemOptionTemplate;
import norvirix.ItemTemplate;
import norvirix.MainScreen;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tgame.model.Caption;

/** The item screens that the server opens: moving items into their slots, the transfer, sending away, the catalog. */
public class ItemScreensTest {
	/**
	 * Data files the screens write go to a folder that JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * A field initializer runs before screen(), so this keeps the path as it was before the test
	 * changed it.
	 */
	private final String dataPath = Binary.dataPath;
	private ItemTemplate[] items;
	private ItemOptionTemplate[] options;
	private MainScreen screen;
	private MessageHandler handler;

	@Before
	public void screen() {
		Binary.dataPath = folder.getRoot().getPath() + "/";
		Caption.loadVN();
		DataCenter dc = DataCenter.gI();
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		items = dc.ItemTemplate;
		options = dc.ItemOptionTemplate;
		// Templates 0, 1 and 3 are of types 1, 1 and 2, so pairing 0 with 3 mixes two kinds;
		// template 2 is of type 13.
		dc.ItemTemplate = new ItemTemplate[] {InventoryTest.template(0, 1, 10, 0), InventoryTest.template(1, 1, 20, 0),
				InventoryTest.template(2, 13, 5, 0), InventoryTest.template(3, 2, 10, 0)};
		dc.ItemOptionTemplate = new ItemOptionTemplate[] {new ItemOptionTemplate(0), new ItemOptionTemplate(1)};
		dc.ItemOptionTemplate[0].name = "Tấn công +#";
		dc.ItemOptionTemplate[1].name = "Né tránh +#";
		// Only option 1 has type 5; the option panel finds one raisable option among the two that
		// every bag item carries.
		dc.ItemOptionTemplate[1].type = 5;
		screen = SocialTest.blankScreen();
		handler = new MessageHandler(Session.gI());
		// Cleared so the sent-command checks see only this test's frames.
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = items;
		DataCenter.gI().ItemOptionTemplate = options;
	}

	/** The server's bag (-56) of 6 slots and 2.000.000 silver: per item its slot, id, level and lock. */
	void bag(int[]... rows) throws Exception {
		// Each row is {slot, id, level, lock}; every item has amount 1 and options "0,10;1,3". The
		// two trailing zero counts leave the extension and the equipment empty.
		handler.onMessage(SocialTest.received(-56, m -> {
			m.writeShort(6);
			m.writeShort(0);
			for (long money : new long[] {2000000, 0, 0, 0}) {
				m.writeLong(money);
			}
			m.writeShort(rows.length);
			for (int[] r : rows) {
				m.writeShort(r[0]);
				m.writeShort(r[1]);
				m.writeBoolean(r[3] != 0);
				m.writeLong(-1);
				m.writeInt(1);
				m.writeByte(0);
				m.writeByte(r[2]);
				m.writeUTF("0,10;1,3");
			}
			m.writeShort(0);
			m.writeShort(0);
		}));
	}

	/** Picks the bag's item at index as a player does: the bag tab, the item, then the menu's one choice. */
	static void pick(PriviRio_InventoryPanel panel, int index) {
		panel.selectTab(panel.getMaxIndex());
		panel.update();
		panel.grids[0].hitIndex = index;
		panel.onRegionClicked(new PriviRio_TouchArea(5001, 0, 0, 0, 0, panel.grids[0], panel), 0, 0);
		PriviRio_ScrollView row = new PriviRio_ScrollView((byte) 1, 0, 0, 60, 18, 18, 1);
		row.hitIndex = 0;
		((DropdownMenu) panel.popup).onPointerPressed(new PriviRio_TouchArea(0, 0, 0, 0, 0, row, panel.popup), 0, 0);
	}

	static void click(PriviRio_Container panel, int kind) {
		// The kind selects the action; no list is attached, so no cell index is involved.
		panel.onRegionClicked(new PriviRio_TouchArea(kind, 0, 0, 0, 0, null, panel), 0, 0);
	}

	static DataInputStream sent(int cmd) {
		// Fails unless the frame reported by ActivityRewardTest.sentCommand has this command, then
		// returns a stream over that frame's payload.
		assertEquals(cmd, ActivityRewardTest.sentCommand());
		return ActivityRewardTest.sent();
	}

	@Test
	public void theTransferMovesTheLevelAndShowsTheNewPieces() throws Exception {
		SocialTest.desktop(() -> {
			// Bag: slot 0 holds id 0 at level 5, slot 1 holds id 1, and slot 3 holds id 2.
			bag(new int[] {0, 0, 5, 0}, new int[] {1, 1, 0, 0}, new int[] {3, 2, 0, 0});
			handler.onMessage(SocialTest.received(-32, m -> m.writeByte(0)));
			ItemTransferScreen transfer = (ItemTransferScreen) screen.currentDialog;
			// Each pick takes the bag grid's first cell, which after a pick shows the next
			// remaining item; the three pieces fill transfer slots 0, 1 and 2.
			pick(transfer, 0);
			pick(transfer, 0);
			pick(transfer, 0);
			assertEquals(0, transfer.getSelectedIndex());
			assertEquals(5, transfer.slotItems[0].level);
			assertEquals(2, transfer.slotItems[2].id);
			assertNull(Char.gI().arrItemBag[0]);

			// Kind 0 asks the server for the bag again (-56).
			click(transfer, 0);
			assertEquals(-56, ActivityRewardTest.sentCommand());
			click(transfer, 2001);
			DataInputStream m = sent(104);
			assertEquals(0, m.readByte());
			assertEquals(0, m.readShort());
			assertEquals(0, m.readByte());
			// The shorts 0, 1 and 3 are the bag slots of the three picked pieces.
			assertEquals(1, m.readShort());
			assertEquals(3, m.readShort());

			// The server's new bag and an empty 104 reply complete the transfer. Level 5 has moved
			// to the piece in slot 1 and the third piece is gone.
			bag(new int[] {0, 0, 0, 0}, new int[] {1, 1, 5, 0});
			handler.onMessage(SocialTest.received(104, m2 -> {
			}));
			assertTrue(transfer.completed);
			assertEquals(5, transfer.slotItems[1].level);
			assertEquals(0, transfer.slotItems[0].level);
			assertNull(transfer.slotItems[2]);
			// The server's bag holds them again; a tab change now only empties the slots.
			transfer.selectTab(1);
			assertEquals(5, Char.gI().arrItemBag[1].level);
			assertNull(transfer.slotItems[1]);
		});
	}

	@Test
	public void theTransferRefusesPiecesOfTwoKinds() throws Exception {
		SocialTest.desktop(() -> {
			// Ids 0 and 3 are of template types 1 and 2, so confirming with 2001 queues nothing.
			bag(new int[] {0, 0, 5, 0}, new int[] {1, 3, 0, 0}, new int[] {2, 2, 0, 0});
			handler.onMessage(SocialTest.received(-32, m -> m.writeByte(0)));
			ItemTransferScreen transfer = (ItemTransferScreen) screen.currentDialog;
			pick(transfer, 0);
			pick(transfer, 0);
			pick(transfer, 0);
			Session.gI().vMessage.clear();
			click(transfer, 2001);
			assertTrue(Session.gI().vMessage.isEmpty());
			// Closing from the bag tab puts the pieces back where they came from.
			transfer.selectTab(transfer.getMaxIndex());
			click(transfer, 0);
			assertEquals(3, Char.gI().arrItemBag[1].id);
			assertNull(transfer.slotItems[0]);
		});
	}

	@Test
	public void anItemSentAwayLeavesTheSlotsAndBoundItemsAreNotOffered() throws Exception {
		SocialTest.desktop(() -> {
			// The item in slot 0 is locked, so the grid offers only id 1 and its second cell stays
			// empty.
			bag(new int[] {0, 0, 0, 1}, new int[] {1, 1, 0, 0});
			handler.onMessage(SocialTest.received(-32, m -> m.writeByte(2)));
			ItemSlotPanel panel = (ItemSlotPanel) screen.currentDialog;
			panel.refreshBagItems();
			assertEquals(1, panel.bagItems[0].id);
			assertNull(panel.bagItems[1]);
			pick(panel, 0);
			assertEquals(1, panel.slots[0].id);
			click(panel, 5002);
			DataInputStream m = sent(-48);
			// Besides the 0 byte, the payload carries bag slot 1, where the sent item came from.
			assertEquals(0, m.readByte());
			assertEquals(1, m.readShort());

			bag(new int[] {0, 0, 0, 1});
			// The -48 reply empties the slot that held the sent item.
			handler.onMessage(SocialTest.received(-48, m2 -> {
			}));
			assertNull(panel.slots[0]);
		});
	}

	/** The item screens sit in the middle with their X at their corner; Chọn opens beside the picked cell. */
	@Test
	public void theItemScreensCloseAtTheirCornerAndOfferTheItemBesideIt() throws Exception {
		SocialTest.desktop(() -> {
			bag(new int[] {0, 0, 0, 0}, new int[] {4, 1, 0, 0});
			// Kinds 0, 8 and 2 each open a panel centred on the 400-unit screen; a panel 300 wide
			// gets cx 50. The last one, kind 2, stays open for the check below.
			for (int kind : new int[] {0, 8, 2}) {
				handler.onMessage(SocialTest.received(-32, m -> m.writeByte(kind)));
				PriviRio_InventoryPanel panel = (PriviRio_InventoryPanel) screen.currentDialog;
				assertEquals(400 / 2 - panel.width / 2, panel.cx);
				assertEquals(panel.width - 14, ShopMarketTest.child(panel, InventoryCloseButton.class).cx);
			}
			ItemSlotPanel panel = (ItemSlotPanel) screen.currentDialog;
			panel.selectTab(panel.getMaxIndex());
			panel.update();
			panel.grids[0].hitIndex = 1;
			panel.onRegionClicked(new PriviRio_TouchArea(5001, 0, 0, 0, 0, panel.grids[0], panel), 0, 0);
			// The menu opens level with the grid, 32 + 30 units right of the grid's left edge.
			assertEquals(panel.grids[0].cx + 32 + 30, panel.popup.cx);
			assertEquals(panel.grids[0].cy, panel.popup.cy);
		});
	}

	@Test
	public void anItemInTheOptionSlotListsItsRaisableOptionsAndAsksTheServer() throws Exception {
		SocialTest.desktop(() -> {
			bag(new int[] {0, 3, 0, 0});
			handler.onMessage(SocialTest.received(-32, m -> m.writeByte(1)));
			PriviRio_ItemOptionPanel panel = (PriviRio_ItemOptionPanel) screen.currentDialog;
			// Putting item 3 in the option slot lists one raisable option and sends -39 with 0.
			pick(panel, 0);
			assertEquals(3, panel.slotItems[0].id);
			assertEquals(1, panel.optionList.data.names.length);
			assertFalse(panel.optionList.hidden);
			assertEquals(0, sent(-39).readByte());
			// No material yet: the upgrade is refused before anything is sent.
			Session.gI().vMessage.clear();
			click(panel, 2001);
			assertTrue(Session.gI().vMessage.isEmpty());
		});
	}

	/** The raised item waits in the result slot and stays in the bag: after a change of tab the bag shows it. */
	@Test
	public void theRaisedItemStaysInTheBagAfterTheResult() throws Exception {
		SocialTest.desktop(() -> {
			bag(new int[] {0, 3, 0, 0});
			handler.onMessage(SocialTest.received(-32, m -> m.writeByte(1)));
			PriviRio_ItemOptionPanel panel = (PriviRio_ItemOptionPanel) screen.currentDialog;
			pick(panel, 0);
			bag(new int[] {0, 3, 0, 0});
			// The -38 reply puts the raised item in result slot 1; changing tab clears the result
			// slot but leaves the item in the bag.
			handler.onMessage(SocialTest.received(-38, m -> {
				m.writeByte(0);
				m.writeShort(0);
			}));
			assertEquals(3, panel.slotItems[1].id);
			panel.selectTab(panel.getMaxIndex());
			panel.update();
			assertNull(panel.slotItems[1]);
			assertEquals(3, panel.bagItems[0].id);
		});
	}

	@Test
	public void theCatalogShowsTheServersItemsAndAsksForAnotherTab() throws Exception {
		// The reply names the mode that was asked for, and so the tab that takes it.
		int[] mode = { 0 };
		// Entry id gets idBuy 7 + id and buy price 1000 * (id + 1), so the second entry has idBuy
		// 8 and price 2000.
		SocialTest.Payload list = m -> {
			m.writeByte(mode[0]);
			m.writeByte(0);
			m.writeShort(2);
			for (int id = 0; id < 2; id++) {
				m.writeShort(id);
				m.writeBoolean(false);
				m.writeLong(-1);
				m.writeInt(1);
				m.writeByte(0);
				m.writeByte(0);
				m.writeUTF("");
				m.writeShort(7 + id);
				m.writeInt(0);
				m.writeInt(0);
				m.writeInt(1000 * (id + 1));
				m.writeInt(0);
				m.writeInt(0);
			}
		};
		SocialTest.desktop(() -> {
			// The list arrives before the catalog opens, and the catalog's first tab still shows
			// it.
			handler.onMessage(SocialTest.received(-29, list));
			handler.onMessage(SocialTest.received(-32, m -> {
				m.writeByte(4);
				m.writeByte(0);
				m.writeUTF("Cửa hàng");
				m.writeByte(0);
			}));
			PriviRio_ItemCatalog catalog = (PriviRio_ItemCatalog) screen.currentDialog;
			assertEquals(2, catalog.items[0].length);
			assertEquals(2000, catalog.items[0][1].getBuyPrice());
			assertEquals(8, catalog.items[0][1].idBuy);

			catalog.tabBar.scrollView.hitIndex = 1;
			// Kind 1001 on tab row 1 asks for mode 1 with -29, and the tab stays empty until the
			// answer comes.
			catalog.onRegionClicked(new PriviRio_TouchArea(1001, 0, 0, 0, 0, catalog.tabBar.scrollView, catalog), 0, 0);
			DataInputStream m = sent(-29);
			assertEquals(1, m.readByte());
			assertNull(catalog.items[1]);
			// Back on the first tab before the answer comes: the answer still fills the tab that asked.
			catalog.tabBar.scrollView.hitIndex = 0;
			catalog.onRegionClicked(new PriviRio_TouchArea(1001, 0, 0, 0, 0, catalog.tabBar.scrollView, catalog), 0, 0);
			mode[0] = 1;
			handler.onMessage(SocialTest.received(-29, list));
			assertEquals(2, catalog.items[1].length);
			// A type of no tab set has one tab, of its own mode.
			handler.onMessage(SocialTest.received(-32, w -> {
				w.writeByte(4);
				w.writeByte(6);
				w.writeUTF("Cửa hàng");
				w.writeByte(0);
			}));
			catalog = (PriviRio_ItemCatalog) screen.currentDialog;
			assertEquals(1, catalog.items.length);
			assertEquals(6, catalog.mode);
		});
	}

	@Test
	public void theEquipmentSetsShowTheItemOfATappedSlot() throws Exception {
		SocialTest.desktop(() -> {
			bag();
			Item worn = new Item(1);
			// The worn item sits in body slot 2, which row 1 of the left column shows in the first
			// set.
			Char.gI().arrItemBody[2] = worn;
			handler.onMessage(SocialTest.received(-32, m -> m.writeByte(3)));
			PriviRio_EquipScreen equip = (PriviRio_EquipScreen) screen.currentDialog;
			equip.selectTab(1);
			PriviRio_ScrollView left = new PriviRio_ScrollView((byte) 1, 0, 0, 32, 160, 32, 5);
			left.hitIndex = 1;
			equip.onRegionClicked(new PriviRio_TouchArea(1010, 0, 0, 0, 0, left, equip), 0, 0);
			assertEquals(worn, ((PriviRio_ItemUi) equip.popup).item);
			// The second set (the combo's row 1) has nothing there.
			PriviRio_ScrollView sets = new PriviRio_ScrollView((byte) 1, 0, 0, 69, 66, 33, 2);
			sets.hitIndex = 1;
			// Kind 500 on row 1 of the sets list switches to the second set, where that row has no
			// item, so the tap opens no popup.
			equip.onRegionClicked(new PriviRio_TouchArea(500, 0, 0, 0, 0, sets, equip), 0, 0);
			equip.popup = null;
			equip.onRegionClicked(new PriviRio_TouchArea(1010, 0, 0, 0, 0, left, equip), 0, 0);
			assertNull(equip.popup);
		});
	}

	@Test
	public void aGroupSpansItsControlsAndKeepsItsTopItemInFront() {
		PriviRio_WidgetGroup group = new PriviRio_WidgetGroup(screen, (byte) 0);
		PriviRio_Button a = new PriviRio_Button(10, 20, 30, 10, "", screen, 1, 0);
		PriviRio_Button b = new PriviRio_Button(50, 5, 10, 10, "", screen, 2, 0);
		PriviRio_Button c = new PriviRio_Button(20, 10, 10, 10, "", screen, 3, 0);
		group.addItem(a);
		group.addItem(b);
		group.addItem(c);
		// Bounds of a (10,20,30x10), b (50,5,10x10) and c (20,10,10x10): x runs from 10 to 60 and
		// y from 5 to 30, giving 50 by 25.
		assertEquals(10, group.cx);
		assertEquals(5, group.cy);
		assertEquals(50, group.width);
		assertEquals(25, group.height);
		screen.addComponent(a);
		screen.addComponent(b);
		screen.addComponent(c);
		// Bringing c forward reorders the group to b, c, a and keeps a, its top item, last on the
		// screen, with c just under it.
		screen.bringToFront(c);
		assertEquals(java.util.Arrays.asList(b, c, a), group.items);
		assertEquals(a, screen.children.lastElement());
		assertEquals(c, screen.children.elementAt(screen.children.size() - 2));
	}

	@Test
	public void theSummonPotionWaitsForItsEffectAndItsCooldown() {
		Char player = new Char();
		// Slot 3 is always allowed, and slot 14 only with an item in it.
		assertTrue(EquipmentSummonCooldown.allowSend(3, player, 0));
		assertFalse(EquipmentSummonCooldown.allowSend(14, player, 0));
		player.arrItemBody[14] = new Item(788);
		// A send at 1000 blocks slot 14 until 2000: 1999 is refused and 2000 is allowed.
		assertTrue(EquipmentSummonCooldown.allowSend(14, player, 1000));
		assertFalse(EquipmentSummonCooldown.allowSend(14, player, 1999));
		assertTrue(EquipmentSummonCooldown.allowSend(14, player, 2000));
		Effect effect = new Effect(101, 0, 10000, 10000, player);
		player.addEffect(effect);
		// While effect 101 is on the player, the send is refused even long after the cooldown.
		assertFalse(EquipmentSummonCooldown.allowSend(14, player, 50000));
		// bar gives 8 for this effect at 17000, and seconds gives 3 for 2001.
		assertEquals(8, EquipmentSummonCooldown.bar(effect, 17000));
		assertEquals(3, EquipmentSummonCooldown.seconds(2001));
	}
}
