package norvirix;

/**
 * The player's settings: one byte a setting, kept in the saved record arr_config. Unset settings
 * read 0.
 */
public class mConfig {
	private static mConfig instance;
	private byte[] values = new byte[32];

	public static mConfig gI() {
		if (instance == null) {
			instance = new mConfig();
			byte[] saved = Binary.read("arr_config");
			if (saved != null) {
				System.arraycopy(saved, 0, instance.values, 0, Math.min(saved.length, instance.values.length));
			}
		}
		return instance;
	}

	public byte readByte(int index) {
		return values[index];
	}

	public boolean readBoolean(int index) {
		return values[index] != 0;
	}

	public void writeByte(int index, int value) {
		values[index] = (byte) value;
		Binary.write("arr_config", values);
	}

	public void writeBoolean(int index, boolean value) {
		writeByte(index, value ? 1 : 0);
	}
}
