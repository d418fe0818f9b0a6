package valvonix;

import norvirix.AppListener;
import norvirix.DataCenter;

import java.util.Vector;

/**
 * A one-line text box. inputType 0 takes any text, 1 a password (shown as asterisks), 2 digits
 * only. On the desktop it is edited in place: a press gives it the editing focus and the keys typed
 * go in at the caret (caretColumn); elsewhere a press opens the input dialog
 * (Binary2.showInputDialog), which sets the text when it is confirmed. Enter reports commandId to
 * the owner, so a dialog's -11 moves to its next text box.
 */
public class mTextBox extends PriviRio_Control {
	public String text = "";
	public String hint;
	public int maxLength = 100;
	public int inputType;
	public int inputMode;
	public int commandId;
	public int mode;
	public boolean locked;
	public boolean visible = true;
	public boolean focused;
	public boolean submitOnEnter;
	public int minValue;
	public int maxValue;
	public int caretLine;
	public int caretColumn;
	public int lastKey = Integer.MIN_VALUE;
	public PriviRio_Container holder;
	/** The rows of a box that scrolls its text (PriviRio_TextArea). */
	public PriviRio_ScrollView scrollList;
	public PriviRio_ScrollView scrollView;

	public mTextBox(int x, int y, int width, String hint, PriviRio_Container owner, int commandId, int inputType) {
		this.parent = owner;
		this.holder = owner;
		this.hint = hint == null ? "" : hint;
		this.commandId = commandId;
		this.inputType = inputType;
		this.setXY(x, y);
		this.setSize(width, 22);
	}

	public String getText() {
		return this.text;
	}

	/** Cut to maxLength, and for a number box to its digits; the caret goes to the end. */
	public void setText(String value) {
		this.text = this.accept(value == null ? "" : value);
		this.caretColumn = this.text.length();
		this.refreshText();
		this.onTextChanged();
	}

	public void setContent(String value) {
		this.setText(value);
	}

	private String accept(String value) {
		StringBuffer kept = new StringBuffer();
		for (int i = 0; i < value.length() && kept.length() < this.maxLength; i++) {
			char c = value.charAt(i);
			if (this.inputType != 2 || (c >= '0' && c <= '9')) {
				kept.append(c);
			}
		}
		return kept.toString();
	}

