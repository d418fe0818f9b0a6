/*
 * Plays a list of message blocks as a cutscene, typing each block's lines ten characters per frame
 * beside an optional portrait. update steps the two panel tweens, advances the typing, and decides
 * which buttons and which guide arrow show. onRegionClicked moves dialogIndex, lineIndex and
 * charIndex, and paint reads them to decide what text to draw. Once dialogIndex passes the last
 * block, new tweens take both panels off screen and update closes the screen when both stop. For
 * taskId -1 or -2 the last block instead waits for a button, whose handler closes at once and
 * sends a message.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.PriviRio_Images;
import norvirix.Step;
import norvirix.Task;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Shows a list of PriviRio_MessageBlock items as typed text between a top strip and a bottom panel. Both
 * panels slide in on open and slide out after the last entry.
 */
public class DialogScreen extends PriviRio_Dialog {

	/**
	 * Characters of the current line revealed so far; reset to 0 whenever typing moves to another
	 * line or block.
	 */
	private int charIndex;
	/**
	 * Line being typed; it equals the block's line count once the whole block is shown.
	 */
	private int lineIndex;
	/**
	 * True once the block's last line has finished typing or a tap revealed it; only the intro
	 * guide arrow reads it.
	 */
	private boolean lineDone;
	/**
	 * Index 0 moves the top strip and index 1 the bottom panel, matching panels.
	 */
	private PriviRio_Tween[] movers;
	private PriviRio_Bounds[] panels;
	/**
	 * -1 until the opening slide is nearly done; dialogs.size() means finished, which starts the
	 * slide-out and later the close.
	 */
	private int dialogIndex;
	private Vector dialogs;
	/**
	 * -1 shows two choice buttons after the last block, -2 shows one, -10 sends a message on
	 * close, and 0 or more names a step of the current task.
	 */
	private int taskId;

	private PriviRio_Button leftButton, midButton, rightButton;

