package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import norvirix.DataCenter;
import norvirix.ItemTemplate;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The NPC shop, the market, and the amount, transfer and silver dialogs. */
public class ShopMarketTest {
	private ItemTemplate[] templates;
	private MainScreen screen;

	@Before
	public void screen() {
		com.tgame.model.Caption.loadVN();
		DataCenter dc = DataCenter.gI();
		templates = dc.ItemTemplate;
		dc.ItemTemplate = new ItemTemplate[] {InventoryTest.template(0, 1, 1, 0), InventoryTest.template(1, 8, 1, 0)};
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		screen = SocialTest.blankScreen();
		Char.gI().bac = 1000;
		Char.gI().arrItemBag = new Item[4];
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		DataCenter.gI().ItemTemplate = templates;
	}

	static PriviRio_TouchArea touch(int kind, PriviRio_ScrollView target) {
		return new PriviRio_TouchArea(kind, 0, 0, 0, 0, target, null);
	}

	/** The last message queued for the server: its command byte, the payload's length, the payload. */
	static DataInputStream sent() {
		return new DataInputStream(new ByteArrayInputStream((byte[]) Session.gI().vMessage.lastElement()));
	}

	/** A shop tab from the server (33): two items in silver, the second at 400. */
	static Message shopItems(int type) throws Exception {
		return SocialTest.received(33, m -> {
			m.writeByte(type);
			m.writeShort(2);
			for (int i = 0; i < 2; i++) {
				m.writeShort(i + 1);
				m.writeShort(i);
				m.writeBoolean(false);
				m.writeLong(-1);
				m.writeInt(1);
				m.writeByte(0);
				m.writeByte(0);
				m.writeUTF("");
				m.writeInt(0);
				m.writeInt(0);
				m.writeInt(i == 0 ? 50 : 400);
				m.writeInt(0);
				m.writeInt(0);
				m.writeInt(0);
				m.writeInt(-1);
			}
		});
	}

	static PriviRio_BuyDialog buyDialog(MainScreen screen, int slot) {
		PriviRio_ShopScreen shop = (PriviRio_ShopScreen) screen.panels.lastElement();
		shop.onRegionClicked(touch(2000 + slot, null), 0, 0);
		return (PriviRio_BuyDialog) screen.panels.lastElement();
	}

	/**
	 * The shop opens on the server's items; a quantity of three is bought with 121 (id, quantity), and
	 * the buy dialog closes on the answer, the new bag (-56); the shop stays.
	 */
	@Test
	public void theShopOpensAndBuysAQuantity() throws Exception {
		SocialTest.desktop(() -> {
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(shopItems(6));
			PriviRio_ShopScreen shop = (PriviRio_ShopScreen) screen.panels.lastElement();
			assertEquals(400, shop.items[0][1].getBuyPrice());
			// Its tabs end before the Shop VIP button at their row's right.
			assertTrue(shop.tabs.cx + shop.tabs.width <= ActivityRewardTest.button(shop, 999).cx);
			PriviRio_BuyDialog buy = buyDialog(screen, 0);
			buy.onRegionClicked(touch(1002, null), 0, 0);
			buy.onRegionClicked(touch(1002, null), 0, 0);
			buy.update();
			buy.onRegionClicked(touch(1003, null), 0, 0);
			DataInputStream out = sent();
			assertEquals(121, out.readByte());
			out.skipBytes(4);
			assertEquals(1, out.readShort());
			assertEquals(3, out.readShort());
			CraftingTest.bag(handler, new int[] {0, 0, 3, 0});
			assertFalse(screen.panels.contains(buy));
			assertSame(shop, screen.currentDialog);
		});
	}

