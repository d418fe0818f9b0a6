/*
 * Shows a dialog for buying one item, where the player picks a quantity from 1 to 999 and sees the
 * unit price, the total and their balance before confirming. Each update recomputes the total from
 * the quantity box and checks it against the balance in the item's currency. Paint then draws what
 * update last computed. The buy button sends message 121 with the item's buy id and the quantity
 * only when the total is at least 1 and affordable; otherwise it starts a blinking shortage
 * warning.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_BuyDialog extends PriviRio_Dialog
{
	/**
	 * Frames left of the blinking shortage warning; a refused buy sets it to 50 and each update
	 * lowers it by one.
	 */
	private int warnTimer;
	/**
	 * Total cost, quantity times unit price, recomputed on each update.
	 */
	private long lastTime;
	private boolean canAfford;
	/**
	 * The player's balance in the item's currency, as text for the owned row; it stays empty if no
	 * price field is positive.
	 */
	private String priceText;
	public boolean selected;
	/**
	 * Icon index passed to drawCurrency, fixed in the constructor from the first positive price
	 * field.
	 */
	private byte currencyType;
	public byte quantityType;
	private Item item;
	private mTextBox quantityBox;
	private PriviRio_GridScrollView slot;

	@Override
	public int getTitleHeight()
	{
		return 5;
	}

	@Override
	public void update()
	{
		this.canAfford = true;
		// The cast to long happens before the multiply, so a large price times up to 999 cannot
		// overflow int; for example, 5 times 200 gives 1000.
		this.lastTime = (long) this.quantityBox.getNumber() * this.item.getBuyPrice();
		// Price fields are checked in a fixed order (vang, vangKhoa, bac, bacKhoa, tinhThach) and
		// the first positive one is used, the same order the constructor and the warning text use.
		// If none is positive, priceText keeps its old value and canAfford stays true.
		if (this.item.vangBuy > 0)
		{
			this.priceText = "" + Char.gI().vang;
			if (Char.gI().vang < this.lastTime)
			{
				this.canAfford = false;
			}
		}
		else if (this.item.vangKhoaBuy > 0)
		{
			this.priceText = "" + Char.gI().vangKhoa;
			if (Char.gI().vangKhoa < this.lastTime)
			{
				this.canAfford = false;
			}
		}
		else if (this.item.bacBuy > 0)
		{
			this.priceText = "" + Char.gI().bac;
			if (Char.gI().bac < this.lastTime)
			{
				this.canAfford = false;
			}
		}
		else if (this.item.bacKhoaBuy > 0)
		{
			this.priceText = "" + Char.gI().bacKhoa;
			if (Char.gI().bacKhoa < this.lastTime)
			{
				this.canAfford = false;
			}
		}
		else if (this.item.tinhThachBuy > 0)
		{
			this.priceText = "" + GameSrc.gI().tinhThach;
			if (GameSrc.gI().tinhThach < this.lastTime)
			{
				this.canAfford = false;
			}
		}
		if (this.warnTimer > 0)
		{
			--this.warnTimer;
		}

		// Tutorial pointer for task 3, step 0
		if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0)
		{
			// The arrow points at one of two spots, depending on whether the total has reached 3.
			if (this.lastTime >= 3)
			{
				DataCenter.gI().guideArrow.update(this.cx + 75, this.cy + 140);
			}
			else
			{
				DataCenter.gI().guideArrow.update(this.cx + 164, this.cy + 48);
			}
			DataCenter.gI().guideArrow.active = true;
		}
	}

	@Override
	public void onCommand(int kind, Object owner)
	{
	}

	@Override
	public void paint(Graphics g)
	{
		paintFrame(g, 0, 0, this.width, this.height, 80, 55, 56);
		PriviRio_ItemUi.drawItemSlot(g, this.slot.cx, this.slot.cy, this.item, this.selected);
		mFont.drawString(mFont.fontTiny, g, this.item.getItemTemplate().name, 44, 15, 0, -1, -16777216);
		mFont.drawString(mFont.fontTiny, g, Caption.priceLabel, 44, 30, 0, -10831436, -16777216);
		mFont.drawString(mFont.fontTiny, g, "" + this.item.getBuyPrice(), 64, 30, 0, -1, -16777216);
		PriviRio_ItemUi.drawCurrency(g, 64, 30, "" + this.item.getBuyPrice(), this.currencyType);
		mFont.drawString(mFont.fontTiny, g, Caption.quantityLabel, 9, 55, 0, -10831436, -16777216);
		mFont.drawString(mFont.fontTiny, g, Caption.totalLabel, 9, 75, 0, -10831436, -16777216);
		mFont.drawString(mFont.fontTiny, g, "" + this.lastTime, 68, 75, 0, -1, -16777216);
		PriviRio_ItemUi.drawCurrency(g, 68, 75, "" + this.lastTime, this.currencyType);
		mFont.drawString(mFont.fontTiny, g, Caption.ownedLabel, 9, 95, 0, -10831436, -16777216);
		mFont.drawString(mFont.fontTiny, g, this.priceText, 68, 95, 0, -2560, -16777216);
		PriviRio_ItemUi.drawCurrency(g, 68, 95, this.priceText, this.currencyType);
		// With warnTimer at 0 the warning stays on. While it counts down, it shows only when
		// warnTimer mod 10 is 6 to 9, so 47 shows and 43 hides, which makes it blink.
		if (!this.canAfford && (this.warnTimer == 0 || this.warnTimer % 10 > 5))
		{
			mFont.drawString(mFont.fontTiny, g, Caption.notEnoughLabel + " " + ((this.item.vangBuy > 0) ? Caption.currencyNames[0] : ((this.item.vangKhoaBuy > 0) ? Caption.currencyNames[1] : ((this.item.bacBuy > 0) ? Caption.currencyNames[2] : ((this.item.bacKhoaBuy > 0) ? Caption.currencyNames[3] : ((this.item.tinhThachBuy > 0) ? Caption.currencyNames[4] : ""))))),
					9, 113, 0, -65536, -16777216);
		}
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea bound, int x, int y)
	{
		// Cleared on every click, so the slot highlight remains only after a click on the slot
		// itself.
		this.selected = false;
		switch (bound.kind)
		{
			case 1000:
			{
				this.selected = true;
				this.popup = PriviRio_ItemUi.createItemPopup(this, 39, 10, 30, this.item);
				break;
			}
			case 1001:
			{
				// Lowers the quantity by one, then clamps it back to the box minimum of 1, so this
				// button never takes the quantity below 1.
				this.quantityBox.setNumber(this.quantityBox.getNumber() - 1);
				if (this.quantityBox.getNumber() < this.quantityBox.minValue)
				{
					this.quantityBox.setNumber(this.quantityBox.minValue);
					break;
				}
				break;
			}
			case 1002:
			{
				this.quantityBox.setNumber(this.quantityBox.getNumber() + 1);
				break;
			}
			case 1003:
			{
				// A total below 1, such as from a zero price, sends nothing and shows no warning.
				if (this.lastTime < 1L)
				{
					return;
				}
				if (!this.canAfford)
				{
					// Starts 50 update frames of the blinking warning that paint draws.
					this.warnTimer = 50;
					return;
				}
				try
				{
					// The quantity is written as a short, and the box maximum of 999 fits in one.
					Message msg = new Message((byte) 121);
					msg.writeShort(this.item.idBuy);
					msg.writeShort(this.quantityBox.getNumber());
					msg.send();
				}
				catch (Exception ex)
				{
					Utlis.println(ex);
					break;
				}
			}
		}
	}

	@Override
	public void onNotify(int kind, Object owner)
	{
	}

	@Override
	public void onCommandFrom(int kind, Object owner, PriviRio_View parent)
	{
	}

	@Override
	public Vector getTouchAreas()
	{
		super.getTouchAreas();

		// The list holds only the item slot (kind 1000) and a full-size area of kind 0 over the
		// dialog, tied to the title bar.
		final Vector touchAreas = new Vector();
		touchAreas.addElement(this.slot.createChild(1000, this));
		touchAreas.addElement(new PriviRio_TouchArea(0, 0, 0, this.width, this.height, this.titleBar, this));
		return touchAreas;
	}

	public PriviRio_BuyDialog(final MainScreen p2, final Item item2, final byte quantityType)
	{
		this.canAfford = true;
		this.priceText = "";
		this.warnTimer = 0;
		this.quantityType = quantityType;
		this.priority = 2;
		this.mainScreen = p2;
		this.item = item2;
		this.hasFooter = false;
		// Maps the first positive price field to a currency icon: vang 2, vangKhoa 3, bac 0,
		// bacKhoa 1, tinhThach 4. With none positive it stays 0.
		if (this.item.vangBuy > 0)
		{
			this.currencyType = 2;
		}
		else if (this.item.vangKhoaBuy > 0)
		{
			this.currencyType = 3;
		}
		else if (this.item.bacBuy > 0)
		{
			this.currencyType = 0;
		}
		else if (this.item.bacKhoaBuy > 0)
		{
			this.currencyType = 1;
		}
		else if (this.item.tinhThachBuy > 0)
		{
			this.currencyType = 4;
		}
		this.resize(220, 155);
		(this.quantityBox = this.addTextBox(68, 43, 60, "", this, 2)).inputType = 4;
		// Quantity is bounded from 1 to 999 and starts at 1, so the first update already shows the
		// total for one unit.
		this.quantityBox.minValue = 1;
		this.quantityBox.maxValue = 999;
		this.quantityBox.setText("1");
		this.addComponent(this.quantityBox);
		// Kinds 1001 and 1002 reach the minus and plus cases of onRegionClicked, and the buy
		// button's 1003 reaches the purchase case.
		final PriviRio_Button left = this.addImageButton(133, 46, "", this, 1001, 58);
		final PriviRio_Button right = this.addImageButton(154, 46, "", this, 1002, 57);
		final PriviRio_Button buyBtn = this.addCenterButton(Caption.okLabel, 1003);
		buyBtn.setStyle(-8);
		buyBtn.setXY(buyBtn.cx - 26, buyBtn.cy);
		final PriviRio_Button cancelBtn = this.addCenterButton(Caption.cancelLabel, -7);
		cancelBtn.setStyle(-8);
		cancelBtn.setXY(cancelBtn.cx + 40, cancelBtn.cy);
		this.slot = new PriviRio_GridScrollView((byte) 1, 9, 9, 30, 30, 30, 1, 1);

		// For quantity type 40 every quantity control is disabled, so the purchase stays at the
		// starting quantity of 1.
		if (quantityType == 40)
		{
			left.setDisabled(true);
			right.setDisabled(true);
			this.quantityBox.setDisabled(true);
		}
	}
}
