/*
 * Runs a refine screen with a refine tab and a bag tab: one target slot and a 20-cell material
 * grid on the first, and only refinable bag items on the second. update rebuilds the material grid
 * each frame, from the materials array or from the target's type-14 options matched by name to
 * item templates. The confirm button asks for confirmation through command 2001, whose answer
 * sends message -51 for the target; initGrids sends message -52 for it. A kind-0 command on the
 * bag tab puts the target back into the character's inventory.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_RefineScreen extends PriviRio_BagScreen {

    /**
     * Only index 0 is used, as the refine target read by update, paint, tryUpgrade and initGrids.
     */
    public Item[] targetSlots = new Item[1];
    /**
     * When set, update copies these into the material grid instead of deriving them from the
     * target's options; update nulls it whenever there is no target.
     */
    public Item[] materials;
    /**
     * Display cells rebuilt by update every frame; 20 matches the material grid's 4 columns by 5
     * lines.
     */
    public Item[] materialSlots = new Item[20];

    /**
     * Frame 0 is the target slot, 1 a second slot that gets no command, 2 the material grid.
     */
    private PriviRio_GridView[] slotFrames = new PriviRio_GridView[3];
    public int mode;
    public PriviRio_Effect effect;
    private PriviRio_Button confirmButton;
    /**
     * While true, paint blinks the ready text, update leaves the material grid empty, and the next
     * tab change clears the target before resetting this flag.
     */
    public boolean confirmed;

    /**
     * Packs refinable, non-null bag items to the front of a bag-sized array and leaves the rest
     * null: [A, null, B, C] with A and C refinable gives [A, C, null, null].
     */
    @Override
    public void refreshBagItems() {
        bagItems = new Item[Char.gI().arrItemBag.length];
        int k = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
            if (Char.gI().arrItemBag[i] == null) {
                continue;
            }
            if (Char.gI().arrItemBag[i].isRefinable()) {
                bagItems[k] = Char.gI().arrItemBag[i];
                k++;
            }
        }

    }

    @Override
    public void selectTab(int indx) {
        super.selectTab(indx);
        if (this.confirmed) {
            this.targetSlots[0] = null;
        }
        this.confirmed = false;
    }

    @Override
    public void paint(Graphics g) {
        if (getBagTabIndex() <= 0) {
            drawWindow(g, this.cx, cy, width, height, Caption.windowTitle, (byte) 2, this.framed);
        } else {
            super.paint(g);
        }
        if (getTabIndex() != 0) {
            return;
        }
        mFont.drawString(mFont.fontTiny,
                g, Caption.refineTitle, 14, getContentTop() + 9, 0, -10831436, -16777216);
        // The arrow shifts left by frameCount / 3 % 3, cycling 0, 1 and 2 pixels beside the target
        // slot.
        PriviRio_Images.drawImage(g, 95, -360, slotFrames[0].cx - 40 - DataCenter.gI().frameCount / 3 % 3, getContentTop() + 25, 20);
        if (this.confirmed) {
            // Drawn when frameCount mod 20 is 13 to 19, so it blinks 7 frames on and 13 off.
            if (DataCenter.gI().frameCount % 20 > 12) {
                mFont.drawString(mFont.fontTiny,
                        g, Caption.refineReady, 149, getContentTop() + 108, 0, -2560, -16777216);
            }
        } else {
            mFont.drawString(mFont.fontTiny,
                    g, Caption.refineHint, 149, getContentTop() + 68, 0, -30976, -16777216);
        }

        PriviRio_GridView frame = this.slotFrames[0];
        EquipItem.drawItemSlot(g, frame.cx, frame.cy, targetSlots[0], frame.hitIndex >= 0, Caption.slotNames[0]);
        beginGrid(g, slotFrames[2]);
        int idx;

        // Cells are indexed line × rows + column, the same index onClick rebuilds from hitIndex.
        for (int m = 0; m < slotFrames[2].lineCount; m++) {
            for (int n = 0; n < slotFrames[2].rows; n++) {
                idx = m * slotFrames[2].rows + n;
                EquipItem.drawItemBox(g, slotFrames[2].cellSize * n, slotFrames[2].cellSize * m,
                        this.materialSlots[idx], idx == slotFrames[2].hitIndex, "");
            }
        }
        endGrid(g);
        if (effect != null) {
            effect.paintAt(g, slotFrames[0].cx + slotFrames[0].cellSize / 2,
                    slotFrames[0].cy + slotFrames[0].cellSize / 2);
        }


    }

    /**
     * On the bag tab a kind-0 command returns the target to the inventory before the base handling
     * runs.
     */
    @Override
    public void onClick(PriviRio_Command cmd, int x, int y) {
        if (getTabIndex() == getBagTabIndex()) {
            if (cmd.kind == 0) {
                this.returnItemsToBag();
            }
        }
        super.onClick(cmd, x, y);

        if (getTabIndex() != 0) {
            return;
        }
        int m, n;
        switch (cmd.kind) {
            case 0:
                tryUpgrade(true);
                break;
            case 1001:
                // With no target it switches to tab 2 and asks for an item to be chosen first
                // instead of opening a popup.
                if (this.targetSlots[0] == null) {
                    // show tab chon do
                    selectTab(2);
                    DataCenter.gI().currentScreen.showMessage(Caption.selectItemFirst, -1);
                    return;
                }
                mode = 1;
                selectSlot(cmd.target, cmd.target.hitIndex);
                popup = EquipItem.createSlotPopup(cmd, this, this.targetSlots[0]);
                break;
            case 1002:
                mode = 0;
                selectSlot(cmd.target, cmd.target.hitIndex);
                popup = EquipItem.createSlotPopup(cmd, this, this.targetSlots[1]);
                break;
            case 1003: // chon vat lieu
                mode = 0;
                selectSlot(cmd.target, cmd.target.hitIndex);
                m = cmd.target.hitIndex / 4;
                n = cmd.target.hitIndex % 4;
                popup = EquipItem.createMaterialPopup(cmd, this, this.materialSlots[m * 4 + n]);
                break;
            // 2001 is what the confirmation opened by tryUpgrade(true) sends back.
            case 2001:
                tryUpgrade(false);
                break;
        }
    }

    /**
     * Clears the hit on all three frames so only the touched one stays highlighted.
     */
    private void selectSlot(PriviRio_ListView s, int hitIndex) {
        for (int i = 0; i < this.slotFrames.length; i++) {
            this.slotFrames[i].hitIndex = -1;
        }
        s.hitIndex = hitIndex;
    }

    /**
     * Needs a target with level above 0; yesno true opens a confirmation that returns command
     * 2001, false sends message -51 with the target's type byte and index short, and any other
     * target state shows the refine title as a message.
     */
    private void tryUpgrade(boolean yesno) {
        try {
            if (this.targetSlots[0] != null &&
                    this.targetSlots[0].level > 0) {
                if (yesno) {
                    DataCenter.gI().currentScreen.showConfirm(Caption.refineConfirm,
                            2001, this);
                } else {



                    Message msg = new Message((byte) -51);
                    msg.writeByte(this.targetSlots[0].TYPE_TEMP);
                    msg.writeShort(this.targetSlots[0].index);
                    msg.send();

                }
            } else {
                DataCenter.gI().currentScreen.showMessage(
                        Caption.refineTitle, -65536);

            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Target slot at x 202 and second slot at 242, each a single 30-pixel cell; the material grid
     * is 4 by 5 cells of 32 pixels at x 14.
     */
    public PriviRio_RefineScreen(MainScreen screen) {
        super(screen, new String[]{
                    Caption.screenTitles[8],
                    Caption.bagTab});
        // o vat pham chinh
        this.slotFrames[0] = new PriviRio_GridView((byte) 1, 22 * 9 + 4, getContentTop() + 20, 30, 30, 30, 1, 1);
        this.slotFrames[1] = new PriviRio_GridView((byte) 1, 242, getContentTop() + 20, 30, 30, 30, 1, 1);
        // luoi vat lieu
        this.slotFrames[2] = new PriviRio_GridView((byte) 0, 7 * 2, getContentTop() + 20, 8 * 16, 5 * 32, 32, 5, 4);

        // Command kind 0, which onClick routes to tryUpgrade(true) on the refine tab.
        this.confirmButton = createButton(this.width - 70, this.height - 33, Caption.refineButton, this, 0, -8);
        alignButton(this.confirmButton, 0);

    }


    @Override
    public void update() {
        super.update();
        // Off the refine tab the bag list is refreshed every frame.
        if (getTabIndex() != 0) {
            refreshBagItems();
        } else {
            // Cleared and refilled every frame, so the grid always follows the current target and
            // materials.
            for (int i = 0; i < this.materialSlots.length; i++) {
                this.materialSlots[i] = null;
            }
            if (!this.confirmed) {
                if (this.targetSlots[0] == null) {
                    this.materials = null;
                } else {
                    if (materials != null) {
                        for (int i = 0; i < materials.length; i++) {
                            this.materialSlots[i] = materials[i];
                            materialSlots[i].isLock = true;

                        }
                    } else {
                        // Without a materials array, cell 0 shows a new item of the target's own
                        // id, and each type-14 option adds one locked item whose template name
                        // equals the option name, ignoring case and outer spaces.
                        this.materialSlots[0] = new Item(targetSlots[0].id);
                        ItemOption[] t_itemOption = targetSlots[0].getOptions();
                        if (t_itemOption != null) {
                            for (int j = 0; j < t_itemOption.length; j++) {
                                if (t_itemOption[j].getItemOptionTemplate().type == 14) {
                                    // Only the first empty cell is tried per option; if no
                                    // template name matches, that option adds nothing and the
                                    // search still stops.
                                    for (int i = 0; i < this.materialSlots.length;
                                            i++) {
                                        if (materialSlots[i] == null) {
                                            for (int a = 0; a < DataCenter.gI().ItemTemplate.length; a++) {
                                                if (DataCenter.gI().ItemTemplate[a].name.trim()
                                                        .toLowerCase().equals(
                                                        t_itemOption[j].getItemOptionTemplate().name.trim().toLowerCase())) {
                                                    materialSlots[i] = new Item(DataCenter.gI().ItemTemplate[a].id);
                                                    materialSlots[i].isLock = true;
                                                    break;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            for (int j = 0; j < this.slotFrames.length; j++) {
                this.slotFrames[j].animate();
            }
        }

        // hieu ung
        if (this.effect != null) {
            // Advanced once per update and dropped when finished, which also ends its painting
            // since paint skips a null effect.
            this.effect.tick();
            if (this.effect.isFinished()) {
                this.effect = null;
            }
        }
    }

    /**
     * Commands get kind frame index + 1001 and frame 1 is skipped, so only 1001 for the target and
     * 1003 for the materials exist.
     */
    @Override
    public Vector buildCommands() {
        Vector v = super.buildCommands();
        if (getTabIndex() != 0) {
            return v;
        }
        for (int i = 0; i < this.slotFrames.length; i++) {
            if (i == 1) {
                // o thu hai khong co lenh
                continue;
            }
            v.addElement(this.slotFrames[i].createCommand(i + 1001, this));
        }
        return v;
    }

    /**
     * Puts the target back at its index in the inventory array for its type and empties the slot;
     * a target with a negative index stays where it is.
     */
    @Override
    public void returnItemsToBag() {
        super.returnItemsToBag();
        for (int i = 0; i < targetSlots.length; i++) {
            if (targetSlots[i] != null && targetSlots[i].index >= 0) {
                Char.gI().getItemsByType(targetSlots[i].TYPE_TEMP)[targetSlots[i].index] = targetSlots[i];
                targetSlots[i] = null;
            }
        }
    }

    /**
     * Sends message -52 with the target's type and index; with no target the field access throws,
     * the empty catch swallows it, and nothing is sent.
     */
    public void initGrids() {
        try {
            Message msg = new Message((byte) -52);
            msg.writeByte(this.targetSlots[0].TYPE_TEMP);
            msg.writeShort(this.targetSlots[0].index);
            msg.send();
        } catch (Exception e) {


        }

    }
}
