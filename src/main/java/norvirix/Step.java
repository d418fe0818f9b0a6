package norvirix;

/**
 * A quest's step: its kind (id) and the NPC that it sends the player to, -1 for none.
 */
public class Step {
	public int id;
	public int idNpc = -1;
}
