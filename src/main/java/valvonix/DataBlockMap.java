package valvonix;

/**
 * A map-object template (GameSrc.mapBlocks): the size that the object is drawn with and its draw
 * level.
 */
public class DataBlockMap {
	public short width;
	public short height;
	public int type;
}
