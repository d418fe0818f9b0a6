package valvonix;

import norvirix.MainScreen;

import java.util.Vector;

/**
 * The yes/no question of MainScreen.showConfirm and showYesNo: a panel of its own above the others,
 * holding the message box's yes/no form (PriviRio_MessageBox). The box answers the asker through
 * PriviRio_ConfirmHandler, as a click on a region of the answer's id (the askers handle their 20xx
 * answers in onRegionClicked); the panel closes with the box, and the box's close button answers no.
 */
public class PriviRio_ConfirmDialog extends PriviRio_Dialog {
	private final PriviRio_MessageBox box;
	private final PriviRio_View asker;

	public PriviRio_ConfirmDialog(MainScreen screen, String text, int yesId, int noId, PriviRio_View asker) {
		this.mainScreen = screen;
		// Above the dialogs (3) and the loading spinner (4), so that it is answered first.
		this.priority = 5;
		this.asker = asker;
		PriviRio_ConfirmHandler.getInstance().ask(asker, yesId, noId);
		this.box = new PriviRio_MessageBox(0, 0, 230, this, text, false, false, true);
		this.resize(this.box.width, this.box.height);
		this.removeCloseButton();
		this.addComponent(this.box);
	}

	/** The box takes itself away once answered or closed; only this panel closes with it. */
	@Override
	public void removeComponent(PriviRio_Control control) {
		super.removeComponent(control);
		if (control == this.box && this.mainScreen.panels.removeElement(this)) {
			this.mainScreen.updateScreen();
			PriviRio_ConfirmHandler.getInstance().onClose(this.asker);
		}
	}

	/** The box takes the touches: the panel has no title bar to drag. */
	@Override
	public Vector getTouchAreas() {
		return new Vector();
	}

	@Override
	public void paint(Graphics g) {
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
