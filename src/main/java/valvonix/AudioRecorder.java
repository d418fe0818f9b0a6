package valvonix;

/**
 * The platform's microphone (libGDX's recorder), with the delegate form of read that the iOS path
 * of VoiceRecordTask uses: the delegate gets the samples once the capture is done.
 */
public class AudioRecorder implements com.badlogic.gdx.audio.AudioRecorder {

	public interface AudioRecorderDataDelegate {
		void didFinishRecording(short[] samples, boolean finished);
	}

	private final com.badlogic.gdx.audio.AudioRecorder device;

	public AudioRecorder(com.badlogic.gdx.audio.AudioRecorder device) {
		this.device = device;
	}

	@Override
	public void read(short[] samples, int offset, int numSamples) {
		device.read(samples, offset, numSamples);
	}

	/** Captures half a second at 8000 Hz and hands it to the delegate. */
	public void read(AudioRecorderDataDelegate delegate) {
		short[] samples = new short[4000];
		read(samples, 0, samples.length);
		delegate.didFinishRecording(samples, true);
	}

	@Override
	public void dispose() {
		device.dispose();
	}
}
