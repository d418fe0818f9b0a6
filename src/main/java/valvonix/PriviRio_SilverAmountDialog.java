/*
 * Small dialog that shows the player's silver and an amount box, and sends the entered amount to
 * the server. Pressing the confirm button sends message -95 carrying the amount as an int. If
 * reading or sending the amount throws, the current screen shows an invalid-amount notice instead.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_SilverAmountDialog extends PriviRio_Dialog {

    private PriviRio_AmountBox amountField;

    public PriviRio_SilverAmountDialog(MainScreen screen) {
        this.priority = 2;
        this.mainScreen = screen;
        this.hasFooter = false;
        resize(220, 125);

        amountField = new PriviRio_AmountBox(85, 40, 100, "", this, 0, 2, 0);
        amountField.maxLength = 12;
        addComponent(amountField);
        // The id 100 given here is the kind that onRegionClicked tests before sending.
        addCenterButton(Caption.confirm, 100);
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
        // The silver shown is read from the local character's bac each frame, so it follows the
        // live value.
        mFont.drawString(mFont.fontTiny, g, Caption.silverOwnedLabel + Utlis.numberFormat(Char.gI().bac) + Caption.silverUnit, 10, 6 + 2 + 20, 0, -1, 0xff000000);
        mFont.drawString(mFont.fontTiny, g, Caption.enterAmountHint, 10, 50, 0, -1, 0xff000000);
    }

    @Override
    public void onCommand(int cmd, Object p) {
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getTouchAreas() {
        // The parent's touch areas are discarded; only one area covering the whole dialog is
        // returned.
        super.getTouchAreas();
        Vector vData = new Vector();
        vData.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.titleBar, this));
        return vData;
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea data, int id, int procVal) {
        try {
            if (data.kind == 100) {
                // Any exception from getIntValue or from building and sending the message lands
                // here and shows the invalid-amount notice.
                try {
                    Message ms = Message.create((byte) -95);
                    ms.writeInt(amountField.getIntValue());
                    ms.send();
                } catch (Exception e) {
                    DataCenter.gI().currentScreen.showMessage(Caption.invalidAmount, -1);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCommandFrom(int cmd, Object p, PriviRio_View source) {
    }

}
