/*
 * Describes an item option whose strOption holds semicolon-separated integers, which
 * getOptionValues parses.
 */
package norvirix;

public class ItemOptionTemplate {

	public short id;
	public String name;
	public String strOption;
	public byte level;
	public byte type;

	public ItemOptionTemplate(int id) {
		this.id = (short) id;
	}

	public int[] getOptionValues() {
		// strOption must be non-null. An empty one gives an empty array.
		if (strOption.length() == 0) {
			return new int[0];
		}
		String[] parts = strOption.split(";");
		// at most 17 values (18 for options 207 and 208); type 8 takes all of them
		int length;
		if (id == 207 || id == 208) {
			length = 18;
		} else {
			length = 17;
		}
		if (type == 8) {
			length = parts.length;
		}
		// The count never exceeds the parts present, so option 207 with three parts gives three
		// values.
		if (parts.length < length) {
			length = parts.length;
		}
		int[] tem = new int[length];

		for (int i = 0; i < tem.length; i++) {
			// A non-numeric part throws NumberFormatException.
			tem[i] = Integer.parseInt(parts[i]);
		}

		return tem;
	}

}
