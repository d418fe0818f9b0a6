/*
 * Runs a prize wheel dialog whose state comes from the server: the constructor sends message -10,
 * pressing the button sends -11, and read stores each reply. A press below stage 2 starts a spin;
 * update turns angle by spinSpeed each frame, and once read has supplied the result slot it slows
 * the wheel and stops it inside that slot's angle range, shifted by targetAngle. While the wheel
 * stands, update copies the pending class, item count and stage into the shown values, relabels
 * the button and rebuilds the eight item cells, the first four shown in the left list and the rest
 * in the right one.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * activeSlot is the index into slots of the result read during a spin, -1 until it arrives; update
 * slows the wheel only once it is 0 or more.
 */
public class PriviRio_SpinWheel extends PriviRio_Dialog { public int activeSlot;
	public int gold;
	public int classIndex;
	public int itemCount;
	public int stage;
	/**
	 * Server values wait here while the wheel turns; update copies them into classIndex, itemCount
	 * and stage only when spinning is false, so the labels do not change mid-spin.
	 */
	public int pendingClassIndex;
	public int pendingItemCount;
	public int pendingStage;
	private boolean spinning;
	private PriviRio_WheelSlot[] slots;
	public int angle;
	public int spinSpeed;
	public int frameCount;
	public int targetAngle;
	public int iconSize;
	/**
	 * Eight cells: 0 to 3 fill the left list, 4 to 7 the right, unused ones are null.
	 */
	private Item[] items;
	private PriviRio_GridScrollView[] iconLists;
	private int listX;
	private int listY;
	private PriviRio_Button confirmButton;
	@Override
	public void onCommand(int id, Object args) {
	}
	@Override
	public void onCommandFrom(int id, Object source, PriviRio_View widget) {
	}
	@Override
	public void onRegionClicked(PriviRio_TouchArea button, int targetId, int param) {
		switch (button.kind) { case 1001:
			if (this.stage < 2)
				{
				this.spinning = true;
				this.spinSpeed = 50;
				this.angle = 0;
				this.activeSlot = -1;
				this.targetAngle = Utlis.nextInt(5, 50);
				this.iconLists[0].hitIndex = -1;
				this.iconLists[1].hitIndex = -1;
				}
			new Message((byte) -11).send();
			break;
		case 5001:
			// Touching one list clears the other's selection; the popup shows the touched cell,
			// offset by 4 for the right list.
			this.iconLists[1].hitIndex = -1;
			if (button.target.hitIndex >= 0)
				{
				popup = PriviRio_ItemUi.createItemPopup(button,this,this.items[this.iconLists[0].hitIndex]);
				}
			break;
		case 5002:
			this.iconLists[0].hitIndex = -1;
			if (button.target.hitIndex >= 0)
				{
				popup = PriviRio_ItemUi.createItemPopup(button,this,this.items[4 + this.iconLists[1].hitIndex]);
				}
			
		} }
	@Override
	public void paint(Graphics g) {
		paintFrame(g,cx,cy,width,height,Caption.spinWheelTexts[0],(byte) 2,hasFooter);
		// Only the wheel image is drawn rotated, by angle; the image over it stays unrotated.
		g.rotate = true;
		PriviRio_Images.drawImage(g,306,this.angle,
			4 + (width - 8) / 2,getTitleHeight() + 85,3);
		g.rotate = false;
		PriviRio_Images.drawImage(g,301,0,
			4 + (width - 8) / 2,getTitleHeight() + 88,33);
		mFont.drawStringFlag(mFont.fontTiny,g,
			Caption.goldLabel + gold,15,height - 40,
			0,-1);
		// Class and item count appear from stage 1 on; classIndex indexes
		// DataCenter.gI().DataNameClass.
		if (this.stage > 0)
			{
			mFont.drawStringFlag(mFont.fontTiny,
				g,
				Caption.classLabel
					+ DataCenter.gI().DataNameClass[this.classIndex].name,
				15,height - 28,0,-1);
			mFont.drawStringFlag(mFont.fontTiny,g,Caption.itemCountLabel + this.itemCount,
				15,height - 16,0,-1);
			}
		paintSkin(g,this.iconLists[0]);
		for (int i = 0;i < iconLists[0].itemCount; i++)
			PriviRio_ItemUi.drawItemSlot(g,
				2,1 + iconLists[0].itemSize * i,
				this.items[i],i == this.iconLists[0].hitIndex);
		paintTranslated(g);
		paintSkin(g,this.iconLists[1]);
		for (int i = 0; i < this.iconLists[1].itemCount; i++)
			PriviRio_ItemUi.drawItemSlot(g,
				2,1 + this.iconLists[1].itemSize * i,
				this.items[i+4],i == this.iconLists[1].hitIndex);
		paintTranslated(g);
		paintTranslated(g);
	}
	public PriviRio_SpinWheel(MainScreen gameCanvas) {
		// five 72-degree sectors of the wheel
		PriviRio_WheelSlot tempAngleRange[] ={ null, null, null, null, null };
		tempAngleRange[0] = new PriviRio_WheelSlot(this,0,72);
		tempAngleRange[1] = new PriviRio_WheelSlot(this,73,144);
		tempAngleRange[2] = new PriviRio_WheelSlot(this,145,216);
		tempAngleRange[3] = new PriviRio_WheelSlot(this,217,288);
		tempAngleRange[4] = new PriviRio_WheelSlot(this,289,360);
		this.slots = tempAngleRange;
		this.angle = 0;
		this.spinSpeed = 50;
		this.frameCount = 0;
		this.targetAngle = 0;
		this.iconSize = 32;
		this.items = new Item[8];
		this.iconLists = new PriviRio_GridScrollView[2];
		this.priority = 1;
		this.mainScreen = gameCanvas;
		this.hasFooter = false;
		resize(250,230);
		this.listX = 84;
		this.listY = getTitleHeight() + 75;
		this.confirmButton = addImageButton(width / 2 - 30,height - 36,Caption.spinWheelTexts[1],this,1001,-8);
		this.iconLists[0] = new PriviRio_GridScrollView((byte) 1,14, getTitleHeight() + 22,
			this.iconSize,this.iconSize * 4,this.iconSize,4,1);
		this.iconLists[1] = new PriviRio_GridScrollView((byte) 1,
			width - 15 - this.iconSize, getTitleHeight() + 22,
			this.iconSize,this.iconSize * 4,this.iconSize,4,1);
		// Asks for the wheel's state; read takes the reply.
		new Message((byte) -10).send();
	}
	/**
	 * The wheel's state from the server (-10 on opening, -11 after a press): gold, class, item
	 * count and stage, which update takes over once the wheel stands, then the slot that a spin
	 * stops on (-1 for none).
	 */
	public void read(Message msg) throws java.io.IOException {
		this.gold = msg.readInt();
		this.pendingClassIndex = msg.readByte();
		this.pendingItemCount = msg.readByte();
		this.pendingStage = msg.readByte();
		int slot = msg.readByte();
		// Only a spin in progress takes the slot, so the reply to the opening request sets no
		// result.
		if (this.spinning) {
			this.activeSlot = slot;
		}
	}
	@Override
	public void update() {
		int i;
		if (this.spinning)
			{
			this.confirmButton.setDisabled(true);
			this.frameCount++;
			this.angle += this.spinSpeed;
			// Speeds run 50, 45 and so on down to 5, so angle stays a multiple of 5, and it wraps
			// to 0 rather than by subtracting 360.
			if (this.angle >= 360)
				{
				this.angle = 0;
				}
			// slow down every fourth frame once the result slot is known
			if (this.frameCount % 4 == 0)
				{
				if (this.activeSlot >= 0)
					{
					this.spinSpeed -= 5;
					// At the floor speed the wheel stops once angle minus targetAngle reaches the
					// slot's lower bound while angle is within its upper bound: for slot 2 (145 to
					// 216) and a targetAngle of 20, a checked angle from 165 to 216 stops it.
					if (this.spinSpeed < 5)
						{
						this.spinSpeed = 5;
						PriviRio_WheelSlot currentSlot = this.slots[this.activeSlot];
						if (this.angle - this.targetAngle >= currentSlot.minAngle)
							{
							if (this.angle <= currentSlot.maxAngle)
								{
								this.spinning = false;
								}
							}
						}
					}
				}
			}
		 else
			{
			this.classIndex = this.pendingClassIndex;
			this.itemCount = this.pendingItemCount;
			this.stage = this.pendingStage;
			
			Vector items = new Vector();
			this.confirmButton.setDisabled(false);
			String buttonText = "";
			// Stage picks the caption: 0 uses spinText and is disabled with no gold, 1 uses
			// spinAgainText, 2 uses spinDoneText, and any other stage keeps the previous caption.
			if (this.stage == 1)
				{
				buttonText = Caption.spinAgainText;
				this.confirmButton.caption = buttonText;
				}
			 else if (this.stage == 0)
				{
				buttonText = Caption.spinText;
				this.confirmButton.caption = buttonText;
				if (this.gold == 0)
					{
					this.confirmButton.setDisabled(true);
					}
				}
			 else if (this.stage == 2)
				{
				buttonText = Caption.spinDoneText;
				this.confirmButton.caption = buttonText;
				}
			// Cells fill by thresholds on itemCount: 1 gives one cell, 2 gives four, and each
			// count up to 6 adds one, at most eight; with itemCount 3 cells 0 to 4 are set and 5
			// to 7 become null.
			if (this.itemCount > 0)
				{
				items.add(new Item(164,true,this.itemCount));
				}
			if (this.itemCount > 1)
				{
				items.add(new Item(364,true));
				items.add(new Item(265,true));
				items.add(new Item(4,true));
				}
			if (this.itemCount > 2)
				{
				items.add(new Item(217,false));
				}
			if (this.itemCount > 3)
				{
				items.add(new Item(218,false));
				}
			if (this.itemCount > 4)
				{
				items.add(new Item(219,false));
				}
			if (this.itemCount > 5)
				{
				items.add(new Item(7,false));
				}
			for (i = 0; i < this.items.length; i++)
				{
				if (i >= items.size())
					{
					this.items[i] = null;
					}
				 else
					{
					this.items[i] = (Item) items.elementAt(i);
					}
				}
			}
		
	}
	@Override
	public Vector getTouchAreas() {
		// The two lists add touch areas reported back as 5001 and 5002.
		Vector buttons = super.getTouchAreas();
		buttons.addElement(this.iconLists[0].createChild(5001,
			this));
		buttons.addElement(this.iconLists[1].createChild(5002,
			this));
		return buttons;
	}
}
