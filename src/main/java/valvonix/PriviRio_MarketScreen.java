/*
 * Runs the market page of the inventory panel: a tab bar switches between the public listings and
 * the player's own listings with a sell form, and each row shows a listing's item, price and
 * remaining time with a button to buy it or take it back. Server replies reach readListings, which
 * stores the arrays in GameSrc and rebuilds the matching scroll list through buildListA or
 * buildListB. switchTab then points the active fields at the current tab's list, and rows are
 * drawn and hit-tested only through those fields. Touch regions carry command numbers that
 * onRegionClicked decodes, and buying or cancelling goes through a confirm dialog whose answer
 * comes back as a new command. An item picked for sale is taken out of the bag while pending and
 * put back by onClose.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MarketScreen extends PriviRio_InventoryPanel {
    /**
     * Row last touched on the market page, -1 for none; every click on that page clears it before
     * reading the new row.
     */
    public int selectedIndex = -1;
    /**
     * Set to 1 by a row button, 2 by a row item icon and 3 by the preview slot.
     */
    public int mode;
    private String[] tabNames = Caption.marketTabNames;
    /**
     * Item chosen for sale; while set, its bag slot is empty.
     */
    public Item pendingItem;
    /**
     * Listing fee for each duration choice, indexed by the duration combo box, so it needs an
     * entry for each option.
     */
    private int[] priceSteps = {10, 20, 30, 60, 100};
    /**
     * Scroll list of the current tab, swapped by switchTab together with activeBtns,
     * activeUIButtons and listings.
     */
    private PriviRio_ScrollView activeList;
    private PriviRio_ScrollView composeListA;
    private PriviRio_ScrollView composeListB;
    private PriviRio_ScrollView[] activeBtns;
    private PriviRio_ScrollView[] composeBtnsA;
    private PriviRio_ScrollView[] composeBtnsB;
    private PriviRio_Button[] activeUIButtons;
    private PriviRio_Button[] composeUIButtonsA;
    private PriviRio_Button[] composeUIButtonsB;
    public int page;
    /**
     * Index 0 is the market category box, index 1 the sell duration box.
     */
    private PriviRio_ComboBox[] opts = new PriviRio_ComboBox[2];
    public PriviRio_MarketListing[] listings;
    public PriviRio_TabBar tabs;
    /**
     * Listing held between the two passes of cancelListing.
     */
    private PriviRio_MarketListing selectedListing;
    /**
     * Sort choice shared by the six radio buttons; its offset is the chosen sort.
     */
    private PriviRio_OptionGroup page_value;
    private PriviRio_ScrollView preview;
    /**
     * Price entered on the sell tab.
     */
    public PriviRio_AmountBox searchInput;

    /**
     * Asks for a market page with message 101: category index, the sort straight from the radio
     * group, then the page as a short. this.page is not changed here; readListings sets it from
     * the reply, so the shown number follows what the server answered.
     */
    private void requestPage(int pagenumber) {
        try {
            Message message = new Message((byte)101);
            message.writeByte(this.opts[0].data.selectedIndex);
            message.writeByte(this.page_value.offset);
            message.writeShort(pagenumber);
            message.send();
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    @Override
    public void refreshBagItems() {
        // Keeps only items that can be listed (present, not locked, expiry -1), packed to the
        // front; the array is as long as the whole bag, so the tail stays null. Example: bag [A,
        // empty, B locked, C] gives [A, C, null, null]. Positions here differ from bag slots, so
        // code that returns an item uses Item.index.
        this.bagItems = new Item[Char.gI().arrItemBag.length];
        int poi = 0;

        for(int i = 0; i < Char.gI().arrItemBag.length; ++i) {
            if (Char.gI().arrItemBag[i] != null && !Char.gI().arrItemBag[i].isLock && Char.gI().arrItemBag[i].expiry == -1L) {
                this.bagItems[poi] = Char.gI().arrItemBag[i];
                ++poi;
            }
        }

    }

    @Override
    public void paint(Graphics g) {
        try {
            super.paint(g);
            // Only the market page of the panel draws the listing view; other pages are left to
            // the superclass.
            if (super.getSelectedIndex() != 0) {
                return;
            }

            XYEntity butt;
            this.tabs.paint(g);
            this.setOrigin(g, cx + 4, cy + getTitleHeight() + 22);
            this.paintFrame(g, -3, 0, 100, getContentHeight() - getTitleHeight() + 10, 4, 55, 56);

            // Inner try so a failure while drawing rows still lets the per-tab labels below be
            // drawn.
            try {
                this.activeList.paintAt(g, this.cx, this.cy, 0, 0);
                g.setColor(7049372);
                int listingsLen = this.listings.length;
                // The headers in the smallest font; the last one ends with the rows.
                if (this.tabs.data.selectedIndex == 0) {
                    mFont.drawString(mFont.fontBig, g, Caption.marketItemHeader, 5, -10, 0, -6488, -10275328);
                } else {
                    mFont.drawString(mFont.fontBig, g, Caption.myItemHeader, 5, -10, 0, -6488, -10275328);
                }

                mFont.drawString(mFont.fontBig, g, Caption.remainingTimeHeader, 110, -10, 0, -6488, -10275328);
                mFont.drawString(mFont.fontBig, g, Caption.actionHeader, this.activeList.width, -10, 1, -6488, -10275328);
                if (this.tabs.data.selectedIndex == 0) {
                    // Pages are kept zero-based, so page 0 shows as 1; the own-listings tab has no
                    // paging.
                    mFont.drawString(mFont.fontTiny, g, "" + (this.page + 1), 103, 146, 2, -1, -16777216);
                }

                this.activeList.paintClipped(g, this.cx, this.cy, this.activeList.width, this.activeList.height);

                int gx;
                int gy;
                int gy2;
                for(gy2 = 0; gy2 < this.activeList.itemCount; ++gy2) {
                    // Only rows scrolled into view are drawn; a row's y is its index times the row
                    // height, e.g. row 3 with height 34 starts at 102.
                    if (this.activeList.isIndexVisible(gy2)) {
                        this.paintBox(g, 2, gy2 * this.activeList.itemSize ,this.activeList.width - 4 ,this.activeList.itemSize - 1, -13, 84, 5, 1, 1);
                        PriviRio_ItemUi.drawItemSlot(g, 5, gy2 * this.activeList.itemSize + 2, this.listings[gy2].item, this.selectedIndex == gy2);
                        mFont.drawString(mFont.fontTiny, g, this.listings[gy2].name, '&', gy2 * this.activeList.itemSize + 10, 0, -1, -16777216);
                        mFont.drawString(mFont.fontTiny, g, Caption.priceLabel + " " + Utlis.numberFormat(this.listings[gy2].price), '&', gy2 * this.activeList.itemSize + 23, 0, -3089954, -16777216);
                        // Seconds left: the expiry in seconds minus the current time in
                        // milliseconds divided by 1000. Under one minute, including already past,
                        // the two expired lines show instead of a countdown; e.g. expiry 1000 and
                        // now 950 gives 50, so the row reads as expired.
                        int motribackup = (int)(this.listings[gy2].expireTime - Utlis.time() / 1000L);
                        if (motribackup >= 60) {
                            mFont.drawString(mFont.fontTiny, g, Caption.timeLeftLabel, 137, gy2 * this.activeList.itemSize + 9, 2, -6488, -10275328);
                            mFont.drawString(mFont.fontTiny, g, Utlis.formatCountdown(motribackup), 137, gy2 * this.activeList.itemSize + 21, 2, -6488, -10275328);
                        } else {
                            mFont.drawString(mFont.fontTiny, g, Caption.expiredLines[0], 137, gy2 * this.activeList.itemSize + 9, 2, -6488, -10275328);
                            mFont.drawString(mFont.fontTiny, g, Caption.expiredLines[1], 137, gy2 * this.activeList.itemSize + 21, 2, -6488, -10275328);
                        }

                        // Each row button paints at its own origin, so the translation is saved,
                        // moved by the button offset, and restored for the next row.
                        gx = g.translateX;
                        gy = g.translateY;
                        setOrigin(g, gx + this.activeUIButtons[gy2].cx, gy + this.activeUIButtons[gy2].cy);
                        this.activeUIButtons[gy2].paint(g);
                        setOrigin(g, gx, gy);
                    }
                }

                // Drops the clip set by paintClipped so the labels below are not cut off.
                g.resetClip();
            } catch (Exception ex) {
                Utlis.println(ex);
            }

            setOrigin(g, this.cx, this.cy);
            // The market tab labels the category and sort controls; the sell tab shows the pending
            // item in the preview slot and the fee for the chosen duration.
            switch (this.tabs.data.selectedIndex) {
                case 0:
                    setOrigin(g, this.cx + 4, this.cy + this.getTitleHeight());
                    mFont.drawString(mFont.fontTiny, g, Caption.categoryLabel, 6, 35, 0, -6488, -10275328);
                    mFont.drawString(mFont.fontTiny, g, Caption.sortLabel, 6, 72, 0, -6488, -10275328);
                    break;
                case 1:
                    butt = this.preview;
                    PriviRio_ItemUi.drawItemSlot(g, butt.cx, butt.cy, this.pendingItem, false);
                    setOrigin(g, this.cx + 4, this.cy + this.getTitleHeight());
                    mFont.drawString(mFont.fontTiny, g, Caption.sellItemLabel, 6, 67, 0, -6488, -10275328);
                    mFont.drawString(mFont.fontTiny, g, Caption.sellPriceLabel, 6, 127, 0, -6488, -10275328);
                    mFont.drawString(mFont.fontTiny, g, Caption.feeLabel, 6, 167, 0, -6488, -10275328);
                    mFont.drawString(mFont.fontTiny, g, Caption.sellNote1, 6, 179, 0, -3089954, -16777216);
                    mFont.drawString(mFont.fontTiny, g, Caption.sellNote2, 6, 191, 0, -3089954, -16777216);
                    // The fee is priceSteps at the duration index, e.g. index 3 shows 60; the sell
                    // command checks silver against the same lookup.
                    mFont.drawString(mFont.fontTiny, g, Utlis.numberFormat(this.priceSteps[this.opts[1].data.selectedIndex]), 26, 167, 0, -3089954, -16777216);
                    PriviRio_ItemUi.drawCurrency(g, 26, 167, Utlis.numberFormat(this.priceSteps[this.opts[1].data.selectedIndex]), (byte)0);
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }

    }

    @Override
    public void update() {
        try {
            super.update();
            // Off the market page the bag list is rebuilt each frame, so it follows bag changes
            // such as the slot emptied when an item is picked for sale.
            if (super.getSelectedIndex() != 0) {
                this.refreshBagItems();
                return;
            }

            this.tabs.update();
            this.activeList.animate();

            for(int size = 0; size < this.activeUIButtons.length; ++size) {
                this.activeUIButtons[size].update();
                this.activeBtns[size].animate();
                // A row button is drawn highlighted while its linked scroll view holds a pending
                // index.
                if (this.activeBtns[size].pendingIndex != -1) {
                    this.activeUIButtons[size].highlighted = true;
                } else {
                    this.activeUIButtons[size].highlighted = false;
                }
            }

        } catch (Exception ex) {
            Utlis.println(ex);
        }
    }

    /**
     * Takes a listing back in two passes: with confirm true it only stores the listing and opens a
     * dialog answering with command 2010, which onRegionClicked turns into a second call with
     * confirm false; that call sends message -19 with the listing id. selectedListing must not
     * change between the passes, since the second reads it.
     */
    private void cancelListing(boolean confirm, PriviRio_MarketListing listing) {
        try {
            this.selectedListing = listing;
            if (confirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.confirmCancelListing, 2010, this);
                return;
            }

            Message message = new Message((byte)-19);
            message.writeLong(listing.id);
            message.send();
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea command, int x, int y) {
        // A region of kind 0 on the last page runs onClose first, which returns any pending sale
        // item to its bag slot.
        if (super.getSelectedIndex() == super.getMaxIndex() && command.kind == 0) {
            this.onClose();
        }

        super.onRegionClicked(command, x, y);
        // A listable bag item touched on the bag tab becomes the item to sell: it leaves the bag
        // (onClose puts it back) and the sell page opens.
        if (super.getSelectedIndex() == super.getMaxIndex() && command.kind == 5001 && command.target.hitIndex >= 0 && this.bagItems[command.target.hitIndex] != null) {
            this.removeComponent(this.popup);
            // onClose runs before the new item is taken, so an item already pending goes back to
            // the bag and only one is held out at a time.
            this.onClose();
            this.pendingItem = this.bagItems[command.target.hitIndex];
            // The bag slot comes from Item.index because hitIndex points into the packed bagItems
            // array, not the bag.
            Char.gI().arrItemBag[this.pendingItem.index] = null;
            // Going to the market page and then tab 1 lands on the sell form with the item in the
            // preview slot.
            this.selectTab(0);
            this.tabs.select(1);
            this.switchTab();
            return;
        }
        if (super.getSelectedIndex() == 0) {
            // 2000 is the answer of the buy confirm; it must be handled before selectedIndex is
            // cleared below, because the row it refers to is still held there.
            if (command.kind == 2000) {
                this.rentListing(false, this.listings[this.selectedIndex]);
            }

            this.selectedIndex = -1;
            int p = command.kind;
            // 7000 + row: row button, 8000 + row: row item icon
            if (p >= 7000 && p < 8000) {
                this.mode = 1;
                // The row is the command minus the base, e.g. 7003 selects row 3.
                this.selectedIndex = p - 7000;
                // On the player's own listings the row button takes the listing back.
                if (this.getTabIndex() == 1) {
                    this.openSelected(true);
                    return;
                }
                this.rentListing(true, this.listings[this.selectedIndex]);
            } else if (p >= 8000 && p < 9000) {
                this.mode = 2;
                this.selectedIndex = p - 8000;
                // The popup is placed at the row button's on-screen position moved 131 left and 4
                // up, minus the list's scroll offset, so it follows the scrolled row.
                this.popup = PriviRio_ItemUi.createItemPopup(this, this.activeList.cx + this.activeUIButtons[this.selectedIndex].cx - 131, this.activeList.cy + this.activeUIButtons[this.selectedIndex].cy - this.activeList.offset - 4, 28, this.listings[this.selectedIndex].item);
            }

            switch (command.kind) {
                case 1001:
                    // A negative hitIndex means no tab was hit and nothing changes; otherwise the
                    // tab is selected and the active list swapped to it.
                    p = command.target.hitIndex;
                    if (p >= 0) {
                        this.tabs.select(p);
                        this.switchTab();
                    }
                    break;
                case 1002:
                    // With no pending item the panel switches to page 1 with a prompt so one can
                    // be chosen; otherwise the item's popup opens beside the slot.
                    this.mode = 3;
                    if (this.pendingItem == null) {
                        this.selectTab(1);
                        DataCenter.gI().currentScreen.showMessage(Caption.selectItemFirst, -1);
                        return;
                    }

                    this.popup = PriviRio_ItemUi.createItemPopup(this, command.target.cx + 32, command.target.cy, 28, this.pendingItem);
                    break;
                case 1010:
                    try
                    {
                        if (this.pendingItem == null) {
                            this.selectTab(1);
                            DataCenter.gI().currentScreen.showMessage(Caption.selectItemFirst, -1);
                            return;
                        }

                        // Sell checks run in order: an item must be pending, the price must be
                        // above zero, and silver must cover the fee; each failure shows a message
                        // and sends nothing.
                        if (this.searchInput.getValue() <= 0) {
                            DataCenter.gI().currentScreen.showMessage(Caption.invalidPrice, -65536);
                            return;
                        }
                        p = this.priceSteps[this.opts[1].data.selectedIndex];
                        if (Char.gI().bac < p) {
                            DataCenter.gI().currentScreen.showMessage(Caption.notEnoughSilverFee, -65536);
                            return;
                        }

                        // Message 99 carries the item's bag slot, the duration index (which also
                        // fixes the fee) and the price. pendingItem is cleared when the
                        // own-listings reply arrives in readListings.
                        Message message = new Message((byte)99);
                        message.writeShort(this.pendingItem.index);
                        message.writeByte(this.opts[1].data.selectedIndex);
                        message.writeInt(this.searchInput.getValue());
                        message.send();
                    } catch (Exception ex)
                    {
                        Utlis.println(ex);
                    }
                    break;
                case 1011:
                    // First page sets this.page at once; the other page buttons leave it for
                    // readListings to set from the reply.
                    this.page = 0;
                    this.requestPage(this.page);
                    break;
                case 1012:
                    // Previous page clamps at 0, so on page 0 it asks for page 0 again.
                    int previousPage = this.page - 1;
                    if (previousPage < 0) {
                        previousPage = 0;
                    }

                    this.requestPage(previousPage);
                    break;
                case 1013:
                    this.requestPage(this.page + 1);
                    break;
                case 1014:
                    // Last page is asked for as 32767, the largest short value; the page named in
                    // the reply becomes this.page.
                    this.requestPage(32767);
                    break;
                case 2010:
                    // 2010 is the answer of the cancel confirm; the first cancelListing pass
                    // stored the listing.
                    cancelListing(false, this.selectedListing);
            }

        }
    }

    @Override
    public void onCommandFrom(int action, Object data, PriviRio_View id) {
        super.onCommandFrom(action, data, id);
        // Command 1000 comes from both the category box and the sort group. It returns to page 0,
        // stores the sort in GameSrc so a later market screen starts with it, and asks for the
        // page again.
        if (action == 1000) {
            this.page = 0;
            GameSrc.gI().marketSort = this.page_value.offset;
            this.initGrids();
        }

    }

    @Override
    public void selectTab(int tab) {
        super.selectTab(tab);
        // tabs is null until the constructor builds it. On the market page the current tab is
        // selected again and switchTab run, so the active fields match that tab's arrays.
        if (this.tabs != null && super.getSelectedIndex() == 0) {
            this.tabs.select(this.tabs.data.selectedIndex);
            this.switchTab();
        }

    }

    /**
     * Buys a listing in two passes like cancelListing: the first opens a dialog answering with
     * command 2000, the second sends message 98 with the listing id. Silver is checked on both
     * passes, so a balance that dropped while the dialog was open still stops the purchase; e.g.
     * price 500 with 400 silver only shows the message.
     */
    public void rentListing(boolean confirm, PriviRio_MarketListing o) {
        try {
            if (Char.gI().bac < o.price) {
                DataCenter.gI().currentScreen.showMessage(Caption.notEnoughSilver, -65536);
                return;
            }

            if (confirm) {
                DataCenter.gI().currentScreen.showConfirm(Caption.confirmBuyPrefix + o.item.getItemTemplate().name + Caption.confirmBuyPriceText + o.price + Caption.confirmBuySuffix, 2000, this);
                return;
            }

            Message message = new Message((byte)98);
            message.writeLong(o.id);
            message.send();
        } catch (Exception e) {
            Utlis.println(e);
        }

    }

    public void openSelected(boolean buyNow) {
        // Passes the flag through as cancelListing's confirm argument for the selected row, so
        // selectedIndex must be a valid row.
        this.cancelListing(buyNow, this.listings[this.selectedIndex]);
    }

    public PriviRio_MarketScreen(MainScreen parent) {
        super(parent, new String[]{Caption.marketTitle});
        this.resize(super.width, super.height + 20);
        GameSrc.gI().marketListings = new PriviRio_MarketListing[0];
        GameSrc.gI().myListings = new PriviRio_MarketListing[0];
        // Builds both tabs' controls after clearing the shared listing arrays so both lists start
        // empty; initGrids then asks for market page 0 and requestRefresh for the player's own
        // listings, and readListings rebuilds the lists from the replies.
        this.tabs = new PriviRio_TabBar(new PriviRio_ComboData(1001, this.tabNames), 4, this.getTitleHeight(), super.width - 8, 23, 84, this);
        this.opts[0] = new PriviRio_ComboBox(10, 73, 85, 7, new PriviRio_ComboData(1000, DataCenter.gI().dataTreoCho[DataCenter.gI().treoChoType]), this, 0, true);
        this.tabs.addToPage(this.opts[0], 0);
        this.page_value = new PriviRio_OptionGroup(1000, GameSrc.gI().marketSort);
        this.tabs.addToPage(new PriviRio_RadioButton(6, 111, Caption.sortChoice0, this, this.page_value), 0);
        this.tabs.addToPage(new PriviRio_RadioButton(6, 130, Caption.sortChoice1, this, this.page_value), 0);
        this.tabs.addToPage(new PriviRio_RadioButton(6, 149, Caption.sortChoice2, this, this.page_value), 0);
        this.tabs.addToPage(new PriviRio_RadioButton(6, 168, Caption.sortChoice3, this, this.page_value), 0);
        this.tabs.addToPage(new PriviRio_RadioButton(6, 187, Caption.sortChoice4, this, this.page_value), 0);
        this.tabs.addToPage(new PriviRio_RadioButton(6, 206, Caption.sortChoice5, this, this.page_value), 0);
        // Page buttons on the market tab: 1012 previous, 1011 first, 1013 next, 1014 last, all
        // handled in onRegionClicked.
        PriviRio_Button heaaaa = new PriviRio_Button(171, this.getContentHeight() + 14, 0, 0, "", this, 1012, 286);
        heaaaa.iconRotation = -360;
        this.tabs.addToPage(heaaaa, 0);
        heaaaa = new PriviRio_Button(146, this.getContentHeight() + 14, 0, 0, "", this, 1011, 287);
        heaaaa.iconRotation = -360;
        this.tabs.addToPage(heaaaa, 0);
        this.tabs.addToPage(new PriviRio_Button(218, this.getContentHeight() + 14, 0, 0, "", this, 1013, 286), 0);
        this.tabs.addToPage(new PriviRio_Button(243, this.getContentHeight() + 14, 0, 0, "", this, 1014, 287), 0);
        this.buildListA();
        this.preview = new PriviRio_ScrollView((byte)0, 11, this.getTitleHeight() + 32, 28, 28, 28, 1);
        PriviRio_Button betto = new PriviRio_Button(45, 64, 0, 0, Caption.sellButton, this, 1010, 15);
        betto.setSize(45, 22);
        this.tabs.addToPage(betto, 1);
        this.searchInput = new PriviRio_AmountBox(10, 105, 80, "", this, 0, 2,0);

        this.tabs.addToPage(this.searchInput, 1);
        // The duration box's index picks both the duration sent to the server and the fee in
        // priceSteps.
        PriviRio_ComboData w = new PriviRio_ComboData(200);
        w.names = Caption.durationOptions;
        w.selectedIndex = 0;
        this.opts[1] = new PriviRio_ComboBox(10, 165, 80, 5, w, this, 1, true);
        this.tabs.addToPage(this.opts[1], 1);
        // buildListB ends with switchTab, so the active fields are set before anything paints.
        this.buildListB();
        this.tabs.addToPage(this.getPage(0));
        this.selectTab(0);
        this.initGrids();
        requestRefresh();
    }

    /**
     * The listings from the server: 100 the player's own, 101 a page of the market (short page
     * first); then a short count and each listing (PriviRio_MarketListing.read). The open market
     * rebuilds that list (an answer about the player's own means the item to sell has left the
     * bag); without one, the player's own listings open it.
     */
    public static void readListings(Message msg) throws java.io.IOException {
        // The page comes before the count and only in market replies, so it must be read first;
        // own-listings replies carry no page.
        int page = msg.cmd == 101 ? msg.readShort() : 0;
        PriviRio_MarketListing[] read = new PriviRio_MarketListing[msg.readShort()];
        for (int i = 0; i < read.length; i++) {
            read[i] = new PriviRio_MarketListing();
            read[i].read(msg);
        }
        if (msg.cmd == 101) {
            GameSrc.gI().marketListings = read;
        } else {
            GameSrc.gI().myListings = read;
        }
        MainScreen screen = DataCenter.gI().currentScreen;
        // Only the first market screen found on the current screen is updated.
        for (int i = 0; i < screen.panels.size(); i++) {
            if (screen.panels.elementAt(i) instanceof PriviRio_MarketScreen) {
                PriviRio_MarketScreen market = (PriviRio_MarketScreen) screen.panels.elementAt(i);
                if (msg.cmd == 101) {
                    market.page = page;
                    market.buildListA();
                } else {
                    // Clearing pendingItem here also keeps onClose from putting the item back into
                    // its bag slot.
                    market.pendingItem = null;
                    market.buildListB();
                }
                return;
            }
        }
        // The player's own listings, asked for by requestRefresh, open the market.
        if (msg.cmd == 100) {
            screen.showDialog(new PriviRio_MarketScreen(screen));
        }
    }

    public static void requestRefresh() {
        try
        {
            // Message 100 has no body.
            Message message = new Message((byte)100);
            message.send();
        }
        catch (Exception ex)
        {
            Utlis.println(ex);
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector commands = super.getTouchAreas();
        // Off the market page only the superclass regions exist.
        if (super.getSelectedIndex() != 0) {
            return commands;
        }
        int gx;
        int gy;
        for(int i = 0; i < this.activeUIButtons.length; ++i) 
        {
            // On-screen button position: list origin plus the button's offset inside the list,
            // minus how far the list is scrolled.
            gx = this.activeList.cx + this.activeUIButtons[i].cx;
            gy = this.activeList.cy + this.activeUIButtons[i].cy - this.activeList.offset;
            // A row gets regions only when both the button's top-left and bottom-right corners lie
            // inside the list, so a partly scrolled-out button cannot be touched. Example: a list
            // at y 72 and 136 high accepts 20-high buttons with tops from 72 to about 188.
            if (Utlis.inRange(this.activeList.cx, this.activeList.cy, this.activeList.cx + this.activeList.width, this.activeList.cy + this.activeList.height, gx, gy) && Utlis.inRange(this.activeList.cx, this.activeList.cy, this.activeList.cx + this.activeList.width, this.activeList.cy + this.activeList.height, gx + this.activeUIButtons[i].width, gy + this.activeUIButtons[i].height)) 
            {
                // The linked view is moved to the on-screen spot so the region built from it
                // matches the painted button.
                this.activeBtns[i].cx = (short)gx;
                this.activeBtns[i].cy = (short)gy;
                commands.addElement(new PriviRio_TouchArea(7000 + i, this.activeBtns[i].cx, this.activeBtns[i].cy, this.activeBtns[i].cx + this.activeBtns[i].width, this.activeBtns[i].cy + this.activeBtns[i].height, this.activeBtns[i], this));
                // The 8000 region is the 28-by-28 item icon square, 161 to 133 pixels left of the
                // button; a button at x 264 gives x 103 to 131.
                commands.addElement(new PriviRio_TouchArea(8000 + i, gx - 161, gy - 4, gx - 133, gy + 24, this.activeList, this));
            }
        }

        commands.addElement(this.tabs.getTouchArea());
        commands.addElement(this.activeList.createChild(1003, this));
        // The preview slot region exists only on the sell tab.
        if (this.tabs.data.selectedIndex != 1) {
            return commands;
        }

        commands.addElement(this.preview.createChild(1002, this));
        return commands;
    }

    @Override
    public void onClose() {
        super.onClose();
        // Puts the pending item back into its bag slot by its own index, so closing the panel does
        // not lose it.
        if (this.pendingItem != null) {
            Char.gI().arrItemBag[this.pendingItem.index] = this.pendingItem;
            this.pendingItem = null;
        }

    }

    /**
     * Same request as requestPage for this.page, but the sort comes from GameSrc.marketSort, which
     * onCommandFrom updates before calling here.
     */
    public void initGrids() {
        try {
            Message message = new Message((byte)101);
            message.writeByte(this.opts[0].data.selectedIndex);
            message.writeByte(GameSrc.gI().marketSort);
            message.writeShort(this.page);
            message.send();
        }
        catch (Exception after) {
            Utlis.println(after);
        }

    }

    public int getTabIndex() {
        return this.tabs.data.selectedIndex;
    }

    public void buildListA() {
        // Rebuilds the market list from GameSrc.marketListings: a scroll view at (100, 72), 136
        // high, with one 34-pixel row per listing. Each row button sits 164 across and 6 below its
        // row top, e.g. row 2 at y 74, is 26 by 20, and gets a linked scroll view tied to the list
        // so it follows scrolling.
        this.composeListA = new PriviRio_ScrollView((byte)1, 100, 72, super.width - 104, 136, 34, GameSrc.gI().marketListings.length);
        this.composeUIButtonsA = new PriviRio_Button[GameSrc.gI().marketListings.length];
        this.composeBtnsA = new PriviRio_LinkedScrollView[GameSrc.gI().marketListings.length];

        for(int i = 0; i < GameSrc.gI().marketListings.length; ++i) {
            this.composeUIButtonsA[i] = new PriviRio_Button(164, this.composeListA.itemSize  * i + 6, 0, 0, "", this, 1000, -5);
            this.composeUIButtonsA[i].setSize(26, 20);
            this.composeBtnsA[i] = new PriviRio_LinkedScrollView((byte)1, 0, 0, this.composeUIButtonsA[i].width, this.composeUIButtonsA[i].height, this.composeUIButtonsA[i].height, 1, this.composeListA);
        }

        // switchTab lets the active fields pick up the new arrays when the market tab is showing.
        this.switchTab();
    }

    public void buildListB() {
        // Same layout as buildListA, built from the player's own listings.
        this.composeListB = new PriviRio_ScrollView((byte)1, 100, 72, super.width - 104, 136, 34, GameSrc.gI().myListings.length);
        this.composeUIButtonsB = new PriviRio_Button[GameSrc.gI().myListings.length];
        this.composeBtnsB = new PriviRio_LinkedScrollView[GameSrc.gI().myListings.length];

        for(int i = 0; i < GameSrc.gI().myListings.length; ++i) {
            this.composeUIButtonsB[i] = new PriviRio_Button(164, this.composeListB.itemSize * i + 6, 0, 0, "", this, 1000, -5);
            this.composeUIButtonsB[i].setSize(26, 20);
            this.composeBtnsB[i] = new PriviRio_LinkedScrollView((byte)1, 0, 0, this.composeUIButtonsB[i].width, this.composeUIButtonsB[i].height, this.composeUIButtonsB[i].height, 1, this.composeListB);
        }

        this.switchTab();
    }

    public void switchTab() {
        if (this.tabs != null) {
            // Points listings and the three active fields at one tab's arrays; all four change
            // together because rows, buttons and views share the row number. Any tab other than 0
            // or 1 leaves them as they were.
            switch (this.tabs.data.selectedIndex) {
                case 0:
                    this.listings = GameSrc.gI().marketListings;
                    this.activeList = this.composeListA;
                    this.activeBtns = this.composeBtnsA;
                    this.activeUIButtons = this.composeUIButtonsA;
                    break;
                case 1:
                    this.listings = GameSrc.gI().myListings;
                    this.activeList = this.composeListB;
                    this.activeBtns = this.composeBtnsB;
                    this.activeUIButtons = this.composeUIButtonsB;
            }
        }

    }
}
