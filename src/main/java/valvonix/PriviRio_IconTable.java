package valvonix;

/**
 * The icons that a text may hold: each cell has its code, which goes into the text, and its
 * image, which mFont draws in its place (PriviRio_TextTag's icon tags). The first 35 are the chat's
 * symbols (IconPicker); then the NPC menus' row icons: talk, a task to take, a task going on
 * (PriviRio_MenuDialog). lookup finds the cell whose code a text starts with.
 */
public class PriviRio_IconTable {
	public String value;
	public int imageId;

	public static final PriviRio_IconTable[] cells = new PriviRio_IconTable[38];

	static {
		String[] menuIcons = {":-chat", ":-!", ":-?"};
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new PriviRio_IconTable();
			cells[i].value = i < 35 ? ":-" + (i + 1) : menuIcons[i - 35];
			cells[i].imageId = i < 35 ? 1100 + i : 900 + i - 35;
		}
	}

	/** The cell whose code the text starts with (the longest such code), or null. */
	public static PriviRio_IconTable lookup(String text) {
		PriviRio_IconTable found = null;
		for (int i = 0; i < cells.length; i++) {
			if (text.startsWith(cells[i].value) && (found == null || cells[i].value.length() > found.value.length())) {
				found = cells[i];
			}
		}
		return found;
	}
}
