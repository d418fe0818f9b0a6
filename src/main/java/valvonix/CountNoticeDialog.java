/*
 * Shows a notice built from the caption text Caption.countNotice, with a server-supplied count,
 * and lets the player accept it. The constructor reads the count as the first int of the incoming
 * Message. It then wraps the caption into lines for the dialog's width and builds a scroll list
 * with one 14-pixel row per line. paint and update use lines and listPanel, so both rely on the
 * constructor finishing. Only the first line is passed through Utlis.replaceAll with the formatted
 * count.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class CountNoticeDialog extends PriviRio_Dialog {
    public String[] lines;
    public int count = 0;
    private PriviRio_ScrollView listPanel;

    @Override
    public void onCommand(int messageId, Object message) {

    }

    @Override
    public void onCommandFrom(int eventId, Object bundle, PriviRio_View sourcePage) {

    }

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
        this.paintSkin(g, this.listPanel);
        for (int i = 0; i < this.lines.length; i++) {
            if (!this.listPanel.isIndexVisible(i))
                continue;
            if (i == 0)
                mFont.drawStringFlag(mFont.fontTiny, g, Utlis.replaceAll(this.lines[i], Utlis.numberFormat(this.count)), 0, i * 14 + 5, 0, -1);
            else
                mFont.drawStringFlag(mFont.fontTiny, g, this.lines[i], 0, i * 14 + 5, 0, -1);
        }
        this.paintTranslated(g);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int m, int n) {
        super.onRegionClicked(cmd, m, n);
        // Accepting sends message -83 with no body, and the notice closes.
        if (cmd.kind == 1000) {
            try {
                Message mss = Message.create((byte) -83);
                mss.send();
            } catch (Exception e) {
                Utlis.println(e);
            }
            this.closeScreen();
            return;
        }
    }

    /**
     * resize must run before splitLines, because the wrap width is this.width - 35 = 245. That
     * same width and a height of 112 with 14-pixel items give room for 112 / 14 = 8 rows.
     */
    public CountNoticeDialog(MainScreen screen, Message m) {
        try {
            this.priority = 2;
            this.mainScreen = screen;
            this.resize(280, 160);
            this.addCenterButton(Caption.acceptLabel, 1000);
            // The incoming message must start with an int; it is read before anything else in the
            // body.
            this.count = m.reader.dis.readInt();
            this.lines = mFont.splitLines(mFont.fontTiny, Caption.countNotice, this.width - 35);
            this.listPanel = new PriviRio_ScrollView((byte) 1, 15, 14, this.width - 35, 112, 14, this.lines.length);
        } catch (Exception exception) {
        }
    }

    @Override
    public void update() {
        this.listPanel.animate();
    }

    @Override
    public Vector getTouchAreas() {
        Vector commands = new Vector();
        // Only the list's region is returned here. Its kind 1010 has no case of its own, so clicks
        // on it get only the superclass handling.
        commands.addElement(this.listPanel.createChild(1010, this));
        return commands;
    }
}
