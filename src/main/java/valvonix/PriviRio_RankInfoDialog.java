package valvonix;

import norvirix.MainScreen;

import com.tgame.model.Caption;

/**
 * The event ranking's info notice, opened from PriviRio_RankDialog; it stands above the ranking,
 * so closing it leaves the ranking open.
 */
public class PriviRio_RankInfoDialog extends PriviRio_MessageDialog {

	public PriviRio_RankInfoDialog(MainScreen screen) {
		super(Caption.rankInfoText, screen);
		this.priority = 2;
	}
}
