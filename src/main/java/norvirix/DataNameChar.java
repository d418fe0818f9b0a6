/*
 * Holds a byte-narrowed id with avatar id, name and flag.
 */
package norvirix;

public class DataNameChar {

	public byte id;
	public short idAvatar;
	public String name;
	public byte flag;

	public DataNameChar(int id) {
		this.id = (byte) id;
	}

}
