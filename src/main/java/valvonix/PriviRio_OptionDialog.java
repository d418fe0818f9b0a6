/*
 * Settings dialog with one two-choice group for a boolean stored under key 9 in mConfig. The
 * stored byte sets the starting selection. Each command of kind 1000 from the group writes true
 * when the selection offset is 0 and false otherwise.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.mConfig;

import com.tgame.model.Caption;

public class PriviRio_OptionDialog extends PriviRio_Dialog
{
	private PriviRio_OptionGroup toggle;
	private PriviRio_RadioButton firstButton;
	private PriviRio_RadioButton secondButton;

	@Override
	public void update()
	{
	}

	@Override
	public void onCommand(int kind, Object owner)
	{
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea bound, int x, int y)
	{
	}

	@Override
	public void onCommandFrom(int kind, Object owner, PriviRio_View parent)
	{
		if (kind == 1000)
		{
			// The constructor maps a stored byte of 1 to offset 0, which is the offset written
			// here as true.
			mConfig.gI().writeBoolean(9, this.toggle.offset == 0);
		}
	}

	@Override
	public void paint(Graphics g)
	{
		paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.settingTitles[1], (byte) 2, false);
	}

	public PriviRio_OptionDialog(MainScreen p)
	{
		this.mainScreen = p;
		this.resize(180, 100);
		// The stored byte at key 9 sets the group's starting selection. Its kind 1000 is the kind
		// handled in onCommandFrom.
		this.toggle = new PriviRio_OptionGroup(1000, (byte) (mConfig.gI().readByte(9) == 1 ? 0 : 1));
		this.firstButton = this.addListBox(15, 40, Caption.enableLabel, this, this.toggle);
		this.secondButton = this.addListBox(15, 65, Caption.disableLabel, this, this.toggle);
	}
}
