/*
 * Asks for a quantity of one item in a 180 by 120 dialog and sends it. The minus and plus image
 * buttons step a numeric text box that starts at 1, and accept shows loading and sends message 118
 * with the item's index and the chosen quantity; close uses command -7.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_QuantityDialog extends PriviRio_Dialog {

    private mTextBox quantityBox;
    private Item item;

    @Override
    public void onCommand(int listAction, Object data) {
    }

    @Override
    public void update() {
    }

    @Override
    public void onCommandFrom(int listAction, Object l, PriviRio_View md) {
    }

    @Override
    public void onNotify(int listAction, Object l) {
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawString(mFont.fontMedium,
                g, Caption.quantityTitle, 9, 20, 0, -1, -16777216);
         mFont.drawString(mFont.fontTiny,
                 g, Caption.quantityHint, 9, 55, 0, -10831436, -16777216);
    }

    @Override
    public int getTitleHeight() {
        return 5;
    }

    /**
     * Minus stops at 1: from 1 it computes 0 and clamps back to 1, while plus has no upper bound
     * here.
     */
    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
        int number;
        switch (cmd.kind) {
            case 1001:
                // giam luong
                number = quantityBox.getNumber() - 1;
                if (number <= 0) {
                    number = 1;
                }
                quantityBox.setNumber(number);
                break;
            case 1002:
                // tang luong
                quantityBox.setNumber(quantityBox.getNumber() + 1);
                break;
            case 1003: // dong y lam
                this.mainScreen.showLoading();


                // Both values go out as shorts, item index first; a send failure is only logged.
                try {
                    Message msg = new Message((byte) 118);
                    msg.writeShort(item.index);//so item
                    msg.writeShort(quantityBox.getNumber());//sl

                    msg.send();
                } catch (Exception e) {
                    Utlis.println(e);
                }
                break;
        }
    }

    /**
     * Returns a new list holding one kind-0 area over the whole dialog instead of the base list;
     * kind 0 has no case in onRegionClicked.
     */
    @Override
    public Vector getTouchAreas() {
        super.getTouchAreas();
        Vector v = new Vector();
        v.addElement(new  PriviRio_TouchArea(0, 0, 0, width, height, null, this));
        return v;
    }

    public PriviRio_QuantityDialog(MainScreen screen, Item item) {
        priority = 2;
        this.mainScreen = screen;
        this.item = item;
        hasFooter = false;
        this.setSize(180, 120);
        this.quantityBox = addTextBox(54, 43, 60, "", this, 2);
        // Starts at 1, the lowest value the minus button allows.
        this.quantityBox.inputMode = 1;
        this.quantityBox.setText("1");
        this.addComponent(quantityBox);
        this.addImageButton(119, 46, "", this, 1001, 58);
        this.addImageButton(140, 46, "", this, 1002, 57);
        PriviRio_Button button2;
        (button2 = addCenterButton(Caption.accept, 1003)).setStyle(-8);
        // The accept and close buttons both start centred and are shifted 27 left and 40 right so
        // they sit side by side.
        button2.setXY(button2.cx - 27, button2.cy);
        (button2 = addCenterButton(Caption.close, -7)).setStyle(-8);
        button2.setXY(button2.cx + 40, button2.cy);
    }
}
