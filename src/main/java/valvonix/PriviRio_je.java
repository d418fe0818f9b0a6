package valvonix;

import java.util.Hashtable;

/**
 * An inline markup tag of mFont's text: "c#yellow" and the like switch the colour of the text
 * that follows; a tag with an icon would draw it inline and advance by its width.
 */
public class PriviRio_je {
	/** All tags; d(String) answers with an index into this array. */
	public static PriviRio_je[] g = {
			new PriviRio_je(0, 0xFFFFFFFF, 0, "c#white"),
			new PriviRio_je(0, 0xFFFFF600, 0, "c#yellow"),
			new PriviRio_je(0, 0xFFFF3C3C, 0, "c#red"),
			// The five elements (kim, moc, thuy, hoa, tho) each have their own colour.
			new PriviRio_je(0, 0xFFFFD700, 0, "c#kim"),
			new PriviRio_je(0, 0xFF3CDC3C, 0, "c#moc"),
			new PriviRio_je(0, 0xFF3CA0FF, 0, "c#thuy"),
			new PriviRio_je(0, 0xFFFF6E28, 0, "c#hoa"),
			new PriviRio_je(0, 0xFFC88C3C, 0, "c#tho"),
			// The NPC menus' row icons: talk, a task to take, a task going on (PriviRio_MenuDialog).
			new PriviRio_je(10, 0, 900, ":-chat"),
			new PriviRio_je(10, 0, 901, ":-!"),
			new PriviRio_je(10, 0, 902, ":-?") };
	/** The tags by their lower-case text. */
	public static Hashtable h = new Hashtable();

	static {
		for (int i = 0; i < g.length; i++) {
			h.put(g[i].d.toLowerCase(), g[i]);
		}
	}

	/** Width of the icon in screen units; 0 or less makes this a colour tag. */
	public int a;
	/** Colour (ARGB) of the text after a colour tag. */
	public int b;
	/** Icon id; above 0 the tag draws that icon. */
	public int c;
	/** The tag's text. */
	public String d;

	public PriviRio_je(int width, int color, int icon, String text) {
		a = width;
		b = color;
		c = icon;
		d = text;
	}
}
