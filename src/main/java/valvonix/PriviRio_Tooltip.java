package valvonix;

import java.util.Vector;

/**
 * A small label at (x, y) in its parent, shown until hidden. The last one made is getInstance();
 * before any, that is a hidden empty one.
 */
public class PriviRio_Tooltip extends PriviRio_Control {
    private static PriviRio_Tooltip instance;
    public String text;

    public PriviRio_Tooltip(int x, int y, PriviRio_Container parent, String text) {
        this.parent = parent;
        this.text = text;
        setXY(x, y);
        setSize(mFont.getTextWidth(mFont.fontTiny, text) + 8, 16);
        instance = this;
    }

    public static PriviRio_Tooltip getInstance() {
        if (instance == null) {
            instance = new PriviRio_Tooltip(0, 0, null, "");
            instance.hidden = true;
        }
        return instance;
    }

    /** Takes the tooltip off its parent. */
    public void hide() {
        this.hidden = true;
        if (this.parent != null) {
            this.parent.removeComponent(this);
        }
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(-13421773);
        g.fillRect(0, 0, this.width, this.height);
        mFont.drawStringAt(mFont.fontTiny, g, this.text, this.width / 2, 2, 2, -1, -16777216);
    }

    @Override
    public Vector getTouchAreas() {
        return new Vector();
    }
}
