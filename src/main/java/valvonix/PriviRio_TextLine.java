/*
 * One line of text with a type code and optional sub-items; MobInfo uses type 0 for the small font
 * and type 1 for the tiny font.
 */
package valvonix;

import java.util.Comparator;
import java.util.Vector;

public class PriviRio_TextLine
{
	public int type;
	public String text;
	public Vector subItems;
	public static Comparator byTypeComparator;

	public PriviRio_TextLine(int type, String text)
	{
		this.type = type;
		this.text = text;
	}

	public PriviRio_TextLine(int type, String text, Vector subItems)
	{
		this.type = type;
		this.text = text;
		this.subItems = subItems;
	}

	static
	{
		byTypeComparator = new PriviRio_LineComparator();
	}
}
