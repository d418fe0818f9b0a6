/*
 * Static data for an item kind. Achievement rewards match gioiTinh, type and levelNeed to pick a
 * gender-specific template.
 */
package norvirix;

public class ItemTemplate {
	public short id;
	public boolean isXepChong;
	public byte type;

	public short idMob;
	public short idChar;
	public short idIcon;
	public byte idClass;

	public String name;
	public String detail;
	public short levelNeed;
	public byte gioiTinh;
	public int taiPhuNeed;

	public ItemTemplate(int id) {
		this.id = (short) id;
	}

}
