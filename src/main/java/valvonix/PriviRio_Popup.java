package valvonix;

/**
 * A small window over a screen (its parent), which removes it (removeComponent) when done. Its
 * content scrolls inside a list's box: beginClip clips to the box and shifts up by the list's
 * scroll, endClip undoes both.
 */
public abstract class PriviRio_Popup extends PriviRio_Control {
	/** Shows the title and the text in a text popup at (x, y) over the parent, and returns it. */
	public static PriviRio_Control show(String title, String text, PriviRio_Container parent, int x, int y) {
		PriviRio_TextPopup popup = new PriviRio_TextPopup(x, y, 200, parent, title + "\n" + text);
		parent.addComponent(popup);
		return popup;
	}

	@Override
	public void onKey() {
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea region, int localX, int localY) {
	}
}
