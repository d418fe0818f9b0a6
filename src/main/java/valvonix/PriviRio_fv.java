package valvonix;

/** A text drawn letter by letter, with the width that it took, as mFont's render cache keeps it. */
public class PriviRio_fv {
	public int a;
	/** The cache key: font index and text. */
	public String b;
	/** Width in screen units. */
	public int c;

	public PriviRio_fv(int fontIndex, String key, int width) {
		a = fontIndex;
		b = key;
		c = width;
	}
}
