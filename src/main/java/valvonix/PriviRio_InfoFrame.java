/*
 * Small scrollable text panel. The constructor picks a body text and a note by info id, joins
 * them, wraps the result to the frame width and sizes a scroll view to the line count. paint draws
 * the lines through that scroll view, and update animates it. A touch of kind 2001 removes the
 * frame from its parent.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_InfoFrame extends PriviRio_Control {
	private PriviRio_ScrollView layout;
	public String[] lines;

	@Override
	public void paint(Graphics g) {
		paintFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
		paintSkin(g, this.layout);
		for (int line = 0; line < this.lines.length; ++line) {
			if (line == 0) {
				mFont.drawString(mFont.fontMedium, g, this.lines[line], 8, this.layout.itemSize * line + 5, 0, -1, -16777216);
			} else {
				mFont.drawString(mFont.fontTiny, g, this.lines[line], 8, this.layout.itemSize * line + 5, 0, -1, -16777216);
			}
		}

		this.paintTranslated(g);
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea event, int x, int y) {
		if (event.kind == 2001) {
			this.parent.removeComponent(this);
		}

	}

	public PriviRio_InfoFrame(int x, int y, int frameWidth, PriviRio_Container parent, int infoId) {
		this.parent = parent;
		this.setXY(x, y);
		StringBuilder builder = new StringBuilder();
		// Ids 289 to 300 cycle through three notes in turn: 289 gets the first, 290 the second,
		// 291 the third, and 292 the first again. Id 220 has its own note, and any other id leaves
		// the text empty.
		switch (infoId) {
			case 220:
				builder.append(Caption.infoText220);
				builder.append(Caption.infoNote220);
				break;
			case 289:
				builder.append(Caption.infoText289);
				builder.append(Caption.infoNoteFirst);
				break;
			case 290:
				builder.append(Caption.infoText290);
				builder.append(Caption.infoNoteSecond);
				break;
			case 291:
				builder.append(Caption.infoText291);
				builder.append(Caption.infoNoteThird);
				break;
			case 292:
				builder.append(Caption.infoText292);
				builder.append(Caption.infoNoteFirst);
				break;
			case 293:
				builder.append(Caption.infoText293);
				builder.append(Caption.infoNoteSecond);
				break;
			case 294:
				builder.append(Caption.infoText294);
				builder.append(Caption.infoNoteThird);
				break;
			case 295:
				builder.append(Caption.infoText295);
				builder.append(Caption.infoNoteFirst);
				break;
			case 296:
				builder.append(Caption.infoText296);
				builder.append(Caption.infoNoteSecond);
				break;
			case 297:
				builder.append(Caption.infoText297);
				builder.append(Caption.infoNoteThird);
				break;
			case 298:
				builder.append(Caption.infoText298);
				builder.append(Caption.infoNoteFirst);
				break;
			case 299:
				builder.append(Caption.infoText299);
				builder.append(Caption.infoNoteSecond);
				break;
			case 300:
				builder.append(Caption.infoText300);
				builder.append(Caption.infoNoteThird);
		}

		// Text is wrapped 20 pixels narrower than the frame to leave margins. The frame is 80
		// pixels tall, and the scroll view shows 65 pixels of it below a 5-pixel top.
		this.lines = mFont.splitLines(mFont.fontTiny, builder.toString(), frameWidth - 20);
		this.setSize(frameWidth, 80);
		this.layout = new PriviRio_ScrollView((byte) 1, 0, 5, frameWidth, 65, 13, this.lines.length);
	}

	@Override
	public void update() {
		this.layout.animate();
	}

	@Override
	public Vector getTouchAreas() {
		Vector buttons = new Vector();
		// The scroll area comes first, followed by a whole-frame area of kind 1011.
		buttons.add(this.layout.createChild(2000, this));
		buttons.addElement(new PriviRio_TouchArea(1011, 0, 0, this.width, this.height, this.layout, this));
		return buttons;
	}
}
