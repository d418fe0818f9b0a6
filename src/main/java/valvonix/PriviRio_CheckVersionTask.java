/*
 * Runnable that starts the version check of a CheckVersionScreen, so the check can run on its own
 * thread.
 */
package valvonix;

import norvirix.CheckVersionScreen;

public class PriviRio_CheckVersionTask implements Runnable{
    public CheckVersionScreen screen;

    public PriviRio_CheckVersionTask(CheckVersionScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        CheckVersionScreen.startCheck(this.screen);
    }
}