	public DialogScreen(MainScreen parent, Vector dialogs, int taskId) {
		movers = new PriviRio_Tween[2];
		panels = new PriviRio_Bounds[2];
		dialogIndex = -1;
		this.mainScreen = parent;
		this.dialogs = dialogs;
		hasFooter = false;
		this.taskId = taskId;
		setSize(DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
		panels[0] = new PriviRio_Bounds();
		panels[0].setSize(width, 50);
		// The strip starts with 20 of its 50 pixels visible (y = -30) and tweens to y = 0; the
		// bottom panel rises from just below the screen to sit on the bottom edge.
		panels[0].setXY(0, -panels[0].height + 20);
		movers[0] = new PriviRio_Tween(panels[0], (byte)1, 0);

		panels[1] = new PriviRio_Bounds();
		panels[1].setSize(width, 100);
		panels[1].setXY(0, height);

		movers[1] = new PriviRio_Tween(panels[1], (byte)1, height - panels[1].height);

		// Kinds 202, 201 and 200 are handled in onRegionClicked; the left and mid buttons overlap,
		// but update never shows both at once.
		leftButton = addImageButton(width / 2 - 33, height - 28, Caption.leftButtonText, this, 202, 15);
		midButton = addImageButton(width / 2 - 55, height - 28, Caption.midButtonText, this, 201, 15);
		rightButton = addImageButton(width / 2 + 5, height - 28, Caption.rightButtonText, this, 200, 15);
		leftButton.setSize(66, leftButton.height);
		midButton.setSize(50, midButton.height);
		rightButton.setSize(50, midButton.height);
	}

	@Override
	public void onCommand(int action, Object o) {}

	@Override
	public void onCommandFrom(int action, Object o, PriviRio_View caller) {}

	@Override
	public void update() {
		int num = 0;
		for (int i = 0; i < panels.length; i++) {
			movers[i].step();
			if (movers[i].isMoving()) {
				num ++;
			}
		}

		// close dialog
		if (dialogIndex >= dialogs.size() && num == 0) {
			closeScreen();
		} else if (num <= 1 && dialogIndex < 0) {
			dialogIndex = 0;
		}

		if (dialogIndex >= 0 && dialogIndex < dialogs.size()) {
			PriviRio_MessageBlock dc = (PriviRio_MessageBlock) dialogs.elementAt(dialogIndex);
			if (lineIndex < dc.lines.size()) {
				// A 25-character line is revealed as 10, then 20; on the third frame charIndex
				// reaches 30 and typing moves to the next line.
				charIndex += 10;
				String line = dc.lines.elementAt(lineIndex).toString();
				if (charIndex < line.length()) {
					lineDone = false;
					// The scan window reaches ten characters past the typing position, so only a
					// tag wholly inside it can push charIndex forward.
					line = line.substring(0, charIndex + 10 > line.length() ? line.length() : charIndex + 10);
					// move the typing position past any text token so it is never shown cut in half
					int[] space = null;
					// Each pass blanks everything up to the end of the last tag found and searches
					// the lowercased rest again; per pass the first entry of PriviRio_TextTag.tags
					// occurring anywhere is taken, not the nearest.
					while (true) {
						int _temp = 0;
						if (space == null) {
							_temp = 0;
						} else {
							_temp = space[0] + space[1];
						}
						String s = line.toLowerCase();
						String temp = "";
						for (int i = 0; i < _temp; i++) {
							temp += " ";
						}
						s = temp + s.substring(_temp, s.length());
						int[] spacenext = null;
						for (int i = 0; i < PriviRio_TextTag.tags.length; i++) {
							if (s.indexOf(PriviRio_TextTag.tags[i].text) != -1) {
								spacenext = new int[2];
								spacenext[0] = s.indexOf(PriviRio_TextTag.tags[i].text);
								spacenext[1] = PriviRio_TextTag.tags[i].text.length();
								break;
							}
						}
						// With no further tag, charIndex jumps to the end of the last tag found if
						// that lies ahead: a tag at 8 of length 6 with charIndex 10 gives 14.
						if (spacenext == null) {
							if (space != null && space[0] + space[1] > charIndex) {
								charIndex = space[0] + space[1];
							}
							break;
						}
						space = spacenext;
					}
				} else {
					charIndex = 0;
					lineIndex++;
					lineDone = lineIndex == dc.lines.size();
				}
			}
		}

		boolean anim = num > 0;

		// Buttons show only while nothing slides, on the last block, after all its lines are
		// revealed.
		rightButton.hidden = true;
		midButton.hidden = true;
		leftButton.hidden = true;
		if (!anim && dialogIndex == dialogs.size() - 1) {

			PriviRio_MessageBlock dc = (PriviRio_MessageBlock) dialogs.elementAt(dialogIndex);
			if (lineIndex == dc.lines.size()) {
				if (taskId == -1) {
					rightButton.hidden = false;
					midButton.hidden = false;
				} else if (taskId == -2) {
					leftButton.hidden = false;
				}
			}
		}
		// Cleared every frame, so the arrow disappears as soon as none of the cases below applies.
		DataCenter.gI().guideArrow.active = false;
		if (mainScreen instanceof IntroScreen) {
			if (((IntroScreen)mainScreen).step == 0 && dialogIndex < 5 && lineDone) {
				int x = width - 100;
				DataCenter.gI().guideArrow.update(x, height - 30);
				DataCenter.gI().guideArrow.active = true;
			}
		} else if (mainScreen instanceof GameSrc && mainScreen.screenStack.lastElement().equals(this)) {
			if (GameSrc.gI().Task <= 12 || GameSrc.gI().Task == 14) {
				if (!leftButton.hidden) {
					int x = width / 2;
					DataCenter.gI().guideArrow.update(x, height - 15);
					DataCenter.gI().guideArrow.active = true;
				}
				if (!midButton.hidden) {
					int x = width / 2 - 30;
					DataCenter.gI().guideArrow.update(x, height - 15);
					DataCenter.gI().guideArrow.active = true;
				}
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		for (int i = 0; i < panels.length; i++) {
			PriviRio_Bounds panel = panels[i];
			Binary2.drawScaledBox(g, -6, 0, panel.cx, panel.cy, panel.width, panel.height);
		}

		if (dialogIndex >= 0 && dialogs != null && dialogs.size() > 0 && dialogIndex < dialogs.size()) {
			PriviRio_MessageBlock dialog = (PriviRio_MessageBlock) dialogs.elementAt(dialogIndex);

			int num = 12;
			int offsetX = 60;
			int offsetY = 20;
			int tX = 0;
			// Lines sit 12 pixels apart from 60 above the bottom; earlier lines draw in full, the
			// current one up to charIndex, later ones not at all.
			int tY = height - 80 + 20;
			// Align 0 puts the portrait left with text 60 pixels in, align 1 mirrors that at the
			// right, align 2 centres the text with no portrait.
			if (dialog.align == 0) {
				if (dialog.avatar != null) {
					Char.gI().paintPreview(g, cx + 30, height - offsetY, dialog.avatar, 0, 0, false);
				} else if (dialog.body != null) {
					for (int i = 0; i < dialog.body.parts.length; i++) {
						PriviRio_Images.drawImage(g, dialog.body.parts[i].imageId, Utlis.transformMirrored(dialog.body.parts[i].transform),
								 cx + 30 - dialog.body.parts[i].offsetX,  height - offsetY + dialog.body.parts[i].offsetY,
								33);
					}
				}
				tX = cx + offsetX;
				for (int i = 0; i < dialog.lines.size(); i++) {
					String line = dialog.lines.elementAt(i).toString();
					if (i == lineIndex) {
						line = line.substring(0, charIndex);
						mFont.drawString(mFont.fontTiny, g, line, tX, tY + i * num, 0, -1, 0);
					} else if (i < lineIndex) {
						mFont.drawString(mFont.fontTiny, g, line, tX, tY + i * num, 0, -1, 0);
					}
				}
			} else if (dialog.align == 1) {
				if (dialog.avatar != null) {
					Char.gI().paintPreview(g, width - 30, height - offsetY, dialog.avatar, 0, 0, true);
				} else if (dialog.body != null) {
					for (int i = 0; i < dialog.body.parts.length; i++) {
						PriviRio_Images.drawImage(g, dialog.body.parts[i].imageId, Utlis.transformNormal(dialog.body.parts[i].transform),
								 width - 30 + dialog.body.parts[i].offsetX,  height - offsetY + dialog.body.parts[i].offsetY,
								33);
					}
				}
				tX = width - offsetX;
				for (int i = 0; i < dialog.lines.size(); i++) {
					String line = dialog.lines.elementAt(i).toString();
					if (i == lineIndex) {
						line = line.substring(0, charIndex);
						mFont.drawString(mFont.fontTiny, g, line, tX, tY + i * num, 1, -1, 0);
					} else if (i < lineIndex) {
						mFont.drawString(mFont.fontTiny, g, line, tX, tY + i * num, 1, -1, 0);
					}
				}
			} else if (dialog.align == 2) {
				tX = width / 2;
				for (int i = 0; i < dialog.lines.size(); i++) {
					String line = dialog.lines.elementAt(i).toString();
					if (i == lineIndex) {
						line = line.substring(0, charIndex);
						mFont.drawString(mFont.fontTiny, g, line, tX, tY + i * num, 2, -1, 0);
					} else if (i < lineIndex) {
						mFont.drawString(mFont.fontTiny, g, line, tX, tY + i * num, 2, -1, 0);
					}
				}
			}
		}
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea action, int code, int arg) {
		switch (action.kind) {
		// Left button (taskId -2) and mid button (taskId -1) close at once and send message 10 or
		// 11.
		case 202:
			closeScreen();
			new Message((byte)10).send();
			break;
		case 201:
			closeScreen();
			new Message((byte)11).send();
			break;
		// Right button skips past the last block and starts the slide-out; update closes the
		// screen when both tweens stop.
		case 200:
			dialogIndex = dialogs.size();
			lineIndex = 0;
			charIndex = 0;
			if (dialogIndex >= dialogs.size()) {
				movers[0] = new PriviRio_Tween(panels[0], (byte)1, -panels[0].height);
				movers[1] = new PriviRio_Tween(panels[1], (byte)1, height);
			}
			break;
		// A block still typing is revealed whole through lineIndex = line count; a fully shown
		// block advances, except the last one when taskId is -1 or -2.
		case 1000:
			if (dialogIndex < 0 || dialogIndex >= dialogs.size()) {
				break;
			}
			PriviRio_MessageBlock dialog = (PriviRio_MessageBlock) dialogs.elementAt(dialogIndex);
			if (lineIndex < dialog.lines.size() - 1) {
				lineDone = true;
			} else if (lineIndex == dialog.lines.size() - 1) {
				String str = dialog.lines.elementAt(lineIndex).toString();
				if (charIndex < str.length()) {
					lineDone = true;
				} else {
					if (dialogIndex < dialogs.size() - 1 || (taskId != -1 && taskId != -2)) {
						dialogIndex++;
						lineIndex = 0;
						charIndex = 0;
						if (dialogIndex >= dialogs.size()) {
							movers[0] = new PriviRio_Tween(panels[0], (byte)1, -panels[0].height);
							movers[1] = new PriviRio_Tween(panels[1], (byte)1, height);
						}
					}
					return;
				}
			} else {
				if (dialogIndex < dialogs.size() - 1 || (taskId != -1 && taskId != -2)) {
					dialogIndex++;
					lineIndex = 0;
					charIndex = 0;
					if (dialogIndex >= dialogs.size()) {
						movers[0] = new PriviRio_Tween(panels[0], (byte)1, -panels[0].height);
						movers[1] = new PriviRio_Tween(panels[1], (byte)1, height);
					}
				}
				return;
			}
			// Both reveal cases end here with every line visible at once.
			lineIndex = dialog.lines.size();
			charIndex = 0;
			break;
		}
	}

	@Override
	public Vector getTouchAreas() {
		super.getTouchAreas();
		Vector commands = new Vector();
		// One area covering the whole dialog; kind 1000 is the tap handled in onRegionClicked.
		commands.addElement(new PriviRio_TouchArea(1000, 0, 0, width, height, null, this));
		return commands;
	}

	@Override
	public void onClose() {
		super.onClose();
		mainScreen.screenStack.removeElement(this);
		// Message 12 is sent when taskId indexes a step of the current task whose id is 5.
		Task task = GameSrc.gI().getCurrentTask();
		if (task != null) {
			if (taskId >= 0 && taskId < task.vStep.size()) {
				if (((Step)task.vStep.elementAt(taskId)).id == 5) {
					new Message((byte)12).send();
				}
			}
		}
		try {
			if (taskId == -10) {
				Message.createMessage((byte) -51).send();
			}
		} catch (Exception e) {
		}
	}
}
