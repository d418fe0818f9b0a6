/*
 * Runs MessageSendPump on the session, for use as a separate send thread.
 */
package valvonix;

import norvirix.Session;

public class RSendMessage implements Runnable {
    public Session session;

    public RSendMessage(Session session) {
        this.session = session;
    }

    public void run() {
        MessageSendPump.run(session);
    }
}
