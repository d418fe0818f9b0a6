package valvonix;

/**
 * A small window over a screen (its parent), which removes it (removeComponent) when done. Its
 * content scrolls inside a list's box: beginClip clips to the box and shifts up by the list's
 * scroll, endClip undoes both.
 */
public abstract class PriviRio_Popup extends PriviRio_Control {
	private int clipShift;

	public void beginClip(Graphics g, PriviRio_ScrollView box) {
		g.setClip(box.cx, box.cy, box.width, box.height);
		this.clipShift = box.offset;
		g.translate(0, -this.clipShift);
	}

	public void endClip(Graphics g) {
		g.resetClip();
		g.translate(0, this.clipShift);
		this.clipShift = 0;
	}

	@Override
	public void onKey() {
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea region, int localX, int localY) {
	}
}