	/** The text as a number; 0 when it is empty or not one. */
	public int getValue() {
		try {
			return Integer.parseInt(this.text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getNumber() {
		return this.getValue();
	}

	public int getIntValue() {
		return this.getValue();
	}

	public void setValue(int value) {
		this.setText(String.valueOf(value));
	}

	public void setNumber(int value) {
		this.setValue(value);
	}

	public void setIntValue(int value) {
		this.setValue(value);
	}

	public int getTextLength() {
		return this.text.length();
	}

	/** Puts value in at the caret, as far as maxLength allows. */
	public void insertText(String value) {
		this.insertText(value, this.caretColumn, this.caretColumn + value.length());
	}

	/** Replaces the text from indexAt to the caret with value; the caret then stands at caret. */
	public void insertText(String value, int indexAt, int caret) {
		String added = this.accept(value);
		int room = this.maxLength - (this.text.length() - (this.caretColumn - indexAt));
		if (added.length() > room) {
			added = added.substring(0, Math.max(0, room));
		}
		this.text = this.text.substring(0, indexAt) + added + this.text.substring(this.caretColumn);
		this.caretColumn = Math.min(indexAt + added.length(), Math.min(caret, this.text.length()));
		this.refreshText();
		this.onTextChanged();
	}

	/** before true removes the character before the caret (backspace), false the one at it (delete). */
	protected void deleteChar(boolean before) {
		int at = before ? this.caretColumn - 1 : this.caretColumn;
		if (at >= 0 && at < this.text.length()) {
			this.text = this.text.substring(0, at) + this.text.substring(at + 1);
			this.caretColumn = at;
			this.refreshText();
			this.onTextChanged();
		}
	}

	/** Keeps the caret inside the text after a change. */
	public void refreshText() {
		if (this.caretColumn > this.text.length()) {
			this.caretColumn = this.text.length();
		}
		if (this.caretColumn < 0) {
			this.caretColumn = 0;
		}
		this.refreshLayout();
	}

	protected void refreshLayout() {
	}

	/** Called after each change of the text. */
	public void onTextChanged() {
	}

	public void setFocus(boolean focus) {
		this.editing = focus;
		this.focused = focus;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		this.hidden = !visible;
	}

	public void setActive(boolean active) {
		this.disabled = !active;
	}

	@Override
	public void update() {
		this.focused = this.editing;
		this.tick();
	}

	/** The keys typed this frame, while the box is being edited. */
	@Override
	public void onKey() {
		if (this.locked || this.disabled) {
			KeyInput.clear();
			return;
		}
		for (int c = KeyInput.pollChar(); c != Integer.MIN_VALUE; c = KeyInput.pollChar()) {
			if (c == 8) {
				this.deleteChar(true);
			} else if (c == 127) {
				this.deleteChar(false);
			} else {
				this.insertText(String.valueOf((char) c));
			}
		}
		int key = KeyInput.keyCode;
		if (key == 10) {
			this.parent.onNotifyFrom(this.commandId, null, this);
		} else if (key == 3) {
			this.caretColumn = 0;
		} else if (key == 132) {
			this.caretColumn = this.text.length();
		} else if (KeyInput.keyPressed[4] && this.caretColumn > 0) {
			this.caretColumn--;
		} else if (KeyInput.keyPressed[6] && this.caretColumn < this.text.length()) {
			this.caretColumn++;
		}
		this.lastKey = key;
		KeyInput.clear();
	}

	@Override
	public Vector getTouchAreas() {
		Vector areas = new Vector();
		if (this.visible && !this.hidden && !this.disabled && !this.locked) {
			if (this.scrollList != null) {
				areas.addElement(this.scrollList.createChild(-1001, this));
			} else {
				areas.addElement(new PriviRio_TouchArea(-1001, 0, 0, this.width, this.height, null, this));
			}
		}
		return areas;
	}

	/**
	 * The press has already made the box the editing one. On the desktop the caret goes to the end
	 * for typing; elsewhere the input dialog opens.
	 */
	@Override
	public void onPointerPressed(PriviRio_TouchArea region, int localX, int localY) {
		if (AppListener.isDesktop()) {
			this.caretColumn = this.text.length();
		} else {
			Binary2.showInputDialog(this, this.hint, this.text, this.maxLength, this.inputType, false);
		}
	}

	/** The box's panel, its border lit while the box is edited. */
	@Override
	public void paintBox(Graphics g, int x, int y, int w, int h, int style, int edge, int corner, int scaleX, int scaleY) {
		super.paintBox(g, x, y, w, h, style, edge, corner, scaleX, scaleY);
		if (this.editing) {
			g.setColor(0xffd070);
			g.drawRect(x, y, w - 1, h - 1);
		}
	}

	/** The shown text: asterisks for a password, the hint in grey while empty and not edited. */
	@Override
	public void paint(Graphics g) {
		if (!this.visible || this.hidden) {
			return;
		}
		this.paintBox(g, 0, 0, this.width, this.height, -14, 84, 5, 1, 1);
		String shown = this.text;
		if (this.inputType == 1) {
			shown = "";
			for (int i = 0; i < this.text.length(); i++) {
				shown += "*";
			}
		}
		if (shown.length() == 0 && !this.editing) {
			mFont.drawString(mFont.fontTiny, g, this.hint, 5, this.height / 2 - 6, 0, -4738643, 0);
		} else {
			mFont.drawString(mFont.fontTiny, g, shown, 5, this.height / 2 - 6, 0, -1, -16777216);
		}
		if (this.editing && DataCenter.gI().gameTick % 20 > 9) {
			int caretX = 5 + mFont.getTextWidth(mFont.fontTiny, shown.substring(0, Math.min(this.caretColumn, shown.length())));
			g.setColor(0xffffff);
			g.fillRect(caretX, this.height / 2 - 7, 1, 14);
		}
	}
}
