package valvonix;

import com.badlogic.gdx.Input.Keys;

/**
 * The keys that the editing text box has not read yet: the characters typed, the last key pressed
 * (10 enter, 3 home, 132 end, 0 an arrow) and keyPressed, whose entries 2, 4, 6 and 8 hold the up,
 * left, right and down arrows. The container fills it for its editing mTextBox, which reads and
 * clears it in onKey.
 */
public final class KeyInput {
	public static int keyCode = Integer.MIN_VALUE;
	public static boolean[] keyPressed = new boolean[10];
	private static final StringBuffer chars = new StringBuffer();

	private KeyInput() {
	}

	/** Enter, tab and the other control characters come as keys; backspace (8) and delete (127) stay. */
	public static void typeChar(char c) {
		if (c >= 32 || c == 8) {
			chars.append(c);
		}
	}

	public static void pressKey(int key) {
		int arrow = arrow(key);
		if (arrow > 0) {
			keyPressed[arrow] = true;
			keyCode = 0;
		} else if (key == Keys.ENTER || key == Keys.NUMPAD_ENTER) {
			keyCode = 10;
		} else if (key == Keys.HOME) {
			keyCode = 3;
		} else if (key == Keys.END) {
			keyCode = 132;
		}
	}

	public static void releaseKey(int key) {
		int arrow = arrow(key);
		if (arrow > 0) {
			keyPressed[arrow] = false;
		}
	}

	private static int arrow(int key) {
		switch (key) {
			case Keys.UP:
				return 2;
			case Keys.LEFT:
				return 4;
			case Keys.RIGHT:
				return 6;
			case Keys.DOWN:
				return 8;
			default:
				return 0;
		}
	}

	/** The next character typed, or Integer.MIN_VALUE when none is left. */
	public static int pollChar() {
		if (chars.length() == 0) {
			return Integer.MIN_VALUE;
		}
		char c = chars.charAt(0);
		chars.deleteCharAt(0);
		return c;
	}

	public static void clear() {
		chars.setLength(0);
		keyCode = Integer.MIN_VALUE;
		for (int i = 0; i < keyPressed.length; i++) {
			keyPressed[i] = false;
		}
	}
}
