package valvonix;

/**
 * Takes the answer of a message box's yes and no buttons: the one who asks names itself and the
 * ids of the two answers, and the answer reaches it as a click on a region of that kind, the way
 * PriviRio_ConfirmDialog answers. An answer is given once; an id of -1 gives nothing.
 */
public class PriviRio_ConfirmHandler {
	private static PriviRio_ConfirmHandler instance;
	private PriviRio_View asker;
	private int yesId = -1;
	private int noId = -1;

	public static PriviRio_ConfirmHandler getInstance() {
		if (instance == null) {
			instance = new PriviRio_ConfirmHandler();
		}
		return instance;
	}

	public void ask(PriviRio_View asker, int yesId, int noId) {
		this.asker = asker;
		this.yesId = yesId;
		this.noId = noId;
	}

	public void onYes() {
		this.answer(this.yesId);
	}

	public void onNo() {
		this.answer(this.noId);
	}

	/** A question closed without an answer (the box's close button) is answered no. */
	public void onClose(PriviRio_View asker) {
		if (this.asker == asker) {
			this.onNo();
		}
	}

	private void answer(int id) {
		PriviRio_View to = this.asker;
		this.asker = null;
		if (to != null && id != -1) {
			to.onRegionClicked(new PriviRio_TouchArea(id, 0, 0, 0, 0, null, null), 0, 0);
		}
	}
}
