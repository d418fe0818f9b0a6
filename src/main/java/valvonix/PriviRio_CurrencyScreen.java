package valvonix;

import norvirix.MainScreen;
import norvirix.Utlis;

import com.tgame.model.Caption;

/**
 * The screen of one of the player's currencies, opened from the currency slots of an inventory
 * panel that offers their menu (PriviRio_CurrencyMenuPanel): kind 0 silver, 1 bound silver, 2 gold,
 * 3 bound gold, with the amount that the player holds and a button (100) to the dialog that acts on
 * it (action()): silver and gold go into the chest (PriviRio_SilverAmountDialog -95,
 * PriviRio_GoldInputDialog -88), bound silver buys experience (PriviRio_AmountDialog -89).
 */
public class PriviRio_CurrencyScreen extends PriviRio_Dialog {
	protected final byte kind;

	public PriviRio_CurrencyScreen(MainScreen screen, byte kind) {
		this.kind = kind;
		// Above the panel that opens it (3), so that closing it leaves the panel open.
		this.priority = 5;
		this.mainScreen = screen;
		this.resize(200, 110);
		String label = this.actionLabel();
		if (label == null) {
			this.addCenterButton(Caption.okLabel, -7);
		} else {
			this.addLeftButton(label, 100);
			this.addRightButton(Caption.okLabel, -7);
		}
	}

	/** The caption of the button to action(), or null for a kind that has none. */
	protected String actionLabel() {
		return this.kind == 1 ? Caption.actionLabel : this.kind == 3 ? null : Caption.menuPrefix;
	}

	/** The dialog that acts on the kind. */
	protected PriviRio_Dialog action() {
		return this.kind == 0 ? new PriviRio_SilverAmountDialog(this.mainScreen)
				: this.kind == 1 ? new PriviRio_AmountDialog(this.mainScreen) : new PriviRio_GoldInputDialog(this.mainScreen);
	}

	/** The amount of the kind that the player holds. */
	public long amount() {
		Char me = Char.gI();
		return this.kind == 0 ? me.bac : this.kind == 1 ? me.bacKhoa : this.kind == 2 ? me.vang : me.vangKhoa;
	}

	@Override
	public void update() {
	}

	@Override
	public void onCommand(int kind, Object data) {
	}

	@Override
	public void onCommandFrom(int kind, Object data, PriviRio_View source) {
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
		if (area.kind == 100) {
			// The dialog takes this screen's place, above the panel that opened it.
			PriviRio_Dialog dialog = this.action();
			this.closeScreen();
			dialog.priority = this.priority;
			this.mainScreen.showDialog(dialog);
		}
	}

	@Override
	public void paint(Graphics g) {
		String name = this.kind < 2 ? Caption.silverNames[this.kind] : Caption.goldNames[this.kind - 2];
		paintFrame(g, this.cx, this.cy, this.width, this.height, name, (byte) 2, this.hasFooter);
		String value = Utlis.numberFormat(this.amount());
		mFont.drawStringAt(mFont.fontTiny, g, value, 20, 45, 0, -1, -16777216);
		PriviRio_ItemUi.drawCurrency(g, 20, 45, value, this.kind);
	}
}
