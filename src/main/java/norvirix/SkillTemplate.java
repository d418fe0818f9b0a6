package norvirix;

/**
 * A skill's template, indexed by its id in DataCenter.SkillTemplate: the class that learns it
 * (idChar), its name and text, its icon, the level that it needs, and its type: 0 strikes a
 * target, 1 to 4 act on the caster, 5 and above are passive.
 */
public class SkillTemplate {
	public short id;
	public byte idChar;
	public String name;
	public String detail;
	public byte type;
	public short levelNeed;
	public short idIcon;

	public SkillTemplate(int id) {
		this.id = (short) id;
	}
}
