/*
 * Runs the receive loop for one Session on its own thread. While the session is connected, it
 * passes the current reader to Session.readMessage, or sleeps 500 ms when there is no reader yet.
 * Any error closes the session.
 */
package valvonix;

import norvirix.Reader;
import norvirix.Session;
import norvirix.Utlis;

public class TRecvMessage extends Thread {

	public Session session;

	public TRecvMessage(Session session) {
		this.session = session;
	}

	@Override
	public void run() {
		while (session.isConnected) {
			try {
				Reader reader = this.session.reader;
				if (reader != null) {
					// waitThreadRecv is cleared before each read.
					this.session.waitThreadRecv = false;
					Session.readMessage(session, reader, false);
				} else {
					Utlis.sleep(500L);
				}

			} catch (Exception error) {
				error.printStackTrace();
				this.session.close();
				// The loop condition checks only isConnected, so this interrupt does not by itself
				// stop the loop.
				Thread.currentThread().interrupt(); // Interrupt the thread
			}
		}

	}
}
