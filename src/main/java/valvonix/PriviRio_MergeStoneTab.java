/*
 * Lets the player move upgrade stones from the bag into 16 merge slots, shows the level and
 * progress their combined points reach, and sends the chosen stones to the server in message 108.
 * Page 0 is the merge page and the last tab is the bag, which refreshBagItems fills with upgrade
 * stones only. Touching a bag stone moves it into mergeSlots and clears its entry in Char's bag
 * array; onClose writes each slotted stone back to its bag index. On page 0, update recomputes the
 * stone count, points and level from the slots, and both paint and tryMerge read those values.
 * readResult empties the slots after the server answers.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;
import norvirix.mConfig;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MergeStoneTab extends PriviRio_InventoryPanel
{
    /**
     * Sixteen slots laid out as the 4 by 4 grid in grids[1]; a stone placed here is held only in
     * this array until onClose or readResult.
     */
    public Item[] mergeSlots;
    /**
     * grids[0] is the one-cell result slot and grids[1] is the merge grid; their touch areas use
     * kinds 1001 and 1002.
     */
    private PriviRio_GridScrollView[] grids;
    /**
     * Sum of the slotted stones' points, rebuilt on every page-0 update.
     */
    private long mergePoints;
    private int mergeLevel;
    private int mergeCount;
    private PriviRio_RadioButton[] labels;
    public PriviRio_ComboBox modeSelector;
    private PriviRio_OptionGroup mode;
    /**
     * Ticks left for the blinking max-level text; tryMerge sets it to 50 and update counts it
     * down.
     */
    private int shakeTimer;
    private PriviRio_Button closeButton;
    private PriviRio_Button mergeButton;
    public PriviRio_EffectEntity pet;
    public Item selectedItem;
    
    @Override
    public void refreshBagItems() {
        // Sized to the whole bag but packed: stones fill the front and the remaining entries stay
        // null. Positions here differ from bag indexes, which is why addToMerge and onClose use
        // item.index.
        this.bagItems = new Item[Char.gI().arrItemBag.length];
        int count = 0;
        for (int i = 0; i < Char.gI().arrItemBag.length; ++i) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isUpgradeStone()) {
                this.bagItems[count++] = Char.gI().arrItemBag[i];
            }
        }
    }
    
    /**
     * Puts the item in the first empty slot and clears its bag entry, so the item is held only by
     * mergeSlots until onClose returns it. With every slot full the item stays in the bag.
     */
    private void addToMerge(final Item item) {
        try {
            for (int i = 0; i < this.mergeSlots.length; ++i) {
                if (this.mergeSlots[i] == null) {
                    this.mergeSlots[i] = item;
                    Char.gI().arrItemBag[item.index] = null;
                    break;
                }
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
    
    @Override
    public void selectTab(final int tab) {
        super.selectTab(tab);
        // Switching to tab 1 clears the result slot, after passing its bag index to
        // selectBagIndex.
        if (tab == 1) {
            if (this.selectedItem != null) {
                this.selectBagIndex(this.selectedItem.index);
            }
            this.selectedItem = null;
        }
    }
    
    @Override
    public void paint(final Graphics graphics) {
        try {
            // With no further tab, a plain titled frame is drawn instead of the parent's tabbed
            // paint.
            if (this.getMaxIndex() <= 0) {
                this.paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.mergeStoneTitle, (byte)2, this.hasFooter);
            }
            else {
                super.paint(graphics);
            }
            if (this.getSelectedIndex() == 0) {
                mFont.drawString(mFont.fontTiny, graphics, Caption.mergeHint, 14, this.getTitleHeight() + 9, 0, -10831436, -16777216);
                PriviRio_ItemUi.drawItemSlot(graphics, this.grids[0].cx, this.grids[0].cy, this.selectedItem, this.grids[0].hitIndex >= 0, Caption.resultSlotLabel);
                // The third argument cycles through 158, 157 and 156, changing every three game
                // ticks.
                PriviRio_Images.drawImage(graphics, 95, 0, 158 - DataCenter.gI().gameTick / 3 % 3, this.getTitleHeight() + 25, 20);
                // Level text needs at least two stones with points above zero, the same minimum
                // that tryMerge checks.
                if (this.mergePoints > 0L && this.mergeCount > 1) {
                    if (this.mergeLevel + 1 >= DataCenter.gI().pointGhepDa.length) {
                        // While shakeTimer runs, the text shows only when timer % 10 is 6 to 9, so
                        // it blinks four ticks in every ten; once the timer reaches 0 it stays on.
                        if (this.shakeTimer == 0 || this.shakeTimer % 10 > 5) {
                            mFont.drawString(mFont.fontTiny, graphics, Caption.maxLevelReached, 149, this.getTitleHeight() + 108, 0, -30976, -16777216);
                        }
                    }
                    else {
                        mFont.drawString(mFont.fontTiny, graphics, Caption.nextLevelLabel + " " + (this.mergeLevel + 2), 149, this.getTitleHeight() + 108, 0, -30976, -16777216);
                        // Progress is integer percent of the next threshold, computed in long; 25
                        // points against a threshold of 30 shows 83%.
                        mFont.drawString(mFont.fontTiny, graphics, Caption.progressLabel + " " + this.mergePoints * 100L / DataCenter.gI().pointGhepDa[this.mergeLevel + 1] + "%", 149, this.getTitleHeight() + 124, 0, -30976, -16777216);
                        // The cost label follows the lock mode, and the cost is the bacKhoaGhepDa
                        // entry for the next level.
                        mFont.drawString(mFont.fontTiny, graphics, ((this.mode.offset == 0) ? Caption.costLabelUnlocked : Caption.costLabelLocked) + " " + Utlis.numberFormat(DataCenter.gI().bacKhoaGhepDa[this.mergeLevel + 1]), 149, this.getTitleHeight() + 140, 0, -30976, -16777216);
                    }
                }
                this.paintSkin(graphics, this.grids[1]);
                for (int i = 0; i < this.grids[1].itemCount; ++i) {
                    for (int j = 0; j < this.grids[1].rows; ++j) {
                        if (j % 2 == 0) {
                            // Slot for cell (i, j) is mergeSlots[rows * i + j]; with rows 4, i = 2
                            // and j = 1 give slot 9.
                            PriviRio_ItemUi.drawItemSlot(graphics, j * this.grids[1].itemSize, this.grids[1].itemSize * i, this.mergeSlots[this.grids[1].rows * i + j], this.grids[1].itemCount * i + j == this.grids[1].hitIndex, "");
                        }
                        else if (j % 2 == 1) {
                            PriviRio_ItemUi.drawItemSlot(graphics, j * this.grids[1].itemSize, this.grids[1].itemSize * i, this.mergeSlots[this.grids[1].rows * i + j], this.grids[1].itemCount * i + j == this.grids[1].hitIndex, "");
                        }
                        else {
                            PriviRio_ItemUi.drawItemSlot(graphics, j * this.grids[1].itemSize, this.grids[1].itemSize * i, this.mergeSlots[this.grids[1].rows * i + j], this.grids[1].itemCount * i + j == this.grids[1].hitIndex);
                        }
                    }
                }
                this.paintTranslated(graphics);
                if (this.pet != null) {
                    // The effect is drawn centred on the result slot.
                    this.pet.drawFrame(graphics, this.grids[0].cx + this.grids[0].itemSize / 2, this.grids[0].cy + this.grids[0].itemSize / 2);
                }
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
    
    @Override
    public void onCommandFrom(final int id, final Object object, final PriviRio_View source) {
        if (id == 2000) {
            // Saves the chosen option in config byte 7, which the constructor reads back on the
            // next open.
            mConfig.gI().writeByte(7, this.modeSelector.data.selectedIndex);
        }
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea buttonCommand, final int x, final int y) {
        // On the last tab, kind 0 runs onClose before the parent handles the touch, so the slotted
        // stones are back in the bag array first; on page 0 the same kind starts a merge.
        if (this.getSelectedIndex() == this.getMaxIndex() && buttonCommand.kind == 0) {
            this.onClose();
        }
        super.onRegionClicked(buttonCommand, x, y);
        // A stone touched on the bag tab goes to the merge slots.
        if (this.getSelectedIndex() == this.getMaxIndex() && buttonCommand.kind == 5001 && buttonCommand.target.hitIndex >= 0
                && this.bagItems[buttonCommand.target.hitIndex] != null) {
            // The popup is removed and the method returns, so the page-0 switch below does not
            // also handle this touch.
            this.removeComponent(this.popup);
            this.addToMerge(this.bagItems[buttonCommand.target.hitIndex]);
            return;
        }
        if (this.getSelectedIndex() == 0) {
            switch (buttonCommand.kind) {
                case 0: {
                    this.tryMerge(true);
                    break;
                }
                case 1001: {
                    // Result slot touched: a popup opens for the made stone; if there is none, the
                    // view switches to tab 1 and a message is shown.
                    this.selectSlot(buttonCommand.target, buttonCommand.target.hitIndex);
                    this.popup = PriviRio_ItemUi.createItemPopup(buttonCommand, this, this.selectedItem);
                    if (this.selectedItem == null) {
                        this.selectTab(1);
                        DataCenter.gI().currentScreen.showMessage(Caption.noResultItem, -1);
                    }
                    break;
                }
                case 1002: {
                    this.selectSlot(buttonCommand.target, buttonCommand.target.hitIndex);
                    if (buttonCommand.target.hitIndex >= 0) {
                        // A popup opens only when a merge cell was hit.
                        this.popup = PriviRio_ItemUi.createItemPopup(buttonCommand, this, this.mergeSlots[buttonCommand.target.hitIndex]);
                    }
                    break;
                }
                case 2001: {
                    // Kind 2001 is the answer to the confirm that tryMerge raises, so the lock
                    // check is skipped this time.
                    this.tryMerge(false);
                    break;
                }
                case 2002: {
                    // Kind 2002, the auto-fill button, fills the slots from the bag.
                    this.initGrids();
                    break;
                }
            }
        }
    }
    
    public void selectSlot(final PriviRio_ScrollView list, final int hitIndex) {
        // Clears the hit on both grids so that only one cell, in either grid, is highlighted.
        for (int i = 0; i < this.grids.length; ++i) {
            this.grids[i].hitIndex = -1;
        }
        list.hitIndex = hitIndex;
    }
    
    /**
     * The server's answer to the merge (108), after the new bag: the bag slot of the stone made
     * (it shows in the result slot), or -1 when the merge failed; the stones are used up.
     */
    public void readResult(final Message msg) throws java.io.IOException {
        final int slot = msg.readShort();
        java.util.Arrays.fill(this.mergeSlots, null);
        this.selectedItem = slot >= 0 ? Char.gI().arrItemBag[slot] : null;
        if (this.selectedItem == null) {
            DataCenter.gI().currentScreen.showMessage(Caption.mergeNoteTop + " " + Caption.mergeNoteBottom, -65536);
        }
    }

    private void tryMerge(final boolean askConfirm) {
        try {
            // A merge needs at least two slotted stones.
            if (this.mergeCount < 2) {
                DataCenter.gI().currentScreen.showMessage(Caption.notEnoughStones, -65536);
            }
            else {
                // At the top level nothing is sent; the max-level text blinks for 50 updates
                // instead.
                if (this.mergeLevel + 1 >= DataCenter.gI().pointGhepDa.length) {
                    this.shakeTimer = 50;
                }
                else {
                    // true when a slot holds a stone whose lock state differs from the chosen mode
                    boolean hasMismatch = false;
                    // Mode offset 0 is the unlocked mode, so a locked stone is a mismatch; in the
                    // other mode an unlocked stone is.
                    if (this.mode.offset == 0) {
                        for (int i = 0; i < this.mergeSlots.length; ++i) {
                            if (this.mergeSlots[i] != null && this.mergeSlots[i].isLock) {
                                hasMismatch = true;
                                break;
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < this.mergeSlots.length; ++j) {
                            if (this.mergeSlots[j] != null && !this.mergeSlots[j].isLock) {
                                hasMismatch = true;
                                break;
                            }
                        }
                    }
                    // Sends either after confirmation (askConfirm false) or when every stone
                    // matches the mode; otherwise the player is asked first.
                    if (!askConfirm || !hasMismatch) {
                        final Message message = new Message((byte)108);
                        // Layout: a locked flag, a byte count, then each stone's bag index as a
                        // short, in slot order; the count is taken first because it precedes the
                        // indexes.
                        message.writeBoolean(this.mode.offset != 0);
                        int count = 0;
                        for (int k = 0; k < this.mergeSlots.length; ++k) {
                            if (this.mergeSlots[k] != null) {
                                ++count;
                            }
                        }
                        message.writeByte(count);
                        for (int l = 0; l < this.mergeSlots.length; ++l) {
                            if (this.mergeSlots[l] != null) {
                                message.writeShort(this.mergeSlots[l].index);
                            }
                        }
                        message.send();
                    }
                    else {
                        DataCenter.gI().currentScreen.showConfirm(Caption.mixedLockConfirm, 2001, this);
                    }
                }
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
    
    public PriviRio_MergeStoneTab(final MainScreen mainScreen) {
        super(mainScreen, new String[] { Caption.mergeTabNames[0] });
        this.mergeSlots = new Item[16];
        this.grids = new PriviRio_GridScrollView[2];
        this.mergePoints = 0L;
        this.mergeLevel = 0;
        this.mergeCount = 0;
        this.labels = new PriviRio_RadioButton[2];
        this.shakeTimer = 0;
        this.grids[0] = new PriviRio_GridScrollView((byte)1, 193, this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
        this.grids[1] = new PriviRio_GridScrollView((byte)1, 14, this.getTitleHeight() + 20, 128, 128, 32, 4, 4);
        // Kind 0 triggers tryMerge on page 0 and kind 2002 the auto-fill; both buttons are placed
        // only on page 0.
        this.closeButton = this.addImageButton(this.width - 70, this.height - 33, Caption.mergeButtonText, this, 0, -8);
        this.addToPage(this.closeButton, 0);
        this.mergeButton = this.addImageButton(109, this.height - 33, Caption.autoFillButtonText, this, 2002, -8);
        this.addToPage(this.mergeButton, 0);
        final PriviRio_ComboData levelOptions = new PriviRio_ComboData(2000, Caption.stoneLevelOptions);
        int optionCount = levelOptions.names.length;
        // On screens 240 pixels tall or less, the count passed to addScrollBar is three lower.
        if (DataCenter.gI().heightScreen <= 240) {
            optionCount -= 3;
        }
        (this.modeSelector = this.addScrollBar(14, this.height - 32, 90, optionCount, levelOptions, this, 1)).setSelectedIndex(mConfig.gI().readByte(7));
        // At the panel's bottom edge the list opens upwards, where it has room.
        this.modeSelector.direction = 1;
        this.addToPage(this.modeSelector, 0);
        // Both labels share mode, so picking one sets mode.offset, which tryMerge, initGrids and
        // the cost label read as the lock choice.
        this.mode = new PriviRio_OptionGroup(0, 1);
        this.labels[0] = this.addListBox(149, this.getTitleHeight() + 58, Caption.unlockedOption, this, this.mode);
        this.labels[1] = this.addListBox(149, this.getTitleHeight() + 78, Caption.lockedOption, this, this.mode);
        this.addToPage(this.labels[0], 0);
        this.addToPage(this.labels[1], 0);
        // autoFill is a one-shot flag: it is cleared, and the slots are filled once for this
        // opening.
        if (SettingsTab.autoFill) {
            SettingsTab.autoFill = false;
            this.initGrids();
        }
    }
    
    private void initGrids() {
        if (this.selectedItem != null) {
            this.selectBagIndex(this.selectedItem.index);
        }
        this.selectedItem = null;
        // The chosen option index is the highest template id taken; index 2 takes stones with
        // template ids 0 to 2.
        final int maxTemplateId = this.modeSelector.data.selectedIndex;
        final boolean locked = this.mode.offset != 0;
        int n = 0;
        // Takes bag stones in bag order that match the lock mode and the id limit, stopping after
        // 16 matches.
        for (int i = 0; i < Char.gI().arrItemBag.length && n < 16; ++i) {
            if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isLock == locked && Char.gI().arrItemBag[i].isUpgradeStone() && Char.gI().arrItemBag[i].getItemTemplate().id <= maxTemplateId) {
                this.addToMerge(Char.gI().arrItemBag[i]);
                ++n;
            }
        }
        // Recomputes the totals at once so the next paint shows the new count and level.
        this.update();
    }
    
    @Override
    public void update() {
        try {
            super.update();
            if (this.getSelectedIndex() == 0) {
                // Totals are rebuilt from scratch each update, so any change to mergeSlots shows
                // on the next tick.
                this.mergeCount = 0;
                this.mergeLevel = 0;
                this.mergePoints = 0L;
                for (int i = 0; i < this.mergeSlots.length; ++i) {
                    if (this.mergeSlots[i] != null) {
                        ++this.mergeCount;
                        // Each stone's points come from pointGhepDa indexed by the item's id.
                        this.mergePoints += DataCenter.gI().pointGhepDa[this.mergeSlots[i].id];
                    }
                }
                if (this.mergePoints > 0L) {
                    // Walks down from the top index while the points do not exceed that threshold,
                    // leaving the highest index whose threshold is below the points. With
                    // thresholds 0, 10, 30, 60 and 25 points, it stops at level 1.
                    for (this.mergeLevel = DataCenter.gI().pointGhepDa.length - 1; this.mergeLevel >= 0 && this.mergePoints <= DataCenter.gI().pointGhepDa[this.mergeLevel]; --this.mergeLevel) {}
                }
                for (int j = 0; j < this.grids.length; ++j) {
                    this.grids[j].animate();
                }
            }
            else {
                // On other tabs the bag list is rebuilt so that stones moved in or out show up.
                this.refreshBagItems();
            }
            if (this.pet != null) {
                this.pet.advanceFrame();
                // Once its animation hides, the effect is dropped.
                if (this.pet.isHidden()) {
                    this.pet = null;
                }
            }
            if (this.shakeTimer > 0) {
                --this.shakeTimer;
            }
        }
        catch (Exception e) {
            Utlis.println(e);
        }
    }
    
    @Override
    public Vector getTouchAreas() {
        final Vector buildCommands = super.getTouchAreas();
        // Grid areas get kinds 1001 and 1002 only on page 0, matching onRegionClicked's switch.
        if (this.getSelectedIndex() == 0) {
            for (int i = 0; i < this.grids.length; ++i) {
                buildCommands.addElement(this.grids[i].createChild(1001 + i, this));
            }
        }
        return buildCommands;
    }
    
    @Override
    public void onClose() {
        super.onClose();
        // Each slotted stone goes back to its own bag index and the slot is cleared, undoing
        // addToMerge.
        for (int i = 0; i < this.mergeSlots.length; ++i) {
            if (this.mergeSlots[i] != null) {
                Char.gI().arrItemBag[this.mergeSlots[i].index] = this.mergeSlots[i];
                this.mergeSlots[i] = null;
            }
        }
    }
}
