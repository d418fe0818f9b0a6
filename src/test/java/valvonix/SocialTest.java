/*
 * Tests the social features by handing MessageHandler messages made with received, which writes a
 * payload into an outgoing Message and rewraps its bytes as an incoming one. Each test then checks
 * what the shared singletons GameSrc, Char, ChatTab and the current screen hold. Before each test,
 * screen() points Binary.dataPath at a temporary folder, loads the captions, sets a 400 by 240
 * screen and makes a blank MainScreen current; restore() puts the path back afterwards. Tests that
 * build buttons and dialogs run inside desktop, which opens a hidden libGDX window so that fonts
 * and textures exist, and rethrows whatever the body threw.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

import com.tgame.model.Caption;

/** Friends' order, mail, the event ranking, the chat settings and voice messages. */
public class SocialTest {
	/**
	 * JUnit makes a new folder for each test and removes it afterwards; saved files such as the
	 * chat settings land here rather than in the real data path.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Read when JUnit builds the test instance, before screen() replaces Binary.dataPath, so
	 * restore can put it back.
	 */
	private final String dataPath = Binary.dataPath;
	/**
	 * The blank screen made current in screen(); dialogs that the handler opens are looked for in
	 * its panels and currentDialog.
	 */
	private MainScreen screen;

	/**
	 * A test body that may throw checked exceptions, so that desktop can run it inside the
	 * adapter's create callback.
	 */
	interface Body {
		void run() throws Exception;
	}

	/** A screen that paints and updates nothing, made the current one: the tests' dialogs open on it. */
	static MainScreen blankScreen() {
		MainScreen screen = new MainScreen() {
			@Override
			public void paint(Graphics g) {
			}

			@Override
			public void update() {
			}
		};
		DataCenter.gI().currentScreen = screen;
		return screen;
	}

