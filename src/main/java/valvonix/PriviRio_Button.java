package valvonix;

import java.util.Vector;

/**
 * A button on a container: a click reports its commandId to the owner through onNotifyFrom. Its
 * size comes from its style when none is given (7 a dialog's centre button, -8 a side button, 6
 * the close button); it is drawn as a plain box with its caption.
 */
public class PriviRio_Button extends PriviRio_Control {
	public String caption;
	public int commandId;
	public int style;
	public int imageId;
	public int imageType;
	public boolean highlighted;
	public int pressTimer;
	/** The arrow's turn (style 59): -360 points it back. */
	public int iconRotation;
	/** 0 draws the button; 1 leaves it to its owner, which sets 0 while it paints it. */
	public byte drawMode;

	public PriviRio_Button(int x, int y, int w, int h, String caption, PriviRio_Container owner, int commandId, int style) {
		this.parent = owner;
		this.caption = caption == null ? "" : caption;
		this.commandId = commandId;
		this.imageId = style;
		this.setXY(x, y);
		this.setStyle(style);
		if (w > 0 && h > 0) {
			this.setSize(w, h);
		}
	}

	/** A button whose state is off (a VIP level not to be bought) is disabled. */
	public void setState(boolean state) {
		this.setDisabled(!state);
	}

	public void setStyle(int style) {
		this.style = style;
		switch (style) {
			case 7:
				this.setSize(74, 24);
				break;
			case -8:
				this.setSize(60, 24);
				break;
			case 6:
				this.setSize(21, 21);
				break;
			case -10:
				// The mobile log-in screen's server name field.
				this.setSize(100, 20);
				break;
			case 970:
				// The HUD's joystick pad (IconButton, GameSrc.joystick).
				this.setSize(70, 70);
				break;
			default:
				this.setSize(this.caption.length() == 0 ? 20 : mFont.getTextWidth(mFont.fontTiny, this.caption) + 16, 20);
		}
	}

	/** The word shown on a button without a caption: its art's meaning for the close, minus, plus, arrow and chat icons, and the item preview's OK. */
	private String label() {
		if (this.caption.length() > 0) {
			return this.caption;
		}
		if (this.style == 59) {
			return this.iconRotation == 0 ? ">" : "<";
		}
		// The chat panel's: send, symbols, settings, colour and voice.
		if (this.style == 33 || this.style == 38 || this.style == 39 || this.style == -25 || this.style == 942) {
			return this.style == 33 ? "Gửi" : this.style == 38 ? ":)" : this.style == 39 ? "Cài" : this.style == -25 ? "Màu" : "Mic";
		}
		return this.style == 6 || this.style == 52 ? "X" : this.style == 58 ? "-" : this.style == 57 ? "+" : this.style == 672 ? "OK" : "";
	}

	@Override
	public void paint(Graphics g) {
		if (this.drawMode != 0) {
			return;
		}
		boolean down = this.isPressed();
		g.setColor(this.disabled ? 0x555555 : down ? 0x7a4a10 : this.highlighted ? 0xe0a040 : 0xb8782a);
		g.fillRect(0, 0, this.width, this.height);
		g.setColor(down ? 0xfff0c0 : 0x3a2410);
		g.drawRect(0, 0, this.width - 1, this.height - 1);
		mFont.drawString(mFont.fontTiny, g, this.label(), this.width / 2, this.height / 2 - 6, 2, -1, -16777216);
	}

	/** Held down, or just clicked. */
	public boolean isPressed() {
		return this.pressTimer > 0 || (this.hitMap != null && this.hitMap.hitIndex >= 0);
	}

	@Override
	public void update() {
		if (this.pressTimer > 0) {
			this.pressTimer--;
		}
	}

	@Override
	public Vector getTouchAreas() {
		Vector areas = new Vector();
		if (!this.hidden && !this.disabled) {
			areas.addElement(new PriviRio_TouchArea(this.commandId, 0, 0, this.width, this.height, null, this));
		}
		return areas;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea region, int localX, int localY) {
		this.pressTimer = 3;
		this.parent.onNotifyFrom(this.commandId, null, this);
	}
}
