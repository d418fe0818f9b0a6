/*
 * Map entity drawn from a map block template, or from a Mob or Npc when one is attached. Its size
 * and draw level come from the GameSrc mapBlocks entry for templateId, which getMapBlock looks up.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.Utlis;

public class PriviRio_MapObject extends Entity
{
	public short templateId;
	public byte frame;
	public short offsetX;
	public short offsetY;
	public int type;
	public Npc npc;
	public Mob mob;

	@Override
	public int getMinX()
	{
		// Bounds are centred horizontally on cx and rise from cy by the block height; a block 40
		// wide at cx 100 spans x 80 to 120.
		return this.cx - this.getMapBlock().width / 2;
	}

	@Override
	public int getMaxX()
	{
		return this.cx + this.getMapBlock().width / 2;
	}

	@Override
	public int getMinY()
	{
		return this.cy - this.getMapBlock().height;
	}

	@Override
	public int getMaxY()
	{
		return this.cy;
	}

	@Override
	public int getLevel()
	{
		return this.type;
	}

	public DataBlockMap getMapBlock()
	{
		// Returns null when mapBlocks is null or the lookup throws, for example for an id past the
		// end of the array.
		DataBlockMap mapBlock = null;
		try
		{
			if (GameSrc.gI().mapBlocks != null)
			{
				mapBlock = GameSrc.gI().mapBlocks[this.templateId];
			}
		}
		catch (Exception ex)
		{
		}
		return mapBlock;
	}

	@Override
	public void paint(Graphics g)
	{
		if (this.mob != null)
		{
			this.mob.paint(g);
		}
		else if (this.npc != null)
		{
			this.npc.paint(g);
		}
		else if (this.templateId == 302)
		{
			// Template 302 is drawn mirrored with its frame taken from gameTick / 50, and
			// mirroring is switched back off so later drawing is unaffected.
			g.mirrored = true;
			PriviRio_Images.paintBlock(g, this.templateId, DataCenter.gI().gameTick / 50, this.cx, this.cy, this.getMapBlock().width,
					this.getMapBlock().height, 33);
			g.mirrored = false;
		}
		else
		{
			PriviRio_Images.paintBlock(g, this.templateId, Utlis.animationFrame(this.frame), this.cx, this.cy, this.getMapBlock().width,
					this.getMapBlock().height, 33);
		}
	}

	@Override
	public void paintOverlay(Graphics g)
	{
	}

	public PriviRio_MapObject(int templateId)
	{
		this.templateId = (short) templateId;
		this.type = this.getMapBlock().type;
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
}