	/** Runs the body in a hidden desktop window, the captions loaded: the buttons measure their text in the fonts. */
	static void desktop(Body body) throws Exception {
		// An earlier test's closed session ends its reader and sender first: late, their read or
		// write error would close a new session.
		for (Thread thread : new Thread[] {norvirix.Session.gI().threadRecvMessage, norvirix.Session.gI().threadSendMessage}) {
			if (thread != null) {
				thread.join(2000);
			}
		}
		// Single-slot holders, because the anonymous adapter can only write to effectively final
		// locals; what the body throws is kept here and rethrown after the application returns.
		Exception[] failure = new Exception[1];
		Error[] error = new Error[1];
		com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration config = new com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration();
		// The window is never shown, but a GL context is still made for the fonts and textures.
		config.setInitialVisible(false);
		com.badlogic.gdx.ApplicationAdapter test = new com.badlogic.gdx.ApplicationAdapter() {
			@Override
			public void create() {
				try {
					com.tgame.model.Caption.loadVN();
					mFont.refreshAvailable();
					// The images kept from an earlier window hold its GL context's textures: load them anew.
					norvirix.PriviRio_Images.images.clear();
					body.run();
				} catch (Exception e) {
					failure[0] = e;
				} catch (Error e) {
					error[0] = e;
				} finally {
					// Exit in finally, so the application loop ends whether the body passed or
					// threw; without it the constructor below would not return.
					com.badlogic.gdx.Gdx.app.exit();
				}
			}
		};
		// At most three tries, attempts 0 to 2; on the third GLFW failure, or on any other
		// GdxRuntimeException, the exception is rethrown.
		for (int attempt = 0;; attempt++) {
			try {
				// The Lwjgl3Application constructor runs the application loop and returns only
				// after exit, so the body has finished when the loop breaks.
				new com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application(test, config);
				break;
			} catch (com.badlogic.gdx.utils.GdxRuntimeException e) {
				// Xvfb now and then refuses the display connection (GLFW finds no platform). GLFW is
				// left uninitialised, so the backend's callback is cleared for it to try again.
				if (attempt == 2 || !"Unable to initialize GLFW".equals(e.getMessage())) {
					throw e;
				}
				// The backend keeps its GLFW error callback in a private static field, which is
				// reached by reflection and then freed and nulled before the next try.
				java.lang.reflect.Field callback = com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application.class.getDeclaredField("errorCallback");
				callback.setAccessible(true);
				((org.lwjgl.glfw.GLFWErrorCallback) callback.get(null)).free();
				callback.set(null, null);
				Thread.sleep(500);
			}
		}
		// The body throws at most once, so at most one slot is set; an Error, including a failed
		// assertion, is rethrown as it was, and so is an Exception.
		if (error[0] != null) {
			throw error[0];
		}
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Writes a message body; payloads compose, as when a mail list writes several mail payloads
	 * one after another.
	 */
	interface Payload {
		void write(Message m) throws Exception;
	}

	/** A received message: what the writer puts, as the session hands it to the handler. */
	static Message received(int cmd, Payload payload) throws Exception {
		// Writing through an outgoing Message uses the same encoding of shorts, UTF strings and
		// longs that the reading side expects.
		Message out = new Message((byte) cmd);
		payload.write(out);
		return new Message((byte) cmd, out.getData());
	}

	@Before
	public void screen() {
		// Each test saves into its own temporary folder.
		Binary.dataPath = folder.getRoot().getPath() + "/";
		com.tgame.model.Caption.loadVN();
		// A fixed 400 by 240 screen for the dialogs' layout.
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		screen = SocialTest.blankScreen();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
	}

	/**
	 * Sets only the fields that the comparator and the handler tests read.
	 */
	static Friend friend(String name, int type, boolean online) {
		Friend f = new Friend();
		f.name = name;
		f.type = type;
		f.online = online;
		return f;
	}

	@Test
	public void friendsSortByTypeThenOnlineThenNameDescending() {
		List<Friend> list = new ArrayList<>();
		list.add(friend("An", 0, true));
		list.add(friend("Binh", 0, false));
		list.add(friend("Cuong", 0, true));
		list.add(friend("Dung", 1, false));
		// Traced: Dung alone has type 1 and comes first; among type 0, the online Cuong and An
		// come before the offline Binh, and within each group the names run in descending order.
		Collections.sort(list, Friend.comparator);
		String order = "";
		for (Friend f : list) {
			order += f.name + " ";
		}
		assertEquals("Dung Cuong An Binh ", order);
	}

	@Test
	public void friendListFromTheServerIsHeld() throws Exception {
		// Command 79 carries a short count of friends, each with a name, an online flag and two
		// bytes, then a short count of enemies, each with a name and two flags; the test reads the
		// friend's second byte as status and the enemy's second flag as pinned.
		new MessageHandler(Session.gI()).onMessage(received(79, m -> {
			m.writeShort(2);
			m.writeUTF("Binh");
			m.writeBoolean(true);
			m.writeByte(0);
			m.writeByte(2);
			m.writeUTF("An");
			m.writeBoolean(false);
			m.writeByte(0);
			m.writeByte(1);
			m.writeShort(1);
			m.writeUTF("Cuong");
			m.writeBoolean(false);
			m.writeBoolean(true);
		}));
		Friend asking = (Friend) GameSrc.gI().vFriend.elementAt(0);
		assertEquals("Binh", asking.name);
		assertEquals(2, asking.status);
		assertTrue(asking.online);
		// Two friends were written, and the list holds two, so the enemy was not added to it.
		assertEquals(2, GameSrc.gI().vFriend.size());
		assertTrue(((Enemy) GameSrc.gI().vEnemy.elementAt(0)).pinned);
	}

	@Test
	public void partyFromTheServerNamesItsLeaderAndLeavingEndsIt() throws Exception {
		// The player is named An, the first member written, so the test can expect the player to
		// be the leader.
		Char.gI().name = "An";
		MessageHandler handler = new MessageHandler(Session.gI());
		// Command 41 carries a flag, which the test expects as locked, a byte count of 2, then
		// each member's name and a short.
		handler.onMessage(received(41, m -> {
			m.writeBoolean(true);
			m.writeByte(2);
			m.writeUTF("An");
			m.writeShort(12);
			m.writeUTF("Binh");
			m.writeShort(9);
		}));
		PriviRio_Party party = GameSrc.gI().party;
		assertTrue(party.locked);
		assertTrue(party.isLeader());
		assertTrue(party.hasMember("Binh"));
		// Binh is a party member, so the game does not allow attacking him.
		assertFalse(GameSrc.gI().canAttack(player("Binh")));

		// Command 44 with false and 0 ends the party and leaves GameSrc.party null.
		handler.onMessage(received(44, m -> {
			m.writeBoolean(false);
			m.writeByte(0);
		}));
		assertNull(GameSrc.gI().party);
	}

	static Char player(String name) {
		Char c = new Char();
		c.name = name;
		return c;
	}

	/**
	 * One mail record: a short kind, an opened flag, then title, sender and text; an int gold,
	 * three more ints and a long, all zero here; then an item record with an int and the item's
	 * short id, where the tests treat -1 as no item.
	 */
	static Payload mail(int kind, boolean opened, int gold, int itemId) {
		return m -> {
			m.writeShort(kind);
			m.writeBoolean(opened);
			m.writeUTF("Quà");
			m.writeUTF("Hệ thống");
			m.writeUTF("Chúc mừng");
			m.writeInt(gold);
			m.writeInt(0);
			m.writeInt(0);
			m.writeInt(0);
			m.writeLong(0);
			m.writeInt(1);
			m.writeShort(itemId);
			m.writeBoolean(false);
			m.writeLong(-1);
			m.writeInt(1);
			m.writeByte(0);
			m.writeByte(0);
			m.writeUTF("");
		};
	}

	@Test
	public void mailReadsItsRewardAndKeepsTheItemWhenNoneIsSent() throws Exception {
		Thu thu = new Thu();
		// Kind 7, unopened, item 3: the opened flag becomes locked, and the item alone makes it a
		// reward, with no gold.
		thu.read(received(88, mail(7, false, 0, 3)));
		assertEquals(7, thu.kind);
		assertFalse(thu.locked);
		assertEquals("Quà", thu.title);
		assertEquals(3, thu.item.id);
		assertTrue(thu.hasReward());

		// Read again with no item (id -1) and no amounts: the earlier item stays, so the reward too.
		Item kept = thu.item;
		thu.read(received(88, mail(7, true, 0, -1)));
		assertTrue(thu.locked);
		assertSame(kept, thu.item);

		// A fresh mail read with id -1 has no earlier item to keep, so it holds none and, with
		// zero gold, has no reward.
		Thu opened = new Thu();
		opened.read(received(88, mail(8, true, 0, -1)));
		assertNull(opened.item);
		assertFalse(opened.hasReward());
	}

	@Test
	public void mailListFromTheServerReplacesTheHeldOne() throws Exception {
		MessageHandler handler = new MessageHandler(Session.gI());
		// Command 88 sent to the handler: a short count, then that many records in the layout that
		// Thu.read takes.
		handler.onMessage(received(88, m -> {
			m.writeShort(2);
			// The 500 gold alone gives this mail a reward, since it has no item.
			mail(1, false, 500, -1).write(m);
			mail(2, true, 0, -1).write(m);
		}));
		assertEquals(2, GameSrc.gI().vThu.size());
		Thu unread = (Thu) GameSrc.gI().vThu.elementAt(0);
		assertFalse(unread.locked);
		assertTrue(unread.hasReward());
		assertTrue(((Thu) GameSrc.gI().vThu.elementAt(1)).locked);

		// After a delete the server's shorter list stands alone.
		handler.onMessage(received(88, m -> {
			m.writeShort(1);
			mail(1, true, 0, -1).write(m);
		}));
		assertEquals(1, GameSrc.gI().vThu.size());
	}

	/**
	 * Writes a reward-waiting flag and a byte count, then for the row at index i a name and three
	 * ints: 100 - i, 1000 / (i + 1) and i, so An gets 100, 1000, 0 and Binh gets 99, 500, 1.
	 */
	static Payload ranking(boolean rewardWaiting, String... names) {
		return m -> {
			m.writeBoolean(rewardWaiting);
			m.writeByte(names.length);
			for (int i = 0; i < names.length; i++) {
				m.writeUTF(names[i]);
				m.writeInt(100 - i);
				m.writeInt(1000 / (i + 1));
				m.writeInt(i);
			}
		};
	}

	/**
	 * The first ranking dialog among the screen's panels, or null when none is open.
	 */
	static PriviRio_RankDialog openRanking(MainScreen screen) {
		for (Object panel : screen.panels) {
			if (panel instanceof PriviRio_RankDialog) {
				return (PriviRio_RankDialog) panel;
			}
		}
		return null;
	}

	@Test
	public void rankingOpensFromTheServerAndReadsAgainInPlace() throws Exception {
		desktop(() -> {
			MessageHandler handler = new MessageHandler(Session.gI());
			// Command -87 opens the ranking dialog on the current screen.
			handler.onMessage(received(-87, ranking(true, "An", "Binh")));
			PriviRio_RankDialog dialog = openRanking(screen);
			assertEquals(2, rowsOf(dialog));
			// The reward can be taken: its button is on, the info button off.
			PriviRio_Button info = (PriviRio_Button) dialog.children.elementAt(1);
			PriviRio_Button take = (PriviRio_Button) dialog.children.elementAt(3);
			assertTrue(info.disabled);
			assertFalse(take.disabled);

			// A second -87, now with no reward waiting and three names: the open dialog reads the
			// new data in place instead of opening another, and the two buttons swap states.
			handler.onMessage(received(-87, ranking(false, "An", "Binh", "Cuong")));
			assertSame(dialog, openRanking(screen));
			assertFalse(info.disabled);
			assertTrue(take.disabled);
			assertEquals(3, rowsOf(dialog));
		});
	}

	@Test
	public void giftCodeAnswerIsShownAsANotice() throws Exception {
		desktop(() -> {
			// Command -110 carries one UTF text, and the test expects it to become the screen's
			// current dialog as a message dialog.
			new MessageHandler(Session.gI()).onMessage(received(-110, m -> m.writeUTF("Mã quà không đúng")));
			assertTrue(screen.currentDialog instanceof PriviRio_MessageDialog);
		});
	}

	/** The rows that the ranking's list holds. */
	private static int rowsOf(PriviRio_RankDialog dialog) throws Exception {
		// The rows sit in the dialog's private entries field, read through reflection.
		java.lang.reflect.Field list = PriviRio_RankDialog.class.getDeclaredField("entries");
		list.setAccessible(true);
		return ((java.util.Vector) list.get(dialog)).size();
	}

	@Test
	public void aCutRankingKeepsTheRowsReadBeforeTheCut() throws Exception {
		desktop(() -> {
			Message full = new Message((byte) -87);
			ranking(true, "An", "Binh").write(full);
			byte[] data = full.getData();
			// Dropping the last 6 bytes ends the data inside Binh's three ints, which take 12
			// bytes, so only An's complete row can be read.
			byte[] cut = java.util.Arrays.copyOf(data, data.length - 6);
			PriviRio_RankDialog dialog = new PriviRio_RankDialog(screen, new Message((byte) -87, cut));
			assertEquals(1, rowsOf(dialog));
		});
	}

	@Test
	public void chatChannelSwitchedOffIsSavedAndLoadedBack() throws Exception {
		desktop(() -> {
			// The check boxes are told apart by commandId, which also indexes
			// Caption.chatSettingLabels and ChatTab.enabledChannels.
			ChatSettingsDialog dialog = new ChatSettingsDialog(5001, screen);
			PriviRio_CheckBox trade = null;
			for (Object child : dialog.children) {
				if (child instanceof PriviRio_CheckBox && ((PriviRio_CheckBox) child).commandId == 2) {
					trade = (PriviRio_CheckBox) child;
				}
				// Each box is named for the channel that it switches.
				if (child instanceof PriviRio_CheckBox) {
					assertEquals(Caption.chatSettingLabels[((PriviRio_CheckBox) child).commandId], ((PriviRio_CheckBox) child).text);
				}
			}
			// Pressing the trade box, command 2, stores -1 for that channel and writes the whole
			// array to the file chanels under the temporary folder.
			trade.onPointerPressed(null, 0, 0);
			assertEquals(-1, ChatTab.enabledChannels[2]);
			assertArrayEquals(ChatTab.enabledChannels, Binary.read("chanels"));

			// The array in memory is overwritten before loading, so the -1 for channel 2 that
			// comes back must have come from the file.
			ChatTab.enabledChannels = new byte[] {0, 1, 2, -1, -1, -1, -1, 7, 8};
			ChatSettingsDialog.loadSettings();
			assertEquals(-1, ChatTab.enabledChannels[2]);
			assertEquals(1, ChatTab.enabledChannels[1]);

			// A saved file of the wrong length is not taken: the defaults stand.
			Binary.write("chanels", new byte[] {-1, -1});
			ChatSettingsDialog.loadSettings();
			// The defaults hold each channel's own index, as 0 and 2 show here.
			assertEquals(2, ChatTab.enabledChannels[2]);
			assertEquals(0, ChatTab.enabledChannels[0]);
		});
	}

	/** A microphone of the test: each read gives a chunk of 1s; the third stops the recording. */
	static class Microphone implements com.badlogic.gdx.audio.AudioRecorder {
		/**
		 * Counts the reads, so that the third one can stop the recording.
		 */
		int reads;

		@Override
		public void read(short[] samples, int offset, int numSamples) {
			java.util.Arrays.fill(samples, offset, offset + numSamples, (short) 1);
			// Setting voiceRecordTime to 0 is what the test relies on to end VoiceRecordTask's
			// loop.
			if (++reads == 3) {
				GameSrc.gI().voiceRecordTime = 0;
			}
		}

		@Override
		public void dispose() {
		}
	}

	@Test
	public void recordingJoinsItsChunksUntilStopped() {
		// A proxy Application answers getType with Desktop and returns null for every other call;
		// the finally block sets Gdx.app back to null.
		com.badlogic.gdx.Gdx.app = (com.badlogic.gdx.Application) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {com.badlogic.gdx.Application.class},
				(p, method, args) -> method.getName().equals("getType") ? com.badlogic.gdx.Application.ApplicationType.Desktop : null);
		try {
			VoiceRecorder recorder = new VoiceRecorder();
			recorder.recorder = new Microphone();
			// running and a nonzero voiceRecordTime put the recorder in its recording state before
			// the task runs on this thread.
			recorder.running = true;
			GameSrc.gI().voiceRecordTime = 1;
			new VoiceRecordTask(recorder).run();
			assertFalse(VoiceRecorder.isRecording(recorder));
			// The test expects 12000 samples in all from the three chunks that were read.
			assertEquals(12000, VoiceRecorder.getRecordLength(recorder));
		} finally {
			com.badlogic.gdx.Gdx.app = null;
		}
	}

	@Test
	public void noRecordingWhereThePlatformHasNoMicrophoneAndItSaysSo() {
		// The platform of the test has no microphone and notes what it is asked.
		List<String> asked = new ArrayList<>();
		// The listener proxy records the name of each method called and answers false where a
		// boolean is expected and null otherwise.
		com.boot.GameM.setAppEventListener((com.listener.AppEventListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {com.listener.AppEventListener.class}, (p, method, args) -> {
					asked.add(method.getName());
					return method.getReturnType() == boolean.class ? false : null;
				}));
		VoiceRecorder.uploadKey = "";
		// With the listener reporting no microphone, start(true) fails, yet it still asks the
		// listener for permission to record.
		assertFalse(VoiceRecorder.getInstance().start(true));
		assertEquals("", VoiceRecorder.uploadKey);
		assertTrue(asked.contains("requestVoiceRecordPermission"));
	}
}
