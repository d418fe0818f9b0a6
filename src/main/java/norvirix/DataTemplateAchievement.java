/*
 * Holds an achievement's count and rewards. strItem encodes a reward item, which toItem parses
 * into an Item adapted to the current character.
 */
package norvirix;

import valvonix.Char;
import valvonix.Item;

public class DataTemplateAchievement {

	public int id;
	public int count;
	public String name;
	public int amountExp;
	public int amountVangKhoa;
	public int amountBac;
	public int amountBacKhoa;
	public String strItem;

	public Item toItem() {
		try {
			if (strItem != null && strItem.length() > 0) {
				// The fields are id@isLock@expiry@amount@he@level plus an optional options field.
				// For example, "12@true@0@1@0@0" gives id 12, locked, amount 1 and no options.
				String[] itemX = strItem.split("@");
				Item item = new Item();
				item.id = Short.parseShort(itemX[0]);
				item.isLock = Boolean.parseBoolean(itemX[1]);
				item.expiry = Long.parseLong(itemX[2]);
				item.setAmount(Integer.parseInt(itemX[3]));
				item.he = Byte.parseByte(itemX[4]);
				item.level = Byte.parseByte(itemX[5]);
				if (itemX.length > 6) {
					item.strOptions = itemX[6];

					// A template whose gioiTinh is neither 2 nor the character's gender is swapped
					// for the first template with that gender, type and levelNeed. If none
					// matches, the id stays.
					if (item.getItemTemplate().gioiTinh != 2 && item.getItemTemplate().gioiTinh != Char.gI().gender) {
						for (int i = 0; i < DataCenter.gI().ItemTemplate.length; i++) {
							ItemTemplate temp = DataCenter.gI().ItemTemplate[i];
							if (temp != null && temp.gioiTinh == Char.gI().gender && temp.type == item.getItemTemplate().type
									&& temp.levelNeed == item.getItemTemplate().levelNeed) {
								item.id = temp.id;
								break;
							}
						}
					}

					// Type 13 items take the character's idhe. For he 1 to 5 they get a fixed
					// option string.
					if (item.getItemTemplate().type == 13) {
						item.he = Char.gI().idhe;
						switch (item.he) {
						case 1:
							item.strOptions = "54,0,500;62,0,500";
							break;
						case 2:
							item.strOptions = "55,0,500;58,0,500";
							break;
						case 3:
							item.strOptions = "56,0,500;59,0,500";
							break;
						case 4:
							item.strOptions = "57,0,500;60,0,500";
							break;
						case 5:
							item.strOptions = "53,0,500;61,0,500";
							break;
						}
					}
				}
				return item;
			}
		} catch (Exception e) {
			// A parse failure, such as fewer than six fields, is printed and gives null, as does a
			// null or empty strItem.
			Utlis.println(e);
		}
		return null;
	}

}
