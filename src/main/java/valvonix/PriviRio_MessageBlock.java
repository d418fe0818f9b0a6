package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_NpcFrame;
import norvirix.PriviRio_Speaker;

import java.util.Vector;

/**
 * One speaker's turn of a story dialog (DialogScreen): its side in align (0 left, 1 right, 2 centred
 * text alone), the player's look when the player speaks (avatar, as Char.getBodyParts), else an
 * NPC's frame (body) or none, and its text's lines.
 */
public class PriviRio_MessageBlock {
    public byte align;
    public Vector avatar;
    public PriviRio_NpcFrame body;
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
        // Speaker blocks store the align value that is passed in.
        this.align = align;
    }
}
