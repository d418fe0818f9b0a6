/*
 * Popup describing a mob: its name, its level, its element and, for most mob types, each non-zero
 * entry of attributes as a stat line. The constructor builds the lines and then requests the mob's
 * data with message 13. Because attributes starts all zero, this first build has no stat lines
 * until attributes is filled and buildInfoLines runs again. Each update animates the list and
 * closes the popup once 5 seconds pass without a press.
 */
package valvonix;

import norvirix.PriviRio_Images;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MobInfo extends PriviRio_Popup
{
	private PriviRio_ScrollView infoBox;
	private PriviRio_TextLine[] lines;
	/**
	 * Maps entries to labels: indexes 0 to 14 use statNames 0 and 2 to 15. Indexes 15 to 23 use
	 * extraStatNames 0 to 5 and 7 to 9. Indexes 24 and 25 use extraStatNames 10 and 11 followed by
	 * the bonus and resist element names.
	 */
	public int[] attributes = new int[26];
	/**
	 * Time of the last press, or of construction; update closes the popup 5000 ms after it.
	 */
	private long lastUpdateTime;

	public void buildInfoLines(Mob mob)
	{
		Vector vector = new Vector();
		// The c#yellow and c#white prefixes are colour markup read by wrapTextMarkup. The element
		// name index is he - 1, so he must be at least 1.
		vector.addElement("c#yellow" + mob.getMobTemplate().name);
		vector.addElement("c#white" + Caption.levelLabel + " : " + mob.level);
		vector.addElement("c#white" + Caption.elementLabel + " : " + Utlis.elementColor(mob.he) + Caption.elementNames[mob.he - 1]);

		// Mob types 10 and 9 show no stat lines
		if (mob.getMobTemplate().type == 10 || mob.getMobTemplate().type == 9)
		{
		}
		else
		{
			if (attributes[0] != 0)
				vector.addElement("c#white" + Caption.statNames[0] + ": " + (attributes[0] * 90 / 100) + " - " + attributes[0]);
			if (attributes[1] != 0)
				vector.addElement("c#white" + Caption.statNames[2] + ": " + attributes[1]);
			if (attributes[2] != 0)
				vector.addElement("c#white" + Caption.statNames[3] + ": " + attributes[2]);
			if (attributes[3] != 0)
				vector.addElement("c#white" + Caption.statNames[4] + ": " + attributes[3]);
			if (attributes[4] != 0)
				vector.addElement("c#white" + Caption.statNames[5] + ": " + attributes[4] + "%");
			if (attributes[5] != 0)
				vector.addElement("c#white" + Caption.statNames[6] + ": " + attributes[5]);
			if (attributes[6] != 0)
				vector.addElement("c#white" + Caption.statNames[7] + ": " + attributes[6]);
			if (attributes[7] != 0)
				vector.addElement("c#white" + Caption.statNames[8] + ": " + attributes[7]);
			if (attributes[8] != 0)
				vector.addElement("c#white" + Caption.statNames[9] + ": " + attributes[8]);
			if (attributes[9] != 0)
				vector.addElement("c#white" + Caption.statNames[10] + ": " + attributes[9]);
			if (attributes[10] != 0)
				vector.addElement("c#white" + Caption.statNames[11] + ": " + attributes[10]);
			if (attributes[11] != 0)
				vector.addElement("c#white" + Caption.statNames[12] + ": " + attributes[11]);
			if (attributes[12] != 0)
				vector.addElement("c#white" + Caption.statNames[13] + ": " + attributes[12]);
			if (attributes[13] != 0)
				vector.addElement("c#white" + Caption.statNames[14] + ": " + attributes[13]);
			if (attributes[14] != 0)
				vector.addElement("c#white" + Caption.statNames[15] + ": " + attributes[14]);
			if (attributes[15] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[0] + ": " + attributes[15]);
			if (attributes[16] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[1] + ": " + attributes[16]);
			if (attributes[17] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[2] + ": " + attributes[17]);
			if (attributes[18] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[3] + ": " + attributes[18]);
			if (attributes[19] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[4] + ": " + attributes[19]);
			if (attributes[20] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[5] + ": " + attributes[20]);
			if (attributes[21] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[7] + ": " + attributes[21]);
			if (attributes[22] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[8] + ": " + attributes[22] + "%");
			if (attributes[23] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[9] + ": " + attributes[23] + "%");
			if (attributes[24] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[10] + Caption.elementNames[mob.getBonusElement() - 1] + ": " + attributes[24]);
			if (attributes[25] != 0)
				vector.addElement("c#white" + Caption.extraStatNames[11] + Caption.elementNames[mob.getResistElement() - 1] + ": " + attributes[25]);
		}

		// Width 160 is set before wrapping, so lines wrap at 150 pixels; the height set here is
		// the minimum the box keeps.
		this.setSize(160, 75);
		Vector infoItemList = new Vector();
		for (int i = 0; i < vector.size(); i++)
		{
			String text = String.valueOf(vector.elementAt(i));
			// Only the name line uses the small font and type 0; every other line uses the tiny
			// font and type 1, and paint chooses the font by that type.
			if (i == 0)
			{
				Vector wrappedText = mFont.wrapTextMarkup(mFont.fontSmall, text, this.width - 10);
				for (int j = 0; j < wrappedText.size(); j++)
					infoItemList.add(new PriviRio_TextLine(0, (String) wrappedText.elementAt(j)));
			}
			else
			{
				Vector wrappedText = mFont.wrapTextMarkup(mFont.fontTiny, text, this.width - 10);
				for (int j = 0; j < wrappedText.size(); j++)
					infoItemList.add(new PriviRio_TextLine(1, (String) wrappedText.elementAt(j)));
			}
		}

		this.lines = new PriviRio_TextLine[infoItemList.size()];
		for (int i = 0; i < infoItemList.size(); i++)
		{
			this.lines[i] = (PriviRio_TextLine) infoItemList.elementAt(i);
		}
		// The box grows to show every line, up to half the screen's height; past that the list
		// scrolls.
		this.setSize(this.width, Math.max(this.height, Math.min(this.lines.length * 13 + 10, norvirix.DataCenter.gI().heightScreen / 2)));
		// Rows are 13 pixels, the same 13 per line used for the height, inside a 5 pixel margin
		// above and below.
		this.infoBox = new PriviRio_ScrollView((byte) 1, 0, 5, this.width, this.height - 10, 13, this.lines.length);
	}

	@Override
	public void paint(Graphics g)
	{
		paintFrame(g, 0, 0, this.width, this.height, 314, -11657441, -9490898);
		PriviRio_Images.drawImage(g, 366, 0, 19, 0, 36);
		beginClip(g, infoBox);
		for (int i = 0; i < this.lines.length; i++)
		{
			PriviRio_TextLine line = this.lines[i];
			if (line.type == 0)
				mFont.drawStringWidth(mFont.fontSmall, g, line.text, 6, this.infoBox.itemSize * i + 5, 0, -1, -16777216);
			else
				mFont.drawStringWidth(mFont.fontTiny, g, line.text, 6, this.infoBox.itemSize * i + 5, 0, -1, -16777216);
		}
		endClip(g);
	}

	@Override
	public void onPointerPressed(PriviRio_TouchArea bound, int x, int y)
	{
		// Any press restarts the 5-second close timer.
		this.lastUpdateTime = Utlis.time();
	}

	public PriviRio_MobInfo(int x, int y, PriviRio_Container m, Mob mob)
	{
		this.parent = m;
		this.setXY(x, y);
		this.lastUpdateTime = Utlis.time();
		buildInfoLines(mob);
		try
		{
			Message msg = new Message((byte) 13);
			msg.writeShort(mob.idEntity);
			msg.send();
		}
		catch (Exception e)
		{
			Utlis.println(e);
		}
	}

	@Override
	public void update()
	{
		this.infoBox.animate();
		if (Utlis.time() - this.lastUpdateTime >= 5000L)
		{
			this.parent.removeComponent(this);
		}
	}

	@Override
	public Vector getTouchAreas()
	{
		Vector v = new Vector();
		// Kind 1001 covers the list, and kind 1002 covers the same area widened by 5 pixels above
		// and below.
		v.addElement(new PriviRio_TouchArea(1001, this.infoBox.cx, this.infoBox.cy,
				this.infoBox.cx + this.infoBox.width, this.infoBox.cy + this.infoBox.height, this.infoBox, this));
		v.addElement(new PriviRio_TouchArea(
				1002, this.infoBox.cx, this.infoBox.cy - 5, this.infoBox.cx + this.infoBox.width,
				this.infoBox.cy + this.infoBox.height + 5, this.infoBox, this));
		return v;
	}
}
