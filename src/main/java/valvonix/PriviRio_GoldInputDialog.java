/*
 * Asks for a gold amount and, on the centred confirm button (kind 100), sends message -88 carrying
 * the amount box's integer value. paint labels the input and shows the player's current gold,
 * formatted by Utlis.numberFormat and followed by the unit caption. getTouchAreas hands back a
 * single area that spans the whole dialog and is tied to titleBar.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_GoldInputDialog extends PriviRio_Dialog {
    private PriviRio_AmountBox amountField;

    @Override
    public void onCommand(int action, Object data) {
    }

    @Override
    public void onCommandFrom(int action, Object data, PriviRio_View item) {
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
        mFont.drawStringWidth(mFont.fontTiny, g, Caption.goldTitle, 9, this.getTitleHeight() + 3, 0, -1, -16777216);
        mFont.drawStringWidth(mFont.fontTiny, g, Caption.amountLabel, 104, this.getTitleHeight() + 25, 1, -1, -16777216);
        mFont.drawStringWidth(mFont.fontTiny, g, Caption.currentGoldLabel, 104, this.getTitleHeight() + 65, 1, -1, -16777216);
        mFont.drawStringWidth(mFont.fontTiny, g, Utlis.numberFormat(Char.gI().vang) + Caption.goldUnit, 109, this.getTitleHeight() + 65, 0, -1, -16777216);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea object, int x, int y) {
        // Only the confirm button's kind triggers a send. A failure while reading the value or
        // sending the message is swallowed, and the dialog stays open.
        if (object.kind == 100) {
            try {
                Message msg = Message.create((byte) -88);
                msg.writeInt(this.amountField.getIntValue());
                msg.send();
            } catch (Exception e) {
            }
        }

    }

    public PriviRio_GoldInputDialog(MainScreen screen) {
        // Set before the components are built.
        this.priority = 2;
        this.mainScreen = screen;
        this.hasFooter = false;
        this.resize(220, 140);
        this.amountField = new PriviRio_AmountBox(110, 45, 100, "", this, 0, 2, 2);
        this.addComponent(this.amountField);
        this.addCenterButton(Caption.confirm, 100);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector getTouchAreas() {
        // The superclass version runs, but a new list holding only the full-size area is returned.
        super.getTouchAreas();
        Vector v = new Vector();
        v.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.titleBar, this));
        return v;
    }
}
