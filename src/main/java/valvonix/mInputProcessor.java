package valvonix;

/**
 * The desktop keyboard's bound keys: the key code that stands for each of SettingsTab's hotkey
 * slots, as the player bound them (KeyBindingListener). The hotkeys' actions are the skill bar's
 * buttons, slot by slot (GameSrc's key handling).
 */
public final class mInputProcessor {
	static short[] keyCodes = new short[0];

	private mInputProcessor() {
	}

	public static void setKeyCodes(short[] codes) {
		keyCodes = codes.clone();
	}

	/** The hotkey slot that the key is bound to; -1 for none. */
	public static int slotOf(int keyCode) {
		for (int i = 0; i < keyCodes.length; i++) {
			if (keyCodes[i] == keyCode) {
				return i;
			}
		}
		return -1;
	}

}
