package norvirix;

import java.util.Vector;

/**
 * A quest: its steps (Step) in order, and the NPC that gives it.
 */
public class Task {
	public Vector vStep = new Vector();
	public int idNpc = -1;
}
