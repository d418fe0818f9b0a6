/*
 * Tracks progress on one daily task, found by dayIndex in DataCenter's DataTaskDay array; the task
 * is completed once progress reaches its count.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.DataTaskDay;

public class PriviRio_DailyTask
{
	public int progress;
	public boolean claimed;
	public int dayIndex;

	public PriviRio_DailyTask(int i)
	{
		dayIndex = i;
	}

	public DataTaskDay getDayTask()
	{
		return DataCenter.gI().DataTaskDay[dayIndex];
	}

	public boolean isCompleted()
	{
		return progress >= getDayTask().count;
	}
}
