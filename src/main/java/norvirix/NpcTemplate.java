package norvirix;

/**
 * An NPC's template, indexed by the NPC's idd in DataCenter.NpcTemplate: its name and detail line,
 * its size, the hp and mp shown on it, and its frames with one frame sequence a status.
 */
public class NpcTemplate {
	public String name;
	public String detail;
	public int width;
	public int height;
	public int hp;
	public int mp;
	public int indexData;
	public PriviRio_NpcFrame[] frames;
	public byte[][] frameSequences;
}
