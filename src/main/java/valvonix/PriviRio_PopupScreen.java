package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;

import com.tgame.model.Caption;

/**
 * The screen that the social panel's button 1002 opens over the screen that it came from: it asks
 * for the name of a player to be friends with (the input dialog of a name box), sends the asking
 * when a name is confirmed, and goes back to that screen, where the panel stays open.
 */
public class PriviRio_PopupScreen extends MainScreen {
	private final MainScreen back;
	private final mTextBox nameBox;

	public PriviRio_PopupScreen(MainScreen back, PriviRio_SocialPanel panel) {
		this.back = back;
		this.nameBox = new mTextBox(0, 0, 160, Caption.nameHint, this, 0, 0);
		this.showDialog(new PriviRio_InputDialog(this, this.nameBox, false, false));
	}

	@Override
	public void paint(Graphics g) {
		this.back.paint(g);
	}

	/** Once the input dialog is closed, a confirmed name is asked to be a friend. */
	@Override
	public void update() {
		if (this.panels.size() == 1) {
			if (this.nameBox.getText().trim().length() > 0) {
				GameSrc.addFriend(this.nameBox.getText().trim());
			}
			DataCenter.gI().setScreen(this.back);
		}
	}
}
