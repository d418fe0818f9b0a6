/*
 * Shows short on-screen messages one at a time from a queue, merging new text into queued messages
 * that match. addMessage either appends to the queue or folds the text into an existing entry.
 * update promotes the head of the queue to current through layoutCurrent, counts display ticks and
 * removes the message when its duration runs out. paint draws the current message's wrapped lines
 * inside a framed box at the toast's position, and getInstance supplies the single shared
 * instance.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_Toast extends PriviRio_Bounds {
	
	private static PriviRio_Toast instance;
	
	public Vector queue = new Vector();
	
	private int shownTicks;
	private String[] lines;
	public PriviRio_ToastMessage current;

	/**
	 * Lazily creates the singleton, and on every call resets its y to 10 while keeping x.
	 */
	public static PriviRio_Toast getInstance() {
		if (instance == null) {
			instance = new PriviRio_Toast();
		}
		instance.setXY(instance.cx, 10);
		return instance;
	}
	
	/**
	 * Translates the origin to the toast, draws two frames and the wrapped lines, then restores
	 * the saved translation. For example, 2 lines of height 12 in a 24 px box are placed at y 5
	 * and y 17.
	 */
	public void paint(Graphics graphics) {
		try {
			int currentXNeedRestore = graphics.translateX;
			int currentYNeedRestore = graphics.translateY;

			setOrigin(graphics, cx, cy);

			if (current != null) {
				paintFrame(graphics, -10, -8, width + 20, height + 16, -10, 55, 56);
				paintFrame(graphics, -10, -8, width + 20, height + 16, 24, 55, 56);
				for (int i = 0; i < lines.length; i++) {
						mFont.drawStringFlag(current.font, graphics, lines[i], width / 2, height / 2 - 1
									+ mFont.getLineHeight(current.font) / 2 + mFont.getLineHeight(current.font) * i - (lines.length * mFont.getLineHeight(current.font))/2,
								2, current.channel);
				}
			}
			setOrigin(graphics, currentXNeedRestore, currentYNeedRestore);

		} catch (Exception e) {
			Utlis.println(e);
		}
	}
	
	public void addMessage(String str, mFont font, int channel) {
		if (font == null) {
			font = mFont.fontTiny;
		}
		// Looks for a queued message with the same font and channel and text under 80 characters
		// to merge into. The first merge returns without adding a new message.
		int newestNumber = 0;
		for (int i = 0; i < queue.size(); i++) {
			PriviRio_ToastMessage msg = (PriviRio_ToastMessage) queue.elementAt(i);
			if (msg.font.equals(font)
					&& msg.channel == channel
					&& msg.text != null
					&& msg.text.length() < 80) {
				if (msg.text.startsWith(Caption.quantityPrefix)
						&& str.startsWith(Caption.quantityPrefix)) {

					// The number starts one character after the prefix. Dots are stripped before
					// parsing, so 1.200 reads as 1200, and a missing or zero number counts as 1.
					// With P as the prefix, P 2 Gold followed by P 3 Gold becomes P 5 Gold
					// (formatted by numberFormat), while P 3 Wood instead appends ", 3 Wood".
					int x = Caption.quantityPrefix.length() + 1;
					int count = 1;
					String srcText = msg.text + " ";
					String inText = str + " ";
					int srcCount = 0;
					int j;
					for (j = x; j < srcText.length(); j++) {
						try {
							srcCount = Integer.parseInt(replaceAll(srcText.substring(x, j), ".", "").trim());
						} catch (Exception ex) {

						}
						if (srcText.charAt(j) == ' ')
							break;
					}
					if (srcCount <= 0) {
						srcCount = 1;
					}
					String endSrc = srcText.substring(j).trim();

					int k;
					for (k = x; k < inText.length(); k++) {
						try {
							newestNumber = Integer.parseInt(replaceAll(inText.substring(x, k), ".", "").trim());
						} catch (Exception ex) {

						}
						if (inText.charAt(k) == ' ')
							break;
					}
					if (newestNumber > 0) {
						count = newestNumber;
					}
					String newEndOfMsg = inText.substring(k).trim();
					if (newEndOfMsg.equals(endSrc)) {
						msg.text = Caption.quantityPrefix + " " + Utlis.numberFormat(srcCount + count) + " " + newEndOfMsg;
					} else {
						msg.text = msg.text + ", " + Utlis.numberFormat(count) + " " + newEndOfMsg;
					}
					// Re-measures when the merged message is at the head of the queue, which also
					// restarts its display time.
					if (i == 0) {
						layoutCurrent();
					}
					return;
				}
			}
			//neu the, loc cac message gan giong
			if (msg.font.equals(font)
					&& msg.channel == channel
					&& msg.text != null
					&& msg.text.length() < 80) {
				// An exact duplicate, or text already contained in the message, is dropped.
				if (msg.text.equals(str) || msg.text.indexOf(str) >= 0) {
					if (i == 0) {
						layoutCurrent();
					}
					return;
				} else {
					// Texts sharing their first 8 characters append only the differing tail. For
					// example, Picked up A followed by Picked up B gives Picked up A, B.
					if (msg.text.length() >= 8 && str.length() >= 8 && str.substring(0, 8).equals(msg.text.substring(0, 8))) {
						int matchs = 7;
						while (matchs < str.length()
								&& matchs < msg.text.length()
								&& str.charAt(matchs) == msg.text.charAt(matchs)) {
							matchs++;
						}
						String endOfStr = str.substring(matchs, str.length());
						msg.text = msg.text + ", " + endOfStr;
						if (i == 0) {
							layoutCurrent();
						}
						return;
					}
				}
			}
		}
		// Caps the queue at 16 by dropping the oldest message not on screen.
		if (queue.size() > 15)
			queue.removeElementAt(current != null ? 1 : 0);
		queue.addElement(new PriviRio_ToastMessage(this, str, font, channel));
	}

	/**
	 * Literal substring replacement, whereas String.replaceAll would treat the dot as a regex
	 * wildcard.
	 */
	private static String replaceAll(String s, String s1, String s2) {
		StringBuffer stringbuffer = new StringBuffer();
		int locateChangeStr;
		while ((locateChangeStr = s.indexOf(s1)) != -1) {
			stringbuffer.append(s.substring(0, locateChangeStr) + s2);
			s = s.substring(locateChangeStr + s1.length());
		}

		return stringbuffer.append(s).toString();
	}

	/**
	 * Makes the queue head current and sizes it. Width is capped at screen width - 200, and
	 * duration is 50 ticks per wrapped line with a minimum of 80 (1 line gives 80, 3 lines give
	 * 150). The box is centred horizontally, 24 px above the bottom of the screen.
	 */
	private void layoutCurrent() {
		shownTicks = 0;
		this.current = (PriviRio_ToastMessage) queue.firstElement();
		width = (short) mFont.getTextWidth(this.current.font, this.current.text);
		if (width > DataCenter.gI().widthScreen - 200) {
			width = (short) (DataCenter.gI().widthScreen - 200);
		}
		lines = mFont.splitLines(this.current.font, this.current.text, width);
		this.current.duration = lines.length * 50;
		if (this.current.duration < 80) {
			this.current.duration = 80;
		}
		height = (short) (lines.length * mFont.getLineHeight(this.current.font));
		setXY(DataCenter.gI().widthScreen / 2 - width / 2, DataCenter.gI().heightScreen - height - 24);
	}
	
	public void update() {
		try {
			if (current == null && queue.size() > 0) {
				layoutCurrent();
			}
			if (current != null) {
				shownTicks++;
				// shownTicks restarts at 0 in layoutCurrent, so a message leaves after exactly duration
				// updates.
				if (shownTicks == current.duration) {
					current = null;
					queue.removeElementAt(0);
				}
			}
		} catch (Exception e) {
		}
	}
	
}
