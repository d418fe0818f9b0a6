package valvonix;

import norvirix.DataCenter;
import norvirix.ItemTemplate;

/**
 * An item: id is its template's index in DataCenter.ItemTemplate.
 */
public class Item {
	public short id;

	public Item() {
	}

	public Item(int id) {
		this.id = (short) id;
	}

	public ItemTemplate getItemTemplate() {
		return DataCenter.gI().ItemTemplate[this.id];
	}
}
