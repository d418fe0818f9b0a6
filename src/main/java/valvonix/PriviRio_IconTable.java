package valvonix;

/**
 * The chat's symbols: each cell has its code, which goes into the text (IconPicker), and its
 * image; lookup finds the cell of a code.
 */
public class PriviRio_IconTable {
	public String value;
	public int imageId;

	public static final PriviRio_IconTable[] cells = new PriviRio_IconTable[35];

	static {
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new PriviRio_IconTable();
			cells[i].value = ":-" + (i + 1);
			cells[i].imageId = 1100 + i;
		}
	}

	/** The cell whose code the text is, or null. */
	public static PriviRio_IconTable lookup(String text) {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].value.equals(text)) {
				return cells[i];
			}
		}
		return null;
	}
}
