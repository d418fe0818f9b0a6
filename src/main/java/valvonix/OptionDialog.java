/*
 * Two-choice dialog for one slot. Both list boxes share one option group; confirm (1001) sends
 * message -26 with the slot and the choice and then closes, while 1002 only closes. getTouchAreas
 * replaces the parent's areas with a single kind-0 area over the whole dialog, which no case in
 * onRegionClicked handles.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

import java.util.Vector;

public class OptionDialog extends PriviRio_Dialog {

    private PriviRio_OptionGroup selection;
    private int slot;

    public OptionDialog(MainScreen p, int slot) {
        this.slot = slot;
        priority = 2;
        this.mainScreen = p;
        resize(190, 137);
        removeCloseButton();
        selection = new PriviRio_OptionGroup(1000, 0);
        addListBox(20, 45, Caption.optionLabels[0], this, selection);
        addListBox(20, 70, Caption.optionLabels[1], this, selection);
        addImageButton(width / 2 - 25, height - 35, Caption.confirmButton, this, 1001, -8);
    }

    @Override
    public void update() {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea c, int x, int y) {
        switch (c.kind) {
            case 1001:
                try {
                    // The message holds one byte for the slot, then one boolean that is true only
                    // when selection.offset is 1. A failed send is swallowed, and the fall-through
                    // into 1002 still closes the dialog.
                    Message m = Message.create((byte) -26);
                    m.writeByte(slot);
                    m.writeBoolean(selection.offset == 1);
                    m.send();
                } catch (Exception e) {
                }
                // the dialog closes after sending as well
            case 1002:
                closeScreen();
                break;
        }
    }

    @Override
    public void onCommand(int a, Object b) {
    }

    @Override
    public void onCommandFrom(int a, Object b, PriviRio_View endPoint) {
    }

    @Override
    public void paint(Graphics g) {
        paintFrame(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawString(mFont.fontTiny, g, Caption.optionPrompt, 15, 30, 0, -1, -16777216);
    }

    @Override
    public Vector getTouchAreas() {
        super.getTouchAreas();
        Vector v = new Vector();
        v.addElement(new PriviRio_TouchArea(0, 0, 0, width, height, null, this));
        return v;
    }

}
