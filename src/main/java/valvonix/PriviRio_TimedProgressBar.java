/*
 * update turns the time since construction into progress, capped at totalTime. paint turns
 * progress into a percentage, a fill width and a framed text label. A single touch area covers the
 * screen from its origin; any touch on it sends an empty message 7 to the server, and send
 * failures are ignored. The dialog that was current on the screen at construction is kept in
 * owner, along with the request id.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import java.util.Vector;

/**
 * A bar that fills over totalTime milliseconds from creation and shows the label with a
 * percentage. The loading bar that the start uses is PriviRio_ProgressBar.
 */
public class PriviRio_TimedProgressBar extends PriviRio_Dialog {
    public int totalTime;
    public long startTime;
    public int progress;
    public String label;
    public int id;
    public PriviRio_Container owner;

    @Override
    public void onCommand(int action, Object data) {
    }

    @Override
    public void onCommandFrom(int action, Object data, PriviRio_View item) {
    }

    @Override
    public void paint(Graphics g) {
        setOrigin(g, this.cx, this.cy);
        // Percentage and fill width use integer division. Example: totalTime 4000 and progress
        // 1000 give perx 25; with width 150, cw is 148 and fg is 25 * 148 / 100 = 37 pixels.
        int perx = this.progress * 100 / this.totalTime;
        int cw = this.width - 2;
        int ch = this.height - 2;
        int fg = perx * cw / 100;
        g.setColor(-16777216);
        g.fillRect(2, 2, cw, ch);
        Binary2.drawScaledBox(g, 93, 0, 2, 2, fg, ch);
        // The label and its percentage are centred in the bar.
        mFont.drawRawString(g, this.label + ": " + perx + "%", this.width / 2, this.height / 2, 2, -7079423);
        // corners
        PriviRio_Images.drawImage(g, 376, 0, this.width, this.height, 0);
        PriviRio_Images.drawImage(g, 376, -180, this.width, 0, 0);
        PriviRio_Images.drawImage(g, 376, -360, 0, this.height, 0);
        PriviRio_Images.drawImage(g, 376, 180, 0, 0, 0);
        // edges
        Binary2.drawScaledBox(g, 375, 90, 2, this.height, this.width - 2, 2);
        Binary2.drawScaledBox(g, 375, -270, 2, 0, this.width - 2, 2);
        Binary2.drawScaledBox(g, 375, 0, this.width, 2, 2, this.height - 2);
        Binary2.drawScaledBox(g, 375, -360, 0, 2, 2, this.height - 2);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea object, int x, int y) {
        try {
            Message msg  = new Message((byte) 7);
            msg.send();
        } catch (Exception e) {
        }

    }

    public PriviRio_TimedProgressBar(MainScreen screen, int timeOut, String reason, int requestId) {
        this.mainScreen = screen;
        this.label = reason;
        this.id = requestId;
        this.owner = screen.currentDialog;
        this.setSize(150, 16);
        this.setXY(DataCenter.gI().widthScreen / 2 - 75, DataCenter.gI().heightScreen - 100);
        this.hasFooter = false;
        this.totalTime = timeOut;
        this.startTime = Utlis.time();
    }

    @Override
    public void update() {
        // Elapsed time since construction, capped so the percentage stops at 100.
        this.progress = (int) (Utlis.time() - this.startTime);
        if (this.progress > this.totalTime) {
            this.progress = this.totalTime;
        }

    }

    @Override
    public Vector getTouchAreas() {
        Vector v = new Vector();
        // The area starts at the screen's top-left corner, given relative to the bar's position,
        // and reaches the screen's far edges, so a touch anywhere on the screen hits it.
        v.add(new PriviRio_TouchArea(1000, -this.cx, -this.cy, DataCenter.gI().widthScreen - this.cx, DataCenter.gI().heightScreen - this.cy, null, this));
        return v;
    }
}
