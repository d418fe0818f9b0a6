package norvirix;

import valvonix.Graphics;

/**
 * The log-in screen's base: state picks what it shows, and 1000 is the form that a dialog's
 * "back to log-in" returns to. The form is its subclasses' (LoginPCScreen, PriviRio_LoginScreen);
 * the base shows its plain background with the dialogs over it.
 */
public class ScreenLogin extends MainScreen {
	public int state;

	public void setState(int state) {
		this.state = state;
	}

	/** Shows the loading spinner for ms milliseconds: a log-out gives the closed session that time to end. */
	public void setWaitTime(int ms) {
		this.showLoading();
		// The timer hands the task to the render thread, which owns the dialogs.
		com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
			@Override
			public void run() {
				dismissLoading();
			}
		}, ms / 1000f);
	}

	/** Shows the text with the seconds left, as a short message over the screen. */
	public void showTimedMessage(String text, int seconds) {
		this.showMessage(text + " " + Utlis.formatCountdown(seconds), -1);
	}

	@Override
	public void update() {
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0x10202c);
		g.fillRect(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
	}
}
