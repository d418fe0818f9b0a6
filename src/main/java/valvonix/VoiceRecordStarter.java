/*
 * Once permission is granted, opens an 8000 Hz mono recorder on the shared VoiceRecorder, attaches
 * a listener pointing back here and starts capture on a new thread.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.listener.VoiceRecordPermissionCallback;

class VoiceRecordStarter implements VoiceRecordPermissionCallback
{
	VoiceRecorder owner = null;
	boolean sendAfterRecord = false;

	VoiceRecordStarter(VoiceRecorder recorder, boolean flag)
	{
		owner = recorder;
		sendAfterRecord = flag;
	}

	@Override
	public void onGranted()
	{
		VoiceRecorder t = VoiceRecorder.getInstance();
		VoiceRecordListener rub = new VoiceRecordListener(this);
		// A second grant while recording is running changes nothing.
		if (t.running == false)
		{
			t.recorder = Gdx.audio.newAudioRecorder(8000, true);
			t.listener = rub;
			t.running = true;
			// start the thread that captures the voice
			new Thread(new VoiceRecordTask(t)).start();
		}
	}
}
