package valvonix;

import com.boot.GameM;

import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Utlis;

/**
 * The voice message recorder: asks the platform for the microphone (VoiceRecordStarter), captures
 * 8000 Hz mono samples on VoiceRecordTask, then hands them to VoiceUploadTask through the
 * listener, which stores them on the server under uploadKey (command 106); once stored, command 109
 * asks the server to hand that voice to the players, who play it (PriviRio_AudioMessageTask).
 * Where the platform has no recording, nothing starts and the platform tells the player so.
 */
public class VoiceRecorder {

	private static VoiceRecorder instance;

	/** The key under which the server takes the next upload; empty when none was given. */
	public static String uploadKey = "";

	com.badlogic.gdx.audio.AudioRecorder recorder;
	VoiceRecordListener listener;
	boolean running;
	int recordLength;

	public static VoiceRecorder getInstance() {
		if (instance == null) {
			instance = new VoiceRecorder();
		}
		return instance;
	}

	/** Starts a recording once the microphone is granted; sendAfterRecord is handed to onUploaded. */
	public boolean start(boolean sendAfterRecord) {
		if (GameM.appEventListener == null) {
			return false;
		}
		// Where recording is unsupported, the platform's answer to the request is its notice.
		boolean supported = GameM.appEventListener.isVoiceRecordSupported();
		if (supported) {
			uploadKey = Utlis.nextUTF(12);
			GameSrc.gI().voiceRecordTime = (int) (Utlis.time() / 1000);
		}
		GameM.appEventListener.requestVoiceRecordPermission(new VoiceRecordStarter(this, sendAfterRecord));
		return supported;
	}

	/** Ends the capture: VoiceRecordTask stops reading once voiceRecordTime is zero. */
	public void stop() {
		GameSrc.gI().voiceRecordTime = 0;
	}

	static boolean isRecording(VoiceRecorder recorder) {
		return recorder.running;
	}

	static void setRecording(VoiceRecorder recorder, boolean running) {
		recorder.running = running;
	}

	static AudioRecorder getRecorder(VoiceRecorder recorder) {
		return new AudioRecorder(recorder.recorder);
	}

	static int getRecordLength(VoiceRecorder recorder) {
		return recorder.recordLength;
	}

	/** The capture ended: the samples go to the listener, which uploads them. */
	static void onRecordFinished(VoiceRecorder recorder, short[] samples, boolean finished) {
		recorder.running = false;
		recorder.recordLength = samples.length;
		if (finished && recorder.listener != null) {
			recorder.listener.onRecorded(samples);
		}
	}

	/** The upload is stored under its key; when asked, the server hands it on to be played. */
	static void onUploaded(VoiceRecorder recorder, boolean sendAfterRecord) {
		if (sendAfterRecord) {
			try {
				Message message = new Message((byte) 109);
				message.writeUTF(uploadKey);
				message.send();
			} catch (Exception e) {
				Utlis.println(e);
			}
		}
	}

	public void dispose() {
		running = false;
		if (recorder != null) {
			recorder.dispose();
			recorder = null;
		}
	}
}
