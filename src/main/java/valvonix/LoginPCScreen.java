package valvonix;

import norvirix.ScreenLogin;

/**
 * The desktop's log-in screen, one for the run. Its form (account and password boxes, saved
 * accounts) is issue 9's.
 */
public class LoginPCScreen extends ScreenLogin {
	private static LoginPCScreen instance;

	public static ScreenLogin getScreenLogin() {
		if (instance == null) {
			instance = new LoginPCScreen();
		}
		return instance;
	}
}
