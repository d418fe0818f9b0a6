package valvonix;

import norvirix.MainScreen;

import com.tgame.model.Caption;

/**
 * The screen of one of the storage box's currencies (PriviRio_BoxPanel's slots): the kinds of
 * PriviRio_CurrencyScreen, with the amounts that the box holds instead of the player's; the box's
 * silver is taken out through PriviRio_AmountTransfer (-94).
 */
public class PriviRio_CurrencyDialog extends PriviRio_CurrencyScreen {
	private final long amount;

	/** kind 0 silver (gold), 1 bound silver (crystal), 2 gold (gem), 3 bound gold (scroll), as the box's slots draw them. */
	public PriviRio_CurrencyDialog(MainScreen screen, byte kind, int gem, int scroll, int gold, int crystal) {
		super(screen, kind);
		this.amount = kind == 0 ? gold : kind == 1 ? crystal : kind == 2 ? gem : scroll;
	}

	@Override
	public long amount() {
		return this.amount;
	}

	@Override
	protected String actionLabel() {
		return this.kind == 0 ? Caption.slotMenuPrefix : null;
	}

	@Override
	protected PriviRio_Dialog action() {
		return new PriviRio_AmountTransfer(this.mainScreen, (int) this.amount);
	}
}
