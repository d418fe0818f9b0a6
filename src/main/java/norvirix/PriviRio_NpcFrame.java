package norvirix;

/** One frame of an NPC: its images, drawn in order. */
public class PriviRio_NpcFrame {
	public PriviRio_FramePart[] parts;
}
