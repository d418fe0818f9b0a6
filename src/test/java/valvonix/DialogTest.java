package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Session;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class DialogTest {
	private MainScreen screen;
	private PriviRio_Dialog dialog;
	private int command;

	@Before
	public void openOnAScreen() {
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		screen = SocialTest.blankScreen();
		dialog = new PriviRio_Dialog() {
			@Override
			public void paint(Graphics g) {
			}

			@Override
			public void update() {
			}

			@Override
			public void onCommand(int c, Object o) {
			}

			@Override
			public void onCommandFrom(int c, Object o, PriviRio_View v) {
			}

			@Override
			public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
				command = area.kind;
			}
		};
		dialog.mainScreen = screen;
		dialog.resize(200, 100);
		screen.openDialog(dialog);
	}

	/** Lays the panels out as each frame does, then presses and lifts the pointer at (x, y). */
	private void click(int x, int y) {
		for (Object panel : new Vector(screen.panels)) {
			((PriviRio_Container) panel).layoutChildren();
		}
		screen.focus.onPointerPressed(x, y);
		screen.onPointerReleased(x, y);
	}

	/** A click on the dialog's close button (-7) closes it, and the screen takes the focus back. */
	@Test
	public void closeButtonClosesTheDialog() {
		assertSame(dialog, screen.focus);
		PriviRio_Button ok = dialog.addCenterButton("OK", -7);
		click(ok.getX() + 5, ok.getY() + 5);
		assertEquals(1, screen.panels.size());
		assertSame(screen, screen.focus);
	}

	/** Any other button's id reaches the dialog as a touch of that kind; the dialog stays open. */
	@Test
	public void buttonCommandReachesTheDialog() {
		PriviRio_Button accept = dialog.addLeftButton("OK", 1003);
		click(accept.getX() + 5, accept.getY() + 5);
		assertEquals(1003, command);
		assertSame(dialog, screen.focus);
	}

	/** A press that slides off the button before it lifts runs nothing. */
	@Test
	public void pressThatLeavesTheButtonRunsNothing() {
		PriviRio_Button accept = dialog.addLeftButton("OK", 1003);
		for (Object panel : new Vector(screen.panels)) {
			((PriviRio_Container) panel).layoutChildren();
		}
		screen.focus.onPointerPressed(accept.getX() + 5, accept.getY() + 5);
		screen.onPointerReleased(accept.getX() + accept.width + 30, accept.getY() + 5);
		assertEquals(0, command);
		assertEquals(2, screen.panels.size());
	}

	/** Dialogs stack by priority, and closing one priority leaves the others open. */
	@Test
	public void closingOnePriorityLeavesTheRest() {
		PriviRio_Dialog notice = new Plain();
		notice.mainScreen = screen;
		notice.priority = 1;
		screen.openDialog(notice);
		assertSame(dialog, screen.focus);
		screen.closeDialogs((byte) 3);
		assertSame(notice, screen.focus);
	}

	/**
	 * Gifts waiting (-83, int count) open their notice, above a story dialog (a new character's
	 * first entry), whose accept button answers -83 and closes it; the story stays.
	 */
	@Test(timeout = 60000)
	public void giftsWaitingAreAcceptedFromTheirNotice() throws Exception {
		SocialTest.desktop(() -> {
			screen = SocialTest.blankScreen();
			Session.gI().vMessage.clear();
			DialogScreen story = new DialogScreen(screen, new Vector(), -1);
			screen.showDialog(story);
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(-83, m -> m.writeInt(3)));
			CountNoticeDialog notice = (CountNoticeDialog) screen.currentDialog;
			assertEquals(3, notice.count);
			for (Object child : notice.children) {
				if (child instanceof PriviRio_Button && ((PriviRio_Button) child).commandId == 1000) {
					click(((PriviRio_Button) child).getX() + 5, ((PriviRio_Button) child).getY() + 5);
				}
			}
			assertArrayEquals(new byte[] {-83, 0, 0, 0, 0}, (byte[]) Session.gI().vMessage.lastElement());
			assertFalse(screen.panels.contains(notice));
			assertSame(story, screen.currentDialog);
		});
	}

	/** The yes/no question's close button answers the asker no, and the question closes. */
	@Test(timeout = 60000)
	public void closingTheQuestionAnswersNo() throws Exception {
		SocialTest.desktop(() -> {
			screen.showYesNo("Đổi tỉ lệ hiển thị?", 2002, 2003, dialog);
			PriviRio_ConfirmDialog question = (PriviRio_ConfirmDialog) screen.currentDialog;
			PriviRio_MessageBox box = (PriviRio_MessageBox) question.children.lastElement();
			for (Object o : box.getTouchAreas()) {
				PriviRio_TouchArea area = (PriviRio_TouchArea) o;
				if (area.kind == 2001) {
					click(question.cx + (area.left + area.right) / 2, question.cy + (area.top + area.bottom) / 2);
				}
			}
			assertEquals(2003, command);
			assertFalse(screen.panels.contains(question));
		});
	}

	private static class Plain extends PriviRio_Dialog {
		@Override
		public void paint(Graphics g) {
		}

		@Override
		public void update() {
		}

		@Override
		public void onCommand(int c, Object o) {
		}

		@Override
		public void onCommandFrom(int c, Object o, PriviRio_View v) {
		}
	}
}
