package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Utlis;

/**
 * Full-screen dimmed overlay with a rotating icon. It closes open popups when created and
 * dismisses itself after 10 s.
 */
public class PriviRio_LoadingSpinner extends PriviRio_Dialog {
    public int frame;
    public int angle;
    public long startTime;

    @Override
    public void onCommand(int action, Object data) {
    }

    @Override
    public void onCommandFrom(int action, Object data, PriviRio_View item) {
    }

    @Override
    public void paint(Graphics g) {
        // nothing is drawn for the first 10 frames, then a still icon, then the spinning one
        if (this.frame < 10) {
            // frame counts paint calls, not time, so the delay depends on the frame rate.
            ++this.frame;
        } else if (this.frame < 15) {
            ++this.frame;
            g.clean();
            g.setAlpha(65);
            g.setColor(0);
            g.fillRect(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
            // Only the overlay is dimmed; what is drawn after it, this frame and later, is not.
            g.resetAlpha();
            PriviRio_Images.drawImage(g, 459, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 3);
            g.scale = 1.0F;
        } else {
            g.clean();
            g.setAlpha(65);
            g.setColor(0);
            g.fillRect(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
            // Only the overlay is dimmed; what is drawn after it, this frame and later, is not.
            g.resetAlpha();
            g.scale = 1.0F;
            g.rotate = true;
            PriviRio_Images.drawImage(g, 459, this.angle, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, 3);
            g.rotate = false;
        }

    }

    public PriviRio_LoadingSpinner(MainScreen screen) {
        // Popups on the screen and on the current dialog are closed so none stay above the
        // overlay.
        screen.closePopup(screen.popup);
        PriviRio_Container owner = screen.currentDialog;
        if (owner != null) {
            owner.closePopup(owner.popup);
        }

        this.priority = 4;
        this.mainScreen = screen;
        this.resize(100, 100);
        this.createCloseButton();
        this.angle = 0;
        this.startTime = Utlis.time();
    }

    @Override
    public void update() {
        // gives up after 10 seconds
        if (Utlis.time() - this.startTime > 10000L) {
            this.mainScreen.dismissLoading();
        } else {
            // Steps of 45° give eight positions per turn. Resetting at 360 keeps angle within 0 to
            // 315.
            this.angle += 45;
            if (this.angle >= 360) {
                this.angle = 0;
            }
        }

    }
}
