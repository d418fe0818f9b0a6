/*
 * Builds the disciple status block for the HUD. header formats the level and the EXP progress as a
 * percentage with two decimals. paint pulls stats from DisciplePanel, falls back to the owner's
 * companion, and then to fixed placeholder numbers. It draws five rows 12 pixels apart and returns
 * the y of the last row, so the caller can stack more content below it.
 */
package valvonix;

public final class DiscipleHud {
	private DiscipleHud() {
	}

	/**
	 * The level is clamped to at least 1; from level 100 onward, or when the requirement is not
	 * positive, no percentage is computed.
	 */
	public static String header(int rawLevel, long rawExp, long rawNeed) {
		int level = Math.max(1, rawLevel);
		String prefix = "Đệ tử · Cấp " + level + " · ";
		if (level >= 100) return prefix + "Tối đa";
		if (rawNeed <= 0) return prefix + "--% EXP";
		
		// Progress is in hundredths of a percent, clamped to 0..10000, so overflowing EXP shows
		// 100,00; e.g. exp 1234 of need 5000 gives 1234*10000/5000 = 2468.
		int ten = (int) Math.max(0, Math.min(10000, Math.floor(Math.max(0, rawExp) * 10000.0 / rawNeed)));
		// 2468 prints as "24,68% EXP"; a remainder below 10 is zero-padded, so 2405 prints as
		// "24,05" rather than "24,5".
		return prefix + (ten / 100) + "," + ((ten % 100) < 10 ? "0" : "") + (ten % 100) + "% EXP";
	}

	public static int paint(Graphics g, int x, int y) {
		// Until panel data arrives, a state request is sent and nothing is drawn; returning y
		// unchanged tells the caller no rows were used.
		if (!DisciplePanel.isDiscipleDataLoaded()) {
			DisciplePanel.requestState();
			return y;
		}
		if (!DisciplePanel.hasDiscipleData()) return y;

		int hp = DisciplePanel.getDiscipleHp();
		int hpFull = DisciplePanel.getDiscipleHpFull();
		int mp = DisciplePanel.getDiscipleMp();
		int mpFull = DisciplePanel.getDiscipleMpFull();
		int dame = DisciplePanel.getDiscipleAttack();
		long exp = DisciplePanel.getDiscipleExp();
		long expNext = DisciplePanel.getDiscipleExpNeed();
		int lv = DisciplePanel.getDiscipleLevel();

		Char c = Char.gI();
		Char b = (c == null) ? null : c.companion;

		// A non-positive panel HP maximum means the panel lacks vitals, so HP and MP are taken
		// from the live companion object if there is one.
		if (hpFull <= 0 && b != null) {
			hp = b.hp;
			hpFull = b.hpFull;
			mp = b.mp;
			mpFull = b.mpFull;
		}

		// Placeholder values when no real stats are known
		if (hpFull <= 0 || 1000000 == hpFull) {
			hp = 500;
			hpFull = 500;
			mp = 300;
			mpFull = 300;
		}

		if (dame <= 0) dame = 50;

		int lineY = y + 14;
		// The first row sits 14 pixels below y and each later row 12 below the previous.
		mFont.drawRawString(g, header(lv, exp, expNext), x, lineY, 1, 0xFFFFDF82);

		lineY += 12;
		stat(g, x, lineY, "HP:", hp + "/" + hpFull, 0xFFFFA3A3);

		lineY += 12;
		stat(g, x, lineY, "MP:", mp + "/" + mpFull, 0xFF8FE8FF);

		lineY += 12;
		stat(g, x, lineY, "Dame:", String.valueOf(dame), 0xFFFFDC82);

		lineY += 12;
		stat(g, x, lineY, "EXP:", lv >= 100 ? "Tối đa" : exp + "/" + expNext, 0xFFA7F3B5);

		return lineY;
	}

	/**
	 * The value is drawn at x and the label is placed to its left, ending 2 pixels before the
	 * value's measured width, so labels right-align against a shared value column.
	 */
	private static void stat(Graphics g, int x, int y, String label, String value, int labelColor) {
		mFont.drawRawString(g, value, x, y, 1, 0xFFFFFFFF);
		int valueWidth = mFont.getTextWidth(mFont.fontTiny, value);
		mFont.drawRawString(g, label, x - valueWidth - 2, y, 1, labelColor);
	}
}
