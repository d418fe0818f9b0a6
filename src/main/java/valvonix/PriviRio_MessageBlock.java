package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Speaker;

import java.util.Vector;

public class PriviRio_MessageBlock {
    public byte align;
    public Vector choices;
    public Vector lines;
    public PriviRio_Speaker owner;

    public PriviRio_MessageBlock(Vector choices, String text, byte align) {
        this.choices = choices;
        // Text is wrapped to the screen width minus 120 px.
        this.lines = mFont.wrapTextMarkup(mFont.fontTiny, text, DataCenter.gI().widthScreen - 120);
        this.align = align;
    }

    public PriviRio_MessageBlock(PriviRio_Speaker owner, String text, byte align) {
        this.owner = owner;
        this.lines = mFont.wrapTextMarkup(mFont.fontTiny, text, DataCenter.gI().widthScreen - 120);
        // Speaker blocks always store align 0, whatever value is passed in.
        this.align = 0;
    }
}
