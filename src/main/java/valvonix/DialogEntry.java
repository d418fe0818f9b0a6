package valvonix;

import norvirix.PriviRio_NpcFrame;

import java.util.Vector;

/**
 * One speaker's turn of a story dialog (DialogScreen): its side (0 left, 1 right, 2 centred text
 * alone), the player's look when the player speaks (its body parts, as Char.getBodyParts), else an
 * NPC's frame or none, and its text's lines.
 */
public class DialogEntry {
	public int side;
	public Vector avatar;
	public PriviRio_NpcFrame body;
	public Vector lines = new Vector();
}
