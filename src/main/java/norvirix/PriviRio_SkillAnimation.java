package norvirix;

/**
 * How a skill plays, by template id (DataCenter.skillAnimations): for each variant (0, or 1 for a
 * caster with an alt skin) its steps, and the effect that marks the hit (hitEffectMode 1 centres
 * it on the target).
 */
public class PriviRio_SkillAnimation {
	public Frame[][] frames;
	public short hitEffectId;
	public byte hitEffectMode;

	/** One step: the caster's frame, an effect at an offset from the caster, and a projectile. */
	public static class Frame {
		public byte charFrame;
		public short effectId;
		public short effectOffsetX;
		public short effectOffsetY;
		public short projectileId;
		public short projectileOffsetX;
		public short projectileOffsetY;
	}
}
