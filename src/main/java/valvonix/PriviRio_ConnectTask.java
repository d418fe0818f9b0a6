package valvonix;

import norvirix.Message;
import norvirix.Utlis;

/**
 * The mobile log-in on its own thread: connects to the current server and sends the SDK token's
 * log-in (PriviRio_LoginScreen.buildLoginMessage); the answer comes back through MessageHandler.
 */
class PriviRio_ConnectTask implements Runnable {
	PriviRio_LoginScreen screen;

	PriviRio_ConnectTask(PriviRio_LoginScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		Message message = PriviRio_LoginScreen.buildLoginMessage();
		try {
			message.createSession();
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			if (message != null) {
				message.close();
			}
		}
	}
}
