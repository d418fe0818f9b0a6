package valvonix;

import java.util.Vector;

/** A text split at its markup tags into runs (PriviRio_TextPart), as mFont.getTextBlock caches it. */
public class PriviRio_TextBlock {
	/** The cache key. */
	public String key;
	/** Width of all runs in pixels. */
	public int width;
	/** The runs, in drawing order. */
	public Vector parts = new Vector();
}
