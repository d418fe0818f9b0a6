package norvirix;

import valvonix.ItemOption;

/**
 * One level of a skill (DataCenter.Skill holds every level of every template): what a use costs
 * (mpUse), how long it then rests (coolDown, in ms), how far it reaches and how many it strikes.
 * time is when the skill is ready again; myUse marks a use that the player asked for.
 */
public class Skill {
	public short idTemplate;
	public byte level;
	public int mpUse;
	public int coolDown;
	public int rangeNgang;
	public int rangeDoc;
	public int maxTarget;
	public long time;
	public boolean myUse;
	public ItemOption[] options;

	public SkillTemplate getSkillTemplate() {
		return DataCenter.gI().SkillTemplate[this.idTemplate];
	}

	public ItemOption[] getOptions() {
		return this.options;
	}

	/** The ms left until the skill is ready; 0 when it is. */
	public long getCountdown() {
		return Math.max(0L, this.time - Utlis.time());
	}

	/** Passive skills (type 5 and above) are never used. */
	public boolean isActive() {
		return this.getSkillTemplate().type < 5;
	}

	/** Only type 0 strikes a target; the others act on the caster. */
	public boolean isSelfTarget() {
		return this.getSkillTemplate().type != 0;
	}

	/** A copy with its own cooldown, as a companion uses the player's skill. */
	public Skill cloneSkill() {
		Skill s = new Skill();
		s.idTemplate = this.idTemplate;
		s.level = this.level;
		s.mpUse = this.mpUse;
		s.coolDown = this.coolDown;
		s.rangeNgang = this.rangeNgang;
		s.rangeDoc = this.rangeDoc;
		s.maxTarget = this.maxTarget;
		s.options = this.options;
		return s;
	}
}
