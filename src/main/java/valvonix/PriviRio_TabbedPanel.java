/*
 * Dialog with a strip of tabs along its top, where each tab owns a page of controls. init sizes
 * the strip and makes one empty page, one badge flag and one hidden flag per tab name. addToPage
 * fills pages, and selectTab puts the chosen page's controls into children. A click in the strip
 * selects a tab, and other clicks go to the dialog's own handler. init must run before update,
 * paint or getTouchAreas, which read the strip.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.mImage;

import java.util.Vector;

public abstract class PriviRio_TabbedPanel extends PriviRio_Dialog
{
    public void init(final PriviRio_ComboData zoneInfo, final int reserved, final int itemSize, final int maxzone) {
        int z = zoneInfo.names.length;
        // Only maxzone tabs fit in view, while the strip still holds all names: six names with
        // itemSize 80 and maxzone 4 give a 320-pixel strip over six items.
        if (z > maxzone) {
            z = maxzone;
        }
        this.tabInfo = zoneInfo;
        this.tabGrid = new PriviRio_ScrollView((byte)0, 20, 3, itemSize * z, 25, itemSize, zoneInfo.names.length);
        this.tabPages = new Vector[zoneInfo.names.length];
        this.hasBadge = new boolean[this.tabPages.length];
        this.hidden = new boolean[this.tabPages.length];
        for (int i = 0; i < this.tabPages.length; ++i) {
            this.tabPages[i] = new Vector();
        }
    }
    
    @Override
    public Vector getTouchAreas() {
        final Vector com = new Vector();
        // The tab strip zone is added first, then the dialog's title-bar and footer zones.
        com.addElement(this.tabGrid.createChild(-9997, this));
        super.sortComponents(com);
        return com;
    }
    
    // returns the page of the tab at index
    public Vector getPage(final int index) {
        // index must lie between 0 and getMaxIndex.
        return this.tabPages[index];
    }
    
    public void addToPage(final PriviRio_Control comp, final int index) {
        this.tabPages[index].addElement(comp);
    }
    
    private void drawTab(final Graphics g, final int x, final int itemSize, final int id, final String name, final boolean hit) {
        if (this instanceof PriviRio_CharacterPanel) {
            // The two tab images are loaded once into static fields and shared by every panel of
            // this kind.
            if (PriviRio_TabbedPanel.characterTabSelected == null) {
                PriviRio_TabbedPanel.characterTabSelected = Binary.createImage("character_tab_selected");
                PriviRio_TabbedPanel.characterTabIdle = Binary.createImage("character_tab_idle");
            }
            // Id 78 marks the selected tab, as paint passes it; if an image is missing, drawing
            // falls through to the plain box below.
            final mImage mx = (id == 78) ? PriviRio_TabbedPanel.characterTabSelected : PriviRio_TabbedPanel.characterTabIdle;
            if (mx != null) {
                g.drawRegion(mx, 0, 0, 150, 50, 0, x, 1, 150, 50, 20);
                final int color = (id == 78) ? -2560 : -10079488;
                mFont.drawWithBitmapFont(Graphics.getFont(23.0f), g, name, x + (itemSize - this.textOffset) / 2, 12, 2, color, 0);
                return;
            }
        }
        // The plain box is itemSize - textOffset wide, so with 80 and 10 it is 70 wide and the
        // label is centred at x + 35.
        Binary2.drawScaledBox(g, id, 0, x, 3, itemSize - this.textOffset, 19);
        // A pressed tab's label is drawn one pixel right and one pixel down. The box is in screen
        // units, so its label is in the tiny font, which follows the zoom (the 23 pixel font of
        // the pixel-sized art above ran together at x1).
        if (hit) {
            mFont.drawString(mFont.fontTiny, g, name, x + (itemSize - this.textOffset) / 2 + 1, 12, 2, -2560, 0);
        }
        else {
            mFont.drawString(mFont.fontTiny, g, name, x + (itemSize - this.textOffset) / 2, 11, 2, -2560, 0);
        }
    }
    
    @Override
    public void paint(final Graphics g) {
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, "", (byte)20, this.hasFooter);
        this.paintSkin(g, this.tabGrid);
        for (int i = 0; i < this.tabInfo.names.length; ++i) {
            if (!this.hidden[i]) {
                // The selected tab is drawn with id 78 and the others with 76; the tab matching
                // the strip's pending index gets its pressed label.
                if (i == this.tabInfo.selectedIndex) {
                    this.drawTab(g, i * this.tabGrid.itemSize, this.tabGrid.itemSize, 78, this.tabInfo.names[i], i == this.tabGrid.pendingIndex);
                }
                else {
                    this.drawTab(g, i * this.tabGrid.itemSize, this.tabGrid.itemSize, 76, this.tabInfo.names[i], i == this.tabGrid.pendingIndex);
                }
                if (this.hasBadge[i]) {
                    // The badge sits near the tab's right edge: for tab 1, with itemSize 80 and
                    // offset 10, it is drawn at x 146.
                    PriviRio_Images.drawImage(g, 713, 0, (i + 1) * this.tabGrid.itemSize - this.textOffset - 4, 2, 0);
                }
            }
        }
        this.paintTranslated(g);
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea event, final int x, final int y) {
        try {
            // Kind -9997 is the tab strip's zone, and anything thrown here is swallowed.
            if (event.kind != -9997) {
                super.onRegionClicked(event, x, y);
            }
            else {
                final int i = event.target.hitIndex;
                // A click with no tab hit (index below 0) or on the already selected tab changes
                // nothing.
                if (i >= 0 && this.tabInfo.selectedIndex != i) {
                    if (this instanceof PriviRio_MenuPanel) {
                        // The menu panel also stores the chosen tab in GameSrc's lastMenuTab.
                        GameSrc.gI().lastMenuTab = (byte)event.target.hitIndex;
                    }
                    this.selectTab(event.target.hitIndex);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    public void selectTab(final int index) {
        this.tabInfo.selectedIndex = index;
        // Every page's controls are removed first, so the old page's controls leave children,
        // while children added outside pages stay.
        for (int i = 0; i < this.tabPages.length; ++i) {
            for (int j = 0; j < this.tabPages[i].size(); ++j) {
                this.children.removeElement(this.tabPages[i].elementAt(j));
            }
        }
        // The new page's controls are appended at the end of children, in page order.
        for (int j = 0; j < this.tabPages[this.tabInfo.selectedIndex].size(); ++j) {
            this.children.addElement(this.tabPages[this.tabInfo.selectedIndex].elementAt(j));
        }
    }
    
    public PriviRio_TabbedPanel(final MainScreen mainScreen) {
        this.textOffset = 10;
        this.mainScreen = mainScreen;
        // The panel is 20 pixels smaller than the screen in each dimension, which leaves 10-pixel
        // margins once resize centres it.
        this.resize(DataCenter.gI().widthScreen - 20, DataCenter.gI().heightScreen - 20);
    }
    
    /**
     * A panel whose tab strip holds names, the combo data tagged typeId.
     */
    public PriviRio_TabbedPanel(final MainScreen mainScreen, final int typeId, final String[] names) {
        this(mainScreen);
        // Tabs are 80 pixels wide, with four in view.
        this.init(new PriviRio_ComboData(typeId, names), 170, 80, 4);
    }
    
    @Override
    public void update() {
        this.tabGrid.animate();
    }
    
    public int getMaxIndex() {
        // This is -1 when there are no names.
        return this.tabInfo.names.length - 1;
    }
    
    public int getSelectedIndex() {
        return this.tabInfo.selectedIndex;
    }
    
    private PriviRio_ScrollView tabGrid;
    private Vector[] tabPages;
    public PriviRio_ComboData tabInfo;
    /**
     * hasBadge and hidden are indexed like the tab names, and hidden tabs are skipped only in
     * paint.
     */
    public boolean[] hasBadge;
    public boolean[] hidden;
    public int textOffset;
    private static mImage characterTabSelected;
    private static mImage characterTabIdle;
}
