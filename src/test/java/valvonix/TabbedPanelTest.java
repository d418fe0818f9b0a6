package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.MainScreen;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class TabbedPanelTest {
	private MainScreen screen;
	private PriviRio_TabbedPanel panel;
	private PriviRio_Button first;
	private PriviRio_Button second;

	@Before
	public void openATabScreen() {
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		screen = SocialTest.blankScreen();
		panel = new PriviRio_TabbedPanel(screen, 0, new String[] {"A", "B", "C"}) {
			@Override
			public void onCommand(int c, Object o) {
			}

			@Override
			public void onCommandFrom(int c, Object o, PriviRio_View v) {
			}
		};
		first = panel.addCenterButton("1", 101);
		second = panel.addLeftButton("2", 102);
		panel.addToPage(first, 0);
		panel.addToPage(second, 1);
		panel.selectTab(0);
		screen.openDialog(panel);
	}

	/** Lays the panels out as each frame does, then presses and lifts the pointer at (x, y). */
	private void click(int x, int y) {
		for (Object p : new Vector(screen.panels)) {
			((PriviRio_Container) p).layoutChildren();
		}
		screen.focus.onPointerPressed(x, y);
		screen.onPointerReleased(x, y);
	}

	/** A touch on the second tab of the strip shows that tab's page only. */
	@Test
	public void touchingATabSwitchesThePage() {
		assertTrue(panel.children.contains(first));
		assertFalse(panel.children.contains(second));
		// The strip starts 20 px in, each tab 80 px wide: the second tab spans 100..180.
		click(panel.getX() + 130, panel.getY() + 10);
		assertEquals(1, panel.getSelectedIndex());
		assertTrue(panel.children.contains(second));
		assertFalse(panel.children.contains(first));
		assertEquals(2, panel.getMaxIndex());
	}
}
