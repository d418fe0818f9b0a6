/*
 * Maps value to tier 2 above 25, tier 1 from 21 to 25 and tier 0 otherwise, so 26 gives 2, 21
 * gives 1 and 20 gives 0.
 */
package valvonix;

public class PriviRio_TierCounter
{
	public int value;

	public PriviRio_TierCounter(int value)
	{
		this.value = value;
	}

	public int getTier()
	{
		int v = this.value;
		if (v > 25)
		{
			return 2;
		}
		return (v > 20) ? 1 : 0;
	}
}
