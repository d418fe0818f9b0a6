package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;
import norvirix.Utlis;
import norvirix.mConfig;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.tgame.model.Caption;

import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The menus' and settings' jobs on a plain screen: settings and display saved and read back, the
 * hotkeys, account protection, the fallen player's menu and the web links. Text needs the fonts,
 * which need GL, so each test runs in a hidden desktop window (Xvfb here).
 */
public class MenusSettingsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String dataPath = Binary.dataPath;
	private MainScreen screen;
	private ServerSocket server;
	private DataInputStream in;

	/** What the tests change in the shared state, put back after each. */
	private final byte[] config = new byte[32];
	private final Object[] saved = new Object[5];

	@Before
	public void folder() {
		for (int i = 0; i < config.length; i++) {
			config[i] = mConfig.gI().readByte(i);
		}
		DataCenter dc = DataCenter.gI();
		saved[0] = dc.MapTemplate;
		saved[1] = dc.webUrl;
		saved[2] = dc.zoomLevelScreen;
		saved[3] = Char.gI().idEntity;
		saved[4] = PriviRio_SoundManager.getInstance().muted;
		Binary.dataPath = folder.getRoot().getPath() + "/";
		DataCenter.gI().zoomLevel = 1;
		DataCenter.gI().widthScreen = 480;
		DataCenter.gI().heightScreen = 320;
	}

	@After
	public void close() throws Exception {
		for (int i = 0; i < config.length; i++) {
			mConfig.gI().writeByte(i, config[i]);
		}
		DataCenter dc = DataCenter.gI();
		dc.MapTemplate = (norvirix.MapTemplate[]) saved[0];
		dc.webUrl = (String) saved[1];
		dc.zoomLevelScreen = (Integer) saved[2];
		Char.gI().idEntity = (Integer) saved[3];
		PriviRio_SoundManager.getInstance().muted = (Boolean) saved[4];
		Binary.dataPath = dataPath;
		if (server != null) {
			Session.gI().close();
			server.close();
		}
	}

	private static void desktop(SocialTest.Body body) throws Exception {
		SocialTest.desktop(body);
	}

	private MainScreen screen() {
		screen = SocialTest.blankScreen();
		return screen;
	}

	private static <T> List<T> children(PriviRio_Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Object child : c.children) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
		}
		return found;
	}

	private static PriviRio_Button button(PriviRio_Container c, String caption) {
		for (PriviRio_Button b : children(c, PriviRio_Button.class)) {
			if (b.caption.equals(caption)) {
				return b;
			}
		}
		throw new AssertionError("no button " + caption);
	}

	/** A click on the control's first region, as the container hands a release on to it. */
	private static void click(PriviRio_Control control) {
		control.onRegionClicked((PriviRio_TouchArea) control.getTouchAreas().elementAt(0), 0, 0);
	}

	/** Answers the open yes/no question with its button. */
	private void answer(boolean yes) {
		PriviRio_ConfirmDialog question = (PriviRio_ConfirmDialog) screen.currentDialog;
		PriviRio_MessageBox box = children(question, PriviRio_MessageBox.class).get(0);
		for (Object area : box.getTouchAreas()) {
			if (((PriviRio_TouchArea) area).kind == (yes ? 3000 : 3001)) {
				box.onRegionClicked((PriviRio_TouchArea) area, 0, 0);
			}
		}
		assertFalse(screen.panels.contains(question));
	}

	/** The session connected to a server socket of the test, which reads what the client sends. */
	private void connect() throws Exception {
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		Session.gI().connect("127.0.0.1", server.getLocalPort());
		in = new DataInputStream(server.accept().getInputStream());
	}

	/** The next message of that command that the client sent; others are passed over. */
	private Message sent(int cmd) throws Exception {
		while (true) {
			byte c = in.readByte();
			byte[] data = in.readNBytes(in.readInt());
			if (c == cmd) {
				return new Message(c, data);
			}
		}
	}

	private static Message protection(boolean active, boolean verified, int seconds) throws Exception {
		Writer w = new Writer();
		w.writeBoolean(active);
		w.writeBoolean(verified);
		w.writeInt(seconds);
		return new Message((byte) -47, w.baos.toByteArray());
	}

	/** The sound and input choices are saved at once and a new dialog shows them again. */
	@Test(timeout = 60000)
	public void settingsAreSavedAndReadBack() throws Exception {
		desktop(() -> {
			PriviRio_SettingsDialog dialog = new PriviRio_SettingsDialog(screen());
			PriviRio_CheckBox sound = children(dialog, PriviRio_CheckBox.class).get(0);
			assertEquals(Caption.soundLabel, sound.text);
			boolean before = sound.checked;
			click(sound);
			assertEquals(!before, Binary.read("arr_config")[1] != 0);
			assertEquals(before, PriviRio_SoundManager.getInstance().muted);
			// The second input choice: the device's own keyboard.
			click(children(dialog, PriviRio_RadioButton.class).get(1));
			assertEquals(1, Binary.read("arr_config")[9]);

			PriviRio_SettingsDialog again = new PriviRio_SettingsDialog(screen);
			assertEquals(!before, children(again, PriviRio_CheckBox.class).get(0).checked);
			assertTrue(children(again, PriviRio_RadioButton.class).get(1).selected);
			// The resolution page's choices are hidden until its tab is chosen.
			assertTrue(children(again, PriviRio_RadioButton.class).get(3).hidden);
		});
	}

	/**
	 * A zoom choice is kept only once confirmed; then the downloaded data is dropped while the
	 * player's records stay, and the chosen zoom applies at once (and at the next start).
	 */
	@Test(timeout = 60000)
	public void displayZoomChangesOnlyWhenConfirmed() throws Exception {
		desktop(() -> {
			// The game's own listener, as the start makes it, on a 960 x 640 window.
			checked(() -> com.boot.GameM.getInstance().create());
			AppListener.gI().width = 960;
			AppListener.gI().height = 640;
			DataCenter.gI().zoomLevelScreen = 2;
			mConfig.gI().writeByte(2, 0);
			Binary.write("data_icon", new byte[] {1});
			PriviRio_DisplaySettings display = new PriviRio_DisplaySettings(screen());
			// Level 2 lists x2 (its own), x1 and x3.
			PriviRio_RadioButton x1 = children(display, PriviRio_RadioButton.class).get(1);
			click(x1);
			answer(false);
			assertEquals(0, mConfig.gI().readByte(2));
			assertNotNull(Binary.read("data_icon"));

			click(x1);
			answer(true);
			assertEquals(1, mConfig.gI().readByte(2));
			assertEquals(1, PriviRio_DisplaySettings.zoomFor(2, mConfig.gI().readByte(2)));
			assertEquals(1, DataCenter.gI().zoomLevel);
			assertEquals(960, DataCenter.gI().widthScreen);
			// and the dialog is centred again in the new units
			assertEquals(960 / 2 - display.width / 2, display.cx);
			assertNull(Binary.read("data_icon"));
			assertNotNull(Binary.read("arr_config"));
			// A stored choice that the level doesn't list falls back to the level's own zoom.
			assertEquals(3, PriviRio_DisplaySettings.zoomFor(5, 7));
		});
	}

	/** A hotkey slot takes a letter, saved and handed to the input; anything else is refused. */
	@Test(timeout = 60000)
	public void aHotkeyIsBoundToALetterOnly() throws Exception {
		desktop(() -> {
			SettingsTab tab = SettingsTab.getInstance();
			tab.resetTabs();
			tab.refresh();
			mTextBox box = children(tab, mTextBox.class).get(0);
			click(SettingsTab.getKeyButtons(tab)[2]);
			assertFalse(box.hidden);
			KeyInput.typeChar('k');
			KeyInput.pressKey(Input.Keys.ENTER);
			box.onKey();
			assertEquals(Input.Keys.K, SettingsTab.getKeyCodes(tab)[2]);
			assertEquals("K", SettingsTab.getKeyButtons(tab)[2].caption);
			assertTrue(box.hidden);
			assertEquals(Input.Keys.K, mInputProcessor.keyCodes[2]);

			short first = SettingsTab.getKeyCodes(tab)[0];
			click(SettingsTab.getKeyButtons(tab)[0]);
			KeyInput.typeChar('1');
			KeyInput.pressKey(Input.Keys.ENTER);
			box.onKey();
			assertEquals(first, SettingsTab.getKeyCodes(tab)[0]);
			PriviRio_ToastMessage last = (PriviRio_ToastMessage) PriviRio_Toast.getInstance().queue.lastElement();
			assertTrue(last.text.contains(Caption.invalidKey));

			// Read back from the saved record.
			SettingsTab.getKeyCodes(tab)[2] = Input.Keys.Z;
			tab.resetTabs();
			assertEquals(Input.Keys.K, SettingsTab.getKeyCodes(tab)[2]);
		});
	}

	/**
	 * Setting a code asks first, then sends it; the server's unlocked answer makes the code
	 * remembered for the character, sent again as an unlock at the next entry, or forgotten.
	 */
	@Test(timeout = 60000)
	public void aProtectionCodeIsSentAndRememberedWhenUnlocked() throws Exception {
		desktop(() -> {
			connect();
			Char.gI().idEntity = 7;
			PriviRio_Protection panel = new PriviRio_Protection(screen(), protection(false, false, 0));
			assertTrue(button(panel, Caption.unlockLabel).disabled);
			children(panel, mTextBox.class).get(0).setText("2468");
			click(button(panel, Caption.setProtectionLabel));
			answer(true);
			Message set = sent(-47);
			assertEquals(1, set.readByte());
			assertEquals("2468", set.readUTF());

			PriviRio_Protection unlocked = new PriviRio_Protection(screen, protection(true, true, 0));
			assertEquals("2468", Utlis.decodeString(Binary.readUTF("aupro7")));
			assertTrue(button(unlocked, Caption.unlockedLabel).disabled);
			PriviRio_Protection.restoreSaved();
			Message unlock = sent(-47);
			assertEquals(2, unlock.readByte());
			assertEquals("2468", unlock.readUTF());

			// Unlocked without remembering: the saved code goes.
			PriviRio_Protection locked = new PriviRio_Protection(screen, protection(true, false, 3600));
			click(children(locked, PriviRio_CheckBox.class).get(0));
			children(locked, mTextBox.class).get(0).setText("2468");
			click(button(locked, Caption.unlockLabel));
			sent(-47);
			new PriviRio_Protection(screen, protection(true, true, 0));
			assertEquals("", Binary.readUTF("aupro7"));
		});
	}

	/** The game screen on map 0, the screen shown. */
	private norvirix.GameSrc village() {
		norvirix.GameSrc game = norvirix.GameSrc.gI();
		game.mapID = 0;
		DataCenter.gI().MapTemplate = new norvirix.MapTemplate[] {new norvirix.MapTemplate()};
		DataCenter.gI().currentScreen = game;
		screen = game;
		return game;
	}

	/** The fallen player's return sends its request; none goes while a request awaits its answer. */
	@Test(timeout = 60000)
	public void theFallenPlayersMenuReturnsToTheVillage() throws Exception {
		desktop(() -> {
			connect();
			norvirix.GameSrc game = village();
			PriviRio_ExitMenu menu = new PriviRio_ExitMenu(game);
			game.openDialog(menu);
			SettingsTab.getInstance().autoMode = true;
			click(button(menu, Caption.exitOptions[1]));
			assertFalse(game.panels.contains(menu));
			assertFalse(SettingsTab.getInstance().autoMode);
			assertEquals(0, sent(48).reader.dis.available());

			game.showLoading();
			PriviRio_ExitMenu.sendLeaveRequest();
			game.dismissLoading();
			PriviRio_ExitMenu.sendJoinRequest();
			// The next message is the join; the leave under the spinner was never sent.
			byte c = in.readByte();
			assertEquals(49, c);
		});
	}

	/** Escape opens the main menu; a row opens its panel and the menu goes; changing account logs out. */
	@Test(timeout = 60000)
	public void theMainMenuOpensItsPanelsAndLogsOut() throws Exception {
		// The game data: the character's information names its class.
		ActivityRewardTest.gameData();
		desktop(() -> {
			connect();
			norvirix.GameSrc game = village();
			MainMenuPanel menu = openMenu(game);
			PriviRio_TouchArea rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			rows.target.hitIndex = 0;
			menu.onRegionClicked(rows, 0, 0);
			assertFalse(game.panels.contains(menu));
			assertTrue(game.currentDialog instanceof CharacterInfoScreen);
			((PriviRio_Dialog) game.currentDialog).closeScreen();

			menu = openMenu(game);
			rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			rows.target.hitIndex = 12;
			menu.onRegionClicked(rows, 0, 0);
			answer(true);
			assertFalse(Session.gI().isConnected());
			assertTrue(DataCenter.gI().currentScreen instanceof LoginPCScreen);
		});
	}

	/**
	 * The game screen's Menu button opens the main menu as Escape does: its list holds every row
	 * (the last, Thoát game, asks to quit); Chức năng opens the root action menu, whose rows open
	 * their panels (Bạn bè) or ask the server (Bảo vệ: 33 with 56); Cài đặt closes with its X.
	 */
	@Test(timeout = 60000)
	public void theMenuButtonReachesEveryRowAndTheActionMenu() throws Exception {
		desktop(() -> {
			connect();
			norvirix.GameSrc game = village();
			game.panels.setSize(1);
			PriviRio_TouchArea button = (PriviRio_TouchArea) game.getTouchAreas().elementAt(0);
			assertEquals(norvirix.GameSrc.MENU_BUTTON, button.kind);
			game.onRegionClicked(button, 0, 0);
			MainMenuPanel menu = (MainMenuPanel) game.currentDialog;
			PriviRio_TouchArea rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			assertEquals(14, rows.target.itemCount);
			rows.target.hitIndex = 13;
			menu.onRegionClicked(rows, 0, 0);
			assertTrue(game.currentDialog instanceof PriviRio_ConfirmDialog);
			answer(false);

			game.onRegionClicked(button, 0, 0);
			menu = (MainMenuPanel) game.currentDialog;
			rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			rows.target.hitIndex = 2;
			menu.onRegionClicked(rows, 0, 0);
			PriviRio_MenuDialog actions = (PriviRio_MenuDialog) game.currentDialog;
			pick(actions, 9);
			assertTrue(game.currentDialog instanceof PriviRio_FriendScreen);
			((PriviRio_Dialog) game.currentDialog).closeScreen();
			game.onRegionClicked(button, 0, 0);
			menu = (MainMenuPanel) game.currentDialog;
			rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			rows.target.hitIndex = 2;
			menu.onRegionClicked(rows, 0, 0);
			pick((PriviRio_MenuDialog) game.currentDialog, 8);
			assertEquals(56, sent(33).readByte());

			// Row 1, where the menu marks a reward to take (its art 713), is Sự kiện (-36); row 5's
			// caption names the open parties' list that it asks for (-32 54).
			assertTrue(norvirix.PriviRio_Images.get(713) != norvirix.PriviRio_Images.blankImage);
			for (int row : new int[] {1, 5}) {
				game.onRegionClicked(button, 0, 0);
				menu = (MainMenuPanel) game.currentDialog;
				rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
				rows.target.hitIndex = row;
				menu.onRegionClicked(rows, 0, 0);
			}
			sent(-36);
			assertEquals(54, sent(-32).readShort());
			assertEquals(Caption.entryListTitle, ((PriviRio_ComboData) MobileLoginTest.field(menu, "menuData")).names[5]);

			game.onRegionClicked(button, 0, 0);
			menu = (MainMenuPanel) game.currentDialog;
			rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			rows.target.hitIndex = 7;
			menu.onRegionClicked(rows, 0, 0);
			SettingsTab tab = SettingsTab.getInstance();
			assertSame(tab, game.currentDialog);
			for (PriviRio_Button b : children(tab, PriviRio_Button.class)) {
				if (b.commandId == -7) {
					click(b);
				}
			}
			assertFalse(game.panels.contains(tab));
		});
	}

	/**
	 * Starts a version check screen, whose check runs on a thread of its own, and waits for that to
	 * end (here it finds no game data); the loading that it began is over then.
	 */
	private static void checked(Runnable start) throws Exception {
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		start.run();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(10000);
			}
		}
		DataCenter.gI().setLoading(false);
	}

	/** A row of a menu of actions picked: it runs once the menu's short delay has passed. */
	private static void pick(PriviRio_MenuDialog menu, int row) {
		PriviRio_TouchArea list = (PriviRio_TouchArea) menu.getTouchAreas().lastElement();
		list.target.hitIndex = row;
		menu.onRegionClicked(list, 0, 0);
		for (int i = 0; i < 3; i++) {
			menu.update();
		}
	}

	/**
	 * Cập nhật's notice, which has no button, goes as the version check's screen takes over; the
	 * game's connection is left on purpose then.
	 */
	@Test(timeout = 60000)
	public void theUpdateNoticeAndTheConnectionGoWithTheVersionCheck() throws Exception {
		desktop(() -> {
			connect();
			sent(-113);
			int lost = DataCenter.autoLoginCount;
			norvirix.GameSrc game = village();
			game.panels.setSize(1);
			MainMenuPanel menu = openMenu(game);
			PriviRio_TouchArea rows = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			rows.target.hitIndex = 11;
			menu.onRegionClicked(rows, 0, 0);
			assertTrue(game.currentDialog instanceof PriviRio_MessageDialog);
			assertEquals(50, AppListener.gI().checkVersionDelay);
			AppListener.gI().checkVersionDelay = 0;
			checked(norvirix.CheckVersionScreen::new);
			assertEquals(1, game.panels.size());
			assertSame(game, game.currentDialog);
			assertEquals(-1, in.read());
			assertFalse(Session.gI().isConnected());
			assertEquals(lost, DataCenter.autoLoginCount);
		});
	}

	private static MainMenuPanel openMenu(norvirix.GameSrc game) {
		game.input.keyPressed = Input.Keys.ESCAPE;
		game.update();
		game.input.keyPressed = -1;
		return (MainMenuPanel) game.currentDialog;
	}

	/** Links open only on the game's own site; payment links and texts lead to the top-up notice. */
	@Test(timeout = 60000)
	public void webLinksOpenOnlyTheGamesSite() throws Exception {
		desktop(() -> {
			DataCenter.gI().webUrl = "https://site.example/game";
			assertEquals("https://site.example/game/", ClientWebLinks.base());
			assertEquals("https://site.example/game/register/", ClientWebLinks.target("llgo:register"));
			assertEquals("https://site.example/news", ClientWebLinks.target("https://site.example/news"));
			assertNull(ClientWebLinks.target("https://other.example/news"));
			assertNull(ClientWebLinks.target("https://site.example:8443/news"));
			assertNull(ClientWebLinks.target("https://site.example/nap-tien/x"));
			assertNull(ClientWebLinks.target("https://user@site.example/news"));
			DataCenter.gI().webUrl = "https://www.oldgame.example/";
			assertEquals("https://game-portal.example/", ClientWebLinks.base());
			DataCenter.gI().webUrl = "https://site.example/";

			List<String> opened = new ArrayList<>();
			Net net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[] {Net.class},
					(proxy, method, args) -> opened.add((String) args[0]));
			assertTrue(ClientWebLinks.open(net, "llgo:home"));
			assertEquals("https://site.example/", opened.get(0));
			// Not connected: a payment link shows the written top-up notice instead.
			MainScreen notices = screen();
			assertFalse(ClientWebLinks.open(net, "https://pay.example/nap-tien"));
			assertEquals(1, opened.size());
			assertTrue(notices.currentDialog instanceof PriviRio_MessageDialog);

			// The server's top-up status is shown; another text is left whole for its own reader.
			Writer w = new Writer();
			w.writeUTF("LLGO_TOPUP\nĐã nạp: 0 VND.");
			assertTrue(ClientWebLinks.handlePacket(new Message((byte) -110, w.baos.toByteArray())));
			assertEquals(3, notices.panels.size());
			assertEquals("Đã nạp: 0 VND.", ClientWebLinks.statusBody("LLGO_TOPUP\nĐã nạp: 0 VND."));
			w = new Writer();
			w.writeUTF("LLGO_TOPUPX");
			Message other = new Message((byte) -110, w.baos.toByteArray());
			assertFalse(ClientWebLinks.handlePacket(other));
			assertEquals("LLGO_TOPUPX", other.readUTF());
			assertEquals(3, notices.panels.size());

			// The server's payment link (-109: the treasurer's Đổi tiền đã nạp) asks for the top-up status (-115).
			Session.gI().isConnected = true;
			try {
				w = new Writer();
				w.writeUTF("llgo:topup");
				new MessageHandler(Session.gI()).onMessage(new Message((byte) -109, w.baos.toByteArray()));
				assertEquals(-115, ((byte[]) Session.gI().vMessage.lastElement())[0]);
			} finally {
				Session.gI().isConnected = false;
			}
		});
	}
}
