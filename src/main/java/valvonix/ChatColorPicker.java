package valvonix;

import norvirix.GameSrc;

import java.util.Vector;

/**
 * The chat colour's picker, opened from the chat panel while a bought colour lasts: a row of
 * swatches; the one touched becomes GameSrc's chatColorIndex (its RGB as chatColorText) and the
 * picker closes.
 */
public class ChatColorPicker extends PriviRio_Control {
	static final int[] COLORS = {0xffffff, 0xffe040, 0xff6060, 0x60ff60, 0x60c0ff, 0xff80ff};
	private final PriviRio_ScrollView row;
	private final int commandId;

	public ChatColorPicker(int x, int y, int commandId, PriviRio_Container parent) {
		this.parent = parent;
		this.commandId = commandId;
		this.setXY(x, y);
		this.setSize(COLORS.length * 20, 20);
		this.row = new PriviRio_ScrollView((byte) 0, 0, 0, this.width, this.height, 20, COLORS.length);
	}

	@Override
	public Vector getTouchAreas() {
		Vector areas = new Vector();
		areas.addElement(this.row.createChild(this.commandId, this));
		return areas;
	}

	@Override
	public void onPointerPressed(PriviRio_TouchArea region, int localX, int localY) {
		int i = region.target == null ? -1 : region.target.hitIndex;
		if (i >= 0 && i < COLORS.length) {
			GameSrc.gI().chatColorIndex = i;
			GameSrc.gI().chatColorText = Integer.toHexString(COLORS[i]);
			this.parent.removeComponent(this);
		}
	}

	@Override
	public void paint(Graphics g) {
		for (int i = 0; i < COLORS.length; i++) {
			g.setColor(i == GameSrc.gI().chatColorIndex ? 0xe0a040 : 0x3a2410);
			g.fillRect(i * 20, 0, 20, 20);
			g.setColor(COLORS[i]);
			g.fillRect(i * 20 + 3, 3, 14, 14);
		}
	}
}
