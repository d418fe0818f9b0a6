/*
 * Shows a ranking read from a server message and offers three buttons beneath it. Both the
 * constructor and later calls to loadEntries parse the message into rows, each with a name and
 * three integers; they set which of two buttons is enabled and rebuild the scroll view to fit the
 * row count. The paint method draws the header and each row, update animates the list, and
 * getTouchAreas exposes the list for touch.
 */
package valvonix;

import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Shows a ranked list; its three buttons carry kinds 100, 101 and 102, which onRegionClicked
 * handles.
 */
public class PriviRio_RankDialog extends PriviRio_Dialog
{

    private PriviRio_ScrollView rankList;
    private Vector entries;
    private PriviRio_Button okButton;
    private PriviRio_Button cancelButton;

    /**
     * Places the three buttons on one row 27 pixels above the bottom of the content. It calls
     * loadEntries last, because loadEntries sets the disabled flags of buttons that must already
     * exist.
     */
    public PriviRio_RankDialog(MainScreen screen, Message message)
    {
        entries = new Vector();
        priority = 1;
        this.mainScreen = screen;
        hasFooter = false;
        resize(300, 220);
        okButton = addImageButton(8, getTitleHeight() + getContentHeight() - 27, Caption.rankInfoButton, this, 100, 15);
        okButton.setSize(60, okButton.height);
        PriviRio_Button middleButton = addImageButton(71, getTitleHeight() + getContentHeight() - 27, Caption.rankRewardButton, this, 101, 15);
        middleButton.setSize(60, middleButton.height);
        cancelButton = addImageButton(width - 74, getTitleHeight() + getContentHeight() - 27, Caption.rankRequestButton, this, 102, 15);
        cancelButton.setSize(64, middleButton.height);
        loadEntries(message);
    }

    /**
     * Wire order: a boolean flag, a signed byte count, and then per row a UTF name and three ints.
     * Existing rows are cleared first, so each load replaces the list.
     */
    public void loadEntries(Message message)
    {
        try
        {
            entries.clear();
            boolean okDisabled = message.reader.dis.readBoolean();
            // Exactly one of the two outer buttons is enabled: okButton when the flag is false,
            // cancelButton when it is true.
            okButton.disabled = okDisabled;
            cancelButton.disabled = !okDisabled;
            byte count = message.reader.dis.readByte();
            // A zero or negative count reads no rows.
            for (int i = 0; i < count; i++)
            {
                PriviRio_RankEntry entry = new PriviRio_RankEntry();
                entry.name = message.reader.readUTF();
                entry.first = message.reader.dis.readInt();
                entry.second = message.reader.dis.readInt();
                entry.third = message.reader.dis.readInt();
                entries.add(entry);
            }

        }
        catch (Exception e)
        {
        }
        // The list is rebuilt with 18-pixel rows and one item per row, sized to the entries
        // actually read.
        rankList = new PriviRio_ScrollView((byte)1, 4, getTitleHeight() + 30, width - 8, 126, 18, entries.size());
    }

    @Override
    public void paint(Graphics graphics)
    {
        paintFrame(graphics, cx, cy, width, height, Caption.rankTitle, (byte)2, hasFooter);
        paintFrame(graphics, 4, getTitleHeight(), width - 8, 28, 4, 55, 56);
        mFont.drawString(mFont.fontSmall, graphics, Caption.rankHeaderNo, 19, getTitleHeight() + 13, 0, -10831436, -16777216);
        mFont.drawString(mFont.fontSmall, graphics, Caption.rankHeaderName, 59, getTitleHeight() + 13, 0, -10831436, -16777216);
        mFont.drawString(mFont.fontSmall, graphics, Caption.rankHeaderValue, 129, getTitleHeight() + 13, 0, -10831436, -16777216);
        mFont.drawString(mFont.fontSmall, graphics, Caption.rankHeaderAmount, 209, getTitleHeight() + 13, 0, -10831436, -16777216);
        paintSkin(graphics, rankList);
        // Rows are drawn 18 pixels apart to match the list's item size, and the rank shown is the
        // position plus 1.
        for (int index = 0; index < entries.size(); index++)
        {
            PriviRio_RankEntry entry = (PriviRio_RankEntry)entries.get(index);
            mFont.drawStringWidth(mFont.fontTiny, graphics, (new StringBuilder()).append("").append(index + 1).toString(), 24, index * 18 + 7, 2, -1, -16777216);
            mFont.drawStringWidth(mFont.fontTiny, graphics, entry.name, 74, index * 18 + 7, 2, -1, -16777216);
            mFont.drawStringWidth(mFont.fontTiny, graphics, Utlis.numberFormat(entry.first), 154, index * 18 + 7, 2, -1, -16777216);
            mFont.drawStringWidth(mFont.fontTiny, graphics, (new StringBuilder()).append(Utlis.numberFormat(entry.second)).append(Caption.rankAmountUnit).toString(), 229, index * 18 + 7, 2, -1, -16777216);
        }

        paintTranslated(graphics);
    }

    @Override
    public void update()
    {
        rankList.animate();
    }

    /**
     * Returns a new vector that holds only the list's touch area, tagged 1003.
     */
    @Override
    public Vector getTouchAreas()
    {
        super.getTouchAreas();
        Vector areas = new Vector();
        areas.addElement(rankList.createChild(1003, this));
        return areas;
    }

    @Override
    public void onCommandFrom(int command, Object data, PriviRio_View sender)
    {
    }

    @Override
    public void onCommand(int command, Object data)
    {
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea area, int x, int y)
    {
        switch (area.kind)
        {
        default:
            break;

        case 101:
            mainScreen.showDialog(new PriviRio_RankRewardDialog(mainScreen));
            break;

        case 100:
            mainScreen.showDialog(new PriviRio_RankInfoDialog(mainScreen));
            break;

        // Sends a request with command -87 and no body; any failure while sending is ignored.
        case 102:
            try
            {
                Message.create((byte)-87).send();
            }
            catch (Exception e) { }
            break;
        }
    }
}
