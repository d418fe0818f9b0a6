package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.MainScreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The widgets on a dialog, driven the way InputCanvas drives a frame: press, release, keys. */
public class WidgetTest {
	private MainScreen screen;
	private PriviRio_Dialog dialog;
	private int command;
	private Object data;

	@Before
	public void openADialog() {
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		onPlatform(Application.ApplicationType.Desktop);
		screen = new MainScreen() {
			@Override
			public void paint(Graphics g) {
			}

			@Override
			public void update() {
			}
		};
		DataCenter.gI().currentScreen = screen;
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
				command = c;
				data = o;
			}
		};
		dialog.mainScreen = screen;
		dialog.resize(200, 140);
		screen.openDialog(dialog);
		KeyInput.clear();
	}

	@After
	public void noApp() {
		Gdx.app = null;
	}

	/** Stands in for the libGDX application only as far as its platform type. */
	private static void onPlatform(final Application.ApplicationType type) {
		Gdx.app = (Application) Proxy.newProxyInstance(WidgetTest.class.getClassLoader(), new Class[] { Application.class },
				(proxy, method, args) -> method.getName().equals("getType") ? type : null);
	}

	/** A frame's layout, then a press and a release at (x, y). */
	private void click(int x, int y) {
		for (Object panel : new Vector(screen.panels)) {
			((PriviRio_Container) panel).layoutChildren();
		}
		screen.focus.onPointerPressed(x, y);
		screen.onPointerReleased(x, y);
	}

	/** The keys go to the focused panel, and the end of the frame lets the editing box read them. */
	private void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			screen.focus.inputChar(keys.charAt(i));
		}
		screen.focus.destroyAll();
	}

	@Test
	public void comboBoxOpensAndChoosesTheRowTouched() {
		PriviRio_ComboData menu = new PriviRio_ComboData(7, new String[] { "Tất cả", "Kiếm", "Cung", "Trượng", "Quạt" });
		PriviRio_ComboBox combo = dialog.addScrollBar(20, 40, 80, 3, menu, dialog, 55);
		click(combo.getX() + 5, combo.getY() + 5);
		assertTrue(combo.expanded);
		assertEquals(0, combo.list.hitIndex);
		// Row 2 of the open list, which starts one row below the box.
		click(combo.getX() + 5, combo.getY() + combo.list.cy + 2 * combo.rowHeight + 5);
		assertEquals(2, menu.selectedIndex);
		assertFalse(combo.expanded);
		assertEquals(55, command);
		assertSame(menu, data);
	}

	/** An open list that is dragged scrolls instead of choosing; a press that misses it closes it. */
	@Test
	public void draggingTheListScrollsAndAMissClosesIt() {
		PriviRio_ComboData menu = new PriviRio_ComboData(7, new String[] { "1", "2", "3", "4", "5", "6", "7", "8" });
		PriviRio_ComboBox combo = dialog.addScrollBar(20, 40, 80, 3, menu, dialog, 55);
		click(combo.getX() + 5, combo.getY() + 5);
		for (Object panel : new Vector(screen.panels)) {
			((PriviRio_Container) panel).layoutChildren();
		}
		int x = combo.getX() + 5, y = combo.getY() + combo.list.cy + 2 * combo.rowHeight + 5;
		screen.focus.onPointerPressed(x, y);
		screen.focus.onPointerMoved(x, y - 2 * combo.rowHeight);
		screen.onPointerReleased(x, y - 2 * combo.rowHeight);
		assertEquals(2, combo.list.index);
		assertEquals(0, menu.selectedIndex);
		assertEquals(0, command);
		assertTrue(combo.expanded);
		// The release left the open box as the container's active one; a press elsewhere closes it.
		click(dialog.cx + 150, dialog.cy + 120);
		assertFalse(combo.expanded);
	}

	@Test
	public void aTextBoxTakesTypingAtTheCaret() {
		mTextBox name = dialog.addTextBox(20, 40, 120, "Tên", dialog, 0);
		name.maxLength = 6;
		click(name.getX() + 5, name.getY() + 5);
		assertTrue(name.editing);
		type("Ninja");
		assertEquals("Ninja", name.getText());
		type("\b\bXYZ");
		// Two backspaces, then only as much as maxLength leaves room for.
		assertEquals("NinXYZ", name.getText());
		screen.focus.onKeyPressed(Keys.LEFT);
		screen.focus.destroyAll();
		type("\b-");
		assertEquals("NinX-Z", name.getText());
	}

	/** A number box keeps digits only; Enter in a dialog's box moves the typing to its next box. */
	@Test
	public void enterMovesToTheNextBoxAndNumberBoxesKeepDigits() {
		mTextBox first = dialog.addTextBox(20, 40, 120, "", dialog, 0);
		mTextBox amount = dialog.addTextBox(20, 70, 120, "", dialog, 2);
		click(first.getX() + 5, first.getY() + 5);
		type("ab");
		screen.focus.onKeyPressed(Keys.ENTER);
		screen.focus.destroyAll();
		assertFalse(first.editing);
		assertTrue(amount.editing);
		type("1x2");
		assertEquals("12", amount.getText());
		assertEquals(12, amount.getNumber());
		// Keys typed while no box is editing reach no box.
		first.editing = amount.editing = false;
		type("9");
		assertEquals("ab", first.getText());
		assertEquals("12", amount.getText());
	}

	/**
	 * A message box wraps its text and offers the answers its flags leave: a locked no is no
	 * button, and the yes answers the asker and closes the box.
	 */
	@Test
	public void aMessageBoxOffersTheAnswersItsFlagsLeave() throws Exception {
		int[] answer = { -1 };
		PriviRio_ConfirmHandler.getInstance().ask(new PriviRio_Button(0, 0, 0, 0, "", dialog, 0, 7) {
			@Override
			public void onRegionClicked(PriviRio_TouchArea region, int x, int y) {
				answer[0] = region.kind;
			}
		}, 1, 0);
		// The text is wrapped with the desktop's fonts.
		SocialTest.desktop(() -> {
			PriviRio_MessageBox box = new PriviRio_MessageBox(10, 10, 150, dialog, "Dùng năm viên đá để nâng cấp trang bị này lên cấp tiếp theo?", false, true, true);
			dialog.addComponent(box);
			assertTrue(box.textLines.length > 1);
			// The no sits 45 from the right edge and the yes 90, both 26 above the bottom.
			click(box.getX() + 150 - 25, box.getY() + box.height - 16);
			assertEquals(-1, answer[0]);
			assertTrue(dialog.children.contains(box));
			click(box.getX() + 150 - 70, box.getY() + box.height - 16);
			assertEquals(1, answer[0]);
			assertFalse(dialog.children.contains(box));
		});
	}

	/** Off the desktop a press on a box opens the in-game input dialog; its confirm fills the box. */
	@Test
	public void theInGameInputDialogFillsTheBox() {
		onPlatform(Application.ApplicationType.Android);
		mTextBox name = dialog.addTextBox(20, 40, 120, "Tên", dialog, 0);
		name.setText("An");
		click(name.getX() + 5, name.getY() + 5);
		PriviRio_InputDialog input = Binary2.dialog;
		assertSame(input, screen.focus);
		type("h");
		click(input.getX() + input.width / 2, input.getY() + input.height - 20);
		assertEquals("Anh", name.getText());
		assertSame(dialog, screen.focus);
	}
}
