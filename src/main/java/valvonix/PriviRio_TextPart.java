/*
 * Measures one piece of a line. A text piece's width is its rendered width plus the zoom level. A
 * typed spacer's width is (size + 2) times the zoom: size 10 at zoom 2 gives 24.
 */
package valvonix;

import norvirix.DataCenter;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class PriviRio_TextPart {
    public float width;
    public String text;
    public int id;
    public int type;

    public PriviRio_TextPart(int style, BitmapFont font, String text, int id) {
        this.text = text;
        this.id = id;
        this.width = Graphics.measure(style, font, text).width + DataCenter.gI().zoomLevel;
    }

    public PriviRio_TextPart(int type, int size) {
        this.type = type;
        this.width = (size + 2) * DataCenter.gI().zoomLevel;
    }
}
