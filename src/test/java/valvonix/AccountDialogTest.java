/*
 * Opens the account dialog over the log-in screen inside a hidden LWJGL3 window, because buttons
 * measure their text with fonts that need GL. It types a user name, password and code, presses
 * confirm by pointer, and decodes the log-in frame that lands in the session queue. Constructing
 * Lwjgl3Application runs its loop until Gdx.app.exit(), so the work in create is done before the
 * constructor returns. Any failure there is kept and rethrown afterwards.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.tgame.model.Caption;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class AccountDialogTest {
	/** Confirm closes the form and the menu beneath it, covers the log-in screen and queues the log-in with the code. */
	@Test
	public void confirmSendsTheLogInWithTheCode() throws Exception {
		// Buttons measure their text with the fonts, which need GL: run in a hidden window.
		Throwable[] failure = new Throwable[1];
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setInitialVisible(false);
		config.setWindowedMode(480, 320);
		new Lwjgl3Application(new ApplicationAdapter() {
			@Override
			public void create() {
				try {
					confirm();
				} catch (Throwable e) {
					// The throwable is stored rather than thrown so the finally block still closes
					// the window, letting the constructor return.
					failure[0] = e;
				} finally {
					Gdx.app.exit();
				}
			}
		}, config);
		// Rethrown so JUnit reports what failed inside create.
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	private void confirm() throws Exception {
		Caption.loadVN();
		mFont.refreshAvailable();
		DataCenter.gI().widthScreen = 480;
		DataCenter.gI().heightScreen = 320;
		// These two versions come back as the last two ints of the log-in payload.
		DataCenter.gI().VER1 = 7;
		DataCenter.gI().VER2 = 9;
		MainScreen login = LoginPCScreen.getScreenLogin();
		DataCenter.gI().currentScreen = login;
		PriviRio_AccountDialog form = new PriviRio_AccountDialog(login);
		login.showDialog(form);
		// Empties the queue so the only frame in it afterwards is the log-in.
		Session.gI().vMessage.clear();

		// The user name, password and code boxes, in the order the form adds them.
		String[] typed = {"ninja", "abc", "C0DE"};
		// Relies on exactly three boxes in this order; a fourth would run past typed.
		int box = 0;
		for (Object o : form.children) {
			if (o instanceof mTextBox) {
				((mTextBox) o).setText(typed[box++]);
			}
		}
		for (Object o : form.children) {
			if (o instanceof PriviRio_Button && ((PriviRio_Button) o).commandId == 1002) {
				PriviRio_Button confirm = (PriviRio_Button) o;
				// Lays out every panel, iterating a copy, so the button has its real position. The
				// press at x+5, y+5 then lands inside it.
				for (Object panel : new Vector(login.panels)) {
					((PriviRio_Container) panel).layoutChildren();
				}
				// The press goes to the focused container and the release to the screen, as a real
				// click would.
				login.focus.onPointerPressed(confirm.getX() + 5, confirm.getY() + 5);
				login.onPointerReleased(confirm.getX() + 5, confirm.getY() + 5);
			}
		}

		// With the form and the menu closed, two panels remain, and the loading spinner is the
		// current dialog.
		assertEquals(2, login.panels.size());
		assertTrue(login.currentDialog instanceof PriviRio_LoadingSpinner);
		// Frame layout: byte 0 is the command, bytes 1 to 4 are skipped, and the payload starts at
		// 5.
		byte[] frame = (byte[]) Session.gI().vMessage.remove(0);
		assertEquals(-124, frame[0]);
		Message msg = new Message(frame[0], Arrays.copyOfRange(frame, 5, frame.length));
		assertEquals("ninja", msg.readUTF());
		assertEquals("abc", msg.readUTF());
		assertEquals("C0DE", msg.readUTF());
		assertEquals(7, msg.readInt());
		assertEquals(9, msg.readInt());
		// Removes the spinner so it doesn't outlive the test.
		login.dismissLoading();
	}
}
