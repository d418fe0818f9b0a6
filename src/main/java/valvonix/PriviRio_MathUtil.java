package valvonix;

/**
 * Whole-degree trigonometry: sinTable[d] is sin(d degrees) times 1000 for d 0 to 90, and getAngle
 * gives a vector's direction in degrees, 0 to 359, counter-clockwise from the right (y up).
 */
public final class PriviRio_MathUtil {
	public static final int[] sinTable = new int[91];

	static {
		for (int d = 0; d <= 90; d++) {
			sinTable[d] = (int) Math.round(Math.sin(Math.toRadians(d)) * 1000);
		}
	}

	private PriviRio_MathUtil() {
	}

	public static int getAngle(int dx, int dy) {
		int deg = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		return (deg % 360 + 360) % 360;
	}
}
