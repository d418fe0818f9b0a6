package valvonix;

/**
 * Receives the finished recording of a VoiceRecordStarter and uploads it on its own thread.
 */
class VoiceRecordListener {

	VoiceRecordStarter starter;

	VoiceRecordListener(VoiceRecordStarter starter) {
		this.starter = starter;
	}

	void onRecorded(short[] samples) {
		new Thread(new VoiceUploadTask(this, samples)).start();
	}
}
