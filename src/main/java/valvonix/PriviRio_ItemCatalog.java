/*
 * Shows a tabbed, three-column scrolling grid of items with icon, name and buy price, and turns
 * touches on it into item popups, buy dialogs or tab changes. The constructor maps the type to tab
 * titles and one mode per tab, fills the default tab and calls initGrids. Selecting a tab whose
 * items are null makes initGrids mark it pending and ask GameSrc for that mode's items, or for one
 * page of them in paged modes; loadTab builds a tab's items, buttons and grid from GameSrc's
 * itemList and clears that pending flag. paint, update, getTouchAreas and onRegionClicked act only
 * while the outer tab 0 is shown, always on the tab bar's selected tab, and skip its grid while it
 * is pending.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ItemCatalog extends PriviRio_InventoryPanel {

    /**
     * Each cell is 96 by 50, and the grid shows three columns and three lines of them, 288 by 150;
     * loadTab and paint place a cell at column × cellWidth and line × cellHeight.
     */
    private int cellWidth = 96;
    private int cellHeight = 50;
    /**
     * Index into the selected tab's items whose popup is open, drawn highlighted by paint; -1
     * means none, and onRegionClicked and initGrids reset it on each click and tab change.
     */
    private int selectedIndex = -1;
    /**
     * Starts as the constructor's type, is replaced by tabModes of the selected tab on every
     * initGrids call, and is handed to the buy dialog.
     */
    public byte mode;
    private String[] tabTitles;
    /**
     * Read at the tab bar's selected index, so it needs an entry for every title; paged types
     * repeat one mode five times, while types 18, 19, 30, 37 and 38 give each tab its own.
     */
    private byte[] tabModes;
    public PriviRio_TabBar tabBar;
    /**
     * Per tab, true from the moment initGrids requests items until loadTab builds them; while true
     * the tab shows only its tab bar and takes no item touches.
     */
    private boolean[] tabLoaded;
    /**
     * These four per-tab arrays (items, their buttons, the linked views used as buy areas, and the
     * grid) stay null for a tab until loadTab fills it.
     */
    public Item[][] items;
    private PriviRio_Button[][] cells;
    private PriviRio_ScrollView[][] slotViews;
    private PriviRio_GridScrollView[] grids;
    /**
     * Index of the item whose buy dialog was last opened, -1 otherwise.
     */
    private int pressedIndex = -1;

    /**
     * The tab that asked for mode's items: page (from 1) names it, else the tab of that mode, else
     * the selected one.
     */
    public int tabFor(int mode, int page) {
        // A page number wins: page 3 gives tab 2, since paged tabs share one mode and only the
        // page tells them apart.
        if (page > 0) {
            return page - 1;
        }
        // Else the first tab with that mode: with modes {18, 30, 19, 37, 38}, mode 19 gives tab 2;
        // a mode no tab has falls back to the selected tab.
        for (int i = 0; tabModes != null && i < tabModes.length; i++) {
            if (tabModes[i] == mode) {
                return i;
            }
        }
        return this.tabBar.data.selectedIndex;
    }

    /**
     * playerType indexes the per-tab arrays; a tab whose items already exist is left untouched, so
     * repeated calls for one tab build it once.
     */
    public void loadTab(int playerType) {

        if (items[playerType] == null) {
            tabLoaded[playerType] = false;
            // The tab gets one slot per itemList entry whatever its mode, and its grid has three
            // columns and ceilDiv(count, 3) lines, so 7 items make 3 lines with one item on the
            // last.
            items[playerType] = new Item[GameSrc.gI().itemList.size()];
            // ve khung vat pham

            this.grids[playerType] = new PriviRio_GridScrollView((byte) 1, 7, getTitleHeight() + 25, 3 * cellWidth,
                    3 * cellHeight, cellHeight, Utlis.ceilDiv(this.items[playerType].length, 3), 3);


            this.cells[playerType] = new PriviRio_Button[this.items[playerType].length];
            this.slotViews[playerType] = new PriviRio_ScrollView[this.items[playerType].length];

            int count = 0;
            for (int i = 0; i < this.grids[playerType].itemCount; i++) {
                int yPos = i * cellHeight;
                for (int j = 0; j < this.grids[playerType].rows; j++) {
                    int xPos = j * cellWidth;
                    this.items[playerType][count] = (Item) GameSrc.gI().itemList.elementAt(count);
                    this.cells[playerType][count] = new PriviRio_Button(xPos + 40, yPos + 14, 0, 0, "", this, 1000, this.items[playerType][count].getItemTemplate().idIcon);
                    // Each linked view is sized from a button and tied to the grid; getTouchAreas
                    // later moves it to the button's screen spot and uses it as the buy area.
                    this.slotViews[playerType][count] = new PriviRio_LinkedScrollView((byte) 1, 0, 0, this.cells[playerType][i].width, this.cells[playerType][i].height, this.cells[playerType][i].height, 1, this.grids[playerType]);
                    count++;
                    // Stops as soon as every item is placed, so a partly filled last line is not
                    // overrun.
                    if (count >= this.cells[playerType].length) {
                        break;
                    }
                }
                if (count >= this.cells[playerType].length) {
                    break;
                }
            }
        }
    }

    /**
     * When the outer tab 0 comes back, the tab bar's current tab is reselected and initGrids
     * reruns, clearing the selection and requesting that tab's items if it has none.
     */
    @Override
    public void selectTab(int d) {
        super.selectTab(d);
        if (this.tabBar != null && getSelectedIndex() == 0) {
            this.tabBar.select(this.tabBar.data.selectedIndex);
            initGrids();
        }
    }

    /**
     * Walks the cells in the same row-major order as loadTab so count matches the indexes of items
     * and cells.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (getSelectedIndex() != 0) {
            return;
        }
        this.tabBar.paint(g);
        if (this.tabLoaded[this.tabBar.data.selectedIndex]) {
            return;
        }
        paintSkin(g, grids[this.tabBar.data.selectedIndex]);
        int count = 0;
        int xFix = g.translateX;
        for (int i = 0; i < this.grids[this.tabBar.data.selectedIndex].itemCount; i++) {
            int yPos = i * cellHeight;
            for (int j = 0; j < this.grids[this.tabBar.data.selectedIndex].rows; j++) {
                int xPos = j * cellWidth;
                // Only lines the grid reports visible are drawn, but count still advances for
                // hidden cells so it stays aligned with items.
                if (grids[this.tabBar.data.selectedIndex].isIndexVisible(i)) {
                    paintFrame(g, xPos, yPos, cellWidth - 3, 47, -22, 55, 56);
                    PriviRio_ItemUi.drawItemSlot(g, xPos + 5, yPos + 5, items[this.tabBar.data.selectedIndex][count], selectedIndex == count);

                    // The current translation is saved so setOrigin can move to the button's spot
                    // relative to it for the price and button, then restore it.
                    int tFix = g.translateX;
                    int tempFix = g.translateY;
                    mFont.drawStringAt(mFont.fontBig, g, Utlis.cutString(items[this.tabBar.data.selectedIndex][count].getItemTemplate().name, 28),
                            xPos + 5, yPos + 35
                            , 0, -6488, -10275328);

                    setOrigin(g, this.cells[this.tabBar.data.selectedIndex][count].cx + tFix,
                            this.cells[this.tabBar.data.selectedIndex][count].cy + tempFix);

                    // The price is drawn a line of its font above the button's origin.
                    mFont.drawStringAt(mFont.fontBig, g, Caption.priceLabel + " " + Utlis.numberFormat(items[this.tabBar.data.selectedIndex][count].getBuyPrice()),
                            0, -mFont.getLineHeight(mFont.fontBig), 0, -1, -11184811);

                    cells[this.tabBar.data.selectedIndex][count].paint(g);
                    setOrigin(g, tFix, tempFix);
                }

                count++;

                if (count >= this.cells[this.tabBar.data.selectedIndex].length) {
                    break;
                }
            }
            if (count >= this.cells[this.tabBar.data.selectedIndex].length) {
                break;
            }
        }
        paintTranslated(g);
    }

    /**
     * A button is highlighted while its linked view's pendingIndex is not -1, checked every frame
     * for every cell of a ready tab.
     */
    @Override
    public void update() {
        super.update();
        if (getSelectedIndex() != 0) {
            return;
        }
        this.tabBar.update();


        if (this.tabLoaded[this.tabBar.data.selectedIndex]) {
            return;
        }
        this.grids[this.tabBar.data.selectedIndex].animate();
        for (int i = 0; i < this.cells[this.tabBar.data.selectedIndex].length; i++) {
            this.cells[this.tabBar.data.selectedIndex][i].update();
            this.slotViews[this.tabBar.data.selectedIndex][i].animate();
            if (this.slotViews[this.tabBar.data.selectedIndex][i].pendingIndex != -1) {
                this.cells[this.tabBar.data.selectedIndex][i].highlighted = true;
            } else {
                this.cells[this.tabBar.data.selectedIndex][i].highlighted = false;
            }
        }
        // For Task 3 in modes 4 and 5 the guide arrow goes to (cx + 80, cy + 80) at step 0 and
        // near the top-right corner at step 1, and is switched on for any step.
        if (GameSrc.gI().Task == 3) {
            if (mode == 4 || mode == 5) {
                if (GameSrc.gI().idStep == 0) {
                    DataCenter.gI().guideArrow.update(cx + 80, cy + 80);

                } else if (GameSrc.gI().idStep == 1) {
                    DataCenter.gI().guideArrow.update(cx + width - 10, cy + 10);
                }
                DataCenter.gI().guideArrow.active = true;
            }
        }

    }

    /**
     * Both selections are cleared on every click, so only the item touched now stays marked.
     */
    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
        super.onRegionClicked(cmd, x, y);
        if (getSelectedIndex() != 0) {
            return;
        }
        pressedIndex = -1;
        selectedIndex = -1;
        if (!this.tabLoaded[this.tabBar.data.selectedIndex]) {
            // Ranges are tested from high to low because they nest: 3004 is also at least 2000 and
            // must open item 4's popup, not a buy dialog.
            if (cmd.kind >= 3000) {
                selectedIndex = cmd.kind - 3000;
                // The popup goes to the cell's screen spot, grid origin plus cell offset minus
                // scroll offset, nudged 5 left and 9 up.
                popup = PriviRio_ItemUi.createItemPopup(this, grids[this.tabBar.data.selectedIndex].cx + cells[this.tabBar.data.selectedIndex][selectedIndex].cx - 5,
                        grids[this.tabBar.data.selectedIndex].cy + cells[this.tabBar.data.selectedIndex][selectedIndex].cy - grids[this.tabBar.data.selectedIndex].offset - 9, 28,
                        items[this.tabBar.data.selectedIndex][selectedIndex]);

            } else if (cmd.kind >= 2000) {
                // Kinds 2000 to 2999 open a buy dialog for that item with the current mode.
                pressedIndex = cmd.kind - 2000;
                // su kien chon item
                mainScreen.showDialog(new PriviRio_BuyDialog(mainScreen, items[this.tabBar.data.selectedIndex][pressedIndex], mode));
            }
        }
        // Kind 1001 is the tab bar's; it is handled even while the tab is pending, and a
        // non-negative hitIndex switches tab and requests its items if needed.
        if (cmd.kind == 1001) {
            int click = cmd.target.hitIndex;
            if (click >= 0) {
                this.tabBar.select(click);
                this.initGrids();
            }
        }
    }

    @Override
    public void onCommand(int id, Object data) {
    }

    /**
     * type picks the tab set and the mode of each tab; any other type has one tab, of its own mode.
     * For modes 8 and 20, a negative tDefaut picks the alternate titles and opens tab 0.
     */
    public PriviRio_ItemCatalog(MainScreen screen, byte type, String title, int tDefaut) {
        super(screen, new String[]{title});

        // Tab height for the tab bar: 87 for the two-tab trade types and the single-tab default,
        // 57 for the five-tab types.
        int tabH = 57;
        mode = type;
        switch (mode) {
            // Types 0 to 5 come in pairs that share two tabs, one per mode of the pair, so either
            // type of a pair shows the same tabs.
            case 0:
            case 1:
                tabTitles = Caption.tradeTabs;
                tabModes = new byte[]{0, 1};
                tabH = 87;
                break;
            case 2:
            case 3:
                tabTitles = Caption.tradeTabs;
                tabModes = new byte[]{2, 3};
                tabH = 87;
                break;
            case 4:
            case 5:
                tabTitles = Caption.tradeTabs;
                tabModes = new byte[]{4, 5};
                tabH = 87;
                break;
            case 8:
            case 20:
                if (tDefaut < 0) {
                    tabModes = new byte[]{type, type, type, type, type};
                    tabTitles = Caption.altPageTabs;
                    tDefaut = 0;
                } else {
                    tabTitles = Caption.pageTabs;
                    tabModes = new byte[]{type, type, type, type, type};
                }
                break;
            // Five page tabs of one mode; initGrids asks for page tab + 1, which tabFor maps back
            // to the tab.
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                tabTitles = Caption.pageTabs;
                tabModes = new byte[]{type, type, type, type, type};
                break;
            // The same five tabs of different modes whichever of these types opened it; type 19
            // with tDefaut 0 ends up with mode 18 once initGrids runs.
            case 18:
            case 19:
            case 30:
            case 37:
            case 38:
                tabTitles = Caption.modeTabs;
                tabModes = new byte[]{18, 30, 19, 37, 38};
                break;
            default:
                tabTitles = new String[]{title};
                tabModes = new byte[]{type};
                tabH = 87;
                break;
        }
        this.mainScreen = screen;
        hasFooter = false;
        // Below the buy dialog (priority 2) that it opens.
        this.priority = 1;
        this.tabBar = new PriviRio_TabBar(new PriviRio_ComboData(1001, tabTitles), 5, getTitleHeight(), width - 10, 23, tabH, this);
        tabLoaded = new boolean[tabTitles.length];
        items = new Item[tabTitles.length][];
        cells = new PriviRio_Button[tabTitles.length][];
        slotViews = new PriviRio_ScrollView[tabTitles.length][];
        grids = new PriviRio_GridScrollView[tabTitles.length];
        // The default tab is selected before loadTab so exactly that tab is filled; initGrids then
        // finds its items present, sends no request, and it shows at once without a pending state.
        this.tabBar.select(tDefaut);
        // load lan dau
        this.loadTab(this.tabBar.data.selectedIndex);
        this.initGrids();
    }

    /**
     * Paged modes ask for page selected + 1, all other modes for every item of the mode; a tab
     * that already has items gets no new request.
     */
    private void initGrids() {
        pressedIndex = -1;
        selectedIndex = -1;
        mode = tabModes[this.tabBar.data.selectedIndex];
        if (items[this.tabBar.data.selectedIndex] == null) {
            // lay temp item moi
            this.tabLoaded[this.tabBar.data.selectedIndex] = true;
            switch (mode) {
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                    GameSrc.gI().requestItemPage(mode, this.tabBar.data.selectedIndex + 1);
                    break;
                default:
                    GameSrc.gI().requestItems(this.mode);
            }
        }
    }

    /**
     * While the selected tab is pending, only the tab bar is touchable.
     */
    @Override
    public Vector getTouchAreas() {
        Vector v = super.getTouchAreas();
        if (getSelectedIndex() != 0) {
            return v;
        }
        if (this.tabLoaded[this.tabBar.data.selectedIndex]) {
            v.addElement(tabBar.getTouchArea());
            return v;
        }
        // tao command voi cac item trong bang
        for (int i = 0; i < this.cells[this.tabBar.data.selectedIndex].length; i++) {
            // Screen spot of the button after the grid's scroll offset; areas are added only when
            // both its top-left and bottom-right corners lie inside the grid, so cells partly
            // scrolled out take no touches.
            int cX = grids[this.tabBar.data.selectedIndex].cx + this.cells[this.tabBar.data.selectedIndex][i].cx,
                    cY = grids[this.tabBar.data.selectedIndex].cy + this.cells[this.tabBar.data.selectedIndex][i].cy
                    - grids[this.tabBar.data.selectedIndex].offset;
            if (Utlis.inRange(grids[this.tabBar.data.selectedIndex].cx, grids[this.tabBar.data.selectedIndex].cy,
                    grids[this.tabBar.data.selectedIndex].cx + grids[this.tabBar.data.selectedIndex].width, grids[this.tabBar.data.selectedIndex].cy + grids[this.tabBar.data.selectedIndex].height,
                    cX, cY)
                    && Utlis.inRange(grids[this.tabBar.data.selectedIndex].cx, grids[this.tabBar.data.selectedIndex].cy,
                    grids[this.tabBar.data.selectedIndex].cx + grids[this.tabBar.data.selectedIndex].width, grids[this.tabBar.data.selectedIndex].cy + grids[this.tabBar.data.selectedIndex].height,
                    cX + this.cells[this.tabBar.data.selectedIndex][i].width, cY + this.cells[this.tabBar.data.selectedIndex][i].height)) {
                // Moving the linked view there lets its area, kind i + 2000, cover the button and
                // open the buy dialog.
                this.slotViews[this.tabBar.data.selectedIndex][i].cx = (short) cX;
                this.slotViews[this.tabBar.data.selectedIndex][i].cy = (short) cY;

                v.addElement(new PriviRio_TouchArea(i + 2000,
                        this.slotViews[this.tabBar.data.selectedIndex][i].cx, this.slotViews[this.tabBar.data.selectedIndex][i].cy,
                        this.slotViews[this.tabBar.data.selectedIndex][i].cx + this.slotViews[this.tabBar.data.selectedIndex][i].width,
                        this.slotViews[this.tabBar.data.selectedIndex][i].cy + this.slotViews[this.tabBar.data.selectedIndex][i].height,
                        this.slotViews[this.tabBar.data.selectedIndex][i], this)
                );
                // Kind i + 3000 is a 28-pixel square 35 left and 9 up of the button, the cell
                // offset (5, 5) where paint draws the item slot, and opens the item popup.
                v.addElement(new PriviRio_TouchArea(i + 3000,
                        cX - 35, cY - 9, cX - 7, cY + 19,
                        this.grids[this.tabBar.data.selectedIndex], this));
            }
        }
        v.addElement(tabBar.getTouchArea());

        // Kind 1002 spans the whole grid and targets it, added after all item areas and the tab
        // bar.
        v.addElement(new PriviRio_TouchArea(1002,
                this.grids[this.tabBar.data.selectedIndex].cx, this.grids[this.tabBar.data.selectedIndex].cy,
                this.grids[this.tabBar.data.selectedIndex].cx + this.grids[this.tabBar.data.selectedIndex].width,
                this.grids[this.tabBar.data.selectedIndex].cy + this.grids[this.tabBar.data.selectedIndex].height,
                this.grids[this.tabBar.data.selectedIndex], this));
        return v;
    }
}
