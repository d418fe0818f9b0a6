package valvonix;

/**
 * A chat channel's view in ChatPanel. enabledChannels holds, per slot, the channel that the view
 * shows, or -1 when the player switched it off (ChatSettingsDialog saves it in "chanels").
 */
public class ChatTab {
	public static byte[] enabledChannels = {0, 1, 2, -1, -1, -1, -1, 7, 8};
}
