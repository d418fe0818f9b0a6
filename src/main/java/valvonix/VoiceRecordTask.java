/*
 * Captures voice off the main thread. Except on iOS, it reads 4000-sample blocks while recording
 * is on and voiceRecordTime is nonzero, then joins them in order for onRecordFinished; on iOS a
 * delegate receives the samples. An exception outside the reads stops recording and reports an
 * empty, unfinished result.
 */
package valvonix;

import norvirix.GameSrc;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

class VoiceRecordTask implements Runnable
{
	VoiceRecorder owner;

	VoiceRecordTask(VoiceRecorder recorder)
	{
		owner = recorder;
	}

	@Override
	public void run()
	{
		try
		{
			if (Gdx.app.getType() != Application.ApplicationType.iOS)
			{
				Vector v = new Vector();

				int part_sample_count = 0;

				// read 4000-sample chunks until the recording is stopped
				while (VoiceRecorder.isRecording(owner))
				{
					try
					{
						if (GameSrc.gI().voiceRecordTime != 0)
						{
							short[] arr = new short[4000];
							VoiceRecorder.getRecorder(owner).read(arr, 0, arr.length);
							v.add(arr);
							part_sample_count += arr.length;
						}
						else
						{
							VoiceRecorder.setRecording(owner, false);
							break;
						}
					}
					catch (Exception ex)
					{
						// A failed read drops that block and polls again; only the two flags end
						// the loop.
						continue;
					}
				}

				// For example, three full blocks give 12000 samples.
				short[] arr = new short[part_sample_count];
				int count = 0;

				for (int i = 0; i < v.size(); i++)
				{

					for (int j = 0; j < ((short[]) v.get(i)).length; j++)
					{
						arr[count] = (((short[]) (v.get(i)))[j]);
						count++;
					}

				}
				VoiceRecorder.onRecordFinished(owner, arr, true);
			}
			else
			{
				VoiceRecorder.getRecorder(owner).read(new VoiceRecordDelegate(this));
			}

		}
		catch (Exception e)
		{
			VoiceRecorder.setRecording(owner, false);
			VoiceRecorder.onRecordFinished(owner, new short[0], false);
		}

	}
}
