package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;

import norvirix.Utlis;

/**
 * Plays a voice message on its own thread through the platform's audio device.
 */
public class PriviRio_AudioPlayer implements Runnable {

	private final PriviRio_AudioData data;

	public PriviRio_AudioPlayer(PriviRio_AudioData data) {
		this.data = data;
	}

	@Override
	public void run() {
		AudioDevice device = null;
		try {
			device = Gdx.audio.newAudioDevice(PriviRio_AudioData.SAMPLE_RATE, true);
			device.writeSamples(data.samples, 0, data.samples.length);
		} catch (Exception e) {
			Utlis.println(e);
		} finally {
			if (device != null) {
				device.dispose();
			}
		}
	}
}
