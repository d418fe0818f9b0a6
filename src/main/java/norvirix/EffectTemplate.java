/*
 * Describes an effect by byte id, mob, type, name, detail and icon.
 */
package norvirix;

public class EffectTemplate {
	public byte id;
	public short idMob;
	public short type;
	public String name;
	public String detail;
	public short idIcon;

	public EffectTemplate(int id) {
		this.id = (byte) id;
	}

}
