/*
 * Composes and sends a mail with an optional price and one attached bag item on the tab before
 * last; the last tab is the bag from which the attachment is chosen. Choosing a bag item moves it
 * from Char.gI().arrItemBag into pendingItem and switches to the compose tab. Sending clears
 * pendingItem, and closing puts it back at its bag index. Saved receiver entries load in the
 * constructor from a per-character file and are written back by initGrids in the same format; they
 * feed the pick button's list popup.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Reader;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MailScreen extends PriviRio_InventoryPanel {
	
	public PriviRio_Button pickButton;
	public mTextBox nameBox;
	public mTextBox contentBox;
	public mTextBox noteBox;
	public PriviRio_AmountBox priceBox;
	
	/**
	 * Strings saved per character; the pick button is hidden while this list is empty.
	 */
	public Vector receivers;
	
	private PriviRio_ScrollView itemSlot;
	public Item pendingItem;
	/**
	 * Highlight for the attachment slot: every touch resets it, and only a touch on the slot (kind
	 * 2000) sets it.
	 */
	private boolean hasAttachment;
	
	public PriviRio_MailScreen(MainScreen screen, String[] tabNames) {
		super(screen, tabNames);
		this.hasFooter = false;
		this.resize(299, 212);
		PriviRio_ComboData subMenus = new PriviRio_ComboData(-1000);
		subMenus.names = new String[3];

		// Only names[0] comes from tabNames; the other two are fixed captions.
		for(int i = 0; i <= 0; ++i) {
			subMenus.names[i] = tabNames[0];
		}
		
		subMenus.names[1] = Caption.mailListTab;
		// the last page is the bag's (PriviRio_InventoryPanel's last tab)
		subMenus.names[2] = Caption.inventoryTitle;
		
		// The compose controls below go on page getMaxIndex() - 1, and the action and confirm
		// buttons go on the last page.
		this.init(subMenus, 214 - 4, 90 - 2, 3);

		this.nameBox = this.addTextBox(65, this.getTitleHeight() + 5, 175, "", this, 0);
		this.nameBox.maxLength = 26;
		this.nameBox.hint = Caption.mailNameHint;
		this.nameBox.setSize(175, 20 + 1);
		this.addToPage(this.nameBox, this.getMaxIndex() - 1);
		this.contentBox = this.addTextBox(65, this.getTitleHeight() + 30, 175, "", this, 0);
		this.contentBox.maxLength = 26;
		this.contentBox.setText("");
		this.contentBox.hint = Caption.mailContentHint;
		this.contentBox.setSize(175, 20 + 1);
		this.addToPage(this.contentBox, this.getMaxIndex() - 1);
		this.pickButton = this.addImageButton(this.contentBox.cx + this.contentBox.width + 5, this.contentBox.cy + 3, "", this, 1003, 12);
		this.addToPage(this.pickButton, this.getMaxIndex() - 1);
		this.noteBox = this.addLabel(65, this.getTitleHeight() + 55, 174, Caption.mailNoteText, this, 3);
		this.addToPage(this.noteBox, this.getMaxIndex() - 1);
		this.addToPage(this.actionButton, this.getMaxIndex());
		this.addToPage(this.confirmButton, this.getMaxIndex());
		this.priceBox = new PriviRio_AmountBox(65, this.height - 77, 92, "", this, 0, 2, 0);
		this.priceBox.setContent("");
		this.addToPage(this.priceBox, this.getMaxIndex() - 1);
		this.addToPage(this.addImageButton(this.width - 70, this.height - 33, Caption.closeLabel, this, 0, -8), this.getMaxIndex() - 1);
		this.addToPage(this.addImageButton(this.width - 136, this.height - 33, Caption.sendLabel, this, 1, -8), this.getMaxIndex() - 1);
		this.itemSlot = new PriviRio_ScrollView((byte) 1, 214 - 4, this.height - 77, 28, 28, 28, 1);
		this.receivers = new Vector();
		Reader reader = null;

		try {
			// File layout: a short count, then that many strings, each passed through
			// Utlis.decodeString. A null reader leaves the list empty.
			reader = Binary.createReader("arr_mail_receiver" + Char.gI().idEntity);
			if (reader != null) {
				int count = reader.dis.readShort();

				for(int i = 0; i < count; ++i) {
					String receiver = Utlis.decodeString(reader.readUTF());
					this.receivers.add(receiver);
				}
			}
		} catch (Exception e) {
            Utlis.println(e);
		} finally {
			if (reader != null) {
				reader.close();
			}
		}

		this.pickButton.setHidden(this.receivers.isEmpty());
	}

	public void initGrids() {
		Writer writer = null;

		try {
			writer = new Writer();
			// Writes the same layout the constructor reads: the count as a short, then each
			// receiver through Utlis.encodeString, to the file named for this character.
			writer.writeShort(this.receivers.size());

			for(int i = 0; i < this.receivers.size(); ++i) {
				writer.writeUTF(Utlis.encodeString((String)this.receivers.elementAt(i)));
			}

			writer.close("arr_mail_receiver" + Char.gI().idEntity);
		} catch (Exception e) {
            Utlis.println(e);
		} finally {
			if (writer != null) {
				writer.close();
			}

		}

	}

	@Override
	public void onCommand(int id, Object data) {
	}

	@Override
	public void update() {
		super.update();
		if (this.getSelectedIndex() == this.getMaxIndex() - 1) {
			this.itemSlot.animate();
		}

	}

	@Override
	public void paint(Graphics g) {
		// When getMaxIndex() is 0 or less, a plain frame with the mail title is drawn instead of
		// the tabbed panel.
		if (this.getMaxIndex() <= 0) {
			this.paintFrame(g, this.cx, this.cy, this.width, this.height, Caption.mailTitle, (byte)2, this.hasFooter);
		} else {
			super.paint(g);
		}

		if (this.getSelectedIndex() == this.getMaxIndex() - 1) {
			mFont.drawString(mFont.fontTiny, g, Caption.mailNameLabel, 60, this.getTitleHeight() + 14, 1, -6488, -10275328);
			mFont.drawString(mFont.fontTiny, g, Caption.mailContentLabel, 60, this.getTitleHeight() + 14 + 25, 1, -6488, -10275328);
			mFont.drawString(mFont.fontTiny, g, Caption.mailNoteLabel, 60, this.getTitleHeight() + 14 + 49, 1, -6488, -10275328);
			mFont.drawString(mFont.fontTiny, g, Caption.priceLabel, 60, this.height - 68, 1, -6488, -10275328);
			mFont.drawString(mFont.fontTiny, g, Caption.attachmentLabel, 204, this.height - 68, 1, -6488, -10275328);
			mFont.drawString(mFont.fontTiny, g, Caption.feeLabel, 60, this.height - 28, 1, -6488, -10275328);
			// A fixed fee of 10 is shown, matching the balance check in the send branch; a price
			// above 0 adds a 1% line.
			mFont.drawString(mFont.fontTiny, g, "10", 65, this.height - 28, 0, -3089954, -16777216);
			PriviRio_ItemUi.drawCurrency(g, 65, this.height - 28, "1.000", (byte)0);
			if (this.priceBox.getNumber() > 0) {
				mFont.drawString(mFont.fontTiny, g, "1%", 65, this.height - 11, 0, -3089954, -16777216);
				PriviRio_ItemUi.drawCurrency(g, 65, this.height - 11, "1%", (byte)0);
			}

			PriviRio_ItemUi.drawItemSlot(g, this.itemSlot.cx, this.itemSlot.cy, this.pendingItem, this.hasAttachment);
		}

	}

	@Override
	public Vector getTouchAreas() {
		Vector commands = super.getTouchAreas();
		if (this.getMaxIndex() <= 0) {
			commands.removeElementAt(0);
		}

		if (this.getSelectedIndex() == this.getMaxIndex() - 1) {
			commands.add(this.itemSlot.createChild(2000, this));
			// Kind 2001 covers the whole screen from its origin and has no case in
			// onRegionClicked. A touch outside the controls therefore only clears hasAttachment
			// and reaches super.
			commands.add(new PriviRio_TouchArea(2001, -this.cx, -this.cy, DataCenter.gI().widthScreen * 2, DataCenter.gI().heightScreen + this.cy * 2, null, this));
		}

		return commands;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
		this.hasAttachment = false;
		if (this.getSelectedIndex() == this.getMaxIndex() && area.kind == 0) {
			this.onClose();
		}

		super.onRegionClicked(area, x, y);
		// On the bag page the item touched becomes the attachment: out of the bag until the mail
		// goes or the screen closes; the compose page shows it.
		if (this.getSelectedIndex() == this.getMaxIndex() && area.kind == 5001 && area.target.hitIndex >= 0
				&& Char.gI().arrItemBag[area.target.hitIndex] != null) {
			// A previously chosen attachment goes back to its own bag index before the new one
			// replaces it.
			if (this.pendingItem != null) {
				Char.gI().arrItemBag[this.pendingItem.index] = this.pendingItem;
			}
			this.pendingItem = Char.gI().arrItemBag[area.target.hitIndex];
			Char.gI().arrItemBag[area.target.hitIndex] = null;
			this.removeComponent(this.popup);
			this.selectTab(this.getMaxIndex() - 1);
			return;
		}
		if (this.getSelectedIndex() == this.getMaxIndex() - 1) {
			Utlis.println("" + area.kind);
			switch(area.kind) {
				case 0:
					this.closeScreen();
					return;
				case 1:
					try {
						int price = this.priceBox.getNumber();
						// The balance must cover the price plus the fee of 10. Example: bac 50 and
						// price 45 need 55, so sending is refused, and the message shows bac - 10
						// = 40.
						if (Char.gI().bac < price + 10) {
							DataCenter.gI().currentScreen.showMessage(Utlis.replaceAll(Caption.notEnoughMoneyMessage, Utlis.numberFormat(Char.gI().bac - 10)), -65536);
							return;
						}

						String name = this.nameBox.getText().trim();
						// An empty name falls back to Caption.defaultMailName, so the empty-name
						// check below fires only if that caption is empty.
						if (name == null || name.equals("")) {
							name = Caption.defaultMailName;
						}

						String content = this.contentBox.getText().trim();
						String note = this.noteBox.getText().trim();
						if (name.length() <= 0) {
							DataCenter.gI().currentScreen.showMessage(Caption.emptyNameMessage, -65536);
							return;
						}

						if (content.length() <= 0) {
							DataCenter.gI().currentScreen.showMessage(Caption.emptyContentMessage, -65536);
							return;
						}

						// Message 87 order: content, name, note, price as an int, then the
						// attachment's bag index, or -1 when there is none.
						Message message = new Message((byte)87);
						message.writeUTF(content);
						message.writeUTF(name);
						message.writeUTF(note);
						message.writeInt(price);
						if (this.pendingItem == null) {
							message.writeShort(-1);
						} else {
							message.writeShort(this.pendingItem.index);
						}

						message.send();
						// The attachment has gone with the mail; it no longer returns to the bag.
						this.pendingItem = null;
						// The receiver is kept for the pick button, saved as initGrids writes them.
						if (!this.receivers.contains(content)) {
							this.receivers.add(content);
							this.initGrids();
							this.pickButton.setHidden(false);
						}
					} catch (Exception e) {
                        Utlis.println(e);
					}
					break;
				case 1003:
					// The picker opens 22 pixels below the pick button, offset by the touch
					// position, and lists the saved receivers.
					PriviRio_ListPickerPopup list = new PriviRio_ListPickerPopup(x + this.pickButton.cx, y + this.pickButton.cy + 22, 120, this, this.receivers);
					this.addComponent(list);
					this.popup = list;
					break;
				case 2000:
					this.hasAttachment = true;
					if (this.pendingItem == null) {
						// An empty slot shows a hint tooltip; a filled one shows the attached
						// item's popup.
						this.popup = InventoryCurrencyTooltip.show(Caption.attachHint, this, this.itemSlot.cx + 30, this.itemSlot.cy, 30);
					} else {
						this.popup = PriviRio_ItemUi.createItemPopup(this, area.target.cx + 32, area.target.cy, 28, this.pendingItem);
					}
			}
		}

	}

	@Override
	public void onClose() {
		super.onClose();
		// Closing without sending returns the attachment to its bag index.
		if (this.pendingItem != null) {
			Char.gI().arrItemBag[this.pendingItem.index] = this.pendingItem;
			this.pendingItem = null;
		}
	}
	
}
