package norvirix;

import java.util.Arrays;

/**
 * Bo sung EXP de co the nang cap len level 100.
 */
public final class ExpCurvePatch {

	private ExpCurvePatch() {
	}

	public static long[] apply(long[] data) {
		if (data == null) {
			return null;
		}
		// Grown to 101 so index 100 exists; otherwise the array is changed in place.
		if (data.length < 101) {
			data = Arrays.copyOf(data, 101);
		}
		for (int level = 51; level <= 100; level++) {
			long value = (long) level - 40L;
			// Level 51 gives 20000000 * 11 * 11 = 2,420,000,000; level 100 gives 72,000,000,000.
			data[level] = 20000000L * value * value;
		}
		return data;
	}
}
