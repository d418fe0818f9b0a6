package norvirix;

import valvonix.Binary2;
import valvonix.Graphics;

public class PriviRio_TaskHint {

    public int lastX, lastY, lastTask;
    public boolean changed;
    public boolean active = true;
    /**
     * Static, so each new instance reloads and replaces the shared image.
     */
    public static mImage image;
    private int lastKey, lastStep, lastRequire;

    public PriviRio_TaskHint(MainScreen cw) {
        image = Binary2.loadImage("n", cw);
    }

    /**
     * Hints update only for tasks up to 12 and task 14. changed is only ever set to true here.
     * lastX and lastY are recorded on every call, even when nothing changed.
     */
    public void update(int y, int toado) {
        // key of the current task state at this position
        int key = (GameSrc.gI().Task + y);
        key += GameSrc.gI().idStep;
        // idRequire counts only while the previous task was 2.
        if (lastTask == 2) {
            key += GameSrc.gI().idRequire;
        }
        if (lastKey != key) {
            if (GameSrc.gI().Task <= 12 || GameSrc.gI().Task == 14) {
                if (GameSrc.gI().Task != lastTask || GameSrc.gI().idStep != lastStep || GameSrc.gI().Task == 2 && GameSrc.gI().idRequire != lastRequire || GameSrc.gI().Task == lastTask && GameSrc.gI().idStep == lastStep && lastX != y && lastY != toado) {
                    changed = true;
                    lastKey = key;
                    lastTask = GameSrc.gI().Task;
                    lastStep = GameSrc.gI().idStep;
                    lastRequire = GameSrc.gI().idRequire;
                }
            }
        }
        lastX = y;
        lastY = toado;
    }

    /**
     * Paints the arrow pointing down at the last place while active (image "n"; a plain yellow
     * arrow while it is missing); it hides until a screen sets it active again.
     */
    public void paint(Graphics g) {
        if (!active) {
            return;
        }
        active = false;
        // The place is on the screen, whatever the panels painted last left translated.
        g.translate(-g.translateX, -g.translateY);
        int top = lastY - 12 - Math.abs(DataCenter.gI().gameTick % 8 - 4);
        if (image != null && image != PriviRio_Images.blankImage) {
            g.drawImage(image, lastX, top + 12, Graphics.HCENTER | Graphics.BOTTOM);
            return;
        }
        g.setColor(0xFFE040);
        g.fillRect(lastX - 2, top, 5, 6);
        for (int row = 0; row < 6; row++) {
            g.fillRect(lastX - 5 + row, top + 6 + row, 11 - 2 * row, 1);
        }
    }

}
