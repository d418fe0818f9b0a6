package valvonix;

/** A text drawn letter by letter, with the width that it took, as mFont's render cache keeps it. */
public class PriviRio_TextCacheEntry {
	public int fontIndex;
	/** The cache key: font index and text. */
	public String key;
	/** Width in screen units. */
	public int width;

	public PriviRio_TextCacheEntry(int fontIndex, String key, int width) {
		this.fontIndex = fontIndex;
		this.key = key;
		this.width = width;
	}
}
