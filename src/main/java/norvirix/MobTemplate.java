package norvirix;

/**
 * A monster's template, indexed by the monster's id in DataCenter.MobTemplate: its name, its kind
 * (3 flies), its type, the image that it is drawn with (indexData) and its walking speed.
 */
public class MobTemplate {
	public String name;
	public byte type;
	public byte kind;
	public short indexData;
	public byte speedMoveByte;
}
