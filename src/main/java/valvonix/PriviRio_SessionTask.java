/*
 * Runs a login on its own: it builds the screen's login message, opens a session with it and logs
 * any error. The message is closed whether or not the session opened.
 */
package valvonix;

import norvirix.Message;
import norvirix.Utlis;

class PriviRio_SessionTask implements Runnable {
    LoginPCScreen screen;

    PriviRio_SessionTask(LoginPCScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Message message = null;

        try {
            message = screen.createLoginMessage();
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
