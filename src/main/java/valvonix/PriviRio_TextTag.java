package valvonix;

import java.util.Hashtable;

/**
 * An inline markup tag of mFont's text: "c#yellow" and the like switch the colour of the text
 * that follows; an icon's code (PriviRio_IconTable) draws the icon inline and advances by its width.
 */
public class PriviRio_TextTag {
	/** All tags; PriviRio_FontLayer.lastColourTag answers with an index into this array. */
	public static PriviRio_TextTag[] tags = {
			new PriviRio_TextTag(0, 0xFFFFFFFF, 0, "c#white"),
			new PriviRio_TextTag(0, 0xFFFFF600, 0, "c#yellow"),
			new PriviRio_TextTag(0, 0xFFFF3C3C, 0, "c#red"),
			// The five elements (kim, moc, thuy, hoa, tho) each have their own colour.
			new PriviRio_TextTag(0, 0xFFFFD700, 0, "c#kim"),
			new PriviRio_TextTag(0, 0xFF3CDC3C, 0, "c#moc"),
			new PriviRio_TextTag(0, 0xFF3CA0FF, 0, "c#thuy"),
			new PriviRio_TextTag(0, 0xFFFF6E28, 0, "c#hoa"),
			new PriviRio_TextTag(0, 0xFFC88C3C, 0, "c#tho") };
	/** The tags by their lower-case text. */
	public static Hashtable byText = new Hashtable();

	static {
		// Then an icon tag for each code of PriviRio_IconTable, the longer codes first (":-10"
		// before ":-1").
		PriviRio_IconTable[] icons = PriviRio_IconTable.cells.clone();
		java.util.Arrays.sort(icons, (x, y) -> y.value.length() - x.value.length());
		int colours = tags.length;
		tags = java.util.Arrays.copyOf(tags, colours + icons.length);
		for (int i = 0; i < icons.length; i++) {
			tags[colours + i] = new PriviRio_TextTag(10, 0, icons[i].imageId, icons[i].value);
		}
		for (int i = 0; i < tags.length; i++) {
			byText.put(tags[i].text.toLowerCase(), tags[i]);
		}
	}

	/** Width of the icon in screen units; 0 or less makes this a colour tag. */
	public int iconWidth;
	/** Colour (ARGB) of the text after a colour tag. */
	public int color;
	/** Icon id; above 0 the tag draws that icon. */
	public int iconId;
	/** The tag's text. */
	public String text;

	public PriviRio_TextTag(int width, int color, int icon, String text) {
		iconWidth = width;
		this.color = color;
		iconId = icon;
		this.text = text;
	}
}
