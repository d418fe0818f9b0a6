package valvonix;

/**
 * A received voice message: 16-bit mono samples at 8000 Hz.
 */
public class PriviRio_AudioData {

	public static final int SAMPLE_RATE = 8000;

	public final short[] samples;

	public PriviRio_AudioData(short[] samples) {
		this.samples = samples;
	}
}
