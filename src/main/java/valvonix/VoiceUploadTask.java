/*
 * Uploads recorded samples under VoiceRecorder.uploadKey, trying once more after a second, and on
 * success notifies the recorder with its send-after-record flag. The key is cleared once both
 * attempts finish without an exception. The recorder is disposed in every case, even on early
 * return or error.
 */
package valvonix;

import norvirix.Utlis;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class VoiceUploadTask implements Runnable
{
	VoiceRecordListener callback;
	short[] samples;

	VoiceUploadTask(VoiceRecordListener x, short[] s)
	{
		callback = x;
		samples = s;
	}

	@Override
	public void run()
	{

		try
		{
			// upload the recorded voice to the server
			if (VoiceRecorder.uploadKey.length() == 0
			        || VoiceRecorder
			                .getRecordLength(callback.starter.owner) == 0)
			{
				return;
			}

			// Each sample becomes two little-endian bytes, so 4000 samples make 8000 bytes.
			byte[] arr1 = new byte[samples.length * 2];
			ByteBuffer.wrap(arr1)
			        .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
			        .put(samples);

			if (Utlis.uploadVoice(arr1, VoiceRecorder.uploadKey))
			{
				VoiceRecordStarter dw = callback.starter;
				VoiceRecorder.onUploaded(dw.owner,
				        dw.sendAfterRecord);
			}
			else
			{

				Utlis.sleep(1000);
				if (Utlis.uploadVoice(arr1, VoiceRecorder.uploadKey))
				{
					VoiceRecordStarter dw = callback.starter;
					VoiceRecorder.onUploaded(dw.owner,
					        dw.sendAfterRecord);
				}
			}

			VoiceRecorder.uploadKey = "";
		}
		catch (Exception e)
		{
		}
		finally
		{
			callback.starter.owner.dispose();
		}

	}
}
