/*
 * Waits up to 20 seconds for RSendTypeClient's notify on lockTimeOut, then closes the session if
 * it is still connecting.
 */
package valvonix;

import norvirix.Session;
import norvirix.Utlis;

public class RWaitTimeOut implements Runnable {
    public Session session;

    public RWaitTimeOut(Session session) {
        this.session = session;
    }

    public void run() {
        try {
            synchronized (this.session.lockTimeOut) {
                try {
                    // A notify sent before this wait starts is missed, but isConnecting is already
                    // false then, so the session stays open.
                    this.session.lockTimeOut.wait(20000L);
                } catch (Exception e) {
                    Utlis.println(e);
                }
            }
            if (this.session.isConnecting) {
                this.session.close();
            }
        } catch (Exception ex) {
            Thread.currentThread().interrupt();
        }
    }
}
