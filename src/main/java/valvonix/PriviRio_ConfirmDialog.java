package valvonix;

import norvirix.MainScreen;

import com.tgame.model.Caption;

/**
 * The yes/no question of MainScreen.showConfirm and showYesNo: the dialog closes on either answer
 * and hands the answer's id to the asker as a click on a region of that kind (the askers handle
 * their 20xx answers in onRegionClicked). The close button answers no; a no without an id only
 * closes the dialog.
 */
public class PriviRio_ConfirmDialog extends PriviRio_Dialog {
	private final String[] lines;
	private final int yesId;
	private final int noId;
	private final PriviRio_View asker;

	public PriviRio_ConfirmDialog(MainScreen screen, String text, int yesId, int noId, PriviRio_View asker) {
		this.mainScreen = screen;
		// Above the dialogs (3) and the loading spinner (4), so that it is answered first.
		this.priority = 5;
		this.yesId = yesId;
		this.noId = noId;
		this.asker = asker;
		this.resize(230, 150);
		this.lines = mFont.splitLines(mFont.fontTiny, text, 200);
		this.addLeftButton(Caption.yesText, 1);
		this.addRightButton(Caption.noText, 0);
	}

	@Override
	public void onNotifyFrom(int command, Object value, PriviRio_View source) {
		// The close button answers no.
		if (command == -7) {
			command = 0;
		}
		if (command != 0 && command != 1) {
			super.onNotifyFrom(command, value, source);
			return;
		}
		this.closeScreen();
		int answer = command == 1 ? this.yesId : this.noId;
		if (answer != -1 && this.asker != null) {
			this.asker.onRegionClicked(new PriviRio_TouchArea(answer, 0, 0, 0, 0, null, this), 0, 0);
		}
	}

	@Override
	public void paint(Graphics g) {
		paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.dialogTitles[1], (byte) 2, this.hasFooter);
		for (int i = 0; i < this.lines.length; i++) {
			mFont.drawStringWidth(mFont.fontTiny, g, this.lines[i], 14, this.getContentHeight() / 2 + 20 + i * 12 - this.lines.length * 6, 0, -1, -16777216);
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void onCommand(int command, Object data) {
	}

	@Override
	public void onCommandFrom(int command, Object data, PriviRio_View source) {
	}
}
