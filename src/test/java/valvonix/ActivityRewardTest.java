/*
 * Feeds hand-built server messages through MessageHandler.onMessage and checks the dialogs they
 * open, the frames queued in Session.vMessage, and the state of buttons, badges and angles.
 * Payload builders (wheel, rewards, attendance) write fields in the order the handler reads them.
 * sent and sentCommand decode the last queued frame, and button and area find controls by id. Each
 * test runs its body through SocialTest.desktop on a 400 by 240 blank screen. Binary.dataPath
 * points at a temporary folder for each test and is restored after it.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tgame.model.Caption;

/** The spin wheel and the match list, as the server's messages open and drive them. */
public class ActivityRewardTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String dataPath = Binary.dataPath;
	private MainScreen screen;
	private MessageHandler handler;

	@Before
	public void screen() {
		// Sends any record written during a test to a throwaway folder.
		Binary.dataPath = folder.getRoot().getPath() + "/";
		Caption.loadVN();
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		screen = SocialTest.blankScreen();
		handler = new MessageHandler(Session.gI());
		// Empties the queue so sentCommand sees only frames this test causes.
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
	}

	/**
	 * Writes gold as an int, then class index, item count, stage and slot as bytes. For example,
	 * wheel(2, 1, 3, 1, 2) writes 2, then 1, 3, 1 and 2.
	 */
	static SocialTest.Payload wheel(int gold, int classIndex, int items, int stage, int slot) {
		return m -> {
			m.writeInt(gold);
			m.writeByte(classIndex);
			m.writeByte(items);
			m.writeByte(stage);
			m.writeByte(slot);
		};
	}

	/** The last message sent: its command, then its payload. */
	static DataInputStream sent() {
		// Skips the command byte and the four bytes after it. An empty queue makes lastElement
		// throw NoSuchElementException.
		byte[] frame = (byte[]) Session.gI().vMessage.lastElement();
		return new DataInputStream(new ByteArrayInputStream(frame, 5, frame.length - 5));
	}

	static byte sentCommand() {
		return ((byte[]) Session.gI().vMessage.lastElement())[0];
	}

	static PriviRio_Button button(PriviRio_Container c, int commandId) {
		for (Object o : c.children) {
			if (o instanceof PriviRio_Button && ((PriviRio_Button) o).commandId == commandId) {
				return (PriviRio_Button) o;
			}
		}
		// Fails with the missing id instead of returning null for a later NullPointerException.
		throw new AssertionError("no button " + commandId);
	}

	@Test
	public void theWheelSpinsStopsInTheServersSlotAndThenOffersTheNextSpin() throws Exception {
		SocialTest.desktop(() -> {
			// The first -10 opens the wheel, which queues its own -10 request. The second -10 is
			// the answer that fills it.
			handler.onMessage(SocialTest.received(-10, wheel(3, 0, 0, 0, -1)));
			PriviRio_SpinWheel wheel = (PriviRio_SpinWheel) screen.currentDialog;
			assertEquals(-10, sentCommand());
			handler.onMessage(SocialTest.received(-10, wheel(3, 0, 0, 0, -1)));
			wheel.update();
			PriviRio_Button spin = button(wheel, 1001);
			assertEquals(Caption.spinText, spin.caption);
			assertFalse(spin.disabled);

			// Pressing spin queues -11. The answer sets gold 2, class 1, three items, stage 1 and
			// slot 2.
			spin.onRegionClicked(null, 0, 0);
			assertEquals(-11, sentCommand());
			handler.onMessage(SocialTest.received(-11, wheel(2, 1, 3, 1, 2)));
			// The non-short-circuit | still runs the first frame even if spin starts enabled.
			// After that, frames run until spin is enabled again, up to 2000 of them.
			for (int i = 0; i < 2000 && spin.disabled | i == 0; i++) {
				wheel.update();
			}
			// The stop angle must fall in a fixed window measured from targetAngle.
			assertTrue(wheel.angle - wheel.targetAngle >= 145 && wheel.angle <= 216);
			wheel.update();
			// One more frame swaps the caption to spin-again, and the item count and class index
			// come from the -11 answer.
			assertEquals(Caption.spinAgainText, spin.caption);
			assertEquals(3, wheel.itemCount);
			assertEquals(1, wheel.classIndex);
		});
	}

	/** The game data as the build bundles it (src/main/data/NAME.txt as NAME.bin), read as the game reads it. */
	static void gameData() throws Exception {
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("data");
		for (java.io.File f : new java.io.File("src/main/data").listFiles()) {
			// replace changes every ".txt" in the name, not only the extension.
			java.nio.file.Files.copy(f.toPath(), dir.resolve(f.getName().replace(".txt", ".bin")));
		}
		String path = Binary.dataPath;
		com.badlogic.gdx.Files files = com.badlogic.gdx.Gdx.files;
		// Reads the copied data with Gdx.files unset and dataPath pointed at the copy, then puts
		// both globals back.
		com.badlogic.gdx.Gdx.files = null;
		Binary.dataPath = dir + "/";
		DataCenter.gI().readArrDataGame(false);
		com.badlogic.gdx.Gdx.files = files;
		Binary.dataPath = path;
	}

	/**
	 * Every prize that the wheel shows after the spins and every reward that the activity screen's
	 * rows show is an item of the game data: both screens paint whole.
	 */
	@Test
	public void theWheelsPrizesAndTheActivitysRewardsAreInTheGameData() throws Exception {
		// Kept so the finally block can restore the templates that gameData replaces.
		norvirix.ItemTemplate[] templates = DataCenter.gI().ItemTemplate;
		gameData();
		try {
			SocialTest.desktop(() -> {
				// Eight items at stage 2, so the painted prizes come from the loaded templates.
				handler.onMessage(SocialTest.received(-10, wheel(3, 0, 8, 2, -1)));
				PriviRio_SpinWheel wheel = (PriviRio_SpinWheel) screen.currentDialog;
				handler.onMessage(SocialTest.received(-10, wheel(3, 0, 8, 2, -1)));
				wheel.update();
				// Painting off screen makes a prize with no template fail here, not in the game.
				GraphicsTest.shot(400, 240, g -> wheel.paint(g));
				handler.onMessage(SocialTest.received(-36, m -> {
					m.writeUTF("Hôm nay");
					m.writeByte(18);
					for (int i = 0; i < 18; i++) {
						m.writeUTF("Hoạt động " + i);
						m.writeUTF("Cấp 1");
					}
				}));
				PriviRio_ActivityScreen activity = (PriviRio_ActivityScreen) screen.currentDialog;
				activity.selectTab(2);
				GraphicsTest.shot(400, 240, g -> activity.paint(g));
				// itemRewards is private, so it is read by reflection. Null rows are skipped
				// below.
				java.lang.reflect.Field rewards = PriviRio_ActivityScreen.class.getDeclaredField("itemRewards");
				rewards.setAccessible(true);
				for (Item[] row : (Item[][]) rewards.get(activity)) {
					for (int i = 0; row != null && i < row.length; i++) {
						// The message is the item id, so a failure names the missing template.
						assertTrue(row[i].id + "", row[i].getItemTemplate() != null);
					}
				}
			});
		} finally {
			DataCenter.gI().ItemTemplate = templates;
		}
	}

	@Test
	public void withoutGoldTheFirstSpinIsOff() throws Exception {
		SocialTest.desktop(() -> {
			// Gold 0 leaves the first spin disabled.
			handler.onMessage(SocialTest.received(-10, wheel(0, 0, 0, 0, -1)));
			PriviRio_SpinWheel wheel = (PriviRio_SpinWheel) screen.currentDialog;
			handler.onMessage(SocialTest.received(-10, wheel(0, 0, 0, 0, -1)));
			wheel.update();
			assertTrue(button(wheel, 1001).disabled);
		});
	}

	/** The reward panel's state as the server sends it: one reward of the online tab, its points and tiers taken. */
	static SocialTest.Payload rewards(boolean claimable, int points, int tier) {
		// Mostly fixed fields. claimable is the boolean after the empty string, points is the int
		// after the eight longs, and tier is the byte after the five longs. The 4 written as a
		// short is what the take request later sends back.
		return m -> {
			m.writeInt(120000);
			m.writeByte(1);
			for (int i = 0; i < 6; i++) {
				m.writeInt(0);
			}
			m.writeLong(-1);
			m.writeLong(-1);
			m.writeInt(0);
			m.writeBoolean(false);
			m.writeBoolean(false);
			m.writeInt(0);
			m.writeByte(0);
			m.writeBoolean(true);
			for (int i = 0; i < 5; i++) {
				m.writeLong(-1);
			}
			m.writeByte(tier);
			m.writeByte(0);
			m.writeLong(-1);
			m.writeShort(1);
			m.writeShort(4);
			m.writeUTF("1 phút");
			m.writeShort(0);
			m.writeShort(6);
			m.writeBoolean(true);
			m.writeLong(-1);
			m.writeInt(2);
			m.writeByte(0);
			m.writeByte(0);
			m.writeUTF("");
			m.writeBoolean(claimable);
			for (int i = 0; i < 8; i++) {
				m.writeLong(-1);
			}
			m.writeInt(points);
			for (int i = 0; i < 5; i++) {
				m.writeLong(0);
			}
		};
	}

	static PriviRio_TouchArea area(PriviRio_View view, int kind) {
		// Returns the first touch area of the given kind.
		for (Object o : view.getTouchAreas()) {
			if (((PriviRio_TouchArea) o).kind == kind) {
				return (PriviRio_TouchArea) o;
			}
		}
		throw new AssertionError("no region " + kind);
	}

	/** The activity screen's rows (-36): a description, then eighteen titles with their details. */
	static PriviRio_ActivityScreen activities(MessageHandler handler, MainScreen screen) throws Exception {
		// Eighteen rows of title and detail. Tab 2 is then selected, so the rows are shown.
		handler.onMessage(SocialTest.received(-36, m -> {
			m.writeUTF("Hôm nay");
			m.writeByte(18);
			for (int i = 0; i < 18; i++) {
				m.writeUTF("Hoạt động " + i);
				m.writeUTF("Chi tiết " + i);
			}
		}));
		PriviRio_ActivityScreen activity = (PriviRio_ActivityScreen) screen.currentDialog;
		activity.selectTab(2);
		return activity;
	}

	/** Đi ngay of an open row: rows 2 to 11 go to their activity, another row to the reward panel (-70). */
	@Test
	public void goGoesToARowsActivityOrElseToTheRewardPanel() throws Exception {
		SocialTest.desktop(() -> {
			Char.gI().idClass = 1;
			// Row 2 sends -32 with the short 32, and row 0 sends -70 with an empty payload.
			for (int row : new int[] {2, 0}) {
				PriviRio_ActivityScreen activity = activities(handler, screen);
				PriviRio_Button go = button(activity, 1011);
				activity.update();
				// Go stays disabled until a row is chosen.
				assertTrue(go.disabled);
				PriviRio_TouchArea rows = area(activity, 9980);
				// Setting hitIndex directly stands in for touching that row.
				rows.target.hitIndex = row;
				activity.onRegionClicked(rows, 0, 0);
				activity.update();
				assertFalse(go.disabled);
				go.onRegionClicked(null, 0, 0);
				// Pressing Go closes the activity screen whichever way it routes.
				assertFalse(screen.panels.contains(activity));
				if (row == 2) {
					assertEquals(-32, sentCommand());
					assertEquals(32, sent().readShort());
				} else {
					assertEquals(-70, sentCommand());
					assertEquals(0, sent().available());
				}
			}
		});
	}

	@Test
	public void aRewardIsTakenOnceAndItsMarkGoes() throws Exception {
		SocialTest.desktop(() -> {
			// A claimable reward sets the game-wide alert and the first tab's badge.
			handler.onMessage(SocialTest.received(-70, rewards(true, 0, 0)));
			PriviRio_RewardPanel panel = (PriviRio_RewardPanel) screen.currentDialog;
			assertTrue(norvirix.GameSrc.gI().hasRewardAlert);
			assertTrue(panel.hasBadge[0]);
			PriviRio_TouchArea take = area(panel, 2000);
			panel.onRegionClicked(take, 0, 0);
			assertEquals(-70, sentCommand());
			// The take request carries the reward's id, the 4 from the payload.
			assertEquals(4, sent().readShort());

			// Taken, its mark goes; the 80 points that it gave mark the wheel's tab instead.
			handler.onMessage(SocialTest.received(-70, rewards(false, 80, 0)));
			assertFalse(panel.hasBadge[0]);
			assertTrue(panel.hasBadge[2]);
			// After the reward is taken, a second press must queue nothing.
			Session.gI().vMessage.clear();
			panel.onRegionClicked(area(panel, 2000), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
		});
	}

	@Test
	public void theRewardWheelStopsOnTheServersSegment() throws Exception {
		SocialTest.desktop(() -> {
			handler.onMessage(SocialTest.received(-70, rewards(false, 80, 0)));
			PriviRio_RewardPanel panel = (PriviRio_RewardPanel) screen.currentDialog;
			panel.selectTab(2);
			// A touch area of kind 1205, built by hand, is what sends the -60 request.
			panel.onRegionClicked(new PriviRio_TouchArea(1205, 0, 0, 0, 0, null, panel), 0, 0);
			assertEquals(-60, sentCommand());
			handler.onMessage(SocialTest.received(-60, m -> {
				m.writeByte(1);
				m.writeByte(4);
				m.writeInt(50);
			}));
			// Its one tier taken, the wheel's marks go.
			assertFalse(panel.hasBadge[2]);
			assertFalse(norvirix.GameSrc.gI().hasRewardAlert);
			int frames = 0;
			// Runs frames until rewardAmount reaches 0, capped at 3000.
			while (panel.rewardAmount > 0 && frames++ < 3000) {
				panel.update();
			}
			assertTrue(panel.angle - panel.stopOffset >= 61 && panel.angle <= 120);
			// With the tier taken, a second press sends the request but the wheel stays.
			panel.onRegionClicked(new PriviRio_TouchArea(1205, 0, 0, 0, 0, null, panel), 0, 0);
			int angle = panel.angle;
			panel.update();
			// The angle does not move on the next frame.
			assertEquals(angle, panel.angle);
		});
	}

	/** An attendance answer for the player: 30 days, days taken, whether today is taken, gift 1's amount. */
	static SocialTest.Payload attendance(int days, boolean today, int amount) {
		// Writes a tag, the current Char id, a flag, a month, 30 days, days taken, today's flag,
		// another flag and a text. Then come 30 day entries, each holding a reward amount, with
		// only day 1's taken from amount. The id is read when the payload is written, so it
		// matches the idEntity set by the test.
		return m -> {
			m.writeUTF("LLGO_ATTEND_V2");
			m.writeInt(Char.gI().idEntity);
			m.writeBoolean(true);
			m.writeUTF("2026-11");
			m.writeByte(30);
			m.writeByte(days);
			m.writeBoolean(today);
			m.writeBoolean(false);
			m.writeUTF("");
			for (int i = 0; i < 30; i++) {
				m.writeShort(-1);
				m.writeInt(i == 0 ? amount : 0);
				m.writeInt(1000 * (i + 1));
				m.writeShort(-1);
				m.writeUTF("bạc khóa");
				m.writeInt(0);
				m.writeByte(0);
				m.writeBoolean(true);
			}
		};
	}

	@Test
	public void attendanceOffersTheNextDayAndAsksForIt() throws Exception {
		SocialTest.desktop(() -> {
			Char.gI().idEntity = 5;
			// Cuts GameSrc down to its first panel and refreshes it before OPEN queues the -71
			// request.
			norvirix.GameSrc.gI().panels.setSize(1);
			norvirix.GameSrc.gI().updateScreen();
			MonthlyAttendanceUI.command(norvirix.GameSrc.gI(), new PriviRio_TouchArea(MonthlyAttendanceUI.OPEN, 0, 0, 0, 0, null, null));
			MonthlyAttendanceUI ui = (MonthlyAttendanceUI) norvirix.GameSrc.gI().currentDialog;
			assertEquals(-71, sentCommand());
			handler.onMessage(SocialTest.received(-71, attendance(3, false, 0)));
			ui.update();
			// Three days taken and today not taken offers day 4, that is days + 1.
			assertEquals("Nhận ngày 4", ui.claimButton.caption);
			ui.onRegionClicked(new PriviRio_TouchArea(MonthlyAttendanceUI.CLAIM, 0, 0, 0, 0, null, ui), 0, 0);
			DataInputStream claim = sent();
			assertEquals(-71, sentCommand());
			// The claim payload starts with a field whose length is one unsigned byte; it is
			// skipped before reading the action byte 1.
			claim.skipBytes(claim.readUnsignedByte());
			assertEquals(1, claim.readByte());
			norvirix.GameSrc.gI().closeDialogs(ui.priority);
		});
	}

	@Test
	public void aMalformedAttendanceAnswerLeavesTheShownDays() throws Exception {
		SocialTest.desktop(() -> {
			Char.gI().idEntity = 5;
			// Built directly, so no open request is involved. The second answer, with days 9 and
			// amount -1, must leave day 4 on offer.
			MonthlyAttendanceUI ui = new MonthlyAttendanceUI(norvirix.GameSrc.gI());
			handler.onMessage(SocialTest.received(-71, attendance(3, false, 0)));
			ui.update();
			handler.onMessage(SocialTest.received(-71, attendance(9, false, -1)));
			ui.update();
			assertEquals("Nhận ngày 4", ui.claimButton.caption);
		});
	}

	@Test
	public void theLuckyDrawShowsItsPrizeAndTakesIt() throws Exception {
		SocialTest.desktop(() -> {
			// Two entries, ids 6 and 7, then the drawn id 7 and 3. After that, take (100) is
			// enabled and 101 is disabled.
			handler.onMessage(SocialTest.received(-86, m -> {
				m.writeShort(2);
				for (int id : new int[] {6, 7}) {
					m.writeShort(id);
					m.writeBoolean(true);
					m.writeLong(-1);
					m.writeInt(3);
					m.writeByte(0);
					m.writeByte(0);
					m.writeUTF("");
				}
				m.writeShort(7);
				m.writeInt(3);
			}));
			PriviRio_LuckyPanel panel = (PriviRio_LuckyPanel) screen.currentDialog;
			PriviRio_Button take = button(panel, 100);
			assertFalse(take.disabled);
			assertTrue(button(panel, 101).disabled);
			take.onRegionClicked(null, 0, 0);
			assertEquals(-85, sentCommand());
			// Pressing 101 disables take.
			button(panel, 101).onRegionClicked(null, 0, 0);
			assertTrue(take.disabled);
		});
	}

	@Test
	public void aMatchOfTheListIsAskedForByItsId() throws Exception {
		SocialTest.desktop(() -> {
			// Two matches, ids 7 and 9, each with two names and an int. Row 1 is the match with id
			// 9.
			handler.onMessage(SocialTest.received(-40, m -> {
				m.writeShort(2);
				m.writeShort(7);
				m.writeUTF("An");
				m.writeUTF("Binh");
				m.writeInt(120);
				m.writeShort(9);
				m.writeUTF("Cuong");
				m.writeUTF("Dung");
				m.writeInt(80);
			}));
			PriviRio_MatchListDialog dialog = (PriviRio_MatchListDialog) screen.currentDialog;
			assertEquals("Dung", dialog.entries[1].rightName);
			// The last touch area is the row list. Choosing row 1 opens a DropdownMenu.
			PriviRio_TouchArea row = (PriviRio_TouchArea) dialog.getTouchAreas().lastElement();
			row.target.hitIndex = 1;
			dialog.onRegionClicked(row, 40, 60);
			DropdownMenu menu = (DropdownMenu) dialog.popup;
			// Lays out the menu so its option areas exist before option 0 is pressed.
			menu.layoutItems(70);
			PriviRio_TouchArea option = (PriviRio_TouchArea) menu.getTouchAreas().elementAt(0);
			option.target.hitIndex = 0;
			menu.onRegionClicked(option, 0, 0);
			assertEquals(-40, sentCommand());
			// The request carries the chosen match's id, 9 from row 1.
			assertEquals(9, sent().readShort());
		});
	}
}
