/*
 * Runs a gem-removal screen with the same slot layout, for gemmable items. Picking a bag item
 * moves it into slots[0] and calls initGrids, which fills optionMenu with the item's gem options,
 * plus an "all" entry at index 0. While unlocked, update previews the item without the chosen gem
 * options in slots[1], and the removed gems in outputs. It also computes totalGems, raised by 1.3
 * when a single option is chosen and capped at 600. sendInlay sends message -47 with the chosen
 * option id. readResult reads the server's reply, holds the item again if it still has gems, and
 * rebuilds the menu.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_GemScreen extends PriviRio_InventoryPanel
{

    public Item[] slots = new Item[2];
    public Item[] outputs = new Item[16];
    /**
     * Hidden until an item is held; its selected index picks an entry in optionIds.
     */
    public PriviRio_ComboBox optionMenu;
    private PriviRio_Button confirmButton4;
    private PriviRio_GridScrollView[] cells = new PriviRio_GridScrollView[3];
    public boolean locked;
    public int mode;
    public PriviRio_EffectEntity effect;



    /**
     * Gem count shown under the slots and inserted into the confirm prompt.
     */
    private int totalGems;
    /**
     * Runs parallel to the menu entries: index 0 is -1 for "all", and the rest are option ids in
     * the order initGrids added them.
     */
    private Vector optionIds = new Vector();
    private String hint = "";

    public PriviRio_GemScreen(MainScreen parentMS)
    {
        super(parentMS, new String[]
                {
                    Caption.screenTitles[6], Caption.itemLabel
                });
        cells[0] = new PriviRio_GridScrollView((byte) 1, 7 + 155, getTitleHeight() + 20,
                30, 30, 30, 1, 1); // to put image
        cells[1] = new PriviRio_GridScrollView((byte) 1, 7 + 235, getTitleHeight() + 20, 30, 30, 30, 1, 1); // to put image
        cells[2] = new PriviRio_GridScrollView((byte) 1, 7 + 7, getTitleHeight() + 20, 32 * 4, 32 * 4, 32, 4, 4);
        confirmButton4 = addImageButton(this.width - 70, this.height - 33, Caption.confirmLabel, this, 0, -8);
        addToPage(confirmButton4, 0);
            // Placeholder menu with one empty entry. It stays hidden until initGrids replaces its
            // data.
            PriviRio_ComboData contextMenu = new PriviRio_ComboData(1004, new String[]
                {
                    ""
                }
            );
            this.optionMenu = addScrollBar(
                    149,
                    getTitleHeight() + 125,
                    100,
                    contextMenu.names.length,
                    contextMenu,
                    this, 1);
            this.optionMenu.setHidden(true);
            this.optionMenu.setSelectedIndex(0);
            addToPage(this.optionMenu, 0);
    }

    @Override
    public void refreshBagItems()
    {
        this.bagItems = new Item[Char.gI().arrItemBag.length];
        int count = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; i++)
        {
            // The bag tab lists only items that pass isGemmable.
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isGemmable())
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
        if (this.locked)
        {
            this.locked = false;
            // outputs[1] is the only cell nulled here; the next unlocked update clears the whole
            // grid anyway.
            this.outputs[1] = null;
        }
    }

    @Override
    public void paint(Graphics g)
    {
        if (getMaxIndex() <= 0)
        {
            paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.frameTitle, (byte) 2, this.hasFooter);
        } else
        {
            super.paint(g);
        }
        if (getSelectedIndex() == 0)
        {
            mFont.drawString(mFont.fontTiny, g, Caption.gemTitle, 7 + 7, getTitleHeight() + 9, 0, 0xFF5AB9B4, 0xFF000000);
            PriviRio_ItemUi.drawItemSlot(g, cells[0].cx, cells[0].cy, this.slots[0],
                    cells[0].hitIndex >= 0, Caption.itemLabel);
            PriviRio_ItemUi.drawItemSlot(g, cells[1].cx, cells[1].cy, this.slots[1],
                    cells[1].hitIndex >= 0, Caption.resultLabel);
            PriviRio_Images.drawImage(g, 95, 0, 210 - DataCenter.gI().gameTick / 3 % 3, getTitleHeight() + 25, 20);
            if (this.slots[0] != null)
            {
                mFont.drawString(mFont.fontTiny, g, Caption.gemCountPrefix + totalGems + Caption.gemCountSuffix, 149, getTitleHeight() + 108, 0, 0xFFFF8700, 0xFF000000);
            }
            paintSkin(g, cells[2]);
            for (int m = 0; m < cells[2].itemCount; m++)
            {
                for (int n = 0; n < cells[2].rows; n++)
                {
                    PriviRio_GridScrollView cell = cells[2];
                    PriviRio_ItemUi.drawItemSlot(g, n * cell.itemSize, m * cell.itemSize, outputs[m * cell.rows + n], (m * cell.rows + n) == cell.hitIndex, "");
                }
            }
            paintTranslated(g);
            if (effect != null)
            {
                effect.drawFrame(g, cells[1].cx + cells[1].itemSize / 2, cells[1].cy + cells[1].itemSize / 2);
            }
        } else
        {
            // Unlike the dissolve screen, the bag list is refreshed while painting other tabs, not
            // in update.
            refreshBagItems();
        }
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea zptc, int cmd, int type)
    {
        if ((getSelectedIndex() == getMaxIndex()) && (zptc.kind == 0))
        {
            onClose();
        }
        super.onRegionClicked(zptc, cmd, type);
        // A bag item touched on the bag tab goes to the item slot, and its gems fill the menu.
        if (getSelectedIndex() == getMaxIndex() && zptc.kind == 5001 && zptc.target.hitIndex >= 0
                && this.bagItems[zptc.target.hitIndex] != null && !this.locked)
        {
            this.removeComponent(this.popup);
            onClose();
            this.slots[0] = this.bagItems[zptc.target.hitIndex];
            // The item leaves the bag while held; onClose and readResult rely on its container
            // type and index.
            Char.gI().getItemsByType(this.slots[0].TYPE_TEMP)[this.slots[0].index] = null;
            // Rebuilds the option menu for the newly held item.
            initGrids();
            return;
        }
        if (getSelectedIndex() == 0)
        {
            switch (zptc.kind)
            {
                case 0:
                    sendInlay(true);
                    break;
                case 2001:
                    sendInlay(false);
                    break;
                case 1001:
                    mode = 1;
                    selectSlot(zptc.target, zptc.target.hitIndex);
                    this.popup = PriviRio_ItemUi.createItemPopup(zptc, this, slots[0]);
                    if (slots[0] == null)
                    {
                        // Touching the empty item slot sends the player to the bag tab with a
                        // hint.
                        this.selectTab(2);
                        DataCenter.gI().currentScreen.showMessage(Caption.gemSelectHint, -1);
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

    public void selectSlot(PriviRio_ScrollView selected, int hitIndex)
    {
        for (int i = 0; i < this.cells.length; i++)
        {
            this.cells[i].hitIndex = -1;
        }
        selected.hitIndex = hitIndex;
    }

    private void sendInlay(boolean check)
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
                // The prompt text has the current totalGems filled in through replaceAll.
                DataCenter.gI().currentScreen.showConfirm(Utlis.replaceAll(Caption.gemConfirm, "" + totalGems), 2001, this);
            } else
            {
                //request
                Message message = new Message((byte) -47);
                message.writeByte(this.slots[0].TYPE_TEMP);
                message.writeShort(this.slots[0].index);
                // Sends the optionIds entry for the selected menu index, so -1 when "all" is
                // chosen.
                message.writeShort((Integer) optionIds.get(this.optionMenu.data.selectedIndex));
                message.send();
            }
        } catch (Exception e)
        {
            // Exceptions, including a bad menu index, are printed and not rethrown.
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
                for (int inde = 0; inde < this.outputs.length; inde++)
                {
                    this.outputs[inde] = null;
                }
                // Reset on every unlocked frame, because the gem list is rebuilt each time.
                totalGems = 0;
                if (this.slots[0] == null)
                {
                    this.slots[1] = null;
                } else
                {
                    // The preview works on a copy, so stripping options leaves the held item
                    // unchanged.
                    this.slots[1] = this.slots[0].copy();
                    ItemOption[] ios = this.slots[1].getOptions();
                    if (ios != null)
                    {
                        Vector notGemIos = new Vector();
                        ItemOption gemIo = null;
                        Vector gems = new Vector();
                        int numGems = 0;
                        for (int i = 0; i < ios.length; i++)
                        {
                            // The option whose first value is 298 is remembered, and afterwards
                            // its value is set to the number of gem options that stay.
                            if (ios[i].values[0] == 298)
                            {
                                gemIo = ios[i];
                            }
                            int id = ios[i].toItemOptionId();
                            // An option counts as removed when its id is non-negative and either
                            // "all" is selected or its id equals the selected one. Any other
                            // option is kept, and kept options of template type 8 add to numGems.
                            if ((id >= 0) && ((optionMenu.data.selectedIndex == 0) || (((Integer) this.optionIds.get(optionMenu.data.selectedIndex)).intValue() == id)))
                            {
                                int upRand = ios[i].values[3];
                                int rate = 0;
                                // The rate sums ngocKhamUpgrade from index 0 to values[3]
                                // inclusive; values[3] = 2 adds entries 0, 1 and 2.
                                for (int j = 0; j <= upRand; j++)
                                {
                                    rate += DataCenter.gI().ngocKhamUpgrade[j];
                                }
                                gems.add(new Item(id, true, rate));
                            } else
                            {
                                if (ios[i].getItemOptionTemplate().type == 8)
                                {
                                    numGems++;
                                }
                                notGemIos.add(ios[i]);
                            }
                        }
                        if (gemIo != null)
                        {
                            gemIo.setValue(numGems);
                        }
                        // The preview's options are rebuilt from the kept options only, so
                        // slots[1] shows the item without the removed gems.
                        this.slots[1].strOptions = Item.joinOptions(notGemIos);
                        // Every gem adds to totalGems, even past 16 (continue, not break), but
                        // only the first 16 appear in the grid.
                        for (int i = 0; i < gems.size(); i++)
                        {
                            this.totalGems += ((Item) gems.get(i)).getAmount();
                            if (i >= this.outputs.length)
                            {
                                continue;
                            }
                            this.outputs[i] = (Item) gems.elementAt(i);
                        }
                    }
                    if (optionMenu.data.selectedIndex != 0)
                    {
                        // The compound assignment casts back to int and truncates: 100 becomes
                        // 130, and 7 becomes 9.
                        this.totalGems *= 1.3;
                    }
                    if (totalGems > 600)
                    {
                        // Applied after the 1.3 factor, so the count shown and confirmed never
                        // exceeds 600.
                        this.totalGems = 600;
                    }
                }
            }
            for (int i = 0; i < this.cells.length; i++)
            {
                this.cells[i].animate();
            }
        }
        if (effect != null)
        {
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
            Char.gI().getItemsByType(this.slots[0].TYPE_TEMP)[this.slots[0].index] = this.slots[0];
            this.slots[0] = null;
        }
    }

    /**
     * The server's answer to the removal (-47: byte container, short slot, short gems handed back),
     * after the new bag: the gems are in the bag, and the item is held again while it has gems left
     * (else it stays in the bag, and nothing is held to be sent again).
     */
    public void readResult(Message message) throws java.io.IOException
    {
        // Reads the reply in the order it was sent: container type byte, then slot short.
        Item[] items = Char.gI().getItemsByType(message.readByte());
        int index = message.readShort();
        // The item is held again only while it is still gemmable, and it then leaves the bag so
        // onClose can restore it. Otherwise slots[0] stays empty and initGrids hides the menu.
        this.slots[0] = items[index].isGemmable() ? items[index] : null;
        if (this.slots[0] != null)
        {
            items[index] = null;
        }
        initGrids();
        // The last short in the reply is the number of gems returned, shown between the count
        // captions.
        DataCenter.gI().currentScreen.showMessage(Caption.gemCountPrefix + message.readShort() + Caption.gemCountSuffix);
    }

    public void initGrids()
    {
        // With nothing held, the menu is hidden and optionIds keeps its old contents.
        if (this.slots[0] == null)
        {
            optionMenu.setHidden(true);
        } else
        {
            // optionIds and names are filled in the same loop, so menu entry i + 1 maps to
            // optionIds[i + 1]. Entry 0 is the -1 for "all".
            this.optionIds.clear();
            optionIds.add(Integer.valueOf(-1));
            ItemOption[] ios = this.slots[0].getOptions();
            Vector names = new Vector();
            for (int i = 0; i < ios.length; i++)
            {
                // Only options whose template type is 8 become menu entries.
                if (ios[i].getItemOptionTemplate().type == 8)
                {
                    optionIds.add(Integer.valueOf(ios[i].toItemOptionId()));
                    names.add(DataCenter.gI().ItemTemplate[ios[i].toItemOptionId()].name);
                }
            }
            String[] arr = new String[names.size() + 1];
            arr[0] = Caption.allOption;
            for (int i = 0; i < names.size(); i++)
            {
                arr[i + 1] = (String) names.get(i);
                
            }
            int number = arr.length;
            // At most 5 menu rows are shown at once.
            if (number > 5)
            {
                number = 5;
            }
            PriviRio_ComboData mc = new PriviRio_ComboData(
                    1004, arr);
            optionMenu.setData(mc, number);
            // Resetting to "all" keeps the selected index inside the new, possibly shorter list.
            optionMenu.setSelectedIndex(0);
            optionMenu.setHidden(false);
        }
    }
}
