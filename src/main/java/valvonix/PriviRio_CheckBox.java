/*
 * A labelled on/off box: a press flips checked and then reports commandId to the owner, which
 * reads the new value; tick copies the press state into pressed for paint's shading.
 */
package valvonix;

import java.util.Vector;

/**
 * A box with a label that a click turns on or off; the click then reports commandId to the owner,
 * which reads checked.
 */
public class PriviRio_CheckBox extends PriviRio_Control {
	public boolean checked;
	public boolean pressed;
	public String text;
	public int commandId;

	public PriviRio_CheckBox(int x, int y, String text, PriviRio_Container owner, int commandId) {
		this.parent = owner;
		this.text = text == null ? "" : text;
		this.commandId = commandId;
		this.setXY(x, y);
		// The 20 extra units cover the 12-unit box and the gap before the label, which starts at x
		// 17.
		this.setSize(mFont.getTextWidth(mFont.fontTiny, this.text) + 20, 16);
	}

	public void setEnabled(boolean enabled) {
		this.disabled = !enabled;
	}

	@Override
	public void tick() {
		this.pressed = this.hasActiveRegion(0);
	}

	@Override
	public Vector getTouchAreas() {
		Vector areas = new Vector();
		// A hidden or disabled box offers no area, so it gets no presses.
		if (!this.hidden && !this.disabled) {
			areas.addElement(new PriviRio_TouchArea(this.commandId, 0, 0, this.width, this.height, null, this));
		}
		return areas;
	}

	@Override
	public void onPointerPressed(PriviRio_TouchArea region, int localX, int localY) {
		// Flipped before the notice, so the owner sees the new state.
		this.checked = !this.checked;
		this.parent.onNotifyFrom(this.commandId, null, this);
	}

	@Override
	public void paint(Graphics g) {
		if (this.hidden) {
			return;
		}
		g.setColor(this.disabled ? 0x555555 : this.pressed ? 0x7a4a10 : 0xe8d8b0);
		g.fillRect(0, 2, 12, 12);
		g.setColor(0x3a2410);
		g.drawRect(0, 2, 11, 11);
		if (this.checked) {
			g.setColor(0x1f8a2a);
			g.fillRect(3, 5, 6, 6);
		}
		mFont.drawString(mFont.fontTiny, g, this.text, 17, 2, 0, this.disabled ? -3089954 : -1, -16777216);
	}
}
