package valvonix;

/**
 * The player's automatic play settings (the settings panel's page comes with the UI issues):
 * autoMode lets the player stand anywhere while an auto target is set, and directMove takes the
 * straight route where the map allows it.
 */
public class SettingsTab {
	private static SettingsTab instance;
	public boolean autoMode;
	public boolean directMove;

	public static SettingsTab getInstance() {
		if (instance == null) {
			instance = new SettingsTab();
		}
		return instance;
	}
}
