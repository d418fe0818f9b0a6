package valvonix;

import norvirix.DataCenter;
import norvirix.ItemTemplate;
import norvirix.Message;
import norvirix.PriviRio_Images;

/**
 * An item: id is its template's index in DataCenter.ItemTemplate.
 */
public class Item {
	public short id;
	/** The slot in its container (Char.getItemsByType(TYPE_TEMP)). */
	public int index;
	/** The container: 0 the bag, 1 the extension, 2 and 3 the two equipment sets. */
	public byte TYPE_TEMP;
	public boolean isLock;
	/** -1 for an item that never expires. */
	public long expiry = -1;
	public byte he;
	/** The upgrade level. */
	public byte level;
	/** Options as "id,value[,max[,extra]]" parts joined by ";". */
	public String strOptions = "";
	private int amount = 1;

	public Item() {
	}

	public Item(int id) {
		this.id = (short) id;
	}

	public ItemTemplate getItemTemplate() {
		return DataCenter.gI().ItemTemplate[this.id];
	}

	public int getAmount() {
		return this.amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getUpgrade() {
		return this.level;
	}

	/** Template types 0 to 9 are the ten pieces of a set, worn at body slot = type. */
	public boolean isEquipment() {
		int type = this.getItemTemplate().type;
		return type >= 0 && type < 10;
	}

	public ItemOption[] getOptions() {
		if (this.strOptions == null || this.strOptions.length() == 0) {
			return new ItemOption[0];
		}
		String[] parts = this.strOptions.split(";");
		ItemOption[] options = new ItemOption[parts.length];
		for (int i = 0; i < parts.length; i++) {
			options[i] = new ItemOption(parts[i]);
		}
		return options;
	}

	public Item copy() {
		Item item = new Item(this.id);
		item.index = this.index;
		item.TYPE_TEMP = this.TYPE_TEMP;
		item.isLock = this.isLock;
		item.expiry = this.expiry;
		item.he = this.he;
		item.level = this.level;
		item.strOptions = this.strOptions;
		item.amount = this.amount;
		return item;
	}

	/** An item as the server sends it: short id, lock, long expiry, int amount, he, level, options. */
	public void read(Message msg) throws java.io.IOException {
		this.id = msg.readShort();
		this.isLock = msg.readBoolean();
		this.expiry = msg.readLong();
		this.amount = msg.readInt();
		this.he = msg.readByte();
		this.level = msg.readByte();
		this.strOptions = msg.readUTF();
	}

	/** The template's icon, centred on the origin. */
	public void paint(Graphics g) {
		PriviRio_Images.drawImage(g, this.getItemTemplate().idIcon, 0, 0, 0, 3);
	}
}
