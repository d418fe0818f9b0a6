package norvirix;

import valvonix.Graphics;
import valvonix.PriviRio_Container;
import valvonix.PriviRio_Dialog;
import valvonix.PriviRio_LoadingSpinner;
import valvonix.PriviRio_MessageDialog;
import valvonix.PriviRio_Toast;
import valvonix.PriviRio_TouchArea;
import valvonix.PriviRio_View;

import java.util.Vector;

/**
 * The base of every screen: a container that keeps its open dialogs in panels, itself first and the
 * dialogs above it by priority. The last panel is currentDialog and has the focus (the screen itself
 * when no dialog is open); DataCenter's current screen is updated and painted once a frame.
 */
public abstract class MainScreen extends PriviRio_Container {
	/** Images that stay loaded for the whole run (Binary2.loadImage adds to it). */
	public static Vector imageCache = new Vector();

	public Vector panels = new Vector();
	public Vector screenStack = new Vector();
	public PriviRio_Container currentDialog = this;
	public PriviRio_Container focus = this;

	public MainScreen() {
		this.panels.addElement(this);
	}

	public void openDialog(PriviRio_Dialog dialog) {
		if (!this.panels.contains(dialog)) {
			this.panels.addElement(dialog);
			PriviRio_View.sortByPriority(this.panels);
		}
		this.updateScreen();
	}

	public void showDialog(PriviRio_Dialog dialog) {
		this.openDialog(dialog);
	}

	/** Makes the screen the current one. */
	public void openScreen(MainScreen screen) {
		DataCenter.gI().setScreen(screen);
	}

	/** Opens a notice with the text and an OK button. */
	public PriviRio_Dialog showMessage(String text) {
		PriviRio_Dialog dialog = new PriviRio_MessageDialog(text, this);
		this.openDialog(dialog);
		return dialog;
	}

	/** Shows a short message over the screen in the colour given. */
	public void showMessage(String text, int color) {
		PriviRio_Toast.getInstance().addMessage(text, null, color);
	}

	/** Asks a yes/no question; yes comes back to the asker as a click on a region of kind id. */
	public void showConfirm(String text, int id, PriviRio_View asker) {
		this.showYesNo(text, id, -1, asker);
	}

	/** Asks a yes/no question; the answer comes back to the asker as a click on a region of kind yesId or noId. */
	public void showYesNo(String text, int yesId, int noId, PriviRio_View asker) {
		this.openDialog(new valvonix.PriviRio_ConfirmDialog(this, text, yesId, noId, asker));
	}

	/** Closes the top dialog; the screen itself stays. */
	public void popDialog() {
		if (this.panels.size() > 1) {
			this.panels.removeElementAt(this.panels.size() - 1);
		}
		this.updateScreen();
	}

	/** Closes the open dialogs of this priority. */
	public void closeDialogs(byte priority) {
		for (int i = this.panels.size() - 1; i > 0; i--) {
			if (((PriviRio_Container) this.panels.elementAt(i)).priority == priority) {
				this.panels.removeElementAt(i);
			}
		}
		this.updateScreen();
	}

	/** Covers the screen with the loading spinner, which takes the input until dismissLoading. */
	public void showLoading() {
		this.openDialog(new PriviRio_LoadingSpinner(this));
	}

	/** Closes the loading spinner, the dialog of priority 4. */
	public void dismissLoading() {
		this.closeDialogs((byte) 4);
	}

	/** The top panel becomes currentDialog and takes the focus. */
	public void updateScreen() {
		this.currentDialog = (PriviRio_Container) this.panels.lastElement();
		this.focus = this.currentDialog;
	}

	/** A release ends the press where it began: on the focused dialog when one is open. */
	@Override
	public void onPointerReleased(int pointerX, int pointerY) {
		if (this.focus != this) {
			this.focus.onPointerReleased(pointerX, pointerY);
		} else {
			super.onPointerReleased(pointerX, pointerY);
		}
	}

	@Override
	public Vector getTouchAreas() {
		return null;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea region, int localX, int localY) {
	}

	@Override
	public void onCommand(int command, Object data) {
	}

	@Override
	public void onCommandFrom(int command, Object data, PriviRio_View source) {
	}

	@Override
	public void onNotify(int command, Object data) {
	}

	@Override
	public void onNotifyFrom(int command, Object data, PriviRio_View source) {
	}

	@Override
	public void onKey() {
	}
}
