/*
 * Drives the social dialogs without a real server: each test feeds server messages through
 * MessageHandler, clicks regions of a PriviRio dialog shown on a blank MainScreen, and reads back
 * the last frame the client queued in Session's vMessage. The helpers build payloads in the layout
 * the handler reads (social for friend and enemy lists, rows for ranking and player rows) and pick
 * entries of a row's dropdown menu. Setup points Binary.dataPath at a temporary folder, installs a
 * one-map template array and clears the queue before each test, and teardown puts the replaced
 * path and map templates back, so each test starts from an empty outbox.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The friend and enemy lists, the player list, the ranking and the top list. */
public class FriendsRankingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Read when the test instance is created, before world() redirects the path, so restore() can
	 * put the shared static back.
	 */
	private final String dataPath = Binary.dataPath;
	/**
	 * The real map templates, kept while world() substitutes a single blank template that mapID 0
	 * indexes.
	 */
	private norvirix.MapTemplate[] maps;
	private MainScreen screen;

	@Before
	public void world() {
		Binary.dataPath = folder.getRoot().getPath() + "/";
		com.tgame.model.Caption.loadVN();
		DataCenter dc = DataCenter.gI();
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		maps = dc.MapTemplate;
		dc.MapTemplate = new norvirix.MapTemplate[] {new norvirix.MapTemplate()};
		screen = SocialTest.blankScreen();
		GameSrc.gI().mapID = 0;
		GameSrc.gI().party = null;
		// Cleared so sent() and the emptiness checks see only frames queued by this test.
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().MapTemplate = maps;
	}

	/** The last message that the client sent, as the server reads it. */
	static Message sent() {
		// Each queued frame is the command byte, then a four-byte length, then the payload;
		// GroundItemTest's pick-up frame {17, 0, 0, 0, 2, 0, 5} shows the layout, so copying from
		// index 5 leaves just the payload for the read calls.
		byte[] frame = (byte[]) Session.gI().vMessage.lastElement();
		return new Message(frame[0], java.util.Arrays.copyOfRange(frame, 5, frame.length));
	}

	/** The friends (name, online, status) and enemies (name, online) as the server sends them. */
	static SocialTest.Payload social(Object[][] friends, Object[][] enemies) {
		return m -> {
			// Each friend entry is the name, the online flag, a zero byte and the status from the
			// third column; each enemy entry ends with a false flag instead. Both counts go first
			// as shorts, so an empty array writes only a zero count.
			m.writeShort(friends.length);
			for (Object[] f : friends) {
				m.writeUTF((String) f[0]);
				m.writeBoolean((Boolean) f[1]);
				m.writeByte(0);
				m.writeByte((Integer) f[2]);
			}
			m.writeShort(enemies.length);
			for (Object[] e : enemies) {
				m.writeUTF((String) e[0]);
				m.writeBoolean((Boolean) e[1]);
				m.writeBoolean(false);
			}
		};
	}

	/** A ranking's rows: name, amount, extra (class or kind), level, clan or note. */
	static SocialTest.Payload rows(Object[]... rows) {
		return m -> {
			m.writeShort(rows.length);
			for (Object[] r : rows) {
				m.writeUTF((String) r[0]);
				m.writeLong((Long) r[1]);
				m.writeInt((Integer) r[2]);
				// Only the first three columns are used; every row is sent with level 1 and an
				// empty final string.
				m.writeShort(1);
				m.writeUTF("");
			}
		};
	}

	/** Picks the entry of the menu that a row opened: its command comes back to the screen. */
	static void choose(PriviRio_Container owner, int entry) {
		DropdownMenu menu = (DropdownMenu) owner.popup;
		PriviRio_TouchArea list = (PriviRio_TouchArea) menu.getTouchAreas().firstElement();
		// Setting hitIndex before the press makes the menu act as if that entry, counted from
		// zero, was touched; the cast needs the owner's popup to be a DropdownMenu, so a row must
		// have been clicked first.
		list.target.hitIndex = entry;
		menu.onPointerPressed(list, 0, 0);
	}

	@Test
	public void friendRemovedFromItsMenuLeavesTheOpenList() throws Exception {
		MessageHandler handler = new MessageHandler(Session.gI());
		handler.onMessage(SocialTest.received(79, social(new Object[][] {{"An", false, 1}, {"Binh", true, 1}},
				new Object[][] {{"Cuong", true}})));
		SocialTest.desktop(() -> {
			PriviRio_FriendScreen friends = new PriviRio_FriendScreen(screen, 0);
			screen.showDialog(friends);
			// Region 1001 with an index selects that tab; region 1003 with an index touches that
			// row of the current list.
			friends.onRegionClicked(CraftingTest.touch(friends, 1001, 0), 0, 0);
			// Online first: Binh heads the list.
			assertEquals("Binh", ((Friend) friends.friendList.elementAt(0)).name);
			// Row 1 is the offline friend, since the online one was sorted to the top; the first
			// entry of its menu sends the removal.
			friends.onRegionClicked(CraftingTest.touch(friends, 1003, 1), 0, 0);
			choose(friends, 0);
			Message remove = sent();
			assertEquals(76, remove.cmd);
			assertEquals("An", remove.readUTF());

			// The open list shrinks only when the server answers with the new list, not when the
			// request is sent.
			handler.onMessage(SocialTest.received(76, social(new Object[][] {{"Binh", true, 1}}, new Object[][] {{"Cuong", true}})));
			assertEquals(1, friends.friendList.size());

			// The enemy tab removes with its own request.
			friends.onRegionClicked(CraftingTest.touch(friends, 1001, 1), 0, 0);
			// Row 0 of the enemy list opens a menu whose first entry sends -18 rather than the
			// friend tab's 76.
			friends.onRegionClicked(CraftingTest.touch(friends, 1003, 0), 0, 0);
			choose(friends, 0);
			assertEquals(-18, sent().cmd);
		});
	}

	/** A friend's Giao dịch opens the silver to send it (PriviRio_NameTransfer): -98 with its name and the amount. */
	@Test
	public void friendsTradeSendsItSilver() throws Exception {
		MessageHandler handler = new MessageHandler(Session.gI());
		handler.onMessage(SocialTest.received(79, social(new Object[][] {{"Binh", true, 1}}, new Object[][] {})));
		SocialTest.desktop(() -> {
			// currentScreen is pointed at the test's screen before the menu entry opens the
			// transfer dialog on it.
			DataCenter.gI().currentScreen = screen;
			PriviRio_FriendScreen friends = new PriviRio_FriendScreen(screen, 0);
			screen.showDialog(friends);
			friends.onRegionClicked(CraftingTest.touch(friends, 1001, 0), 0, 0);
			friends.onRegionClicked(CraftingTest.touch(friends, 1003, 0), 0, 0);
			// Entry 4 of the friend's menu opens the transfer dialog, which becomes the screen's
			// current dialog.
			choose(friends, 4);
			PriviRio_NameTransfer transfer = (PriviRio_NameTransfer) screen.currentDialog;
			ShopMarketTest.child(transfer, PriviRio_AmountBox.class).setText("500");
			// Region 100 confirms the amount typed into the box; the request carries the friend's
			// name, then the amount as an int.
			transfer.onRegionClicked(ShopMarketTest.touch(100, null), 0, 0);
			Message send = sent();
			assertEquals(-98, send.cmd);
			assertEquals("Binh", send.readUTF());
			assertEquals(500, send.readInt());
		});
	}

	@Test
	public void checkedRowsAreRemovedAndNoneCheckedSendsNothing() throws Exception {
		new MessageHandler(Session.gI()).onMessage(SocialTest.received(79, social(new Object[][] {{"An", false, 1}, {"Binh", false, 2}},
				new Object[0][])));
		SocialTest.desktop(() -> {
			PriviRio_FriendScreen friends = new PriviRio_FriendScreen(screen, 0);
			screen.showDialog(friends);
			friends.selectTab(0);
			// Region 1004 removes the checked rows; with no row checked the outbox stays empty.
			friends.onRegionClicked(new PriviRio_TouchArea(1004, 0, 0, 0, 0, null, friends), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());

			// The all button turns down every friend still asking: Binh, status 2.
			friends.onRegionClicked(new PriviRio_TouchArea(1005, 0, 0, 0, 0, null, friends), 0, 0);
			Message decline = sent();
			assertEquals(76, decline.cmd);
			assertEquals("Binh", decline.readUTF());
			// The friend with status 1 produces no frame, so exactly one decline is queued.
			assertEquals(1, Session.gI().vMessage.size());
		});
	}

	@Test
	public void socialPanelAsksANamedPlayerToBeFriends() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_SocialPanel social = new PriviRio_SocialPanel(screen);
			screen.showDialog(social);
			social.selectTab(1);
			// Region 1002 on tab 1 opens an input dialog on a separate MainScreen that becomes
			// current, so the dialog is found as that screen's last panel.
			social.onRegionClicked(new PriviRio_TouchArea(1002, 0, 0, 0, 0, null, social), 0, 0);
			MainScreen popup = DataCenter.gI().currentScreen;
			PriviRio_InputDialog ask = (PriviRio_InputDialog) popup.panels.lastElement();
			for (Object child : ask.children) {
				if (child instanceof mTextBox) {
					((mTextBox) child).setText("Anh");
				}
			}
			// Region 190 confirms the typed name; the popup's update then sends the request, and
			// currentScreen returns to the test's screen.
			ask.onRegionClicked(new PriviRio_TouchArea(190, 0, 0, 0, 0, null, ask), 0, 0);
			popup.update();
			Message add = sent();
			assertEquals(79, add.cmd);
			assertEquals("Anh", add.readUTF());
			assertSame(screen, DataCenter.gI().currentScreen);
		});
	}

	@Test
	public void rankingAsksForItsTabAndShowsTheRows() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_RankingPanel ranking = new PriviRio_RankingPanel(screen);
			screen.showDialog(ranking);
			// Showing the panel is enough to ask for tab 0.
			Message ask = sent();
			assertEquals(-22, ask.cmd);
			assertEquals(0, ask.readByte());
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-22, rows(new Object[] {"An", 9L, 0}, new Object[] {"Binh", 4L, 1})));
			assertEquals(2, ranking.entries.length);
			assertEquals(9, ranking.entries[0].amount);

			// Another tab drops the old rows and asks again.
			ranking.onRegionClicked(CraftingTest.touch(ranking, 1001, 2), 0, 0);
			assertEquals(0, ranking.entries.length);
			ask = sent();
			assertEquals(2, ask.readByte());
		});
	}

	@Test
	public void topListRowAddsThatPlayerAsFriend() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_TopList top = new PriviRio_TopList(screen);
			screen.showDialog(top);
			assertEquals(-22, sent().cmd);
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-22, rows(new Object[] {"An", 9L, 0}, new Object[] {"Binh", 4L, 1})));
			// Row 1 is the second server row, so the first entry of its menu asks to befriend that
			// row's player and not the first row's.
			top.onRegionClicked(CraftingTest.touch(top, 1003, 1), 0, 0);
			choose(top, 0);
			Message add = sent();
			assertEquals(79, add.cmd);
			assertEquals("Binh", add.readUTF());
		});
	}

	@Test
	public void playerListFiltersTheServersRowsByKind() throws Exception {
		SocialTest.desktop(() -> {
			PlayerListScreen players = new PlayerListScreen(screen);
			screen.showDialog(players);
			assertEquals(-53, sent().cmd);
			// The rows arrive with extra values 6, 7, 6; all three are shown until the filter
			// changes.
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-53, rows(new Object[] {"An", 9L, 6}, new Object[] {"Binh", 4L, 7},
					new Object[] {"Cuong", 2L, 6})));
			assertEquals(3, players.shownEntries.length);
			// The filter's second row keeps those online (kind 6).
			PriviRio_ComboBox filter = null;
			// The last combo box among the dialog's children is taken as the filter.
			for (Object child : players.children) {
				if (child instanceof PriviRio_ComboBox) {
					filter = (PriviRio_ComboBox) child;
				}
			}
			// Region -1000 opens the combo box's list and -1002 with index 1 picks its second row,
			// leaving the two kind-6 rows in server order.
			filter.onClick(new PriviRio_TouchArea(-1000, 0, 0, 0, 0, null, filter), 0, 0);
			filter.onClick(CraftingTest.touch(filter, -1002, 1), 0, 0);
			assertEquals(2, players.shownEntries.length);
			assertEquals("Cuong", players.shownEntries[1].name);
		});
	}

	/** The game data as the build bundles it (src/main/data/NAME.txt as NAME.bin), read into DataCenter. */
	private void bundledData() throws Exception {
		// Each file of src/main/data is copied into the temporary data folder that Binary.dataPath
		// points at, with .txt replaced by .bin in its name.
		for (java.io.File f : new java.io.File("src/main/data").listFiles()) {
			java.nio.file.Files.copy(f.toPath(), folder.getRoot().toPath().resolve(f.getName().replace(".txt", ".bin")));
		}
		com.badlogic.gdx.Files files = com.badlogic.gdx.Gdx.files;
		// Gdx.files is cleared only for the read and put back right after it.
		com.badlogic.gdx.Gdx.files = null;
		DataCenter.gI().readArrDataGame(false);
		com.badlogic.gdx.Gdx.files = files;
	}

	@Test
	public void nearbyPlayersAreDrawnByTheirClassWhateverTheirServerIds() throws Exception {
		SocialTest.desktop(() -> {
			bundledData();
			MessageHandler handler = new MessageHandler(Session.gI());
			// The player (server id 7) of the create screen's class 8, another (id 9) of class 5.
			handler.onMessage(SocialTest.received(-127, m -> {
				m.writeInt(7);
				m.writeUTF("Anh");
				m.writeByte(8);
				m.writeByte(0);
				m.writeShort(1);
				m.writeShort(0);
				m.writeShort(100);
				m.writeShort(100);
				m.writeLong(0);
			}));
			// The other character arrives by command 22 with its own server id 9 and class byte 5;
			// the player's class byte 8 came with -127 above, and both classes pick the icons
			// checked below.
			handler.onMessage(SocialTest.received(22, m -> {
				m.writeInt(9);
				m.writeUTF("Binh");
				m.writeByte(5);
				m.writeByte(0);
				m.writeShort(1);
				m.writeShort(120);
				m.writeShort(100);
			}));
			assertEquals(7, Char.gI().idEntity);
			// findChar resolves the player's own server id to Char.gI() itself.
			assertSame(Char.gI(), GameSrc.gI().findChar(7));
			PriviRio_SocialPanel social = new PriviRio_SocialPanel(GameSrc.gI());
			GameSrc.gI().showDialog(social);
			// Tab 2 lists the nearby characters with the player included, hence two rows.
			social.onRegionClicked(CraftingTest.touch(social, 1001, 2), 0, 0);
			assertEquals(2, social.charList.size());
			// Each row reaches its icon: its class's in data_icon_char.
			norvirix.PriviRio_Images.images.clear();
			// The image cache was emptied just before, so the icon ids found after this paint were
			// requested by the rows.
			GraphicsTest.shot(400, 240, g -> social.paint(g));
			assertTrue(norvirix.PriviRio_Images.images.containsKey((short) DataCenter.gI().DataIconChar[8].idIcon));
			assertTrue(norvirix.PriviRio_Images.images.containsKey((short) DataCenter.gI().DataIconChar[5].idIcon));
			// Every class that the create screen offers (its slot + 1; 0 is none chosen) has its name.
			for (int slot = 0; slot < com.tgame.model.Caption.classNames.length; slot++) {
				// Index 0 of DataNameChar stands for no class chosen, so slot 0 maps to index 1.
				assertTrue(DataCenter.gI().DataNameChar[slot + 1].name.length() > 0);
			}
		});
	}

	@Test
	public void partySearchListsTheOpenPartiesJoinsOneAndBefriendsItsLeader() throws Exception {
		SocialTest.desktop(() -> {
			Char.gI().name = "Lan";
			PriviRio_SocialPanel social = new PriviRio_SocialPanel(screen);
			screen.showDialog(social);
			social.onRegionClicked(CraftingTest.touch(social, 1001, 1), 0, 0);
			// Region 103 on tab 1 asks the server for open parties with command 45.
			social.onRegionClicked(new PriviRio_TouchArea(103, 0, 0, 0, 0, null, social), 0, 0);
			assertEquals(45, sent().cmd);
			// The reply describes a single party with the member count byte 2 followed by two
			// names, each with a short; the first name is the leader.
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(45, m -> {
				m.writeByte(1);
				m.writeBoolean(false);
				m.writeByte(2);
				m.writeUTF("An");
				m.writeShort(5);
				m.writeUTF("Binh");
				m.writeShort(3);
			}));
			assertEquals(1, social.playerSlots.size());
			assertEquals(2, ((PriviRio_Party) social.playerSlots.firstElement()).memberCount);
			// Without a party the player may join it: the menu's last entry asks its leader.
			social.onRegionClicked(CraftingTest.touch(social, 1003, 0), 0, 0);
			// Entry 5 is the join request because GameSrc.party was cleared in setup.
			choose(social, 5);
			Message join = sent();
			assertEquals(-92, join.cmd);
			assertEquals("An", join.readUTF());
			// Kết bạn asks the row's leader too, not the nearby list's first row (the player).
			social.onRegionClicked(CraftingTest.touch(social, 1003, 0), 0, 0);
			choose(social, 4);
			Message add = sent();
			assertEquals(79, add.cmd);
			assertEquals("An", add.readUTF());
		});
	}

	@Test
	public void theFriendCountShowsBesideItsButtonsAndTheTopListNamesTheRankingsAsked() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_FriendScreen friends = new PriviRio_FriendScreen(screen, 0);
			PriviRio_Button all = null;
			// The all button is found by its caption among the dialog's children; if several
			// match, the last one wins.
			for (Object child : friends.children) {
				if (child instanceof PriviRio_Button && com.tgame.model.Caption.allButtonLabel.equals(((PriviRio_Button) child).caption)) {
					all = (PriviRio_Button) child;
				}
			}
			// The count is drawn at 112 of the list's frame (4 in), the button left of it.
			assertTrue(4 + 112 + mFont.getTextWidth(mFont.fontTiny, com.tgame.model.Caption.listCountLabel + "99") < all.cx);
			// The top list asks -22 by its tab as the ranking does: its tabs are the ranking's first four.
			assertArrayEquals(java.util.Arrays.copyOf(com.tgame.model.Caption.rankingTabs, 4), com.tgame.model.Caption.topListTabs);
		});
	}
}
