package norvirix;

/** An effect's frames, one image each, and the layer that it is drawn on. */
public class PriviRio_EffectData {
	public PriviRio_FramePart[] frames;
	public byte level;
}
