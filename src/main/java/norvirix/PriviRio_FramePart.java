package norvirix;

/** One image of a frame: the painter's image id, drawn at this offset with this transform. */
public class PriviRio_FramePart {
	public short imageId;
	public short offsetX;
	public short offsetY;
	public byte transform;
}
