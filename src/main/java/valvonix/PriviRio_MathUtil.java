package valvonix;

/**
 * Whole-degree trigonometry: sinTable[d] is sin(90 - d degrees), the cosine of d, times 1000 for d 0
 * to 90 (the joystick's knob takes an angle's part along x from sinTable[d] and along y from
 * sinTable[90 - d] in its first quadrant), and getAngle gives a vector's direction in degrees, 0 to
 * 359, counter-clockwise from the right (y up).
 */
public final class PriviRio_MathUtil {
	public static final int[] sinTable = new int[91];

	static {
		for (int d = 0; d <= 90; d++) {
			sinTable[d] = (int) Math.round(Math.sin(Math.toRadians(90 - d)) * 1000);
		}
	}

	private PriviRio_MathUtil() {
	}

	public static int getAngle(int dx, int dy) {
		int deg = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		return (deg % 360 + 360) % 360;
	}
}
