/*
 * Builds an inventory screen as the last page of a tabbed panel, holding a bag grid, a second grid
 * for arrItemExtend, four currency slots, and confirm and action buttons, with any given tab names
 * as earlier pages. getTouchAreas registers the grids and slots under kinds 5001–5006, and
 * onRegionClicked dispatches them into slot selection, item popups, currency tooltips or one-entry
 * menus. onCommandFrom turns menu choices into currency screens or server messages. paint and
 * update both lay out the slots first, and update rebuilds the bagItems snapshot and the grids
 * when the character's array sizes change. The six slot and frame images are static, so every
 * instance shares one copy.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;
import norvirix.mImage;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_InventoryPanel extends PriviRio_TabbedPanel {
	public PriviRio_Button confirmButton;

	public PriviRio_Button actionButton;

	/**
	 * Index 0 views arrItemBag and index 1 views arrItemExtend; selectSlot leaves a hitIndex set
	 * on at most one of them.
	 */
	public PriviRio_GridScrollView[] grids = new PriviRio_GridScrollView[2];

	/**
	 * Set to 0 by a bag-grid click and to 1 by an extend-grid click; read back through getTab.
	 */
	private int tab;

	/**
	 * The four currency cells in a 2x2 layout; slot i is registered with kind 5003 + i and is laid
	 * out again on every paint and update.
	 */
	private PriviRio_ScrollView[] slots = new PriviRio_ScrollView[4];

	/**
	 * A snapshot reference to the bag array, replaced only by refreshBagItems; paint compares it
	 * with the live array to place items the snapshot lacks.
	 */
	public Item[] bagItems = Char.gI().arrItemBag;

	private static mImage slotImage;
	private static mImage parchmentBg;
	private static mImage headerImage;
	private static mImage currencyPlate;
	private static mImage outerFrame;
	private static mImage extendSlot;

	/**
	 * Draws a 58x58 region of slotImg, or image 53 when slotImg is null, then the item at offset
	 * (14, 15), its count, a lock mark and a selection outline.
	 */
	private static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, mImage slotImg) {
		if (slotImg != null) {
			g.drawRegion(slotImg, 0, 0, 58, 58, 0, x, y, 58, 58, 20);
		} else {
		PriviRio_Images.drawImage(g, 53, 0, x, y, 0);
		}
		int ax = g.translateX;
		int ay = g.translateY;
		if (item != null) {
			// Saving ax and ay first lets the next translate return to the original origin,
			// whatever translation item.paint leaves behind.
			g.translate(-ax + ax + x + 14, -ay + ay + y + 15);
			item.paint(g);
		}
		g.translate(-g.translateX + ax, -g.translateY + ay);
		// so luong
		if (item != null) {
			if (item.getAmount() > 1) {

				// From one billion up, the count shows millions with M, e.g. 1,500,000,000 gives
				// "1500M"; from one million it shows thousands, e.g. 2,500,000 gives "2500K";
				// smaller counts print in full, and a count of 1 prints nothing.
				if(item.getAmount() >= 1000000000){
					mFont.drawStringFallback(mFont.fontBig, g, item.getAmount() / 1000000 + "M", x + 26, y + 23, 1, -1, -10275328);
					}
					else if(item.getAmount() >= 1000000){
					mFont.drawStringFallback(mFont.fontBig, g, item.getAmount() / 1000 + "K", x + 26, y + 23, 1, -1, -10275328);
					}
					else{
				mFont.drawStringFallback(mFont.fontBig, g, item.getAmount() + "", x + 26, y + 23, 1, -1, -10275328);
					}
			}
			if (item.isLock) {
				Binary2.drawScaledBox(g, 44, 0, x + 3, y + 3, 6, 7);
			}
		}
		// The selection outline is two nested rectangles in two colours, 28 and 26 pixels wide.
		if (selected) {
			g.setColor(-65536);
			g.drawRect(x , y , 28, 28);
			g.setColor(-2581717);
			g.drawRect(x +1, y +1 , 26, 28 - 2);
		}
	}

	@Override
	public void onCommand(int type, Object data) {

	}

	public void refreshBagItems() {
		bagItems = Char.gI().arrItemBag;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
		// InventoryFiveRows.allowAction can veto the click before the superclass sees it; the kind
		// switch then runs only while the last page, the inventory, is selected.
		if (!InventoryFiveRows.allowAction(this, cmd)) return;
		super.onRegionClicked(cmd, x, y);
		if (getSelectedIndex() == getMaxIndex()) {
			switch (cmd.kind) {
			// Kinds 0 and 5000 are the ids the constructor gives confirmButton and actionButton.
			case 0:
				GameSrc.sendAction(0);
				break;
			case 5000:
				GameSrc.gI().openActivity(98);
				break;
			case 5001:
				tab = 0;
				// Selection is set before the bounds check, so an out-of-range hit still clears
				// both grids' selection; the popup opens only for an index inside bagItems.
				selectSlot(cmd.target, cmd.target.hitIndex);
				if (cmd.target.hitIndex < 0 || cmd.target.hitIndex >= bagItems.length) return;
				popup = PriviRio_ItemUi.createItemPopup(cmd, this, bagItems[cmd.target.hitIndex]);
				return;
			case 5002:
				tab = 1;
				selectSlot(cmd.target, cmd.target.hitIndex);
				DataCenter.gI();
				// Only the lower bound is checked here; the index then goes straight into
				// arrItemExtend.
				if (cmd.target.hitIndex < 0) return;
				popup = PriviRio_ItemUi.createItemPopup(cmd, this, Char.gI().arrItemExtend[cmd.target.hitIndex]);
				return;
			case 5003:
				selectSlot(cmd.target, cmd.target.hitIndex);
				if (cmd.target.hitIndex < 0) return;
				// Currency panels get a one-entry menu whose id 10000 makes onCommandFrom open
				// currency screen type 0; other panels get a tooltip 60 pixels wide beside the
				// slot.
				if (this instanceof PriviRio_CurrencyMenuPanel) {
					showSlotMessage(10000, Caption.menuPrefix + " " + Caption.silverNames[0], cmd.target);
					return;
				}
				popup = InventoryCurrencyTooltip.show(Caption.silverNames[0], this, cmd.target.cx + 30, cmd.target.cy,
						30);
				popup.width = 60;
				return;
			case 5004:
				// Same pattern as kind 5003: slot 1 uses goldNames[0] and id 10001, which opens
				// screen type 2, the same type as the icon paint draws in that slot.
				selectSlot(cmd.target, cmd.target.hitIndex);
				if (cmd.target.hitIndex < 0) return;
				if (this instanceof PriviRio_CurrencyMenuPanel) {
					showSlotMessage(10001, Caption.menuPrefix + " " + Caption.goldNames[0], cmd.target);
					return;
				}
				popup = InventoryCurrencyTooltip.show(Caption.goldNames[0], this, cmd.target.cx + 30, cmd.target.cy,
						30);
				popup.width = 60;
				return;
			case 5005:
				// Slot 2 uses silverNames[1] and id 10002, which opens screen type 1.
				selectSlot(cmd.target, cmd.target.hitIndex);
				if (cmd.target.hitIndex < 0) return;
				if (this instanceof PriviRio_CurrencyMenuPanel) {
					showSlotMessage(10002, Caption.menuPrefix + " " + Caption.silverNames[1], cmd.target);
					return;
				}
				popup = InventoryCurrencyTooltip.show(Caption.silverNames[1], this, cmd.target.cx + 30, cmd.target.cy,
						30);
				popup.width = 60;
				return;
			case 5006:
				// Slot 3 uses goldNames[1] and id 10003, which opens screen type 3.
				selectSlot(cmd.target, cmd.target.hitIndex);
				if (cmd.target.hitIndex < 0) return;
				if (this instanceof PriviRio_CurrencyMenuPanel) {
					showSlotMessage(10003, Caption.menuPrefix + " " + Caption.goldNames[1], cmd.target);
					return;
				}
				popup = InventoryCurrencyTooltip.show(Caption.goldNames[1], this, cmd.target.cx + 30, cmd.target.cy,
						30);
				popup.width = 60;
				return;
			default:
				break;
			}
		}
	}

	@Override
	public Vector getTouchAreas() {
		Vector vector = super.getTouchAreas();
		// With only the inventory page, the first area returned by the superclass is dropped.
		if (getMaxIndex() <= 0) {
			vector.removeElementAt(0);
		}
		// Grid and slot areas exist only on the inventory page, with the kinds that
		// onRegionClicked switches on.
		if (getSelectedIndex() == getMaxIndex()) {
			vector.addElement(grids[0].createChild(5001, this));
			vector.addElement(grids[1].createChild(5002, this));
			for (int i = 0; i < slots.length; i++) {
				vector.addElement(slots[i].createChild(i + 5003, this));
			}
		}
		return vector;
	}

	@Override
	public void paint(Graphics g) {
		// Slots are laid out before drawing so that their cells line up with the hit areas built
		// from them.
		InventoryFiveRows.layout(this, slots);
		if (getMaxIndex() <= 0) {
			// A single-page panel draws its own frame, then the header, the centred title, the
			// parchment and the outer frame at the panel origin, in that order, and restores the
			// translation afterwards.
			paintFrame(g, cx, cy, width, height, Caption.inventoryTitle, (byte) 2, hasFooter);
			if (parchmentBg != null || headerImage != null) {
				int offX = g.translateX;
				int offY = g.translateY;
				setOrigin(g, cx, cy);
				if (headerImage != null)
					InventoryFiveRows.image(g, headerImage, 0, 0, 574, 48, 0, 6, 5, 574, 48, 0x14, this);
				if (headerImage != null)
					mFont.drawStringAt(mFont.fontMedium, g, Caption.inventoryTitle, width / 2, 15, 2, -0x0A00, 0);
				if (parchmentBg != null)
					InventoryFiveRows.image(g, parchmentBg, 0, 0, 574, 354, 0, 6, 29, 574, 354, 0x14, this);
				if (outerFrame != null)
					InventoryFiveRows.image(g, outerFrame, 0, 0, 598, 424, 0, 0, 0, 598, 424, 0x14, this);
				setOrigin(g, offX, offY);
			}
		} else {
			super.paint(g);
			// PriviRio_ParchmentPanel also gets the parchment and outer frame
			if (this instanceof PriviRio_ParchmentPanel && (parchmentBg != null || outerFrame != null)) {
				int offX = g.translateX;
				int offY = g.translateY;
				setOrigin(g, cx, cy);
				if (parchmentBg != null)
					InventoryFiveRows.image(g, parchmentBg, 0, 0, 574, 354, 0, 6, 29, 574, 354, 0x14, this);
				if (outerFrame != null)
					InventoryFiveRows.image(g, outerFrame, 0, 0, 598, 424, 0, 0, 0, 598, 424, 0x14, this);
				setOrigin(g, offX, offY);
			}
		}

		if (getSelectedIndex() == getMaxIndex()) {
			paintSkin(g, grids[0]);

			// bag collects the non-null snapshot entries and temp collects the live ones, over
			// cells idx = j + i * rows; e.g. with 9 cells per line, i = 2 and j = 4 give idx 22.
			// Only lines that pass isIndexVisible are drawn.
			Vector bag = new Vector();
			Vector temp = new Vector();
			for (int i = 0; i < grids[0].itemCount; i++) {
				for (int j = 0; j < grids[0].rows; j++) {
					int idx = j + i * grids[0].rows;
					if (idx >= bagItems.length) continue;
					Item item = Char.gI().arrItemBag[idx];
					Item last = bagItems[idx];
					if (last!=null) bag.add(last);
					if (item!=null) temp.add(item);
					if (grids[0].isIndexVisible(i)) {
						drawItemSlot(g, j * grids[0].itemSize, i * grids[0].itemSize, last, idx == grids[0].hitIndex, slotImage);
					}
				}
			}
			// items not yet in the shown bag fill its empty slots, marked with an overlay
			temp.removeAll(bag);
			// Each leftover live item takes the next empty snapshot cell in cell order, and the
			// cell is used up even when its line is scrolled out of view.
			for (int i = 0; i < grids[0].itemCount; i++) {
				for (int j = 0; j < grids[0].rows; j++) {
					int idx = j + i * grids[0].rows;
					if (idx >= bagItems.length) continue;
					Item last = bagItems[idx];
					if (last==null && temp.size() >0) {
						Item item = (Item)temp.remove(0);
						if (grids[0].isIndexVisible(i)) {
							drawItemSlot(g, j * grids[0].itemSize, i * grids[0].itemSize, item, idx == grids[0].hitIndex, slotImage);
							// The overlay is a 25x25 box inset by 2 pixels, which marks the cell
							// as filled from the live array.
							Binary2.drawScaledBox(g, -23, 0, j * grids[0].itemSize + 2, i * grids[0].itemSize + 2, 25, 25);
						}
					}

				}
			}

			InventoryFiveRows.locked(this, g, slotImage);

			paintSkin(g, grids[1]);
			DataCenter.gI();
			// The extend grid indexes the other way round, j + i * itemCount, and j is both the
			// horizontal cell and the index tested for visibility; extendSlot is used when it is
			// loaded, otherwise slotImage.
			for (int i = 0; i < grids[1].rows; i++) {

				for (int j = 0; j < grids[1].itemCount; j++) {
					if (grids[1].isIndexVisible(j)) {
						Item item = Char.gI().arrItemExtend[j + i * grids[1].itemCount];
						mImage extSlot = (extendSlot != null) ? extendSlot : slotImage;
						drawItemSlot(g, j * grids[1].itemSize, i * grids[1].itemSize, item,
								j + i * grids[1].itemCount == grids[1].hitIndex, extSlot);
					}

				}
			}
			// After paintTranslated, the origin moves 4 pixels in and below the title, so the
			// fixed coordinates that follow are measured from the content area.
			paintTranslated(g);
			// icon + so luong
			setOrigin(g, cx + 4, cy + getTitleHeight());
			g.setColor(5014425);
			// E.g. 17 occupied cells in a 45-cell bag draw the bag label followed by 17/45.
			int itemCount = 0;
			for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
				if (Char.gI().arrItemBag[i] != null)
					itemCount++;
			}

			DataCenter.gI();
			InventoryFiveRows.text(mFont.fontTiny, g, Caption.bagLabel + " " + itemCount
					+ "/" + Char.gI().arrItemBag.length,
					5, 105, 0, -1, -16777216, this);

			// With the origin shift of 4 and the title height added, plates at x 99 and 195 match
			// the slot cells built at x 103 and 199; without the image, fallback boxes take the
			// same places.
			if (currencyPlate != null) {
				InventoryFiveRows.image(g, currencyPlate, 0, 0, 186, 42, 0, 99, 99, 186, 42, 0x14, this);
				InventoryFiveRows.image(g, currencyPlate, 0, 0, 186, 42, 0, 99, 123, 186, 42, 0x14, this);
				InventoryFiveRows.image(g, currencyPlate, 0, 0, 186, 42, 0, 195, 99, 186, 42, 0x14, this);
				InventoryFiveRows.image(g, currencyPlate, 0, 0, 186, 42, 0, 195, 123, 186, 42, 0x14, this);
			} else {
				InventoryFiveRows.fallback(g, 26, 27, 99, 99, 93, 21, this);
				InventoryFiveRows.fallback(g, 26, 27, 99, 123, 93, 21, this);
				InventoryFiveRows.fallback(g, 26, 27, 195, 99, 93, 21, this);
				InventoryFiveRows.fallback(g, 26, 27, 195, 123, 93, 21, this);
			}

			// Icon types 0, 2, 1, 3 follow the screen types the slots open, and the amounts bac
			// and bacKhoa fill the top row while vang and vangKhoa fill the bottom row.
			InventoryFiveRows.currency(g, 99, 109, "", (byte) 0, this);
			InventoryFiveRows.currency(g, 99, 133, "", (byte) 2, this);
			InventoryFiveRows.currency(g, 195, 109, "", (byte) 1, this);
			InventoryFiveRows.currency(g, 195, 134, "", (byte) 3, this);

			InventoryFiveRows.text(mFont.fontTiny, g, Utlis.numberFormat(Char.gI().bac), 129, 109,
					20, -3089954, -16777216, this);
			InventoryFiveRows.text(mFont.fontTiny, g, Utlis.numberFormat(Char.gI().bacKhoa), 225, 109,
					20, -3089954, -16777216, this);
			InventoryFiveRows.text(mFont.fontTiny, g, Utlis.numberFormat(Char.gI().vang), 129, 133,
					20, -2560, -16777216, this);
			InventoryFiveRows.text(mFont.fontTiny, g, Utlis.numberFormat(Char.gI().vangKhoa), 225, 133,
					20, -2560, -16777216, this);

		}
	}

	/**
	 * Clears the selection on both grids before setting it on v, so picking a currency slot leaves
	 * no grid cell selected.
	 */
	public void selectSlot(PriviRio_ScrollView v, int index) {
		for (int i = 0; i < grids.length; i++) {
			grids[i].hitIndex = -1;
		}
		v.hitIndex = index;
	}

	/** One page of its own before the bag. */
	public PriviRio_InventoryPanel(MainScreen mainTab, String tabName) {
		this(mainTab, new String[] {tabName});
	}

	public PriviRio_InventoryPanel(MainScreen mainTab, String[] tabName) {
		super(mainTab);
		// The names returned by DiscipleBridge.topTabs replace the ones passed in before any pages
		// are built.
		tabName = DiscipleBridge.topTabs(tabName);
		// Each static image is loaded only while it is still null, so later instances reuse the
		// first load.
		if (slotImage == null)
			slotImage = Binary.createImage("inventory_tutien_slot");
		if (parchmentBg == null)
			parchmentBg = Binary.createImage("inventory_parchment_bg");
		if (headerImage == null)
			headerImage = Binary.createImage("inventory_header_cinnabar");
		if (currencyPlate == null)
			currencyPlate = Binary.createImage("inventory_currency_plate");
		if (outerFrame == null)
			outerFrame = Binary.createImage("inventory_outer_frame_cinnabar");
		if (extendSlot == null)
			extendSlot = Binary.createImage("inventory_extend_slot_cinnabar");
		hasFooter = false;
		resize(299, 212);
		// tab
		PriviRio_ComboData tab = new PriviRio_ComboData(-1000);
		// The inventory title is always appended last, so the inventory is the final page; a null
		// array yields the inventory page alone.
		if(tabName==null) tab.names = new String[]{Caption.inventoryTitle};
		else{
		tab.names = new String[tabName.length+1];
		for(int i=0;i<tabName.length;i++)
			tab.names[i] = tabName[i];
		tab.names[tabName.length] = Caption.inventoryTitle;
		}
        // With more than three names, the tab width is (width - 36) / count; e.g. a width of 299
        // and four names give 65, otherwise each tab is 80.
        if (tab.names.length > 3) {
            init(tab, 170, (width- 4 - 32) / tab.names.length, 4);
            textOffset = 4;
        } else {
            init(tab, 170, 80, 4);
            textOffset = 5;
        }
		DataCenter.gI();
		confirmButton = new InventoryButton(width - 70, height - 33, Caption.confirmLabel,
				this, 0);
		actionButton = new InventoryButton(width - 132, height - 33,
				Caption.actionLabel, this, 5000);
		addComponent(confirmButton);
		addComponent(actionButton);
		// Both buttons are attached only to the last page, next to each other at the bottom right.
		addToPage(confirmButton, getMaxIndex());
		addToPage(actionButton, getMaxIndex());
		// The snapshot has to be taken before initGrids, because the bag grid is sized from
		// bagItems.length.
		refreshBagItems();
		// grid
		initGrids();
		DataCenter.gI();
		slots[0] = new PriviRio_ScrollView((byte)0, 103,getTitleHeight() +  99,92,20,92,1);
		slots[1] = new PriviRio_ScrollView((byte)0, 103,getTitleHeight() +  123,92,20,92,1);
		slots[2] = new PriviRio_ScrollView((byte)0, 199,getTitleHeight() +  99,92,20,92,1);
		slots[3] = new PriviRio_ScrollView((byte)0, 199,getTitleHeight() +  123,92,20,92,1);
		// Selects whichever tab the combo data marks as selected once all pages and components
		// exist.
		selectTab(tab.selectedIndex);

		// Gửi lại số lượng item trong túi để sync với server
		try {
			int count = 0;
			for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
				if (Char.gI().arrItemBag[i] != null) {
					count++;
					// sendAction(0) goes out once for each occupied cell whose item index is not
					// below the bag length; message -56 then carries the occupied count as a
					// short, and any exception is swallowed.
					if (Char.gI().arrItemBag[i].index >= Char.gI().arrItemBag.length) {
						GameSrc.sendAction(0);
					}
				}
			}
			Message msg = new Message((byte) -56);
			msg.writeShort(count);
			msg.send();
		} catch (Exception e) {
		}

	}

	private void initGrids() {
		DataCenter.gI();
		// The bag grid has 9 cells per line and ceilDiv(length, 9) lines, e.g. 45 gives 5 and 46
		// gives 6, with 32-pixel cells and a view 9 cells wide and 3 high.
		grids[0] = new PriviRio_GridScrollView(
		(byte)1, 7,getTitleHeight() +  3,32 * 9,32 * 3,32,Utlis.ceilDiv(bagItems.length, 9),9
		);
		grids[1] = new PriviRio_GridScrollView(
		(byte)0, 7,getTitleHeight() +  115,32 * 3,32,32,Utlis.ceilDiv(Char.gI().arrItemExtend.length,
				1), 1
		);
	}

	@Override
	public PriviRio_Button createCloseButton() {
		// The close button sits at the top-right corner, partly above the panel, and is added as a
		// component before it is returned.
		PriviRio_Button b = new InventoryCloseButton(width - 14, -7, this);
		addComponent(b);
		return b;
	}

	@Override
	public void update() {
		InventoryFiveRows.layout(this, slots);
		super.update();
		// When the product of either grid's dimensions no longer equals the live array length, the
		// snapshot and both grids are rebuilt from scratch.
		if (grids[0].itemCount * grids[0].rows != Char.gI().arrItemBag.length
				|| grids[1].itemCount * grids[1].rows != Char.gI().arrItemExtend.length) {
			refreshBagItems();
			initGrids();
		}
		// clampIndex runs only while the inventory page is showing.
		if (getSelectedIndex() == getMaxIndex()) {
			for (int i = 0; i < grids.length; i++)
				grids[i].clampIndex();
		}
	}

	public void selectBagIndex(int index) {
		// Selecting a bag cell this way also clears any extend-grid selection.
		selectSlot(grids[0], index);
	}

	public int getTab() {
		return tab;
	}

	@Override
	public void onCommandFrom(int id, Object data, PriviRio_View parent) {
		try {
			// Ids 10000–10003 open currency screens of types 0, 2, 1 and 3; any other id below
			// 30000 does nothing.
			if(id<30000){
				switch(id){
					case 10000: GameSrc.gI().showDialog(new PriviRio_CurrencyScreen(mainScreen, (byte)0)); break;
					case 10001: GameSrc.gI().showDialog(new PriviRio_CurrencyScreen(mainScreen, (byte)2)); break;
					case 10002: GameSrc.gI().showDialog(new PriviRio_CurrencyScreen(mainScreen, (byte)1)); break;
					case 10003: GameSrc.gI().showDialog(new PriviRio_CurrencyScreen(mainScreen, (byte)3)); break;
				}
					return;
			}
			// Ids from 30000 up carry the chosen ComboData; message -25 sends its typeId, the id
			// minus 30000 (e.g. 30002 sends 2) and its focusIndex.
			PriviRio_ComboData menu = (PriviRio_ComboData) data;
			Message m = new Message((byte) -25);
			m.writeShort(menu.typeId);
			m.writeByte(id - 30000);
			m.writeByte(menu.focusIndex);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}



/**
 * Builds a one-entry menu labelled k with value id, opens it 30 pixels right of the selected cell
 * of grid, and keeps it as popup while also adding it as a component.
 */
public void showSlotMessage(int id, String k, PriviRio_ScrollView grid) {
	// XÂY DỰNG MENU
	String[] items = new String[]{
			k
	};
	short[] vls = new short[]{
			(short)id,

	};
	PriviRio_ComboData menu = new PriviRio_ComboData(0, vls, items);
	// dựa vào slot đang chọn để vẽ PriviRio_MenuPopup lên đúng vị trí
	DropdownMenu m = DropdownMenu.createMenu(this, grid.hitCellX() + 30, grid.hitCellY(), menu);
	// Items are laid out 70 pixels wide.
	m.layoutItems(70);
	addComponent(popup = m);
}
}
