/*
 * Shows a list of entries read from a server message, each row with a name, value plus bonus,
 * current/max, player name and a Select button. The constructor reads the rows and builds the list
 * view, the buttons and one linked hit box per button. getTouchAreas moves those hit boxes to
 * match the current scroll each time it runs. Select (kinds 3000 and up) sends -92 with the row's
 * name and closes. A row touch (1003) opens a menu whose picks return to onCommandFrom to view,
 * befriend or message that row's player.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_EntryListDialog extends PriviRio_Dialog {

    private PriviRio_ScrollView listView;
    /**
     * Starts empty, so its length is defined before any message is read.
     */
    public PriviRio_EntryInfo[] entries = new PriviRio_EntryInfo[0];
    /**
     * One button per entry, in list coordinates; itemSlots mirror their bounds as touch targets.
     */
    public PriviRio_Button[] itemButtons;
    private PriviRio_ScrollView[] itemSlots;

    public PriviRio_EntryListDialog(MainScreen screen, Message message) {
        try {
            this.mainScreen = screen;
            this.resize(315, 218);
            this.hasFooter = false;
            // A short gives the count, then each entry has a UTF player name, int value, int
            // bonus, int current, int max and UTF name. The bonus is kept as text, so 5 becomes
            // "5%".
            this. entries = new PriviRio_EntryInfo[message.reader.dis.readShort()];

            for(int i = 0; i < this. entries.length; ++i) {
                this. entries[i] = new PriviRio_EntryInfo();
                // A 1-based rank computed here, not read from the message.
                this. entries[i].index = i + 1;
                this. entries[i].playerName  = message.reader.readUTF();
                this. entries[i].value = message.reader.dis.readInt();
                this. entries[i].bonus = message.reader.dis.readInt() + "%";
                this. entries[i].current = message.reader.dis.readInt();
               this.  entries[i].max = message.reader.dis.readInt();
                this. entries[i].name = message.readUTF();
            }

           // Runs only after every row is read; an exception during reading skips it.
           this.buildSlots();
        } catch (Exception e) {
        }

    }

    private void buildSlots() {
       // Rows are 22 px tall, so the 154 px view shows seven at a time.
       this. listView = new PriviRio_ScrollView((byte)1, 4, this.getTitleHeight() + 28, this.width - 8, 154, 22, this. entries.length);
      this.  itemButtons = new PriviRio_Button[this. entries.length];
      this.  itemSlots = new PriviRio_ScrollView[this. entries.length];

        for(int i = 0; i < this. itemButtons.length; ++i) {
           // Button i sits at x 261 at the top of row i (y = 22*i) and fires kind 3000 + i. Row 4,
           // for example, is at y 88 with kind 3004.
           this. itemButtons[i] = new PriviRio_Button(261, i * this. listView.itemSize, 0, 0, Caption.buttonSelect, this, i + 3000, 15);
           this. itemButtons[i].setSize(37, 18);
           // A one-cell view linked to the list with the button's size; getTouchAreas later moves
           // it to the button's scrolled position.
           this. itemSlots[i] = new PriviRio_LinkedScrollView((byte)1,this. itemButtons[i].cx,this. itemButtons[i].cy,this. itemButtons[i].width,this. itemButtons[i].height,this. itemButtons[i].height, 1,this. listView);
        }

    }

    @Override
    public void onCommand(int id, Object data) {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
        super.onRegionClicked(area, x, y);
        // Kinds 3000 to 3999 are row buttons; kind - 3000 is the entry index.
        if (area.kind >= 3000 & area.kind < 4000) {
            try {
                Char.gI().pendingAction = null;
                Message message = Message.create((byte)-92);
                message.writeUTF(this. entries[area.kind - 3000].name);
                message.send();
                this.closeScreen();
            } catch (Exception e) {
            }
        } else if (area.kind == 1003) {
            // hitIndex stays below 0 when the touch hit no row, and then no menu opens.
            int index = area.target.hitIndex;
            if (index >= 0) {
                Vector items = new Vector();
                // Ids 2002 to 2004 are the picks that onCommandFrom handles.
                items.addElement(new PriviRio_TextLine(2002, Caption.optionView));
                items.addElement(new PriviRio_TextLine(2003, Caption.optionAddFriend));
                items.addElement(new PriviRio_TextLine(2004, Caption.optionMessage));
                if (items.size() > 0) {
                    String[] labels = new String[items.size()];
                    short[] ids = new short[items.size()];

                    for(int i = 0; i < items.size(); ++i) {
                        PriviRio_TextLine item = (PriviRio_TextLine)items.elementAt(i);
                        labels[i] = item.text;
                        ids[i] = (short)item.type;
                    }

                    // The row index travels as the ComboData's typeId, which onCommandFrom uses to
                    // find the entry. The menu opens 25 px right of the touch.
                    this.addComponent(this.popup = DropdownMenu.createMenu(this, x + 25, y, new PriviRio_ComboData(index, ids, labels)));
                }
            }
        }

    }

    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View source) {
        PriviRio_ComboData menuData;
        switch(id) {
            case 2002:
                menuData = (PriviRio_ComboData)data;

                try {
                    GameSrc.gI();
                    GameSrc.viewPlayerInfo(this.entries[menuData.typeId].playerName);
                } catch (Exception e) {
                }
                break;
            case 2003:
                menuData = (PriviRio_ComboData)data;

                try {
                    GameSrc.gI();
                    GameSrc.addFriend(this.entries[menuData.typeId].playerName);
                } catch (Exception e) {
                }
                break;
            case 2004:
                menuData = (PriviRio_ComboData)data;

                try {
                    // Sets the chat target before opening the private chat, with a new chat panel
                    // as the callback.
                    ChatTab.selectedTarget = this.entries[menuData.typeId].playerName;
                    DefaultChatPanel callback = new DefaultChatPanel(GameSrc.gI(), 6);
                    GameSrc.gI().openPrivateChat(this.entries[menuData.typeId].playerName, callback);
                } catch (Exception e) {
                }
        }

    }

    @Override
    public void paint(Graphics graphics) {
        paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.entryListTitle, (byte)2, this.hasFooter);
        paintBorder(graphics, this.listView);
        // A 28 px header strip drawn just above the list.
        paintFrame(graphics, 0, -28, this.listView.width, 28, -11, 55, 56);
        // Header x positions match the row texts below: 40, 90, 158 and 224, with 279 for the
        // button column.
        mFont.drawString(mFont.fontSmall, graphics, Caption.columnName, 40, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, graphics, Caption.levelLabel, 90, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, graphics, Caption.columnCount, 158, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, graphics, Caption.columnOwner, 224, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, graphics, Caption.columnAction, 279, -15, 2, -6488, -10275328);
        paintSkin(graphics, this.listView);
        // Saved so each button's origin can be shifted and then restored.
        int translateX = graphics.translateX;
        int translateY = graphics.translateY;

        for(int i = 0; i < this.listView.itemCount; ++i) {
            if (this.listView.isIndexVisible(i)) {
                if (i == this.listView.hitIndex) {
                    graphics.setColor(13136426);
                    // The highlight stops 50 px short of the right edge, leaving the button column
                    // unshaded.
                    graphics.fillRect(0, i * this.listView.itemSize, this.listView.width - 50, this.listView.itemSize);
                }

                PriviRio_EntryInfo entry = this. entries[i];
                // Text sits 8 px into its 22 px row, so row 3 is drawn at y 74.
                mFont.drawString(mFont.fontTiny, graphics, entry.name, 40, this.listView.itemSize * i + 8, 2, -3604601, -16777216);
                // Shows value and bonus text together, such as 10+5%.
                mFont.drawString(mFont.fontTiny, graphics, entry.value + "+" + entry. bonus, 90, this.listView.itemSize * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, graphics, entry.current + "/" + entry. max, 158, this.listView.itemSize * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, graphics, entry. playerName, 224, this.listView.itemSize * i + 8, 2, -3604601, -16777216);
                XYEntity button = this. itemButtons[i];
                // Button coordinates are relative to the list, so the origin moves to the button
                // and back.
                setOrigin(graphics, button.cx + translateX, button.cy + translateY);
                this. itemButtons[i].paint(graphics);
                setOrigin(graphics, translateX, translateY);
            }
        }

        paintTranslated(graphics);
        this.listView.paintWithOffset(graphics, -15, -10);
    }

    @Override
    public Vector getTouchAreas() {
        Vector areas = super.getTouchAreas();

        for(int i = 0; i < this. itemButtons.length; ++i) {
            // Places the button in dialog coordinates: list origin plus button offset, minus the
            // scroll offset. A button at cy 44 with offset 30 lands 14 px below the list's top.
            int x = this. listView.cx + this. itemButtons[i].cx;
            int y = this. listView.cy + this. itemButtons[i].cy - this. listView.offset;
            // a row button is touchable only while it lies fully inside the list
            if (Utlis.inRange(this. listView.cx, this. listView.cy, this. listView.cx + this. listView.width, this. listView.cy + this. listView.height, x, y) && Utlis.inRange(this. listView.cx, this. listView.cy, this. listView.cx + this. listView.width, this. listView.cy + this. listView.height, x + this. itemButtons[i].width, y + this. itemButtons[i].height)) {
                // The linked hit box follows this position, so the touch area and its highlight
                // use current coordinates.
                this. itemSlots[i].cx = (short)x;
                this. itemSlots[i].cy = (short)y;
                areas.addElement(new PriviRio_TouchArea(i + 3000, this. itemSlots[i].cx, this. itemSlots[i].cy, this. itemSlots[i].cx +this.  itemSlots[i].width, this. itemSlots[i].cy + this. itemSlots[i].height, this. itemSlots[i], this));
            }
        }

        // The whole list is added as kind 1003 for row touches.
        areas.addElement(this.listView.createChild(1003, this));
        return areas;
    }

    @Override
    public void update() {
        this.listView.animate();

        int i;
        for(i = 0; i < this. itemButtons.length; ++i) {
           this. itemButtons[i].update();
           this. itemButtons[i].update();
            // A button is highlighted while its linked hit box holds a pending index other than
            // -1.
            if (this. itemSlots[i].pendingIndex != -1) {
                this. itemButtons[i].highlighted = true;
            } else {
                this. itemButtons[i].highlighted = false;
            }
        }

        // During task 14, step 0, the guide arrow is placed 5 px inside the dialog's top-right
        // corner.
        if (GameSrc.gI().Task == 14 && GameSrc.gI().idStep == 0) {
            DataCenter.gI().guideArrow.update(this.cx + this.width - 5, this.cy + 5);
            DataCenter.gI().guideArrow.active = true;
        }

    }

    @Override
    public void onClose() {
        try {
            // Closing while NPC 44 is active sends action 93 before the normal close.
            if (GameSrc.gI().getActiveNpcId() == 44) {
                GameSrc.gI();
                GameSrc.sendAction(93);
            }
        } catch (Exception e) {
        }
        super.onClose();
    }

}
