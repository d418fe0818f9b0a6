package valvonix;

import norvirix.MainScreen;

import com.tgame.model.Caption;

/**
 * The event ranking's reward notice, opened from PriviRio_RankDialog; it stands above the ranking,
 * so closing it leaves the ranking open.
 */
public class PriviRio_RankRewardDialog extends PriviRio_MessageDialog {

	public PriviRio_RankRewardDialog(MainScreen screen) {
		super(Caption.rankRewardText, screen);
		this.priority = 2;
	}
}
