package valvonix;

import norvirix.Binary;
import norvirix.Reader;

import com.badlogic.gdx.Input;
import com.tgame.model.Caption;

/**
 * The player's automatic play settings and the desktop's hotkeys, one dialog opened from the main
 * menu: autoMode lets the player stand anywhere while an auto target is set, and directMove takes
 * the straight route where the map allows it. Each hotkey slot shows its letter on a button; a
 * click on it opens the key box, and the letter typed there (enter) binds the slot
 * (KeyBindingListener). The keys are saved in the record arr_keys.
 */
public class SettingsTab extends PriviRio_Dialog {
	private static SettingsTab instance;
	public boolean autoMode;
	public boolean directMove;
	/** Auto-hunt fights the nearby monsters by itself while on, on huntMap only (-1: any map). */
	public boolean autoHunt;
	public int huntMap = -1;
	/** The list's scroll and the chosen slot, reset each time the menu opens the dialog. */
	public int scrollY;
	public int selectedIndex;
	/** Below these shares of its HP and MP, the disciple is given a potion (SharedDisciplePotionAuto); 0 never. */
	public int discipleHpPercent = 50;
	public int discipleMpPercent = 30;

	public int getDiscipleHpPercent() {
		return this.discipleHpPercent;
	}

	public int getDiscipleMpPercent() {
		return this.discipleMpPercent;
	}
	/** The slots' keys until the player binds others: Q, W, E, R and T. */
	private static final short[] DEFAULT_KEYS = {Input.Keys.Q, Input.Keys.W, Input.Keys.E, Input.Keys.R, Input.Keys.T};
	private short[] keyCodes = DEFAULT_KEYS.clone();
	private PriviRio_Button[] keyButtons;
	private mTextBox keyBox;
	private KeyBindingListener keyListener;

	/** Set to fill the stone merge with the bag's stones once, as it opens (PriviRio_MergeStoneTab). */
	public static boolean autoFill;

	public static SettingsTab getInstance() {
		if (instance == null) {
			instance = new SettingsTab();
		}
		return instance;
	}

	private SettingsTab() {
		this.resize(240, 70 + DEFAULT_KEYS.length * 24);
		this.keyButtons = new PriviRio_Button[this.keyCodes.length];
		for (int i = 0; i < this.keyButtons.length; i++) {
			this.keyButtons[i] = this.addImageButton(150, 36 + i * 24, "", this, i, -8);
		}
		this.keyBox = this.addTextBoxSized(150, this.height - 30, 60, "", this, 1000, 0);
		this.keyBox.maxLength = 1;
		this.keyBox.setVisible(false);
		this.resetTabs();
	}

	static short[] getKeyCodes(SettingsTab tab) {
		return tab.keyCodes;
	}

	static PriviRio_Button[] getKeyButtons(SettingsTab tab) {
		return tab.keyButtons;
	}

	/** The keys as shorts, in slot order. */
	static void saveKeys(SettingsTab tab) {
		Writer w = new Writer();
		try {
			for (short code : tab.keyCodes) {
				w.writeShort(code);
			}
			Binary.write("arr_keys", w.baos.toByteArray());
		} catch (Exception e) {
			norvirix.Utlis.println(e);
		} finally {
			w.close();
		}
	}

	/** The buttons show the bound letters, and the key box closes. */
	static void refreshKeys(SettingsTab tab) {
		for (int i = 0; i < tab.keyButtons.length; i++) {
			tab.keyButtons[i].caption = Input.Keys.toString(tab.keyCodes[i]);
		}
		tab.keyBox.setText("");
		tab.keyBox.setVisible(false);
		tab.keyBox.setFocus(false);
		tab.keyListener = null;
	}

	/** Takes the saved keys again (the defaults when none are saved) and hands them to the input. */
	public void resetTabs() {
		this.keyCodes = DEFAULT_KEYS.clone();
		Reader r = Binary.createReader("arr_keys");
		if (r != null) {
			try {
				for (int i = 0; i < this.keyCodes.length; i++) {
					this.keyCodes[i] = r.dis.readShort();
				}
			} catch (Exception e) {
				this.keyCodes = DEFAULT_KEYS.clone();
			} finally {
				r.close();
			}
		}
		mInputProcessor.setKeyCodes(this.keyCodes);
	}

	public void refresh() {
		refreshKeys(this);
	}

	/** Auto play stops (the player fell): the dialog's automatic settings are switched off. */
	public void setActive(boolean active) {
		this.autoMode = active;
	}

	@Override
	public void onNotifyFrom(int command, Object value, PriviRio_View source) {
		if (command >= 0 && command < this.keyButtons.length) {
			// A slot's button: the key box opens for that slot.
			this.selectedIndex = command;
			this.keyListener = new KeyBindingListener(this, new PriviRio_TouchArea(command, 0, 0, 0, 0, null, this));
			this.keyBox.setVisible(true);
			this.bringToFront(this.keyBox);
		} else if (command == 1000 && this.keyListener != null) {
			this.keyListener.onSubmit(this.keyBox);
		} else {
			super.onNotifyFrom(command, value, source);
		}
	}

	@Override
	public void paint(Graphics g) {
		paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.settingTitles[1], (byte) 2, this.hasFooter);
		for (int i = 0; i < this.keyButtons.length; i++) {
			mFont.drawString(mFont.fontTiny, g, Caption.hotkeyLabel + (i + 1), 15, 40 + i * 24, 0, i == this.selectedIndex ? -2560 : -1, -16777216);
		}
	}

	@Override
	public void update() {
	}

	@Override
	public void onCommand(int command, Object data) {
	}

	@Override
	public void onCommandFrom(int command, Object data, PriviRio_View source) {
	}
}
