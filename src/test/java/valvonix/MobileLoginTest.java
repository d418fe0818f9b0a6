/*
 * Tests the mobile log-in screen inside a desktop harness: each test builds a fresh screen,
 * presses its buttons by command id and reads its private fields by reflection. open() binds a
 * loopback socket, points the runtime at its address, moves the data path into a temporary folder
 * and seeds the DataCenter singleton with a screen size and a current server. close() clears the
 * AppListener stub and token, closes the socket and restores the data path, so no global state
 * carries into the next test.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.Message;
import norvirix.Server;
import norvirix.Session;
import vn.welrotec.android.MobileRuntime;

import com.tgame.model.Caption;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mobile log-in screen (the start's log-in screen off the desktop), in a hidden desktop window. */
public class MobileLoginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Captured when each test instance is created, before open() rewrites the static path, so
	 * close() can put the original back.
	 */
	private final String dataPath = Binary.dataPath;
	/** The game's site, which the log-in button first checks it can reach. */
	private ServerSocket site;

	@Before
	public void open() throws Exception {
		// Port 0 lets the system pick a free port, which the next line reads back into the
		// runtime's address.
		site = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		MobileRuntime.configure("http://127.0.0.1:" + site.getLocalPort() + "/");
		// The first frame's server list keeps the chosen server in the data folder.
		Binary.dataPath = folder.getRoot().getPath() + "/";
		Caption.loadVN();
		DataCenter dc = DataCenter.gI();
		dc.widthScreen = 480;
		dc.heightScreen = 320;
		dc.currentServer = new Server();
		dc.currentServer.name = "S1";
		DataCenter.autoLoginCount = 0;
	}

	@After
	public void close() throws Exception {
		// Listener and token live on the AppListener singleton, so a test's stub would otherwise
		// reach the next test.
		AppListener.gI().listener = null;
		AppListener.gI().token = null;
		site.close();
		Binary.dataPath = dataPath;
	}

	private static PriviRio_LoginScreen screen() {
		PriviRio_LoginScreen screen = new PriviRio_LoginScreen();
		DataCenter.gI().setScreen(screen);
		return screen;
	}

	/**
	 * Every child is cast to PriviRio_Button, so a child of another type throws
	 * ClassCastException; the first matching id is clicked with a null region at 0, 0.
	 */
	private static void click(PriviRio_LoginScreen screen, int commandId) {
		for (Object o : screen.children) {
			if (((PriviRio_Button) o).commandId == commandId) {
				((PriviRio_Button) o).onRegionClicked(null, 0, 0);
				return;
			}
		}
		throw new AssertionError("no button " + commandId);
	}

	/**
	 * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The menu opens the main menu's rows; a log-in without a token asks the SDK and sends nothing; with one, the -76 log-in. */
	@Test
	public void menuAndTokenLogIn() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_LoginScreen screen = screen();
			click(screen, 1002);
			assertTrue(screen.currentDialog instanceof MainMenuPanel);
			PriviRio_ComboData rows = (PriviRio_ComboData) field(screen.currentDialog, "menuData");
			assertEquals(0, field(screen.currentDialog, "mode"));
			// Eight rows; index 5 holds icon 15, which is why the next line expects
			// menuOptions[15] as the sixth name.
			assertArrayEquals(new short[] {0, 1, 2, 3, 4, 15, 5, 6}, rows.icons);
			assertEquals(Caption.menuOptions[15], rows.names[5]);
			screen.popDialog();

			// A one-slot array lets the lambda record the callback it is handed.
			Object[] asked = new Object[1];
			AppListener.gI().listener = callback -> asked[0] = callback;
			// Comparing this count after the click shows the press sent nothing.
			long sent = Session.gI().countSend;
			click(screen, 1001);
			assertTrue(asked[0] instanceof PriviRio_LoginCallback);
			assertEquals(1, screen.panels.size());
			assertEquals(sent, Session.gI().countSend);

			AppListener.gI().token = "sdk-token";
			DataCenter.gI().VER1 = 3;
			DataCenter.gI().VER2 = 8;
			Message built = PriviRio_LoginScreen.buildLoginMessage();
			// Rebuilding from the bytes gives a reader at the start, so the reads below check the
			// wire order: token, VER1, VER2.
			Message msg = new Message(built.cmd, built.getData());
			assertEquals(-76, msg.cmd);
			assertEquals("sdk-token", msg.readUTF());
			assertEquals(3, msg.readInt());
			assertEquals(8, msg.readInt());
		});
	}

	/** The entry menu slides up to open (1, then 2) and, on a tap anywhere, down to closed (-1, then -2). */
	@Test
	public void entryMenuSlides() throws Exception {
		SocialTest.desktop(() -> {
			PriviRio_LoginScreen screen = screen();
			PriviRio_Button anchor = (PriviRio_Button) field(screen, "anchorButton");
			java.util.Vector entries = (java.util.Vector) field(screen, "entries");
			click(screen, 1010);
			assertEquals(1, field(screen, "state"));
			// At most 20 frames, so a stuck slide fails the next assert instead of looping
			// forever.
			for (int frame = 0; frame < 20 && (int) field(screen, "state") == 1; frame++) {
				screen.update();
			}
			assertEquals(2, field(screen, "state"));
			for (int i = 0; i < entries.size(); i++) {
				PriviRio_Button entry = (PriviRio_Button) entries.elementAt(i);
				// Entry i sits (i + 1) * 22 above the anchor: entry 0 at anchor.cy - 22, entry 2
				// at anchor.cy - 66.
				assertEquals(anchor.cy - (i + 1) * 22, entry.cy);
				assertEquals(false, entry.hidden);
			}
			screen.layout();
			screen.onRegionClicked(screen.hitMap.regions[0], 5, 5);
			assertEquals(-1, field(screen, "state"));
			for (int frame = 0; frame < 20 && (int) field(screen, "state") == -1; frame++) {
				screen.update();
			}
			assertEquals(-2, field(screen, "state"));
			for (Object o : entries) {
				assertEquals(anchor.cy, ((PriviRio_Button) o).cy);
				assertTrue(((PriviRio_Button) o).hidden);
			}
		});
	}
}
