/*
 * Drives the chat panel, the party widget and the mail panel as a player would: server messages go
 * in through MessageHandler, touch areas are clicked directly, and the frames the client queues in
 * Session.gI().vMessage are decoded to check what it would send. screen() points data at a
 * temporary folder, loads captions, fixes a 400 by 240 screen, installs a one-entry item template
 * table and clears the shared chat log, target, enemy list and outgoing queue. restore() puts back
 * the data path and the item templates. Each test runs its body through SocialTest.desktop.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.ItemTemplate;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Chat on its tabs and in private, the party widget, and the mail box: read, take, delete, write with an attachment. */
public class ChatMailTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Read when the test object is built, before screen() overwrites Binary.dataPath, so restore()
	 * can put the earlier path back.
	 */
	private final String dataPath = Binary.dataPath;
	private ItemTemplate[] items;
	private MainScreen screen;

	@Before
	public void screen() {
		Binary.dataPath = folder.getRoot().getPath() + "/";
		com.tgame.model.Caption.loadVN();
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		items = DataCenter.gI().ItemTemplate;
		// The only template has id 0, which the potion in the attachment test uses.
		DataCenter.gI().ItemTemplate = new ItemTemplate[] {InventoryTest.template(0, 1, 10, 1)};
		screen = SocialTest.blankScreen();
		Char.gI().name = "Lan";
		// ChatTab's log and selected target are static and outlive a test, so they are cleared to
		// keep the entry counts starting from zero.
		ChatTab.log.removeAllElements();
		ChatTab.selectedTarget = "";
		GameSrc.gI().vEnemy.removeAllElements();
		// Emptied so that sent() and the isEmpty checks see only this test's frames.
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = items;
	}

	/**
	 * Writes a received chat line (command 71 here) in the order mode byte, sender, target, text.
	 */
	static SocialTest.Payload chat(int mode, String sender, String target, String text) {
		return m -> {
			m.writeByte(mode);
			m.writeUTF(sender);
			m.writeUTF(target);
			m.writeUTF(text);
		};
	}

	/** The last message that the client framed to send. */
	static Message sent() {
		// Byte 0 of a frame is the command and the body starts at offset 5, so bytes 1 to 4 are
		// skipped; a 12-byte frame gives a 7-byte body.
		byte[] frame = (byte[]) Session.gI().vMessage.lastElement();
		return new Message(frame[0], java.util.Arrays.copyOfRange(frame, 5, frame.length));
	}

	/**
	 * The touch area's scroll view reports hitIndex as the picked row; its zero position and size
	 * don't matter because the handlers are called directly.
	 */
	static PriviRio_TouchArea area(int kind, int hitIndex, PriviRio_View source) {
		PriviRio_TouchArea area = new PriviRio_TouchArea(kind, 0, 0, 0, 0, new PriviRio_ScrollView((byte) 1, 0, 0, 10, 10, 10, 1), source);
		area.target.hitIndex = hitIndex;
		return area;
	}

	@Test
	public void chatLinesGoToTheirTabsAndAPrivateReplyGoesToItsPartner() throws Exception {
		SocialTest.desktop(() -> {
			DefaultChatPanel panel = new DefaultChatPanel(screen, 0);
			// Kind 5005 selects the tab at hitIndex, here the first; hitIndex 1 later picks the
			// private tab.
			panel.onRegionClicked(area(5005, 0, panel), 0, 0);
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(SocialTest.received(71, chat(1, "Binh", "", "thế giới ơi")));
			handler.onMessage(SocialTest.received(71, chat(6, "Binh", "Lan", "chào Lan")));
			// The mode-1 and the mode-6 line both land in the first tab, while the private tab
			// gets only the mode-6 line.
			assertEquals(2, panel.tabs[0].entries.size());

			// The private tab: its partner becomes the target, the send mode private.
			panel.onRegionClicked(area(5005, 1, panel), 0, 0);
			assertEquals(1, panel.tabs[1].entries.size());
			assertEquals("Binh", ChatTab.selectedTarget);
			assertEquals(6, panel.modeSelector.data.selectedIndex);

			panel.chatInput.setText("chào Binh");
			// Kind 5002 from the input sends; the body is mode, text, then target, unlike the
			// received order of sender, target, text.
			panel.onNotifyFrom(5002, null, panel.chatInput);
			Message m = sent();
			assertEquals(71, m.cmd);
			assertEquals(6, m.readByte());
			assertEquals("chào Binh", m.readUTF());
			assertEquals("Binh", m.readUTF());
			assertEquals("", panel.chatInput.getText());
		});
	}

	@Test
	public void theFilterDropsSwitchedOffChannelsAndABlockedPlayerIsNotHeard() throws Exception {
		SocialTest.desktop(() -> {
			DefaultChatPanel panel = new DefaultChatPanel(screen, 0);
			// The first tab is selected before the lines arrive, as in the test above.
			panel.onRegionClicked(area(5005, 0, panel), 0, 0);
			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(SocialTest.received(71, chat(0, "Binh", "", "ở đây")));
			handler.onMessage(SocialTest.received(71, chat(6, "Binh", "Lan", "riêng")));
			// Private lines are switched off for the first tab by default: the filter drops them.
			panel.filterCheck.onPointerPressed(null, 0, 0);
			assertEquals(1, panel.tabs[0].entries.size());
			assertEquals(0, ((ChatEntry) panel.tabs[0].entries.firstElement()).mode);

			// Blocking from the menu of Binh's line.
			panel.tabs[0].onPointerPressed(area(5006, 0, panel.tabs[0]), 0, 0);
			assertTrue(panel.popup instanceof DropdownMenu);
			// Kind 6008 from the line's menu blocks the sender, so Binh's next line is not added
			// to the log.
			panel.onNotifyFrom(6008, null, panel.popup);
			handler.onMessage(SocialTest.received(71, chat(0, "Binh", "", "còn nghe không")));
			assertEquals(2, ChatTab.log.size());
			panel.filterCheck.onPointerPressed(null, 0, 0);
		});
	}

	@Test
	public void thePartyWidgetGrowsWithThePartyAndOpensIt() throws Exception {
		SocialTest.desktop(() -> {
			// Command 40: a boolean, the member count 3, then a name and a short for each member.
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(40, m -> {
				m.writeBoolean(false);
				m.writeByte(3);
				for (String name : new String[] {"Lan", "Binh", "Cuc"}) {
					m.writeUTF(name);
					m.writeShort(5);
				}
			}));
			PriviRio_PartyWidget widget = (PriviRio_PartyWidget) GameSrc.gI().partyPanel.getTopItem();
			widget.update();
			assertEquals(48, widget.height);
			widget.onRegionClicked((PriviRio_TouchArea) widget.getTouchAreas().firstElement(), 0, 0);
			assertTrue(GameSrc.gI().panels.lastElement() instanceof PriviRio_SocialPanel);
			// Removes the opened social panel from the shared GameSrc panel stack.
			GameSrc.gI().popDialog();
		});
	}

	@Test
	public void aMailIsReadItsRewardTakenBeforeItCanBeDeleted() throws Exception {
		SocialTest.desktop(() -> {
			// Command 88: a short count of mails, then each mail as SocialTest.mail writes it; the
			// take frame below reads back 4 as the mail's id.
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(88, m -> {
				m.writeShort(1);
				SocialTest.mail(4, false, 500, -1).write(m);
			}));
			MailPanel panel = new MailPanel(screen);
			screen.showDialog(panel);
			// Kind 1005 on row 0 opens the mail as a dialog and queues command 96.
			panel.onRegionClicked(area(1005, 0, panel), 0, 0);
			PriviRio_MailDialog opened = (PriviRio_MailDialog) panel.popup;
			assertEquals(96, sent().cmd);

			// Deleting a mail that still holds silver is refused: nothing goes to the server.
			Session.gI().vMessage.clear();
			// Kind 1002 is delete; the queue was just emptied, so any frame would show here.
			opened.onRegionClicked(area(1002, 0, opened), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());

			// The mail is reopened, and kind 1003 on its dialog takes the reward, sending command
			// 95 with the mail id as a short.
			panel.onRegionClicked(area(1005, 0, panel), 0, 0);
			((PriviRio_MailDialog) panel.popup).onRegionClicked(area(1003, 0, panel.popup), 0, 0);
			Message take = sent();
			assertEquals(95, take.cmd);
			assertEquals(4, take.readShort());
		});
	}

	@Test
	public void aMailGoesWithTheBagItemPickedForIt() throws Exception {
		SocialTest.desktop(() -> {
			Item potion = new Item();
			potion.id = 0;
			potion.index = 2;
			// The potion sits in bag slot 2, matching its index, so hitIndex 2 below picks it.
			Char.gI().arrItemBag = new Item[] {null, null, potion};
			Char.gI().bac = 100;
			MailPanel panel = new MailPanel(screen);
			// The last page is the bag's, named so (not a second tab named as the mail list).
			assertEquals(com.tgame.model.Caption.inventoryTitle, panel.tabInfo.names[panel.getMaxIndex()]);
			panel.selectTab(panel.getMaxIndex());
			panel.onRegionClicked(area(5001, 2, panel), 0, 0);
			assertSame(potion, panel.pendingItem);
			assertNull(Char.gI().arrItemBag[2]);
			// After the pick the panel is back on the page before the bag, the compose page.
			assertEquals(panel.getMaxIndex() - 1, panel.getSelectedIndex());

			panel.nameBox.setText("Quà");
			panel.contentBox.setText("Binh");
			// Kind 1 sends: the recipient from contentBox, the title from nameBox, a string not
			// checked here, an int 0, then the bag index 2 as a short.
			panel.onRegionClicked(area(1, 0, panel), 0, 0);
			Message m = sent();
			assertEquals(87, m.cmd);
			assertEquals("Binh", m.readUTF());
			assertEquals("Quà", m.readUTF());
			m.readUTF();
			assertEquals(0, m.readInt());
			assertEquals(2, m.readShort());
			// Gone with the mail: closing the screen puts nothing back in the bag.
			panel.onClose();
			assertNull(Char.gI().arrItemBag[2]);
		});
	}

	@Test
	public void theNoteIsTypedInItsDialogNotInTheBoxBehind() throws Exception {
		SocialTest.desktop(() -> {
			MailPanel panel = new MailPanel(screen);
			screen.showDialog(panel);
			// The page before the bag, where the note box is.
			panel.selectTab(panel.getMaxIndex() - 1);
			// A press on the note: the panel gives it the editing, the note opens its input dialog.
			panel.bringToFront(panel.noteBox);
			panel.noteBox.onPointerPressed(area(-1001, 0, panel.noteBox), 10, 5);
			// The note's input dialog now holds the focus, so the typed characters go to it and
			// not to the note box behind.
			PriviRio_InputDialog dialog = (PriviRio_InputDialog) screen.focus;
			for (char c : "hẹn gặp".toCharArray()) {
				screen.focus.inputChar(c);
			}
			// Each frame's panels read their keys in order, the mail box first.
			for (int i = 0; i < screen.panels.size(); i++) {
				((PriviRio_Container) screen.panels.elementAt(i)).destroyAll();
			}
			// Kind 190 confirms the dialog, which writes its text into the note box.
			dialog.onRegionClicked(new PriviRio_TouchArea(190, 0, 0, 0, 0, null, dialog), 0, 0);
			assertEquals("hẹn gặp", panel.noteBox.getText());
		});
	}
}
