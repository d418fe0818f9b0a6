package norvirix;

/**
 * A map's template, indexed by the map's id in DataCenter.MapTemplate: its name and its type.
 */
public class MapTemplate {
	public String name;
	public byte type;
}
