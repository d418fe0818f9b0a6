package valvonix;

/**
 * The chat panel's voice button: the first press starts a voice message (VoiceRecorder), the next
 * ends it, and the recording goes to the players once uploaded. Where the platform records
 * nothing, the press shows the platform's notice.
 */
public class ChatShortcut {
	private static ChatShortcut instance;

	public static ChatShortcut getInstance() {
		if (instance == null) {
			instance = new ChatShortcut();
		}
		return instance;
	}

	public void open() {
		VoiceRecorder recorder = VoiceRecorder.getInstance();
		if (VoiceRecorder.isRecording(recorder)) {
			recorder.stop();
		} else {
			recorder.start(true);
		}
	}
}
