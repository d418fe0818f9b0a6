/*
 * Draws a fading image at another entity's position. It copies that entity's position and
 * direction and uses timer, starting at 100, as the draw alpha. Tick lowers timer until the effect
 * removes itself from pendingEffects.
 */
package valvonix;

import norvirix.PriviRio_Images;
import norvirix.Utlis;

public class PriviRio_FadeEffect extends Entity
{
	public int sourceDir;
	public int timer;
	public int effectId;

	@Override
	public int getMinX()
	{
		return 0;
	}

	@Override
	public int getMaxX()
	{
		return 0;
	}

	@Override
	public int getMinY()
	{
		return 0;
	}

	@Override
	public int getMaxY()
	{
		return 0;
	}

	@Override
	public int getLevel()
	{
		return 4;
	}

	@Override
	public void paint(Graphics g)
	{
		g.setAlpha(this.timer);
		PriviRio_Images.drawImage(g, this.effectId, 0, this.cx, this.cy, 3);
		g.resetAlpha();
	}

	@Override
	public void paintOverlay(Graphics g)
	{
	}

	public PriviRio_FadeEffect(Entity e)
	{
		this.setXY(e.cx, e.cy);
		this.sourceDir = e.dir;
		this.timer = 100;
		this.effectId = 553;
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public String getTitle()
	{
		return null;
	}

	public void tick()
	{
		// Alpha drops by 2 only on ticks where Utlis.time() is odd, so going from 100 to 0 takes
		// 50 such ticks rather than 50 calls.
		if (this.timer > 0)
		{
			if (Utlis.time() % 2L == 1L)
			{
				this.timer -= 2;
			}
			return;
		}
		pendingEffects.remove(this);
	}
}
