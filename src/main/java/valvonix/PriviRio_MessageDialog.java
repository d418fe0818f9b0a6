/*
 * Notice dialog that wraps a text at 200 pixels and draws its lines centred vertically in the
 * frame; it closes on the touch area of kind 100.
 */
package valvonix;

import norvirix.MainScreen;

import com.tgame.model.Caption;

public class PriviRio_MessageDialog extends PriviRio_Dialog
{
	private String[] lines;

	@Override
	public void update()
	{
	}

	@Override
	public void onCommand(int kind, Object owner)
	{
	}

	@Override
	public void onCommandFrom(int kind, Object owner, PriviRio_View parent)
	{
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea bound, int x, int y)
	{
		if (bound.kind == 100)
		{
			closeScreen();
		}
	}

	@Override
	public void paint(Graphics g)
	{
		paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.noticeTitle, (byte) 2, this.hasFooter);
		paintFrame(g, 6, 33, this.width - 12, this.height - 48, -11, 55, 56);
		for (int i = 0; i < this.lines.length; i++)
		{
			// Each line sits 12 pixels below the one before, and the whole block is shifted up by
			// 6 per line to centre it: with 3 lines and content height 100, the lines land at y
			// 52, 64 and 76.
			mFont.drawStringWidth(mFont.fontTiny, g, this.lines[i], 14, this.getContentHeight() / 2 + 20 + i * 12 - this.lines.length * 6, 0, -1, -16777216);
		}
	}

	public PriviRio_MessageDialog(String text, MainScreen screen)
	{
		// Above every other dialog (they go up to 5), so that the notice is seen and closing it
		// closes no other dialog.
		this.priority = 6;
		this.resize(230, 150);
		this.mainScreen = screen;
		this.lines = mFont.splitLines(mFont.fontTiny, text, 200);
		this.addCenterButton(Caption.okLabel, -7);
	}
}
