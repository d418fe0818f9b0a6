/*
 * Moves silver from the character's bac into a PriviRio_Fund. The amount is typed into a numeric
 * box. Confirm rejects amounts of zero or less and amounts above bac, each with a red message, and
 * keeps the dialog open. A valid amount is subtracted from bac, added to the fund's silver, and
 * the dialog closes. Cancel only closes it.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_SilverDepositDialog extends PriviRio_Dialog {

    private PriviRio_Fund wallet;
    private PriviRio_AmountBox amountInput;

    @Override
    public void onCommand(int cmdId, Object value) {
    }

    @Override
    public void onCommandFrom(int cmdId, Object value, PriviRio_View lfrom) {
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawString(mFont.fontTiny,g, Caption.depositPrompt, 10, 30, 0, -1, -16777216);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea jz, int eventID, int cmdId) {
        switch (jz.kind) {
            case 1001:
                // Example: with bac 500, an entry of 600 shows notEnoughSilver and changes
                // nothing.
                if (amountInput.getValue() <= 0) {
                    DataCenter.gI().currentScreen.showMessage(Caption.invalidAmount, -65536);
                    return;
                }
                if (amountInput.getValue() > Char.gI().bac) {
                    DataCenter.gI().currentScreen.showMessage(Caption.notEnoughSilver, -65536);
                    return;
                }
                // The same value is subtracted and added, so bac plus the fund's silver stays the
                // same.
                Char.gI().bac -= amountInput.getValue();
                wallet.silver += amountInput.getValue();
                // a successful deposit closes the dialog like the cancel button
            case 1002:
                this.closeScreen();
                return;
        }
    }

    public PriviRio_SilverDepositDialog(MainScreen screen, PriviRio_Fund wallet) {
        this.priority = 2;
        this.mainScreen = screen;
        this.wallet = wallet;
        this.hasFooter = false;
        this.resize(180, 137);
        amountInput = new PriviRio_AmountBox(10, 45, 100, "", this, 0, 2, 0);
        // Nine digits keep the value below 1,000,000,000, which fits in an int.
        amountInput.maxLength = 9;
        addComponent(amountInput);
        addImageButton(26, this.height - 35, Caption.confirm, this, 1001, -8);
        addImageButton(this.width - 86, this.height - 35, Caption.cancel, this, 1002, -8);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getTouchAreas() {
        super.getTouchAreas();
        Vector touchAreas = new Vector();
        // The list returned is new and holds one area spanning the whole dialog, from 0,0 to width
        // by height.
        touchAreas.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.titleBar, this));
        return touchAreas;
    }

}
