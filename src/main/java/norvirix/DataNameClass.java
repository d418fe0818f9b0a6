/*
 * Pairs a byte-narrowed id with a name.
 */
package norvirix;

public class DataNameClass {

	public byte id;
	public String name;

	public DataNameClass(int id) {
		this.id = (byte) id;
	}

}
