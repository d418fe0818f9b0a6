package norvirix;

/** A queued layer draw; tint is the colour its painter applies (WeaponTier20 marks its own). */
public class RenderEntry {
	public float tint;
}
