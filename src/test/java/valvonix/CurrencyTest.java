package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.ItemTemplate;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The currencies as a player reaches them: a currency slot of the character screen's bag or of
 * the storage box, its menu, the currency's screen, and the dialog that its button opens.
 */
public class CurrencyTest {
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
		dc.ItemTemplate = new ItemTemplate[] {InventoryTest.template(0, 1, 1, 0), InventoryTest.template(1, 1, 1, 0)};
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		game = GameSrc.gI();
		dc.currentScreen = game;
		game.panels.setSize(1);
		Char.gI().arrItemBag = new Item[0];
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = items;
		Session.gI().vMessage.clear();
	}

	/** Touches the slot's region (hit: the cell), then picks its menu's one entry. */
	private static void pickSlot(PriviRio_InventoryPanel panel, int kind, int hit) {
		PriviRio_TouchArea slot = ActivityRewardTest.area(panel, kind);
		slot.target.hitIndex = hit;
		panel.onRegionClicked(slot, 0, 0);
		if (hit >= 0) {
			// The menu shows: it is one of the panel's controls.
			assertTrue(panel.children.contains(panel.popup));
			PriviRio_TouchArea row = (PriviRio_TouchArea) panel.popup.getTouchAreas().elementAt(0);
			// Its row is as wide as its box, so that a long name (Cất Bạc khóa) is not cut.
			assertEquals(panel.popup.width - 10, row.target.width);
			row.target.hitIndex = 0;
			panel.popup.onPointerPressed(row, 0, 0);
		}
	}

	/** The character screen's bag, opened as the game opens it. */
	private CharacterInfoScreen bag() {
		CharacterInfoScreen bag = new CharacterInfoScreen(game, Char.gI(), game);
		game.showDialog(bag);
		bag.selectTab(bag.getMaxIndex());
		bag.update();
		return bag;
	}

	/** The bag's currency slot (0 silver, 1 gold, 2 bound silver), its menu, then the currency screen's button. */
	private PriviRio_Dialog fromTheBag(CharacterInfoScreen bag, int slot) {
		pickSlot(bag, 5003 + slot, 0);
		ActivityRewardTest.button((PriviRio_CurrencyScreen) game.currentDialog, 100).onRegionClicked(null, 0, 0);
		return (PriviRio_Dialog) game.currentDialog;
	}

	/** The amount typed, then the dialog's send button (100): the request's payload. */
	private static DataInputStream send(PriviRio_Dialog dialog, String amount, int cmd) throws Exception {
		ShopMarketTest.child(dialog, PriviRio_AmountBox.class).setText(amount);
		dialog.onRegionClicked(ShopMarketTest.touch(100, null), 0, 0);
		DataInputStream out = ShopMarketTest.sent();
		assertEquals(cmd, out.readByte());
		out.skipBytes(4);
		return out;
	}

	/** A touch beside the bag's silver slot opens nothing; on it, the way leads to putting silver into the chest (-95). */
	@Test
	public void silverGoesIntoTheChestFromTheBag() throws Exception {
		SocialTest.desktop(() -> {
			CharacterInfoScreen bag = bag();
			pickSlot(bag, 5003, -1);
			assertNull(bag.popup);
			assertTrue(game.currentDialog == bag);
			PriviRio_Dialog dialog = fromTheBag(bag, 0);
			assertTrue(dialog instanceof PriviRio_SilverAmountDialog);
			assertEquals(700, send(dialog, "700", -95).readInt());
		});
	}

	/** The bag's gold goes into the chest (-88). */
	@Test
	public void goldGoesIntoTheChestFromTheBag() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_Dialog dialog = fromTheBag(bag(), 1);
			assertTrue(dialog instanceof PriviRio_GoldInputDialog);
			assertEquals(3, send(dialog, "3", -88).readInt());
		});
	}

	/** Bound silver buys experience: the amount and the multiplier's factor (-89: 3, 200); the answer's level, experience and health are the player's at once. */
	@Test
	public void boundSilverBuysExperience() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_Dialog dialog = fromTheBag(bag(), 2);
			ShopMarketTest.child(dialog, PriviRio_ComboBox.class).data.selectedIndex = 1;
			DataInputStream out = send(dialog, "3", -89);
			assertEquals(3, out.readInt());
			assertEquals(200, out.readInt());
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-89, m -> {
				m.writeShort(2);
				m.writeLong(600);
				m.writeInt(130);
				m.writeInt(140);
			}));
			assertEquals(2, Char.gI().cLevel);
			assertEquals(600, Char.gI().exp);
			assertEquals(140, Char.gI().hpFull);
		});
	}

	/** The storage box's silver is taken out (-94) out of the balance that the box shows. */
	@Test
	public void theBoxsSilverIsTakenOut() throws Exception {
		SocialTest.desktop(() -> {
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-82, BoxEntryTest.box(18, 500)));
			pickSlot((PriviRio_BoxPanel) game.currentDialog, 5004, 0);
			PriviRio_CurrencyDialog silver = (PriviRio_CurrencyDialog) game.currentDialog;
			assertEquals(500, silver.amount());
			ActivityRewardTest.button(silver, 100).onRegionClicked(null, 0, 0);
			PriviRio_AmountTransfer transfer = (PriviRio_AmountTransfer) game.currentDialog;
			assertEquals(250, send(transfer, "250", -94).readInt());
			// The box's answer tells its new silver: the Rút still open shows it.
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-82, BoxEntryTest.box(18, 248)));
			assertEquals(248, transfer.balance);
		});
	}
}
