package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.DataNameChar;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Server;
import norvirix.Session;
import norvirix.Utlis;
import vn.welrotec.android.MobileRuntime;

import com.badlogic.gdx.ApplicationAdapter;
import com.tgame.model.Caption;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start flow after the first screen, against a server socket of the test that speaks the game
 * server's protocol: log in, saved accounts, the server list, characters and entering the game.
 * Text needs the fonts, which need GL, so each test runs in a hidden desktop window (Xvfb here).
 */
public class LoginFlowTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String dataPath = Binary.dataPath;
	private ServerSocket server;
	/** The game's site, which the log-in button first checks it can reach. */
	private ServerSocket site;
	private Socket peer;
	private DataInputStream in;

	@Before
	public void screen() throws Exception {
		Binary.dataPath = folder.getRoot().getPath() + "/";
		DataCenter dc = DataCenter.gI();
		dc.zoomLevel = 1;
		dc.widthScreen = 480;
		dc.heightScreen = 320;
		dc.DataNameChar = new DataNameChar[4];
		for (int i = 0; i < 4; i++) {
			dc.DataNameChar[i] = new DataNameChar(i);
			dc.DataNameChar[i].name = "Hệ " + i;
		}
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server.setSoTimeout(10000);
		site = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		MobileRuntime.configure("http://127.0.0.1:" + site.getLocalPort() + "/");
		dc.arrayServers = null;
		dc.setServer(server("S1 - Máy thử", server.getLocalPort()));
	}

	@After
	public void close() throws Exception {
		DataCenter.gI().switchingServer = true;
		Session.gI().close();
		if (peer != null) {
			peer.close();
		}
		server.close();
		site.close();
		Binary.dataPath = dataPath;
	}

	private static Server server(String name, int port) {
		Server s = new Server();
		s.name = name;
		s.ip = "127.0.0.1";
		s.port = port;
		return s;
	}

	/** Runs the body on the render thread of a hidden window, with the fonts found. */
	private static void desktop(SocialTest.Body body) throws Exception {
		SocialTest.desktop(body);
	}

	/** Hands the received messages on, as each frame does, until the condition holds. */
	private static void frames(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Session.update();
			Utlis.sleep(50L);
		}
		assertTrue(condition.getAsBoolean());
	}

	private Message receive() throws Exception {
		byte cmd = in.readByte();
		return new Message(cmd, in.readNBytes(in.readInt()));
	}

	private void send(int cmd, Writer w) throws Exception {
		byte[] data = w.baos.toByteArray();
		DataOutputStream out = new DataOutputStream(peer.getOutputStream());
		out.writeByte(cmd);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	private static Writer character(Writer w, int id, String name) throws Exception {
		w.writeInt(id);
		w.writeUTF(name);
		w.writeByte(2);
		w.writeByte(0);
		w.writeShort(12);
		return w;
	}

	/** Presses the log-in button and takes the connection: the handshake, then the log-in (user, password, code). */
	private Message logIn(LoginPCScreen login, String user, String password) throws Exception {
		DataCenter.gI().currentScreen = login;
		login.accountBox.setText(user);
		login.passwordBox.setText(password);
		login.onNotifyFrom(1001, null, null);
		peer = server.accept();
		in = new DataInputStream(peer.getInputStream());
		assertEquals(-113, receive().cmd);
		Message msg = receive();
		assertEquals(-124, msg.cmd);
		assertEquals(user, msg.readUTF());
		assertEquals(password, msg.readUTF());
		assertEquals("", msg.readUTF());
		return msg;
	}

	/** Logs in and gets the characters back: the character screen opens with them, slid in. */
	private SelectCharScreen charactersOf(Writer list) throws Exception {
		logIn(new LoginPCScreen(), "ninja", "abc");
		send(-76, list);
		frames(() -> DataCenter.gI().currentScreen instanceof SelectCharScreen);
		SelectCharScreen screen = (SelectCharScreen) DataCenter.gI().currentScreen;
		for (int i = 0; i < 300; i++) {
			screen.update();
		}
		return screen;
	}

	private static PriviRio_TouchArea area(java.util.Vector areas, int kind) {
		for (Object o : areas) {
			if (((PriviRio_TouchArea) o).kind == kind) {
				return (PriviRio_TouchArea) o;
			}
		}
		return null;
	}

	/**
	 * The server's characters show on the character screen, and the account is kept with its password;
	 * the Exit's art, drawn with its bottom centre at (32, height - 60), reaches up to the band of its
	 * touch (4000), and keeps within it across.
	 */
	@Test(timeout = 60000)
	public void logInListsTheCharactersAndKeepsTheAccount() throws Exception {
		desktop(() -> {
			Writer list = new Writer();
			list.writeByte(1);
			character(list, 7, "Hắc Long");
			SelectCharScreen screen = charactersOf(list);
			PriviRio_TouchArea slot = area(screen.getTouchAreas(), 3001);
			assertEquals("Hắc Long", ((PriviRio_CharSlot) slot.payload).character.name);
			assertEquals("12", ((PriviRio_CharSlot) slot.payload).character.getLevelText());
			PriviRio_TouchArea exit = area(screen.getTouchAreas(), 4000);
			norvirix.mImage art = norvirix.PriviRio_Images.get(29);
			int w = norvirix.PriviRio_Images.getWidth(art);
			assertEquals(exit.top, DataCenter.gI().heightScreen - 60 - norvirix.PriviRio_Images.getHeight(art));
			assertTrue(exit.left <= 32 - w / 2 && 32 + w / 2 <= exit.right);
			LoginPCScreen again = new LoginPCScreen();
			assertEquals("ninja", again.accountBox.getText());
			assertEquals("abc", again.passwordBox.getText());
		});
	}

	/** A new display scale (a new screen size in its units) moves the form to the new centre. */
	@Test(timeout = 60000)
	public void theFormKeepsToTheCentreOfANewScale() throws Exception {
		desktop(() -> {
			LoginPCScreen login = new LoginPCScreen();
			int x = login.accountBox.cx;
			// The first update also loads the server list, whose pick would come in a later test:
			// with the site gone it takes the built-in default at once, here.
			site.close();
			Server server = DataCenter.gI().currentServer;
			DataCenter.gI().widthScreen += 100;
			login.update();
			assertEquals(x + 50, login.accountBox.cx);
			frames(() -> DataCenter.gI().currentServer != server);
		});
	}

	/** A refused log-in shows the server's reason on the log-in screen, and keeps no account. */
	@Test(timeout = 60000)
	public void aWrongPasswordShowsTheReason() throws Exception {
		desktop(() -> {
			LoginPCScreen login = new LoginPCScreen();
			logIn(login, "ninja", "sai");
			Writer reason = new Writer();
			reason.writeUTF("Sai mật khẩu");
			send(-124, reason);
			frames(() -> login.currentDialog instanceof PriviRio_MessageDialog);
			assertSame(login, DataCenter.gI().currentScreen);
			for (Object panel : login.panels) {
				assertFalse(panel instanceof PriviRio_LoadingSpinner);
			}
			assertNull(Binary.read("arr_acc"));
		});
	}

	/** The saved accounts list: a deleted row is gone from the record, a picked one fills both boxes. */
	@Test(timeout = 60000)
	public void aSavedAccountIsPickedFromTheList() throws Exception {
		desktop(() -> {
			LoginPCScreen first = new LoginPCScreen();
			first.saveAccount("an", "1");
			first.saveAccount("binh", "2");
			first.saveAccount("an", "3");
			LoginPCScreen login = new LoginPCScreen();
			assertEquals("an", login.accountBox.getText());
			assertEquals("3", login.passwordBox.getText());
			DataCenter.gI().currentScreen = login;
			login.onNotifyFrom(1006, null, null);
			PriviRio_AccountListDialog dialog = (PriviRio_AccountListDialog) login.currentDialog;
			dialog.onRegionClicked(area(dialog.getTouchAreas(), 3001), 0, 0);
			assertEquals(1, new LoginPCScreen().accounts.size());
			// The deleted row's button went with it: the list has one row left.
			assertNull(area(dialog.getTouchAreas(), 3001));
			PriviRio_TouchArea rows = area(dialog.getTouchAreas(), 1002);
			rows.target.hitIndex = 0;
			dialog.onRegionClicked(rows, 0, 0);
			for (int i = 0; i < 4; i++) {
				dialog.update();
			}
			assertEquals("binh", login.accountBox.getText());
			assertEquals("2", login.passwordBox.getText());
			assertSame(login, login.currentDialog);
		});
	}

	/**
	 * The list comes from the configured site (the code's game.example address names it); the
	 * flagged server is the default, a closed one can't be picked, an open one becomes the server.
	 * Server 101, last in its group, is kept apart and leaves the group listed.
	 */
	@Test(timeout = 60000)
	public void theServerListIsReadAndAServerPicked() throws Exception {
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/serverlist.txt", exchange -> {
			byte[] body = ("id=Nhóm\r\nS1 - An=1:127.0.0.1:9001:9001:Mở:false\r\nS2 - Bình=2:127.0.0.1:9002:9002:Mở:true"
					+ "\r\nS3 - Đóng=3:127.0.0.1:0:0:Đóng:false\r\nS9 - Chọn=101:127.0.0.1:9101:9101:Mở:false").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		site.start();
		try {
			desktop(() -> {
				MobileRuntime.configure("http://127.0.0.1:" + site.getAddress().getPort() + "/");
				Binary.write("arr_server", new byte[0]);
				new RLoadServer(AppListener.gI()).run();
				DataCenter dc = DataCenter.gI();
				assertEquals(3, dc.arrayServers[0].servers.length);
				assertEquals("S2 - Bình", dc.currentServer.name);
				LoginPCScreen login = new LoginPCScreen();
				dc.currentScreen = login;
				login.onNotifyFrom(1004, null, null);
				ServerListScreen list = (ServerListScreen) login.currentDialog;
				// Tab 1 holds the group sorted by name: S1, S2, S3.
				PriviRio_TouchArea rows = area(list.getTouchAreas(), 1002);
				rows.target.hitIndex = 2;
				list.onRegionClicked(rows, 0, 0);
				rows.target.hitIndex = 0;
				list.onRegionClicked(rows, 0, 0);
				for (int i = 0; i < 4; i++) {
					list.update();
				}
				assertEquals("S1 - An", dc.currentServer.name);
				assertEquals(9001, dc.portServer);
				assertEquals("127.0.0.1:9001", Binary.readUTF("arr_server"));
				assertSame(login, login.currentDialog);
			});
		} finally {
			site.stop(0);
		}
	}

	/** Creating: an empty name opens the name input and sends nothing; a name goes with the class, its spaces folded. */
	@Test(timeout = 60000)
	public void aCharacterIsCreatedWithANameAndClass() throws Exception {
		desktop(() -> {
			Writer none = new Writer();
			none.writeByte(0);
			SelectCharScreen screen = charactersOf(none);
			// The classes' glyphs (68 to 72, 87 to 90), the picked class's frame (97) and the Exit (29) have art.
			for (int id : new int[] {68, 69, 70, 71, 72, 87, 88, 89, 90, 97, 29}) {
				assertTrue(norvirix.PriviRio_Images.get(id) != norvirix.PriviRio_Images.blankImage);
			}
			screen.onNotifyFrom(2007, null, null);
			screen.onNotifyFrom(2007, null, null);
			assertTrue(screen.currentDialog instanceof PriviRio_InputDialog);
			screen.closeDialogs(screen.currentDialog.priority);
			mTextBox name = null;
			for (Object child : screen.children) {
				if (child instanceof mTextBox) {
					name = (mTextBox) child;
				}
			}
			name.setText("  Bạch   Hổ ");
			screen.onNotifyFrom(2007, null, null);
			Message create = receive();
			assertEquals(-128, create.cmd);
			int kind = create.readByte();
			assertTrue(kind >= 0 && kind < 9);
			assertEquals("Bạch Hổ", create.readUTF());
			Writer list = new Writer();
			list.writeByte(1);
			send(-76, character(list, 9, "Bạch Hổ"));
			frames(() -> DataCenter.gI().currentScreen != screen);
			SelectCharScreen created = (SelectCharScreen) DataCenter.gI().currentScreen;
			for (int i = 0; i < 300; i++) {
				created.update();
			}
			assertEquals("Bạch Hổ", ((PriviRio_CharSlot) area(created.getTouchAreas(), 3001).payload).character.name);
		});
	}

	/** Choosing a character sends its slot; the server's answer puts the player in the world. */
	@Test(timeout = 60000)
	public void aChosenCharacterEntersTheGame() throws Exception {
		desktop(() -> {
			Writer list = new Writer();
			list.writeByte(2);
			character(list, 7, "Hắc Long");
			character(list, 8, "Bạch Hổ");
			SelectCharScreen screen = charactersOf(list);
			PriviRio_TouchArea slot = area(screen.getTouchAreas(), 3001);
			screen.onRegionClicked(slot, 0, 0);
			Message choose = receive();
			assertEquals(-127, choose.cmd);
			int index = choose.readByte();
			assertEquals(((PriviRio_CharSlot) slot.payload).character.name, index == 0 ? "Hắc Long" : "Bạch Hổ");
			Writer enter = character(new Writer(), 8, "Bạch Hổ");
			enter.writeShort(3);
			enter.writeShort(140);
			enter.writeShort(90);
			enter.writeLong(400);
			send(-127, enter);
			frames(() -> GameSrc.gI().isInGame());
			assertEquals("Bạch Hổ", Char.gI().name);
			assertEquals(3, GameSrc.gI().mapID);
			assertEquals(140, Char.gI().cx);
			assertEquals(90, Char.gI().cy);
			assertEquals(400, Char.gI().exp);
			// The id names the character; it is not the index of its icon (idChar, the main menu's
			// avatar among DataIconChar's rows), which is its class.
			assertEquals(8, Char.gI().idEntity);
			assertEquals(2, Char.gI().idChar);
		});
	}
}
