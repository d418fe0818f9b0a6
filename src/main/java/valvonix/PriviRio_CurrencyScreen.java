package valvonix;

import norvirix.MainScreen;
import norvirix.Utlis;

import com.tgame.model.Caption;

/**
 * The screen of one of the player's currencies, opened from the currency slots of an inventory
 * panel that offers their menu (PriviRio_CurrencyMenuPanel): kind 0 silver, 1 bound silver, 2 gold,
 * 3 bound gold, with the amount that the player holds.
 */
public class PriviRio_CurrencyScreen extends PriviRio_Dialog {
	private final byte kind;

	public PriviRio_CurrencyScreen(MainScreen screen, byte kind) {
		this.kind = kind;
		// Above the panel that opens it (3), so that closing it leaves the panel open.
		this.priority = 5;
		this.mainScreen = screen;
		this.resize(200, 110);
		this.addCenterButton(Caption.okLabel, -7);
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
	public void paint(Graphics g) {
		String name = this.kind < 2 ? Caption.silverNames[this.kind] : Caption.goldNames[this.kind - 2];
		paintFrame(g, this.cx, this.cy, this.width, this.height, name, (byte) 2, this.hasFooter);
		String value = Utlis.numberFormat(this.amount());
		mFont.drawStringAt(mFont.fontTiny, g, value, 20, 45, 0, -1, -16777216);
		PriviRio_ItemUi.drawCurrency(g, 20, 45, value, this.kind);
	}
}
