/*
 * Runs an item upgrade panel in which an item and an optional charm are moved out of the
 * character's item arrays into upgradeSlots, and stones into materialSlots, before the server is
 * asked to upgrade. Each update on tab 0 calls initGrids, which rebuilds the preview in slot 1,
 * the silver cost and the success points from the stones' merge points against the level's goal;
 * paint then draws those numbers. Clicks arrive through onRegionClicked with the kinds made by
 * getTouchAreas and the buttons, and doUpgrade sends message 107 with the indexes of everything
 * placed. readResult takes the server's answer, while onClose, selectTab and place write held
 * items back to their arrays at their stored indexes.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;
import norvirix.mConfig;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_UpgradeScreen extends PriviRio_InventoryPanel {

	/**
	 * Slot 0 holds the item being upgraded, slot 1 a locked copy at the next level built by
	 * initGrids as a preview, and slot 2 the charm. Only slots 0 and 2 hold items taken out of the
	 * arrays; nothing here writes slot 1 back to an array.
	 */
	public Item[] upgradeSlots = new Item[3];
	/**
	 * Stones taken out of arrItemBag; addToMaterials fills the first empty place, and doUpgrade
	 * sends the indexes of the non-null places in array order.
	 */
	public Item[] materialSlots = new Item[16];
	/**
	 * Hit regions for the item, preview and charm slots, and at index 3 the stone grid; a region's
	 * hitIndex marks the highlighted slot.
	 */
	private PriviRio_GridScrollView[] slots4 = new PriviRio_GridScrollView[4];
	/**
	 * These goals and silver costs replace the per-level tables when the result would be +20 on a
	 * plus-20 item whose template needs level 60 or more.
	 */
	private static final long PLUS_20_POINTS_WEAPON = 200000000L;
	private static final long PLUS_20_POINTS_ARMOR = 55000000L;
	private static final long PLUS_20_POINTS_ACCESSORY = 75000000L;
	private static final int PLUS_20_SILVER_WEAPON = 1200000000;
	private static final int PLUS_20_SILVER_ARMOR = 400000000;
	private static final int PLUS_20_SILVER_ACCESSORY = 500000000;
	/**
	 * This field and the next three are cleared and recomputed by initGrids on every update while
	 * tab 0 is shown.
	 */
	private long nextPointGoal = 0L;
	private long currentUpgradePoints = 0L;
	private long materialMergePoints = 0L;
	private int silverNeeded = 0;
	/**
	 * Set by initGrids: true when no item is held, or when an upgradable item is held and bac plus
	 * bacKhoa covers the cost. It chooses between warning text and rate text in paint and gates
	 * doUpgrade.
	 */
	private boolean isMerging = false;
	public int mode;
	public PriviRio_EffectEntity effect;
	private boolean busy;
	/**
	 * Counts down by one per update; readResult sets it to 140 and doUpgrade to 50, and paint
	 * blinks text while it is positive.
	 */
	public int blinkTimer = 0;
	/**
	 * Result code from readResult, used by paint to pick one of three result texts.
	 */
	public int messageState = 0;
	private PriviRio_Button upgradeButton;
	private PriviRio_Button helpButton;
	public PriviRio_ComboBox tabList;
	/**
	 * Bag items of template type 21, gathered by refreshBagItems and used up one at a time by the
	 * tutorial arrow in update.
	 */
	private Vector pendingItems;

	@Override
	public void refreshBagItems() {
		// Rebuilt on each call, so the tutorial's removals last only until the next refresh.
		pendingItems = new Vector();
		// bagItems keeps the full bag length but is packed from the front with upgrade-list items,
		// leaving nulls at the end.
		this.bagItems = new Item[Char.gI().arrItemBag.length];
		int count = 0;
		for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
			Item item = Char.gI().arrItemBag[i];
			if (item != null && item.isUpgradeListItem()) {
				this.bagItems[count] = item;
				count++;
			}
			if (item != null && item.getItemTemplate().type == 21) {
				pendingItems.add(item);
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		try {
			// With no tab beyond the first, only the frame is drawn instead of the tabbed panel.
			if (this.getMaxIndex() <= 0) {
				paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.upgradeTitle,
						(byte) 2, this.hasFooter);
			} else {
				super.paint(g);
			}
			if (this.getSelectedIndex() == 0) {
				mFont.drawString(mFont.fontTiny, g, Caption.upgradeHeader, 14, this.getTitleHeight() + 9, 0,
						0xFF5AB9B4, 0xff000000);
				PriviRio_GridScrollView _upgrdPanel = this.slots4[0];
				PriviRio_ItemUi.drawItemSlot(g, _upgrdPanel.cx, _upgrdPanel.cy, upgradeSlots[0],
						(_upgrdPanel.hitIndex >= 0), Caption.itemLabel);
				_upgrdPanel = this.slots4[1];
				PriviRio_ItemUi.drawItemSlot(g, _upgrdPanel.cx, _upgrdPanel.cy, upgradeSlots[1],
						(_upgrdPanel.hitIndex >= 0), Caption.resultLabel);
				_upgrdPanel = this.slots4[2];
				PriviRio_ItemUi.drawItemSlot(g, _upgrdPanel.cx, _upgrdPanel.cy, upgradeSlots[2],
						(_upgrdPanel.hitIndex >= 0), Caption.charmLabel);
				// The x position steps through 210, 209 and 208, changing every third game tick,
				// so the image between the slots nudges sideways.
				PriviRio_Images.drawImage(g, 95, 0, 210 - (DataCenter.gI().gameTick / 3) % 3,
						this.getTitleHeight() + 25, 20);
				if (this.upgradeSlots[0] != null) {
					mFont.drawString(mFont.fontTiny, g,
							"(+" + this.upgradeSlots[0].level + ")", 169,
							this.getTitleHeight() + 60, 33, 0xFFFFFFFF, 0xff000000);
					if (this.upgradeSlots[1] != null) {
						mFont.drawString(mFont.fontTiny, g,
								"(+" + this.upgradeSlots[1].level + ")", 249,
								this.getTitleHeight() + 60, 33, 0xFFFFFFFF, 0xff000000);
					}
					if (!this.isMerging) {
						// Shown when blinkTimer is 0 or when blinkTimer % 10 is 6 to 9; an
						// upgradable item here means silver ran short, so the red cost text
						// appears.
						if (this.blinkTimer == 0 || this.blinkTimer % 10 > 5) {
							if (this.upgradeSlots[0].canUpgrade()) {
								mFont.drawString(mFont.fontTiny, g, Caption.silverNeededPrefix
										+ this.silverNeeded + Caption.silverNeededSuffix, 149,
										this.getTitleHeight() + 108, 0, 0xFFFF0000,
										0xff000000);
							} else {
								mFont.drawString(mFont.fontTiny, g, Caption.cannotUpgradeText, 149,
										this.getTitleHeight() + 108, 0, 0xFFFFF600,
										0xff000000);
							}
						}
					} else if (this.blinkTimer > 0) {
						// Shown while blinkTimer % 14 is 8 to 13, six ticks in every fourteen,
						// across the 140 ticks set by readResult.
						if (this.blinkTimer % 14 > 7) {
							if (this.messageState == 1) {
								mFont.drawString(mFont.fontTiny, g, Caption.resultState1Line1, 149,
										this.getTitleHeight() + 108, 0, 0xFFFFF600,
										0xff000000);
								mFont.drawString(mFont.fontTiny, g, Caption.resultState1Line2, 149,
										this.getTitleHeight() + 124, 0, 0xFFFFF600,
										0xff000000);
							} else if (this.messageState == 2) {
								mFont.drawString(mFont.fontTiny, g, Caption.resultLine1, 149,
										this.getTitleHeight() + 108, 0, 0xFFFFFFFF,
										0xff000000);
								mFont.drawString(mFont.fontTiny, g, Caption.resultState2Line2, 149,
										this.getTitleHeight() + 124, 0, 0xFFFFFFFF,
										0xff000000);
							} else if (this.messageState == 3) {
								mFont.drawString(mFont.fontTiny, g, Caption.resultLine1, 149,
										this.getTitleHeight() + 108, 0, 0xFFFFFFFF,
										0xff000000);
								mFont.drawString(mFont.fontTiny, g, Caption.resultState3Line2, 149,
										this.getTitleHeight() + 124, 0, 0xFFFFFFFF,
										0xff000000);
							}
						}
					} else {
						if (!this.upgradeSlots[0].canUpgrade()) {
							mFont.drawString(mFont.fontTiny, g, Caption.cannotUpgradeText, 149,
									this.getTitleHeight() + 108, 0, 0xFFFFF600, 0xff000000);
						} else {
							// The rate is the points plus 3 with a charm, capped at 100; for
							// example, 98 points with a charm gives 101, which is capped to 100.
							long rate = this.currentUpgradePoints;
							int showPercent = 99;
							if (this.upgradeSlots[2] != null) {
								rate += 3;
								showPercent = 100;
							}
							if (rate > 100) {
								rate = 100;
							}
							// Above +10, a full rate reads 99 without a charm and 100 with one;
							// for example, 150 points with no charm and a +12 target show 99 %.
							if (this.upgradeSlots[1].level > 10
									&& rate >= 100) {
								mFont.drawString(mFont.fontTiny, g, Caption.rateLabel + " "
										+ showPercent + " %", 149,
										this.getTitleHeight() + 108, 0, 0xFFFF8700, 0xff000000);
							} else {
								mFont.drawString(mFont.fontTiny, g, Caption.rateLabel + " " + rate
										+ " %", 149, this.getTitleHeight() + 108, 0,
										0xFFFF8700, 0xff000000);
							}
							// The cost is taken from bacKhoa first: with silverNeeded 5000 and
							// bacKhoa 3000 the lines show 2000 and 3000, and with bacKhoa 8000
							// they show 0 and 5000.
							if (this.silverNeeded <= Char.gI().bacKhoa) {
								mFont.drawString(mFont.fontTiny, g, Caption.silverLabel + " 0", 149,
										this.getTitleHeight() + 124, 0, 0xFFFF8700,
										0xff000000);
								mFont.drawString(
										mFont.fontTiny,
										g,
										Caption.lockedSilverLabel
												+ " "
												+ Utlis.numberFormat(this.silverNeeded),
										149, this.getTitleHeight() + 140, 0, 0xFFFF8700,
										0xff000000);

							} else {
								mFont.drawString(
										mFont.fontTiny,
										g,
										Caption.silverLabel
												+ " "
												+ Utlis.numberFormat(this.silverNeeded
														- Char.gI().bacKhoa),
										149, this.getTitleHeight() + 124, 0, 0xFFFF8700,
										0xff000000);
								mFont.drawString(
										mFont.fontTiny,
										g,
										Caption.lockedSilverLabel
												+ " "
												+ Utlis.numberFormat(Char.gI().bacKhoa),
										149, this.getTitleHeight() + 140, 0, 0xFFFF8700,
										0xff000000);
							}
						}
					}
				}
				paintSkin(g, this.slots4[3]);
				// i sets the y offset and j the x offset, in itemSize steps, and the stone shown
				// is materialSlots[i * rows + j].
				for (int i = 0; i < this.slots4[3].itemCount; i++) {
					for (int j = 0; j < this.slots4[3].rows; j++) {
						PriviRio_ItemUi.drawItemSlot(g, j * this.slots4[3].itemSize, i
								* this.slots4[3].itemSize,
								materialSlots[i * this.slots4[3].rows + j],
								(i * this.slots4[3].itemCount + j) == this.slots4[3].hitIndex,
								"");
					}
				}
				paintTranslated(g);
				// The effect is drawn centred on the item slot's cell.
				if (this.effect != null) {
					this.effect.drawFrame(g, this.slots4[0].cx
							+ this.slots4[0].itemSize / 2, this.slots4[0].cy
							+ this.slots4[0].itemSize / 2);
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea component, int parentX, int parentY) {
		// The upgrade button is registered with 0 and the stone button with 2002, matching the
		// cases below; kind 0 closes the panel only on the last tab, while on tab 0 it runs
		// doUpgrade(true).
		if (this.getSelectedIndex() == this.getMaxIndex()
				&& component.kind == 0) {
			this.onClose();
		}
		super.onRegionClicked(component, parentX, parentY);
		// A bag item touched on the bag tab goes to its place instead of showing its details.
		if (this.getSelectedIndex() == this.getMaxIndex() && component.kind == 5001
				&& component.target.hitIndex >= 0 && this.bagItems[component.target.hitIndex] != null) {
			this.removeComponent(this.popup);
			this.place(this.bagItems[component.target.hitIndex]);
			return;
		}
		// Kinds 1001 to 1004 come from getTouchAreas as 1001 plus the region index; each sets mode
		// to that slot's number and highlights it before opening a popup.
		if (this.getSelectedIndex() == 0) {
			switch (component.kind) {
			case 1001:
				this.mode = 1;
				this.selectSlot(component.target,
						component.target.hitIndex);
				// With no item to upgrade, the panel calls selectTab(2) and shows chooseItemFirst
				// instead of a popup.
				if (upgradeSlots[0] == null) {
					this.selectTab(2);
					DataCenter
							.gI()
							.currentScreen
							.showMessage(Caption.chooseItemFirst,
									-1);
				} else {
					this.popup = PriviRio_ItemUi.createItemPopup(component, this,
							upgradeSlots[0]);
				}
				return;
			case 1002:
				this.mode = 2;
				this.selectSlot(component.target,
						component.target.hitIndex);
				this.popup = PriviRio_ItemUi.createItemPopup(component, this,
						upgradeSlots[1]);
				return;
			case 1003:
				this.mode = 3;
				this.selectSlot(component.target,
						component.target.hitIndex);
				if (upgradeSlots[2] == null) {
					this.popup = new PriviRio_Tooltip(component.target.cx - 124,
							component.target.cy, this, Caption.charmSlotHint);
					this.addComponent(this.popup);
				} else {
					this.popup = PriviRio_ItemUi.createItemPopup(component, this,
							upgradeSlots[2]);
				}
				return;
			case 1004:
				this.mode = 4;
				this.selectSlot(component.target,
						component.target.hitIndex);
				Item item = this.materialSlots[component.target.hitIndex];
				this.popup = PriviRio_ItemUi.createItemPopup(component, this, item);
				return;
			case 2001:
				this.doUpgrade(false);
				return;
			case 2002:
				// The combo's selected index is the highest stone template id taken, so index 2
				// takes stones with ids 0 to 2. count caps this pass at 16, and addToMaterials
				// leaves any stone beyond the free places in the bag.
				int level = this.tabList.data.selectedIndex;
				int count = 0;
				for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
					if (count < 16 && Char.gI().arrItemBag[i] != null
							&& Char.gI().arrItemBag[i].isUpgradeStone()
							&& Char.gI().arrItemBag[i].getItemTemplate().id <= level) {
						this.addToMaterials(Char.gI().arrItemBag[i]);
						count++;
					}
				}
				// Recomputes points right away so the added stones show.
				this.update();
				return;

			case 0:
				// The upgrade button goes through the confirmation checks, while case 2001, the id
				// given to showConfirm, calls doUpgrade(false) and skips them.
				this.doUpgrade(true);
				return;

			default:
				return;
			}
		}
	}

	/**
	 * A stone goes among the materials, the charm to its slot and what is upgraded to the item
	 * slot, taken out of its array; what held that slot before goes back to its own.
	 */
	private void place(Item item) {
		if (item.isUpgradeStone()) {
			this.addToMaterials(item);
			return;
		}
		int slot = item.isUpgradeCharm() ? 2 : 0;
		if (this.upgradeSlots[slot] != null) {
			// The previous occupant is put back at its stored index before the new item's place is
			// emptied.
			Char.gI().getItemsByType(this.upgradeSlots[slot].TYPE_TEMP)[this.upgradeSlots[slot].index] = this.upgradeSlots[slot];
		}
		this.upgradeSlots[slot] = item;
		Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
	}

	/**
	 * The server's answer to the upgrade (107): 1 done, 2 failed with a level lost, 3 failed. The
	 * bag (-56) came before it: the item is held again from its new place, the stones and the charm
	 * are used up.
	 */
	public void readResult(Message msg) throws java.io.IOException {
		this.messageState = msg.readByte();
		// 140 ticks gives ten blink cycles of 14 in paint.
		this.blinkTimer = 140;
		if (this.upgradeSlots[0] != null) {
			Item[] items = Char.gI().getItemsByType(this.upgradeSlots[0].TYPE_TEMP);
			int index = this.upgradeSlots[0].index;
			// Slot 0 takes whatever the refreshed array now holds at the same index, so the item
			// is shown as the bag update left it; that place is then emptied again.
			this.upgradeSlots[0] = items[index];
			items[index] = null;
		}
		this.upgradeSlots[2] = null;
		java.util.Arrays.fill(this.materialSlots, null);
	}

	/**
	 * Only bag items fit here, since the emptied place is arrItemBag[item.index]; when all 16
	 * places are taken nothing changes and the item stays in the bag.
	 */
	private void addToMaterials(Item item) {

		try {
			for (int i = 0; i < this.materialSlots.length; i++) {
				if (this.materialSlots[i] == null) {
					this.materialSlots[i] = item;
					Char.gI().arrItemBag[item.index] = null;
					break;
				}
			}
		} catch (Exception e) {
			Utlis.println(e);
		}

	}

	/**
	 * Clears the highlight on all four regions and then sets it on the given one, so no more than
	 * one slot is highlighted from slots4.
	 */
	public void selectSlot(PriviRio_ScrollView component, int selectedIdx) {
		for (int i = 0; i < this.slots4.length; i++) {
			this.slots4[i].hitIndex = -1;
		}
		component.hitIndex = selectedIdx;
	}

	@Override
	public void selectTab(int menuId) {
		super.selectTab(menuId);
		if ((this.upgradeSlots != null)
				&& (this.upgradeSlots[0] != null)
				&& (!this.upgradeSlots[0].canUpgrade())) {
			Item[] selectedTabItems = Char.gI()
					.getItemsByType(this.upgradeSlots[0].TYPE_TEMP);
			selectedTabItems[this.upgradeSlots[0].index] = this.upgradeSlots[0];
			this.upgradeSlots[0] = null;
		}
	}

	/**
	 * With flag true, the upgrade button, a confirmation is asked for points over 120 or a cost
	 * beyond bacKhoa; with flag false the message is sent at once. When not merging, it only
	 * starts 50 ticks of blinking warning text.
	 */
	private void doUpgrade(boolean flag) {
		try {
			if (!this.isMerging) {
				this.blinkTimer = 50;

			} else if (this.upgradeSlots[0] == null) {
				DataCenter
						.gI()
						.currentScreen
						.showMessage(Caption.noItemToUpgrade,
								0xFFFF0000);
			} else if (this.currentUpgradePoints < 10) {
				DataCenter
						.gI()
						.currentScreen
						.showMessage(Caption.notEnoughStones,
								0xFFFF0000);
			} else {
				if (flag) {
					if (this.currentUpgradePoints > 120) {
						DataCenter.gI().currentScreen
								.showConfirm(Caption.rateOverLimitConfirm, 2001,
										this);
						return;
					}
					if (this.silverNeeded > Char.gI().bacKhoa) {
						DataCenter.gI().currentScreen
								.showConfirm(Caption.useSilverConfirm, 2001,
										this);
						return;
					}
				}
				// Layout: byte 107, byte array type, short item index, short charm index or -1,
				// byte stone count, then one short per stone index in slot order. Stones are
				// counted first because the count comes before the indexes.
				Message msg = new Message((byte) 107);
				msg.writeByte(this.upgradeSlots[0].TYPE_TEMP);
				msg.writeShort(this.upgradeSlots[0].index);
				if (this.upgradeSlots[2] != null) {
					msg.writeShort(this.upgradeSlots[2].index);
				} else {
					msg.writeShort(-1);
				}
				int count = 0;
				for (int i = 0; i < this.materialSlots.length; i++) {
					if (this.materialSlots[i] != null) {
						count++;
					}
				}
				msg.writeByte(count);
				for (int i = 0; i < this.materialSlots.length; i++) {
					if (this.materialSlots[i] != null) {
						msg.writeShort(this.materialSlots[i].index);
					}
				}
				msg.send();
			}
		} catch (Exception e) {
			Utlis.println(e);
		}

	}

	public PriviRio_UpgradeScreen(MainScreen lastScreen) {
		super(lastScreen, new String[] { Caption.upgradeMenu[1],
				Caption.itemLabel });
		// Three single-cell slots and the stone grid; all buttons and the combo are added to page
		// 0.
		this.slots4[0] = new PriviRio_GridScrollView((byte) 1, 162,
				this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
		this.slots4[1] = new PriviRio_GridScrollView((byte) 1, 242,
				this.getTitleHeight() + 20, 30, 30, 30, 1, 1);
		this.slots4[2] = new PriviRio_GridScrollView((byte) 1, 202,
				this.getTitleHeight() + 65, 30, 30, 30, 1, 1);
		this.slots4[3] = new PriviRio_GridScrollView((byte) 1, 14, this.getTitleHeight() + 20,
				128, 128, 32, 4, 4);
		this.upgradeButton = addImageButton(this.width - 70, this.height - 33,
				Caption.upgradeMenu[1], this, 0, -8);
		addToPage(this.upgradeButton, 0);
		this.helpButton = addImageButton(109,
				this.height - 33, Caption.autoAddStonesText, this, 2002, -8);
		addToPage(this.helpButton, 0);
		PriviRio_ComboData data = new PriviRio_ComboData(2000, Caption.stoneLevelNames);
		int lineCount = data.names.length;
		// On screens 240 pixels high or less, the stone-level list shows three fewer lines.
		if (DataCenter.gI().heightScreen <= 240)
			lineCount -= 3;
		this.tabList = this.addScrollBar(14, this.height - 32, 90, lineCount, data,
				this, 1);
		// At the panel's bottom edge the list opens upwards, where it has room.
		this.tabList.direction = 1;
		// The starting stone level is restored from mConfig.gI().readByte(7).
		this.tabList.setSelectedIndex(mConfig.gI().readByte(7));
		addToPage(this.tabList, 0);
	}

	private void initGrids() {
		this.isMerging = true;
		this.silverNeeded = 0;
		this.nextPointGoal = 0;
		this.currentUpgradePoints = 0L;
		this.materialMergePoints = 0L;
		for (int i = 0; i < this.materialSlots.length; i++) {
			if (this.materialSlots[i] != null) {
				// Each stone adds the pointGhepDa entry for its id.
				this.materialMergePoints += DataCenter.gI().pointGhepDa[this.materialSlots[i].id];
			}
		}
		if (this.upgradeSlots[0] == null) {
			this.upgradeSlots[1] = null;
			return;
		}
		// An item that can't be upgraded goes back to its array when its index is in range, and
		// both the item and preview slots are emptied.
		if (!this.upgradeSlots[0].canUpgrade()) {
			Item[] items = Char.gI().getItemsByType(this.upgradeSlots[0].TYPE_TEMP);
			if ((items != null) && (this.upgradeSlots[0].index >= 0)
					&& (this.upgradeSlots[0].index < items.length)) {
				items[this.upgradeSlots[0].index] = this.upgradeSlots[0];
			}
			this.upgradeSlots[0] = (this.upgradeSlots[1] = null);
			this.isMerging = false;
			return;
		}
		this.upgradeSlots[1] = this.upgradeSlots[0].copy();
		this.upgradeSlots[1].isLock = true;
		// The preview is capped at +20, so a +20 item previews +20 again.
		int nextLevel = this.upgradeSlots[1].level + 1;
		if (nextLevel > 20) {
			nextLevel = 20;
		}
		this.upgradeSlots[1].setLevel(nextLevel);
		if ((this.upgradeSlots[1].level == 20)
				&& (this.upgradeSlots[0].getItemTemplate().levelNeed >= 60)
				&& (this.upgradeSlots[0].isPlus20Item())) {
			if (this.upgradeSlots[0].isWeapon()) {
				this.silverNeeded = PLUS_20_SILVER_WEAPON;
				this.nextPointGoal = PLUS_20_POINTS_WEAPON;
			} else if (this.upgradeSlots[0].isArmor()) {
				this.silverNeeded = PLUS_20_SILVER_ARMOR;
				this.nextPointGoal = PLUS_20_POINTS_ARMOR;
			} else if (this.upgradeSlots[0].isAccessory()) {
				this.silverNeeded = PLUS_20_SILVER_ACCESSORY;
				this.nextPointGoal = PLUS_20_POINTS_ACCESSORY;
			}
		} else {
			// The tables are indexed by the result level, so a +4 to +5 upgrade reads entry 5. A
			// +20 result outside the plus-20 rule matches no branch, which leaves cost, goal and
			// points at 0.
			if ((this.upgradeSlots[0].isWeapon())
					&& (this.upgradeSlots[1].level <= 19)) {
				this.silverNeeded = DataCenter.gI().bacKhoaUpgradeVuKhi[this.upgradeSlots[1].level];
				this.nextPointGoal = DataCenter.gI().pointUpgradeVuKhi[this.upgradeSlots[1].level];
			} else if ((this.upgradeSlots[0].isArmor())
					&& (this.upgradeSlots[1].level <= 19)) {
				this.silverNeeded = DataCenter.gI().bacKhoaUpgradeTrangBi[this.upgradeSlots[1].level];
				this.nextPointGoal = DataCenter.gI().pointUpgradeTrangBi[this.upgradeSlots[1].level];
			} else if ((this.upgradeSlots[0].isAccessory())
					&& (this.upgradeSlots[1].level <= 19)) {
				this.silverNeeded = DataCenter.gI().bacKhoaUpgradePhuKien[this.upgradeSlots[1].level];
				this.nextPointGoal = DataCenter.gI().pointUpgradePhuKien[this.upgradeSlots[1].level];
			}
		}
		// Here the silver counted is bac plus bacKhoa; a shortage clears isMerging, which paint
		// shows as the red cost text.
		if (Char.gI().bac + Char.gI().bacKhoa < this.silverNeeded) {
			this.isMerging = false;
		}
		if (this.nextPointGoal > 0L) {
			// Multiplying before dividing keeps precision: 30 merge points against a goal of 200
			// gives 100 * 30 / 200 = 15. Long arithmetic fits goals as large as 200000000.
			this.currentUpgradePoints = (100L * this.materialMergePoints / this.nextPointGoal);
		}
	}

	@Override
	public void update() {
		try {
			// tutorial step: move the guide arrow to the next control to use
			if (GameSrc.gI().Task == 9 && GameSrc.gI().idStep == 10) {
				Item weaponItem = null;
				if (this.upgradeSlots[0] == null) {
					Item[] myBody = Char.gI().arrItemBody;
					// The body is searched from its last place back to its first for template type
					// 1.
					for (int i = myBody.length - 1; i >= 0; i--) {
						if ((myBody[i] != null)
								&& (myBody[i].getItemTemplate().type == 1)) {
							weaponItem = myBody[i];
							break;
						}
					}
					if (weaponItem == null || weaponItem.level <= 0) {
						if ((this.getSelectedIndex() != 1)) {
							DataCenter
									.gI()
									.guideArrow
									.update(this.cx + 170, this.cy + 15);
						} else if (this.popup == null) {
							DataCenter
									.gI()
									.guideArrow
									.update(
											(this.cx + 270),
											(this.cy + 50));
						}

					} else if ((this.getSelectedIndex() != this.getMaxIndex())) {
						DataCenter.gI().guideArrow
								.update((this.cx + 245),
										(this.cy + 15));
					} else {
						int index = 0;
						int[] pos = null;
						for (int i = 0; i <= this.bagItems.length - 1; i++) {
							if (this.bagItems[i] != null
									&& this.bagItems[i].getItemTemplate().type == 1
									&& this.bagItems[i].level == 0) {
								index = i;
								// Bag cells run 9 to a row at 32 pixels, so index 11 sits at (64,
								// 32).
								pos = new int[] { index % 9 * 32, index / 9 * 32 };
								break;
							}
						}
						if (this.popup == null && pos != null) {
							DataCenter.gI().guideArrow
									.update(
											(this.cx + pos[0] + 20),
											(this.cy + 30 + pos[1] + 15));
						}
					}
				} else if (this.pendingItems.size() == 0
						|| this.currentUpgradePoints >= 100) {
					if ((this.getSelectedIndex() != 0)) {
						DataCenter.gI().guideArrow
								.update((this.cx + 85),
										(this.cy + 15));
					} else {
						DataCenter.gI().guideArrow
								.update((this.cx + 255),
										(this.cy + this.height - 15));
					}
				} else {
					if ((this.getSelectedIndex() != this.getMaxIndex())) {
						DataCenter.gI().guideArrow
								.update((this.cx + 245),
										(this.cy + 15));
					} else if (this.popup == null) {
						int index = 0;
						int[] pos = null;
						if (this.pendingItems.size() != 0) {
							Item item = (Item) this.pendingItems.elementAt(0);
							for (int i = 0; i < this.bagItems.length; i++) {
								if (this.bagItems[i].equals(item)) {
									index = i;
									pos = new int[] {
											index % 9 * 32, index / 9 * 32 };
									// The found item is removed so that later ticks point at the
									// next pending item.
									this.pendingItems.removeElementAt(0);
									break;
								}
							}
						}
						// Recomputed here so the branch below can see whether the stones already
						// reach 100 points.
						this.initGrids();
						if (pos == null && this.currentUpgradePoints < 100) {
							DataCenter.gI().guideArrow.update(this.cx + 85, this.cy + 10);
							DataCenter.gI().guideArrow.active = true;
						} else if (this.currentUpgradePoints < 100) {
							DataCenter.gI().guideArrow
									.update(
											(this.cx + pos[0] + 15),
											(this.cy + 25 + pos[1] + 15));
						} else {
							DataCenter.gI().guideArrow.update(this.cx + 85, this.cy + 10);
						}
					}
				}
				// The arrow is set active on every tick of this tutorial step.
				DataCenter.gI().guideArrow.active = true;
			}
			super.update();
			// Tab 0 recomputes the preview on every tick, while the other tabs rebuild the bag
			// listing.
			if (this.getSelectedIndex() == 0) {
				this.initGrids();
				for (int i = 0; i < this.slots4.length; i++) {
					this.slots4[i].animate();
				}
			} else {
				this.refreshBagItems();
			}
			if (this.effect != null) {
				this.effect.advanceFrame();
				if (this.effect.isHidden()) {
					this.effect = null;
				}
			}
			if (this.blinkTimer > 0) {
				this.blinkTimer -= 1;
			}
		} catch (Exception e) {
			Utlis.println(e);
		}

	}

	@Override
	public Vector getTouchAreas() {
		// Region i gets kind 1001 + i, so 1004 is the stone grid handled in onRegionClicked.
		Vector cmds = super.getTouchAreas();
		if (this.getSelectedIndex() == 0) {
			for (int i = 0; i < this.slots4.length; i++) {
				cmds.addElement(this.slots4[i].createChild(1001 + i, this));
			}
		}
		return cmds;
	}

	@Override
	public void onClose() {
		super.onClose();
		this.busy = false;
		if (this.upgradeSlots[0] != null) {
			Item[] items = Char.gI()
					.getItemsByType(this.upgradeSlots[0].TYPE_TEMP);
			items[this.upgradeSlots[0].index] = this.upgradeSlots[0];
			this.upgradeSlots[0] = null;
		}
		if (this.upgradeSlots[2] != null) {
			Char.gI().arrItemBag[this.upgradeSlots[2].index] = this.upgradeSlots[2];
			this.upgradeSlots[2] = null;
		}
		for (int i = 0; i < this.materialSlots.length; i++) {
			if (this.materialSlots[i] != null) {
				Char.gI().arrItemBag[this.materialSlots[i].index] = this.materialSlots[i];
				this.materialSlots[i] = null;
			}
		}
	}
}
