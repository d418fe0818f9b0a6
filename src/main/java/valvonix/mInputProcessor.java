package valvonix;

/**
 * The desktop keyboard's bound keys: the key code that stands for each of SettingsTab's hotkey
 * slots, as the player bound them (KeyBindingListener). The hotkeys' actions are the skills',
 * which read them.
 */
public final class mInputProcessor {
	static short[] keyCodes = new short[0];

	private mInputProcessor() {
	}

	public static void setKeyCodes(short[] codes) {
		keyCodes = codes.clone();
	}

}