	/** Three at 400 silver is more than the 1.000 held: nothing is sent, and one less is. */
	@Test
	public void aPriceAboveTheSilverHeldIsRefused() throws Exception {
		SocialTest.desktop(() -> {
			new MessageHandler(Session.gI()).onMessage(shopItems(6));
			PriviRio_BuyDialog buy = buyDialog(screen, 1);
			buy.onRegionClicked(touch(1002, null), 0, 0);
			buy.onRegionClicked(touch(1002, null), 0, 0);
			buy.update();
			buy.onRegionClicked(touch(1003, null), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			buy.onRegionClicked(touch(1001, null), 0, 0);
			buy.update();
			buy.onRegionClicked(touch(1003, null), 0, 0);
			assertEquals(121, sent().readByte());
		});
	}

	static Message listings(int cmd, int page, int price) throws Exception {
		return SocialTest.received(cmd, m -> {
			if (cmd == 101) {
				m.writeShort(page);
			}
			m.writeShort(1);
			m.writeLong(77);
			m.writeUTF("Thương nhân");
			m.writeInt(price);
			m.writeLong(System.currentTimeMillis() / 1000 + 3600);
			m.writeShort(1);
			m.writeBoolean(false);
			m.writeLong(-1);
			m.writeInt(5);
			m.writeByte(0);
			m.writeByte(0);
			m.writeUTF("");
		});
	}

	/** The market opens on the player's listings, shows a page, and buys a row after the confirm (98, id). */
	@Test
	public void theMarketShowsAPageAndBuysAListing() throws Exception {
		SocialTest.desktop(() -> {
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(listings(100, 0, 0));
			PriviRio_MarketScreen market = (PriviRio_MarketScreen) screen.panels.lastElement();
			// It keeps the height that holds its sort list (its last row at 206, 16 high).
			market.update();
			assertTrue(market.height >= 206 + 16);
			handler.onMessage(listings(101, 2, 300));
			assertEquals(2, market.page);
			assertEquals(77, market.listings[0].id);
			Session.gI().vMessage.clear();
			market.onRegionClicked(touch(7000, null), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			market.onRegionClicked(touch(2000, null), 0, 0);
			DataInputStream out = sent();
			assertEquals(98, out.readByte());
			out.skipBytes(4);
			assertEquals(77, out.readLong());
		});
	}

	/** A listing dearer than the silver held is refused before the confirm. */
	@Test
	public void aListingAboveTheSilverHeldIsRefused() throws Exception {
		SocialTest.desktop(() -> {
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(listings(100, 0, 0));
			PriviRio_MarketScreen market = (PriviRio_MarketScreen) screen.panels.lastElement();
			handler.onMessage(listings(101, 0, 5000));
			int open = screen.panels.size();
			Session.gI().vMessage.clear();
			market.rentListing(true, market.listings[0]);
			assertEquals(open, screen.panels.size());
			assertTrue(Session.gI().vMessage.isEmpty());
		});
	}

	/** A bag item picked on the bag tab is listed (99: slot, duration, price); a price of 0 is not. */
	@Test
	public void anItemOfTheBagIsListed() throws Exception {
		SocialTest.desktop(() -> {
			Item sword = new Item(0);
			sword.index = 2;
			Char.gI().arrItemBag[2] = sword;
			new MessageHandler(Session.gI()).onMessage(listings(100, 0, 0));
			PriviRio_MarketScreen market = (PriviRio_MarketScreen) screen.panels.lastElement();
			market.selectTab(market.getMaxIndex());
			market.refreshBagItems();
			PriviRio_ScrollView bag = new PriviRio_ScrollView((byte) 1, 0, 0, 10, 10, 10, 1);
			bag.hitIndex = 0;
			market.onRegionClicked(touch(5001, bag), 0, 0);
			assertEquals(sword, market.pendingItem);
			assertNull(Char.gI().arrItemBag[2]);
			Session.gI().vMessage.clear();
			market.onRegionClicked(touch(1010, null), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			market.searchInput.setText("250");
			market.onRegionClicked(touch(1010, null), 0, 0);
			DataInputStream out = sent();
			assertEquals(99, out.readByte());
			out.skipBytes(4);
			assertEquals(2, out.readShort());
			assertEquals(0, out.readByte());
			assertEquals(250, out.readInt());
			// Closing puts an item not yet listed back where it was.
			market.onClose();
			assertEquals(sword, Char.gI().arrItemBag[2]);
		});
	}

	/** On the player's own listings the row button takes the listing back after the confirm (-19, id). */
	@Test
	public void anOwnListingIsTakenBack() throws Exception {
		SocialTest.desktop(() -> {
			// The market opens, asks again, and shows the second answer.
			new MessageHandler(Session.gI()).onMessage(listings(100, 0, 300));
			new MessageHandler(Session.gI()).onMessage(listings(100, 0, 300));
			PriviRio_MarketScreen market = (PriviRio_MarketScreen) screen.panels.lastElement();
			market.tabs.select(1);
			market.switchTab();
			Session.gI().vMessage.clear();
			market.onRegionClicked(touch(7000, null), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			market.onRegionClicked(touch(2010, null), 0, 0);
			DataInputStream out = sent();
			assertEquals(-19, out.readByte());
			out.skipBytes(4);
			assertEquals(77, out.readLong());
		});
	}

	/** Choosing another sort asks for the first page again in that order (101). */
	@Test
	public void anotherSortAsksForTheFirstPage() throws Exception {
		SocialTest.desktop(() -> {
			new MessageHandler(Session.gI()).onMessage(listings(100, 0, 0));
			PriviRio_MarketScreen market = (PriviRio_MarketScreen) screen.panels.lastElement();
			market.page = 3;
			java.util.Vector sorts = new java.util.Vector();
			for (Object c : market.getPage(0)) {
				if (c instanceof PriviRio_RadioButton) {
					sorts.addElement(c);
				}
			}
			((PriviRio_RadioButton) sorts.elementAt(2)).onPointerPressed(touch(1000, null), 0, 0);
			DataInputStream out = sent();
			assertEquals(101, out.readByte());
			out.skipBytes(4);
			assertEquals(0, out.readByte());
			assertEquals(2, out.readByte());
			assertEquals(0, out.readShort());
		});
	}

	static <T> T child(PriviRio_Container dialog, Class<T> type) {
		for (Object c : dialog.children) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
		}
		return null;
	}

	/** The payload's last int: the amount that a dialog sends. */
	static int lastInt() throws Exception {
		byte[] frame = (byte[]) Session.gI().vMessage.lastElement();
		return new DataInputStream(new ByteArrayInputStream(frame, frame.length - 4, 4)).readInt();
	}

	/** Using an item: more than held is refused; two of two send two uses of its slot (34). */
	@Test
	public void anItemIsUsedAsManyTimesAsAsked() throws Exception {
		SocialTest.desktop(() -> {
			Item potion = new Item(1, false, 2);
			potion.index = 3;
			PriviRio_AmountDialog dialog = new PriviRio_AmountDialog(screen, potion);
			screen.openDialog(dialog);
			child(dialog, mTextBox.class).setText("3");
			dialog.onRegionClicked(touch(1003, null), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			child(dialog, mTextBox.class).setText("2");
			dialog.onRegionClicked(touch(1003, null), 0, 0);
			assertEquals(2, Session.gI().vMessage.size());
			DataInputStream out = sent();
			assertEquals(34, out.readByte());
			out.skipBytes(4);
			assertEquals(3, out.readShort());
			assertTrue(!screen.panels.contains(dialog));
		});
	}

	/** Gold to a named player (-98: the name, then the amount). */
	@Test
	public void aNamedTransferSendsTheAmount() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_NameTransfer dialog = new PriviRio_NameTransfer(screen, "Binh");
			child(dialog, PriviRio_AmountBox.class).setText("500");
			dialog.onRegionClicked(touch(100, null), 0, 0);
			assertEquals(-98, sent().readByte());
			assertEquals(500, lastInt());
		});
	}

	/** A deposit moves silver from the character into the fund; more than held, or none, moves nothing. */
	@Test
	public void aDepositMovesSilverIntoTheFund() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_Fund fund = new PriviRio_Fund();
			PriviRio_SilverDepositDialog dialog = new PriviRio_SilverDepositDialog(screen, fund);
			screen.openDialog(dialog);
			PriviRio_AmountBox amount = child(dialog, PriviRio_AmountBox.class);
			for (String refused : new String[] {"5000", "0"}) {
				amount.setText(refused);
				dialog.onRegionClicked(touch(1001, null), 0, 0);
				assertEquals(1000, Char.gI().bac);
			}
			amount.setText("300");
			dialog.onRegionClicked(touch(1001, null), 0, 0);
			assertEquals(700, Char.gI().bac);
			assertEquals(300, fund.silver);
			assertTrue(!screen.panels.contains(dialog));
		});
	}
}
