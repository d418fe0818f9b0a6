/*
 * Lets the player move certain bag items into a 16-slot grid and submit them to the server in one
 * message. The bag tab lists only bag items whose ids are in a fixed set; refreshBagItems rebuilds
 * that list each frame while the bag tab is open. Touching one of those items takes it out of the
 * character's bag array and puts it in the first free grid slot. The submit button sends the count
 * and bag indexes of the grid items, and readResult empties the grid once the server answers.
 * onClose puts any items still in the grid back at their bag index, and while a tutorial step is
 * active update also places the guide arrow.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ItemSubmitScreen extends PriviRio_InventoryPanel {
	
	private PriviRio_Button sendButton;
	private PriviRio_GridScrollView itemGrid;
	
	/**
	 * Grid slots, in row order; a null entry is a free slot. Each item held here has been removed
	 * from Char.gI().arrItemBag and keeps its bag position in index.
	 */
	public Item[] items;
	
	public PriviRio_ItemSubmitScreen(MainScreen screen) {
		super(screen, Caption.itemSubmitTitle);
		this.items = new Item[16];
		this.sendButton = addImageButton(width / 2 - 35, this.height - 33, Caption.submitLabel, this, 5002, -8);
		this.addToPage(this.sendButton, 0);
		// Utlis.ceilDiv(16, 4) gives 4, so the 16 slots form 4 rows of 4.
		this.itemGrid = new PriviRio_GridScrollView((byte) 1, 7, this.getTitleHeight() + 3, 128, 128, 32, Utlis.ceilDiv(this.items.length, 4), 4);
	}

	@Override
	public void onCommand(int id, Object data) {
	}

	@Override
	public void update() {
		super.update();
		// Page 0 is the grid. Any other page is the bag, whose filtered list is rebuilt every
		// frame so it follows changes to the bag.
		if (this.getSelectedIndex() == 0) {
			this.itemGrid.animate();
		} else {
			this.refreshBagItems();
		}

		// Tutorial quests: point the guide arrow at the item or slot the current step needs
		if (GameSrc.gI().Task <= 12 && this.mainScreen.panels.lastElement().equals(this)) {
			if (GameSrc.gI().Task == 1 && GameSrc.gI().idStep == 1) {
				this.pointAtItem(378);
				return;
			}

			if (GameSrc.gI().Task == 2 && GameSrc.gI().idStep == 1) {
				this.pointAtItem(194);
				return;
			}

			if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 4) {
				this.pointAtItem(379);
				return;
			}

			if (GameSrc.gI().Task == 6 && GameSrc.gI().idStep == 3) {
				this.pointAtItem(201);
				return;
			}

			int x;
			int y;
			int[] pos;
			// Task 7 step 3 accepts item 207 or 208 in the bag, preferring 207. On the grid page,
			// only a 207 already in the grid moves the arrow down to the send area.
			if (GameSrc.gI().Task == 7 && GameSrc.gI().idStep == 3) {
				if (this.getSelectedIndex() != 0) {
					// The arrow is left unchanged while an item popup is open.
					if (this.popup == null) {
						if (Char.gI().getBagItemCount(207) > 0) {
							pos = Char.gI().getBagItemPosition(207);
							if (pos != null) {
								// The bag slot position plus 15 reaches the centre of the slot; y
								// is also offset 25 down from cy.
								x = this.cx + pos[0] + 15;
								y = this.cy + 25 + pos[1] + 15;
								DataCenter.gI().guideArrow.update(x, y);
							}
						} else if (Char.gI().getBagItemCount(208) > 0) {
							pos = Char.gI().getBagItemPosition(208);
							if (pos != null) {
								x = this.cx + pos[0] + 15;
								y = this.cy + 25 + pos[1] + 15;
								DataCenter.gI().guideArrow.update(x, y);
							}
						} else {
							x = this.cx + 70;
							y = this.cy + 10;
							DataCenter.gI().guideArrow.update(x, y);
						}

						DataCenter.gI().guideArrow.active = true;
					}

					return;
				}

				if (this.countItem(207) > 0) {
					x = this.cx + this.width / 2;
					y = this.cy + this.height;
					DataCenter.gI().guideArrow.update(x, y - 20);
				} else {
					x = this.cx + 160;
					y = this.cy + 10;
					DataCenter.gI().guideArrow.update(x, y);
				}

				DataCenter.gI().guideArrow.active = true;
				return;
			}

			if (GameSrc.gI().Task == 10 && GameSrc.gI().idStep == 5) {
				this.pointAtItem(381);
				return;
			}

			// Task 11 step 5: on the grid page the arrow sits 35 above the bottom left until item
			// 382 is in the grid, then moves to the bottom centre. On the bag page it stays at a
			// fixed point.
			if (GameSrc.gI().Task == 11 && GameSrc.gI().idStep == 5) {
				if (this.getSelectedIndex() == 0) {
					if (this.countItem(382) == 0) {
						x = this.cx + 40;
						y = this.cy + this.height;
						DataCenter.gI().guideArrow.update(x, y - 35);
					} else {
						x = this.cx + this.width / 2;
						y = this.cy + this.height;
						DataCenter.gI().guideArrow.update(x, y - 20);
					}

					DataCenter.gI().guideArrow.active = true;
				} else {
					x = this.cx + 70;
					y = this.cy + 10;
					DataCenter.gI().guideArrow.update(x, y);
					DataCenter.gI().guideArrow.active = true;
				}
			}
		}

	}

	/**
	 * Shared arrow logic for steps that need one item submitted. On the grid page it points at the
	 * bottom centre, near the send button at width / 2 - 35, height - 33, once the grid holds
	 * itemId; otherwise it points at cx + 160, cy + 10. On the bag page, with no popup open, it
	 * points at the centre of the item's bag slot, or at cx + 70, cy + 10 when the bag has none.
	 */
	private void pointAtItem(int itemId) {
		int x;
		int y;
		int[] pos;
		if (this.getSelectedIndex() == 0) {
			if (this.countItem(itemId) > 0) {
				x = this.cx + this.width / 2;
				y = this.cy + this.height;
				DataCenter.gI().guideArrow.update(x, y - 20);
			} else {
				x = this.cx + 160;
				y = this.cy + 10;
				DataCenter.gI().guideArrow.update(x, y);
			}

			DataCenter.gI().guideArrow.active = true;
		} else if (this.popup == null) {
			if (Char.gI().getBagItemCount(itemId) > 0) {
				pos = Char.gI().getBagItemPosition(itemId);
				// When getBagItemPosition gives null, the arrow keeps its previous position but is
				// still made active below.
				if (pos != null) {
					x = this.cx + pos[0] + 15;
					y = this.cy + 25 + pos[1] + 15;
					DataCenter.gI().guideArrow.update(x, y);
				}
			} else {
				x = this.cx + 70;
				y = this.cy + 10;
				DataCenter.gI().guideArrow.update(x, y);
			}

			DataCenter.gI().guideArrow.active = true;
		}

	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (this.getSelectedIndex() == 0) {
			mFont.drawString(mFont.fontTiny, g, Caption.itemSubmitHintLine1, 144, this.getTitleHeight() + 20, 0, -1, -16777216);
			mFont.drawString(mFont.fontTiny, g, Caption.itemSubmitHintLine2, 144, this.getTitleHeight() + 20 + 16, 0, -1, -16777216);
			mFont.drawString(mFont.fontTiny, g, Caption.itemSubmitHintLine3, 144, this.getTitleHeight() + 20 + 32, 0, -1, -16777216);
			mFont.drawString(mFont.fontTiny, g, Caption.itemSubmitHintLine4, 144, this.getTitleHeight() + 20 + 48, 0, -1, -16777216);
			this.paintSkin(g, this.itemGrid);

			// The slot index is row * itemGrid.rows + col, so with 4 per row the cell at row 2,
			// col 1 draws items[9]. Rows scrolled out of view are skipped, and the slot equal to
			// hitIndex is drawn highlighted.
			for (int row = 0; row < this.itemGrid.itemCount; ++row) {
				for (int col = 0; col < this.itemGrid.rows; ++col) {
					if (this.itemGrid.isIndexVisible(row)) {
						PriviRio_ItemUi.drawItemSlot(g, col * this.itemGrid.itemSize, row * this.itemGrid.itemSize, this.items[row * this.itemGrid.rows + col], row * this.itemGrid.rows + col == this.itemGrid.hitIndex);
					}
				}
			}

			this.paintTranslated(g);
			// Moves the drawing origin back to the panel's content area after the grid's
			// translated painting.
			this.setOrigin(g, this.cx + 4, this.cy + this.getTitleHeight());
		}

	}

	@Override
	public Vector getTouchAreas() {
		Vector commands = super.getTouchAreas();
		if (this.getSelectedIndex() == 0) {
			// The grid's touch area exists only on the grid page.
			commands.addElement(this.itemGrid.createChild(5001, this));
		}

		return commands;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
		// Close on the bag tab runs onClose first, so grid items return to the bag before super
		// handles the touch.
		if (this.getSelectedIndex() == this.getMaxIndex() && area.kind == 0) {
			this.onClose();
		}

		super.onRegionClicked(area, x, y);
		// A bag item touched on the bag tab goes to the first free slot of the grid.
		if (this.getSelectedIndex() == this.getMaxIndex() && area.kind == 5001 && area.target.hitIndex >= 0
				&& this.bagItems[area.target.hitIndex] != null) {
			// hitIndex indexes the filtered bagItems list, not arrItemBag, so the bag slot cleared
			// is the item's own index. With all 16 slots taken the loop ends and the item stays in
			// the bag.
			for (int i = 0; i < this.items.length; ++i) {
				if (this.items[i] == null) {
					this.removeComponent(this.popup);
					this.items[i] = this.bagItems[area.target.hitIndex];
					Char.gI().arrItemBag[this.items[i].index] = null;
					return;
				}
			}
		}
		if (this.getSelectedIndex() == 0) {
			switch(area.kind) {
				case 5001:
					if (area.target.hitIndex >= 0) {
						// The touched slot may be empty, in which case a null item is passed to
						// the popup.
						this.popup = PriviRio_ItemUi.createItemPopup(area, this, this.items[area.target.hitIndex]);
					}
					return;
				case 5002:
					// Message -53 carries a count byte, then one short bag index per filled slot;
					// the count is found first because it comes before the indexes. Example: items
					// in slots 0 and 5 with bag indexes 3 and 12 give byte 2, short 3, short 12.
					// The grid is not cleared here.
					try {
						Message message = Message.createSubMessage((byte) -53);
						int count = 0;

						for(int i = 0; i < this.items.length; ++i) {
							if (this.items[i] != null) {
								++count;
							}
						}

						message.writeByte(count);

						for(int i = 0; i < this.items.length; ++i) {
							if (this.items[i] != null) {
								message.writeShort(this.items[i].index);
							}
						}

						message.send();
					} catch (Exception ex) {
                        Utlis.println(ex);
                    }
		   }
		}

	}

	/** The server took the items (-53), after the new bag: the grid is emptied. */
	public void readResult(Message msg) {
		// The items are dropped without going back to arrItemBag, and msg is not read.
		java.util.Arrays.fill(this.items, null);
	}

	@Override
	public void onClose() {
		super.onClose();

		// Each remaining grid item goes back to its own bag index, and its slot is freed.
		for(int i = 0; i < this.items.length; ++i) {
			if (this.items[i] != null) {
				Char.gI().arrItemBag[this.items[i].index] = this.items[i];
				this.items[i] = null;
			}
		}

	}

	@Override
	public void refreshBagItems() {
		// A new array as long as the bag, filled from index 0 with only the items whose ids are in
		// the accepted set; the tail stays null. Example: accepted items at bag slots 4 and 9 land
		// at bagItems[0] and bagItems[1].
		this.bagItems = new Item[Char.gI().arrItemBag.length];
		int counter = 0;

		for(int i = 0; i < Char.gI().arrItemBag.length; ++i) {
			Item currentItem = Char.gI().arrItemBag[i];
			if (currentItem != null) {
				int id = currentItem.id;
				if (id == 171 || id == 172 || id == 173 || id == 355 || id == 356 || id == 357 || id == 358 || id == 359 || id == 360 || id == 361 || id == 362 || id == 363) {
					this.bagItems[counter] = Char.gI().arrItemBag[i];
					++counter;
				}
			}
		}

	}

	/**
	 * Sums getAmount over every grid item with this id, so a stack counts for its amount; gives 0
	 * when there are none.
	 */
	private int countItem(int itemId) {
		int count = 0;

		for(int i = 0; i < this.items.length; ++i) {
			if (this.items[i] != null && this.items[i].id == itemId) {
				count += this.items[i].getAmount();
			}
		}

		return count;
	}
}
