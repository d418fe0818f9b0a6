/*
 * Holds a byte-narrowed id and an icon id.
 */
package norvirix;

public class DataIconChar {

	public byte id;
	public short idIcon;

	public DataIconChar(int id) {
		this.id = (byte) id;
	}

}
