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
	/** In a shop: the id to buy it by, its price in each currency (0: not sold for it), the price
	 * before a sale, and how many are left to buy (-1: no limit). */
	public short idBuy;
	public int vangBuy, vangKhoaBuy, bacBuy, bacKhoaBuy, tinhThachBuy;
	public int moneyOld;
	public int amountBuy = -1;

	public Item() {
	}

	public Item(int id) {
		this.id = (short) id;
	}

	/** A reward shown before it is had: bound (locked) or not, in the amount given. */
	public Item(int id, boolean isLock) {
		this(id);
		this.isLock = isLock;
	}

	public Item(int id, boolean isLock, int amount) {
		this(id, isLock);
		this.amount = amount;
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

	/** The shop price: the first positive one of gold, bound gold, silver, bound silver, crystal. */
	public int getBuyPrice() {
		return this.vangBuy > 0 ? this.vangBuy : this.vangKhoaBuy > 0 ? this.vangKhoaBuy : this.bacBuy > 0 ? this.bacBuy : this.bacKhoaBuy > 0 ? this.bacKhoaBuy : this.tinhThachBuy;
	}

	public int getUpgrade() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = (byte) level;
	}

	/**
	 * A piece that does not stack, worn at body slot 1; the left column's slots (0, 2, 4, 6, 8)
	 * are armour, the right's others (3, 5, 7, 9) accessories.
	 */
	public boolean isWeapon() {
		return !this.getItemTemplate().isXepChong && this.getItemTemplate().type == 1;
	}

	public boolean isArmor() {
		int type = this.getItemTemplate().type;
		return !this.getItemTemplate().isXepChong && type >= 0 && type < 10 && type % 2 == 0;
	}

	public boolean isAccessory() {
		int type = this.getItemTemplate().type;
		return !this.getItemTemplate().isXepChong && type > 1 && type < 10 && type % 2 == 1;
	}

	/** A weapon, armour or accessory below +20 (the upgrade's last level). */
	public boolean canUpgrade() {
		return this.isPlus20Item() && this.level < 20;
	}

	/** Equipment that the +20 rule's fixed costs apply to: a weapon, armour or accessory. */
	public boolean isPlus20Item() {
		return this.isWeapon() || this.isArmor() || this.isAccessory();
	}

	/** Template type 26: an upgrade stone, merged by points (DataCenter.pointGhepDa, by id). */
	public boolean isUpgradeStone() {
		return this.getItemTemplate().type == 26;
	}

	/** Template type 27: the upgrade charm (3 points more). */
	public boolean isUpgradeCharm() {
		return this.getItemTemplate().type == 27;
	}

	/** An upgraded weapon, armour or accessory: dissolving takes it back to +0 for stones. */
	public boolean isDissolvable() {
		return this.isPlus20Item() && this.level > 0;
	}

	/** A costume (body slot 14, "Thời trang"): costumes merge into one. */
	public boolean isMergeable() {
		return this.getItemTemplate().type == 14;
	}

	/** Options (ItemOption) in strOptions' form: each one's values joined by ",", the options by ";". */
	public static String joinOptions(java.util.List options) {
		StringBuilder s = new StringBuilder();
		for (Object option : options) {
			s.append(s.length() > 0 ? ";" : "").append(((ItemOption) option).toCsv());
		}
		return s.toString();
	}

	/** An item with a gem inlaid: an option that stands for a gem (ItemOption.toItemOptionId). */
	public boolean isGemmable() {
		ItemOption[] options = this.getOptions();
		for (int i = 0; i < options.length; i++) {
			if (options[i].toItemOptionId() >= 0) {
				return true;
			}
		}
		return false;
	}

	/** What the gem inlay's bag shows: equipment to inlay, and the gems (template type 32). */
	public boolean isInlayable() {
		return this.isPlus20Item() || this.getItemTemplate().type == 32;
	}

	/** The gem slots of a piece of equipment: one, and one more every 5 upgrade levels. */
	public int getSlotCount() {
		return this.isPlus20Item() ? 1 + this.level / 5 : 0;
	}

	/** The highest level of an inlaid gem: DataCenter.ngocKhamUpgrade's last. */
	public int getMaxGemLevel() {
		return DataCenter.gI().ngocKhamUpgrade.length - 1;
	}

	/** Puts the item's gem options into gems; returns the one of the gem template gemId, or null. */
	public ItemOption findGemOption(java.util.Vector gems, int gemId) {
		ItemOption found = null;
		ItemOption[] options = this.getOptions();
		for (int i = 0; i < options.length; i++) {
			if (options[i].toItemOptionId() >= 0) {
				gems.add(options[i]);
				if (options[i].toItemOptionId() == gemId) {
					found = options[i];
				}
			}
		}
		return found;
	}

	/** Whether the last option is the fixed one (ItemOption.isFixedOption), which stays last. */
	public boolean hasTrailingOption() {
		ItemOption[] options = this.getOptions();
		return options.length > 0 && options[options.length - 1].isFixedOption();
	}

	/**
	 * Inlaying amount gems of the template gemId: {gemId, the gem's level now (its option's
	 * extra value), the level that they reach, the gems that reaching it takes}; null when the
	 * item holds no such gem.
	 */
	public int[] calcGemUpgrade(int amount, int gemId) {
		ItemOption gem = this.findGemOption(new java.util.Vector(), gemId);
		if (gem == null) {
			return null;
		}
		int[] table = DataCenter.gI().ngocKhamUpgrade;
		int level = gem.getExtra();
		int reach = level;
		int need = 0;
		while (reach < this.getMaxGemLevel() && need + table[reach + 1] <= amount) {
			need += table[++reach];
		}
		return new int[] {gemId, level, reach, need};
	}

	/** The bound silver that raising it a level takes (the upgrade's tables; 0 for what is not upgraded). */
	public int getUpgradeCost() {
		int next = Math.min(this.level + 1, 19);
		return this.isWeapon() ? DataCenter.gI().bacKhoaUpgradeVuKhi[next] : this.isArmor() ? DataCenter.gI().bacKhoaUpgradeTrangBi[next]
				: this.isAccessory() ? DataCenter.gI().bacKhoaUpgradePhuKien[next] : 0;
	}

	/**
	 * The upgrade dialog's materials (PriviRio_UpgradeDialog): items of level 20 or more take
	 * them, twice as many above +10; a weapon takes the first, armour the second, an accessory
	 * the third, anything else the fourth.
	 */
	public boolean needsMaterial() {
		return this.getItemTemplate().levelNeed >= 20;
	}

	public boolean needsDoubleMaterial() {
		return this.needsMaterial() && this.level > 10;
	}

	public boolean needsFirstMaterial() {
		return this.isWeapon();
	}

	public boolean needsSecondMaterial() {
		return this.isArmor();
	}

	public boolean needsThirdMaterial() {
		return this.isAccessory();
	}

	public boolean needsFourthMaterial() {
		return !this.isPlus20Item();
	}

	/** What the upgrade screen's bag shows: what it upgrades, its stones and its charm. */
	public boolean isUpgradeListItem() {
		return this.canUpgrade() || this.isUpgradeStone() || this.isUpgradeCharm();
	}

	/** Not expired: it never expires (-1) or its expiry is still ahead. */
	public boolean isValid() {
		return this.expiry == -1 || this.expiry > System.currentTimeMillis();
	}

	/** Template types 0 to 9 are the ten pieces of a set, worn at body slot = type. */
	public boolean isEquipment() {
		int type = this.getItemTemplate().type;
		return type >= 0 && type < 10;
	}

	/** A bound (locked) item stays with its owner: it cannot be sent away. */
	public boolean canExchange() {
		return !this.isLock;
	}

	/** A piece of equipment with an option that the option upgrade raises (template type 2 or less). */
	public boolean canUpgradeOption() {
		if (!this.isEquipment()) {
			return false;
		}
		ItemOption[] options = this.getOptions();
		for (int i = 0; i < options.length; i++) {
			if (options[i].getItemOptionTemplate().type <= 2) {
				return true;
			}
		}
		return false;
	}

	/** Usable while it has not expired. */
	public boolean isUsable() {
		return this.expiry == -1 || this.expiry > System.currentTimeMillis();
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
