/*
 * Runs a dissolve screen whose first tab holds one bag item and whose last tab lists the bag
 * filtered to dissolvable items. A touch on a bag entry moves that item into slots[0] and clears
 * its bag entry; onClose writes it back. While the screen is not locked, update rebuilds a preview
 * every frame: a level-0 copy in slots[1], and stones in outputs, worked out from per-level silver
 * and point tables. The confirm button and its prompt lead to sendDissolve, which sends message
 * 105. readResult then shows the returned item and locks the preview until the tab changes.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_DissolveScreen extends PriviRio_InventoryPanel
{
    /**
     * slots[0] is the item taken out of the bag; slots[1] is the preview built by update, or the
     * bag's new item once readResult has run.
     */
    public Item[] slots = new Item[2];
    /**
     * Stone preview for the 4x4 grid in cells[2]; update fills it from index 0 and never puts in
     * more than 16 stones.
     */
    public Item[] outputs = new Item[16];
    private PriviRio_Button confirmButton5;
    /**
     * Index 0 is the item slot, 1 the result slot and 2 the stone grid; getTouchAreas registers
     * them as touch kinds 1001, 1002 and 1003, which onRegionClicked switches on.
     */
    private PriviRio_GridScrollView[] cells = new PriviRio_GridScrollView[3];
    /**
     * Set by readResult. While set, update leaves slots[1] and outputs alone and sendDissolve
     * refuses to send. selectTab clears it.
     */
    public boolean locked;
    public int mode;
    public PriviRio_EffectEntity effect;
    /**
     * Silver shown under the slots: a third of the summed upgrade silver, capped at
     * Integer.MAX_VALUE in update.
     */
    private int cost;

    /**
     * At level 20 these constants stand in for the silver table entry; every lower level reads the
     * table.
     */
    private static final int PLUS_20_SILVER_WEAPON = 1200000000;
    private static final int PLUS_20_SILVER_ARMOR = 400000000;
    private static final int PLUS_20_SILVER_ACCESSORY = 500000000;

    /**
     * Point counterparts of the silver constants, also used only for the level-20 step.
     */
    private static final long PLUS_20_POINTS_WEAPON = 200_000_000L;
    private static final long PLUS_20_POINTS_ARMOR = 55_000_000L;
    private static final long PLUS_20_POINTS_ACCESSORY = 75_000_000L;

    public PriviRio_DissolveScreen(MainScreen parentMS)
    {
        super(parentMS, new String[]
                {
                    Caption.screenTitles[3], Caption.itemLabel
                });
        cells[0] = new PriviRio_GridScrollView((byte) 1, 7 + 155, getTitleHeight() + 20,
                30, 30, 30, 1, 1); // to put image
        cells[1] = new PriviRio_GridScrollView((byte) 1, 7 + 235,
                getTitleHeight() + 20, 30, 30, 30, 1, 1); // to put image
        cells[2] = new PriviRio_GridScrollView((byte) 1, 7 + 7, getTitleHeight() + 20,
                32 * 4, 32 * 4, 32, 4, 4);
        confirmButton5 = addImageButton(this.width - 70, this.height - 33, Caption.confirmLabel,
                this, 0, -8);
        addToPage(confirmButton5, 0);
    }

    @Override
    public void refreshBagItems()
    {
        // The array is sized to the whole bag but filled from the front, so a bagItems index
        // differs from the item's bag index. Entries after the last match stay null.
        this.bagItems = new Item[Char.gI().arrItemBag.length];
        int count = 0;

        for (int i = 0; i < Char.gI().arrItemBag.length; i++)
        {
            if (Char.gI().arrItemBag[i] != null
                    && Char.gI().arrItemBag[i].isDissolvable())
            {
                this.bagItems[count] = Char.gI().arrItemBag[i];
                count++;
            }
        }
    }

    @Override
    public void selectTab(int selectedTab)
    {
        super.selectTab(selectedTab);
        // Leaving the tab ends the locked state. readResult has already emptied slots[0], so the
        // next update clears slots[1] and the stone grid.
        if (this.locked)
        {
            this.locked = false;
            this.outputs[1] = null;
        }
    }

    @Override
    public void paint(Graphics g)
    {
        // When getMaxIndex is not positive, a plain frame is painted instead of the tabbed one
        // from the superclass.
        if (getMaxIndex() <= 0)
        {
            paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.frameTitle,
                    (byte) 2, this.hasFooter);
        } else
        {
            super.paint(g);
        }
        if (getSelectedIndex() == 0)
        {
            mFont.drawString(mFont.fontTiny, g, Caption.dissolveTitle, 7 + 7, getTitleHeight() + 9, 0, 0xFF5AB9B4, 0xFF000000);
            PriviRio_ItemUi.drawItemSlot(g, cells[0].cx, cells[0].cy, this.slots[0],
                    cells[0].hitIndex >= 0, Caption.itemLabel);
            PriviRio_ItemUi.drawItemSlot(g, cells[1].cx, cells[1].cy, this.slots[1],
                    cells[1].hitIndex >= 0, Caption.resultLabel);
            // The x position steps through 210, 209 and 208, changing every three game ticks.
            PriviRio_Images.drawImage(g, 95, 0, 210 - DataCenter.gI().gameTick / 3 % 3, getTitleHeight() + 25, 20);
            if (this.slots[0] != null)
            {
                mFont.drawString(mFont.fontTiny, g, Caption.costLabel + " " + Utlis.numberFormat(cost), 149, getTitleHeight() + 108, 0, 0xFFFF8700, 0xFF000000);
                mFont.drawString(mFont.fontTiny, g, Caption.dissolveNotes[0], 149, getTitleHeight() + 124, 0, 0xFF5AB9B4, 0xFF000000);
                mFont.drawString(mFont.fontTiny, g, Caption.dissolveNotes[1], 149, getTitleHeight() + 140, 0, 0xFF5AB9B4, 0xFF000000);
            }
            paintSkin(g, cells[2]);
            // Grid cell (m, n) shows outputs[m * rows + n]. Coordinates are relative to the grid,
            // because drawing happens between paintSkin and paintTranslated.
            for (int m = 0; m < cells[2].itemCount; m++)
            {
                for (int n = 0; n < cells[2].rows; n++)
                {
                    PriviRio_GridScrollView cell = cells[2];
                    PriviRio_ItemUi.drawItemSlot(
                            g,
                            n * cell.itemSize,
                            m * cell.itemSize,
                            outputs[m * cell.rows + n],
                            (m * cell.rows + n) == cell.hitIndex, "");
                }
            }
            paintTranslated(g);
            if (effect != null)
            {
                // The effect is centred on the result slot.
                effect.drawFrame(g, cells[1].cx + cells[1].itemSize / 2, cells[1].cy
                        + cells[1].itemSize / 2);
            }
        }
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea zptc, int cmd, int type)
    {
        // A kind-0 touch while the last tab is shown returns the held item to the bag before the
        // superclass handles the touch.
        if ((getSelectedIndex() == getMaxIndex()) && (zptc.kind == 0))
        {
            onClose();
        }
        super.onRegionClicked(zptc, cmd, type);
        // A bag item touched on the bag tab goes to the item slot; what was there goes back.
        if (getSelectedIndex() == getMaxIndex() && zptc.kind == 5001 && zptc.target.hitIndex >= 0
                && this.bagItems[zptc.target.hitIndex] != null && !this.locked)
        {
            this.removeComponent(this.popup);
            onClose();
            this.slots[0] = this.bagItems[zptc.target.hitIndex];
            // The bag entry is cleared through the item's own container type and index, which
            // onClose later uses to put the item back.
            Char.gI().getItemsByType(this.slots[0].TYPE_TEMP)[this.slots[0].index] = null;
            return;
        }
        if (getSelectedIndex() == 0)
        {
            switch (zptc.kind)
            {
                // Confirm only opens a prompt; the prompt answers with kind 2001, which does the
                // actual send.
                case 0:
                    sendDissolve(true);
                    break;
                case 2001:
                    sendDissolve(false);
                    break;
                // Touching the empty item slot jumps to tab 2 and shows a hint, so the player can
                // pick an item.
                case 1001:
                    mode = 1;
                    selectSlot(zptc.target, zptc.target.hitIndex);
                    this.popup = PriviRio_ItemUi.createItemPopup(zptc, this, slots[0]);
                    if (slots[0] == null)
                    {
                        this.selectTab(2);
                        DataCenter.gI().currentScreen.showMessage(Caption.dissolveSelectHint, -1);
                    }
                    break;
                case 1002:
                    mode = 0;
                    selectSlot(zptc.target, zptc.target.hitIndex);
                    this.popup = PriviRio_ItemUi.createItemPopup(zptc, this, this.slots[1]);
                    break;
                case 1003:
                    mode = 0;
                    selectSlot(zptc.target, zptc.target.hitIndex);
                    if (zptc.target.hitIndex >= 0) {
                        this.popup = PriviRio_ItemUi.createItemPopup(zptc, this, this.outputs[zptc.target.hitIndex]);
                    }
                    break;
            }
        }
    }

    /**
     * Clears the highlight in all three cells first, so at most one slot is highlighted at a time.
     */
    public void selectSlot(PriviRio_ScrollView selected, int hitIndex)
    {
        for (int i = 0; i < this.cells.length; i++)
        {
            this.cells[i].hitIndex = -1;
        }
        selected.hitIndex = hitIndex;
    }

    /**
     * The server's answer to the dissolve (105), after the new bag: the item, back at +0 in its
     * place, shows as the result beside the stones that it gave.
     */
    public void readResult(Message msg)
    {
        if (this.slots[0] != null)
        {
            // slots[0] is emptied so that onClose cannot write the old object back over the new
            // bag entry. locked keeps the stone preview on screen.
            this.slots[1] = Char.gI().getItemsByType(this.slots[0].TYPE_TEMP)[this.slots[0].index];
            this.slots[0] = null;
            this.locked = true;
        }
    }

    /**
     * Checks run in this order: busy (locked), nothing held, confirmation prompt when check is
     * true, and only then the request.
     */
    private void sendDissolve(boolean check)
    {
        try
        {
            if (locked)
            {
                DataCenter.gI().currentScreen.showMessage(Caption.busyMessage, -1);
            } else if (slots[0] == null)
            {
                DataCenter.gI().currentScreen.showMessage(Caption.noItemMessage, 0xFFFF0000);
            } else if (check)
            {
                DataCenter.gI().currentScreen.showConfirm(Caption.dissolveConfirm, 2001, this);
            } else
            {
                //request
                Message message = new Message((byte) 105);
                // The request carries only the container type as a byte and the bag index as a
                // short.
                message.writeByte(this.slots[0].TYPE_TEMP);
                message.writeShort(this.slots[0].index);
                message.send();
            }
        } catch (Exception e)
        {
            // Failures while building or sending are printed and not rethrown.
            Utlis.println(e);
        }
    }

    @Override
    public void update()
    {
        super.update();
        if (getSelectedIndex() == 0)
        {
            if (!locked)
            {
                // The preview is rebuilt from scratch on every unlocked frame.
                for (int inde = 0; inde < this.outputs.length; inde++)
                {
                    this.outputs[inde] = null;
                }

                if (this.slots[0] == null)
                {
                    this.slots[1] = null;
                } else
                {
                    // A copy is used so that resetting its level to 0 leaves the held item
                    // unchanged.
                    this.slots[1] = this.slots[0].copy();
                    this.slots[1].setLevel(0);

                    long silver = 0;
                    long points = 0;
                    if (this.slots[0].isWeapon())
                    {
                        // Table entries are summed from the item's level down to 1, so entry 0 is
                        // never read and a level-0 item yields nothing. For a level-3 weapon,
                        // silver is bacKhoaUpgradeVuKhi[3] + [2] + [1].
                        for (int i = this.slots[0].level; i > 0; i--)
                        {
                            silver += (i == 20) ? PLUS_20_SILVER_WEAPON : DataCenter.gI().bacKhoaUpgradeVuKhi[i];
                            points += (i == 20) ? PLUS_20_POINTS_WEAPON : DataCenter.gI().pointUpgradeVuKhi[i];
                        }
                    } else if (this.slots[0].isArmor())
                    {
                        for (int i = this.slots[0].level; i > 0; i--)
                        {
                            silver += (i == 20) ? PLUS_20_SILVER_ARMOR : DataCenter.gI().bacKhoaUpgradeTrangBi[i];
                            points += (i == 20) ? PLUS_20_POINTS_ARMOR : DataCenter.gI().pointUpgradeTrangBi[i];
                        }
                    } else if (this.slots[0].isAccessory())
                    {
                        for (int i = this.slots[0].level; i > 0; i--)
                        {
                            silver += (i == 20) ? PLUS_20_SILVER_ACCESSORY : DataCenter.gI().bacKhoaUpgradePhuKien[i];
                            points += (i == 20) ? PLUS_20_POINTS_ACCESSORY : DataCenter.gI().pointUpgradePhuKien[i];
                        }
                    }

                    // An item that is none of the three kinds keeps silver and points at 0, so it
                    // gets no stones and a cost of 0.
                    points = points / 3;
                    Vector output = new Vector();

                    // This is a greedy split. It scans pointGhepDa from the last index down, takes
                    // the first value that fits, and subtracts it. With values 10, 50 and 200 and
                    // 270 points, it gives ids 2, 1, 0, 0. A remainder smaller than every value is
                    // dropped.
                    for (int i = DataCenter.gI().pointGhepDa.length - 1; i >= 0 && points > 0; i--)
                    {
                        if (points >= DataCenter.gI().pointGhepDa[i])
                        {
                            points -= DataCenter.gI().pointGhepDa[i];
                            Item item = new Item();
                            // The stone's id is its index in pointGhepDa. expiry is -1.
                            item.id = (short) i;
                            item.expiry = -1;
                            item.isLock = true;
                            output.add(item);

                            // start again from the largest stone
                            i = DataCenter.gI().pointGhepDa.length;
                            // Stops at 16 stones to match the size of outputs.
                            if (output.size() >= 16)
                            {
                                break;
                            }
                        }
                    }

                    // Copies at most outputs.length stones into the grid.
                    for (int i = 0; i < output.size(); i++)
                    {
                        if (i >= this.outputs.length)
                        {
                            break;
                        }
                        this.outputs[i] = (Item) output.elementAt(i);
                    }
                    // silver is a long, so it is clamped before narrowing to int.
                    cost = (int) Math.min(Integer.MAX_VALUE, silver / 3);
                }
            }
            for (int i = 0; i < this.cells.length; i++)
            {
                this.cells[i].animate();
            }
        } else
        {
            // On other tabs the filtered bag list is rebuilt every frame.
            this.refreshBagItems();
        }
        if (effect != null)
        {
            // The effect advances once per update and is dropped once it reports hidden.
            effect.advanceFrame();
            if (effect.isHidden())
            {
                effect = null;
            }
        }
    }

    @Override
    public Vector getTouchAreas()
    {
        Vector ans = super.getTouchAreas();
        if (getSelectedIndex() == 0)
        {
            for (int i = 0; i < cells.length; i++)
            {
                // Child kinds 1001 to 1003 follow the cell order.
                ans.addElement(cells[i].createChild(i + 1001, this));
            }
        }
        return ans;
    }

    @Override
    public void onClose()
    {
        super.onClose();
        if (this.slots[0] != null)
        {
            // The held item goes back to its container and index, so closing never loses it.
            Char.gI().getItemsByType(this.slots[0].TYPE_TEMP)[this.slots[0].index] = this.slots[0];
            this.slots[0] = null;
        }
    }

}
