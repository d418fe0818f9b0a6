/*
 * Relays each sample batch and its finished flag from the recorder's callback read to the owning
 * VoiceRecorder.
 */
package valvonix;


class VoiceRecordDelegate implements AudioRecorder.AudioRecorderDataDelegate
{

	VoiceRecordTask owner;

	VoiceRecordDelegate(VoiceRecordTask task)
	{
		owner = task;
	}

	@Override
	public void didFinishRecording(short[] samples, boolean finished)
	{
		VoiceRecorder.onRecordFinished(owner.owner, samples, finished);
	}
}
