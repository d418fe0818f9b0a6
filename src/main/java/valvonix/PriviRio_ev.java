package valvonix;

import java.util.Vector;

/** A text split at its markup tags into runs (PriviRio_TextPart), as mFont.getTextBlock caches it. */
public class PriviRio_ev {
	/** The cache key. */
	public String a;
	/** Width of all runs in pixels. */
	public int b;
	/** The runs, in drawing order. */
	public Vector c = new Vector();
}
