package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import norvirix.DataCenter;
import norvirix.MainScreen;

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
