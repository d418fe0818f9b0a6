/*
 * Lists entries read from a server message and lets the player send one back. The constructor
 * reads a count, then for each entry an id, two names and a points value, and sizes a scroll view
 * to the entry count. paint draws a header strip and one row per visible entry, with the touched
 * row highlighted. Touching the list (area kind 1003) opens a one-option dropdown that carries the
 * row index, and choosing that option (kind 2002) sends the row's id in message -40.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MatchListDialog extends PriviRio_Dialog
{
    /**
     * One entry per list row, in the order read from the message; paint indexes it by row, so the
     * list's itemCount has to match its length.
     */
    public PriviRio_MatchEntry[] entries;
    private PriviRio_ScrollView list;
    
    @Override
    public void onCommand(final int id, final Object o) {
    }
    
    @Override
    public void onCommandFrom(final int id, final Object o, final PriviRio_View source) {
        // Kind 2002 comes from the dropdown built in onRegionClicked; options.typeId is used as
        // the row index that was handed to that menu's data.
        if (id == 2002) {
            final PriviRio_ComboData options = (PriviRio_ComboData)o;
            try {
                final PriviRio_MatchEntry entry = this.entries[options.typeId];
                final Message message = Message.create((byte)-40);
                // Only the entry's id goes to the server, written as a short.
                message.writeShort(entry.id);
                message.send();
            }
            catch (Exception ex) {}
        }
    }
    
    @Override
    public void paint(final Graphics graphics) {
        this.paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.matchListTitle, (byte)2, this.hasFooter);
        this.paintBorder(graphics, this.list);
        // Header strip 28 pixels high, drawn just above the list; its column x positions (44, 110,
        // width - 110, width - 44) match the ones used for each row below.
        this.paintFrame(graphics, 0, -28, this.list.width, 28, -11, 55, 56);
        mFont.drawString(mFont.fontSmall, graphics, Caption.listHeaders[0], 44, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, graphics, Caption.nameHeader, 110, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, graphics, Caption.nameHeader, this.width - 110, -15, 2, -6488, -10275328);
        mFont.drawString(mFont.fontSmall, graphics, Caption.pointsHeader, this.width - 44, -15, 2, -6488, -10275328);
        this.paintSkin(graphics, this.list);
        // Only visible rows are drawn; the row at hitIndex is filled first, so its text lands on
        // top of the highlight.
        for (int i = 0; i < this.list.itemCount; ++i) {
            if (this.list.isIndexVisible(i)) {
                if (i == this.list.hitIndex) {
                    graphics.setColor(13136426);
                    graphics.fillRect(5, i * this.list.itemSize, this.list.width - 10, this.list.itemSize);
                }
                final PriviRio_MatchEntry entry = this.entries[i];
                // Row text sits 8 pixels below the row's top at i * itemSize; with itemSize 22,
                // row 2 is drawn at y 52.
                mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(entry.id), 44, this.list.itemSize * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, graphics, entry.leftName, 110, this.list.itemSize * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, graphics, "vs", 150, this.list.itemSize * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, graphics, entry.rightName, this.width - 110, this.list.itemSize * i + 8, 2, -3604601, -16777216);
                mFont.drawString(mFont.fontTiny, graphics, Utlis.numberFormat(entry.points), this.width - 44, this.list.itemSize * i + 8, 2, -3604601, -16777216);
            }
        }
        this.paintTranslated(graphics);
        this.list.paintWithOffset(graphics, -15, -10);
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea command, final int x, final int y) {
        super.onRegionClicked(command, x, y);
        if (command.kind == 1003) {
            final int hitIndex = command.target.hitIndex;
            // A negative hitIndex means the touch hit no row, and no menu opens.
            if (hitIndex >= 0) {
                final Vector<PriviRio_TextLine> vector = new Vector<PriviRio_TextLine>();
                vector.addElement(new PriviRio_TextLine(2002, Caption.matchMenuOption));
                if (vector.size() > 0) {
                    final String[] texts = new String[vector.size()];
                    final short[] types = new short[vector.size()];
                    // Copies the menu lines into the parallel text and type arrays that ComboData
                    // takes.
                    for (int i = 0; i < vector.size(); ++i) {
                        final PriviRio_TextLine menuEntry = vector.elementAt(i);
                        texts[i] = menuEntry.text;
                        types[i] = (short)menuEntry.type;
                    }
                    // The menu opens 25 pixels right of the touch and is kept in popup.
                    this.addComponent(this.popup = DropdownMenu.createMenu(this, x + 25, y, new PriviRio_ComboData(hitIndex, types, texts)));
                }
            }
        }
    }
    
    public PriviRio_MatchListDialog(final MainScreen mainScreen, final Message message) {
        try {
            this.mainScreen = mainScreen;
            this.resize(310, 218);
            this.hasFooter = false;
            // Read order is fixed: a short count, then for each entry a short id, two UTF names
            // and an int for points.
            this.entries = new PriviRio_MatchEntry[message.reader.dis.readShort()];
            for (int i = 0; i < this.entries.length; ++i) {
                this.entries[i] = new PriviRio_MatchEntry();
                this.entries[i].id = message.reader.dis.readShort();
                this.entries[i].leftName = message.reader.readUTF();
                this.entries[i].rightName = message.reader.readUTF();
                this.entries[i].points = message.reader.dis.readInt();
            }
            // Rows are 22 pixels high, one per entry; the list starts 28 pixels below the title to
            // leave room for the header strip painted at y -28.
            this.list = new PriviRio_ScrollView((byte)1, 4, this.getTitleHeight() + 28, this.width - 8, 154, 22, this.entries.length);
        }
        catch (Exception ex) {}
    }
    
    @Override
    public void update() {
        this.list.animate();
    }
    
    @Override
    public Vector getTouchAreas() {
        final Vector buildCommands = super.getTouchAreas();
        // Adds the list area with kind 1003, which onRegionClicked turns into the row menu.
        buildCommands.addElement(this.list.createChild(1003, this));
        return buildCommands;
    }
}
