/*
 * Displays one mail (a Thu) as a dialog inside a parent container: sender, title, wrapped body
 * text and, when present, the attached currencies and item. Its buttons send command kinds back
 * through the parent, and onRegionClicked handles them: reply, close, delete (asking first, then
 * confirming) and receive, which sends a message built from the reward's kind. The constructor
 * sizes the dialog from the reward rows before it places any button, and update drops the receive
 * button once the mail no longer has a reward.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_MailDialog extends PriviRio_ButtonPanel {
    /**
     * Slot 0 is reply, 1 is close, 2 is delete and 3 is receive; slot 3 stays null when the mail
     * has no reward.
     */
    private PriviRio_Button[] buttons;
    /**
     * Hit boxes built once from buttons in the constructor, paired with buttons by array index.
     */
    private PriviRio_ScrollView[] buttonList;
    private int rewardIndex;
    private Thu reward;
    /**
     * The mail body wrapped to the dialog width; one line for each row of listArea.
     */
    private String[] lines;
    private PriviRio_ScrollView listArea;
    private PriviRio_ScrollView receiveArea;

    @Override
    public void paint(Graphics g) {
        // Saved so the origin can be restored after paintTranslated shifts it, before the buttons
        // are drawn in dialog coordinates.
        final int translateX = g.translateX;
        final int translateY = g.translateY;
        this.paintFrame(g, 0, 0, this.width, this.height, -11, 55, 56);
        mFont.drawStringAt(mFont.fontTiny, g, Caption.mailSenderLabel, 50, 12, 1, -6488, -10275328);
        mFont.drawStringAt(mFont.fontTiny, g, this.reward.title, 55, 12, 0, -1, -10275328);
        mFont.drawStringAt(mFont.fontTiny, g, Caption.mailTitleLabel, 50, 26, 1, -6488, -10275328);
        mFont.drawStringAt(mFont.fontTiny, g, this.reward.subtitle, 55, 26, 0, -22360, -10275328);
        if (this.reward.hasReward()) {
            mFont.drawStringAt(mFont.fontTiny, g, Caption.mailAttachmentLabel, 8, 140, 0, -10831436, 0);
            // Each positive amount adds 15 before it is drawn, so the first row lands at 140,
            // level with the attachment label; e.g. gold and exp both set put rows at 140 and 155.
            int y = 125;
            if (this.reward.gold > 0) {
                mFont.drawStringAt(mFont.fontTiny, g, Utlis.numberFormat(this.reward.gold), 90, y += 15, 0, -1, 0);
                PriviRio_ItemUi.drawCurrency(g, 90, y - 2, Utlis.numberFormat(this.reward.gold), (byte)0);
            }
            if (this.reward.gems > 0) {
                mFont.drawStringAt(mFont.fontTiny, g, Utlis.numberFormat(this.reward.gems), 90, y += 15, 0, -1, 0);
                PriviRio_ItemUi.drawCurrency(g, 90, y - 2, Utlis.numberFormat(this.reward.gems), (byte)1);
            }
            if (this.reward.points > 0) {
                mFont.drawStringAt(mFont.fontTiny, g, Utlis.numberFormat(this.reward.points), 90, y += 15, 0, -1, 0);
                PriviRio_ItemUi.drawCurrency(g, 90, y - 2, Utlis.numberFormat(this.reward.points), (byte)2);
            }
            if (this.reward.tokens > 0) {
                mFont.drawStringAt(mFont.fontTiny, g, Utlis.numberFormat(this.reward.tokens), 90, y += 15, 0, -1, 0);
                PriviRio_ItemUi.drawCurrency(g, 90, y - 2, Utlis.numberFormat(this.reward.tokens), (byte)3);
            }
            if (this.reward.exp > 0L) {
                mFont.drawStringAt(mFont.fontTiny, g, Utlis.numberFormat(this.reward.exp), 90, y += 15, 0, -1, 0);
                PriviRio_ItemUi.drawCurrency(g, 90, y - 2, Utlis.numberFormat(this.reward.exp), (byte)6);
            }
            PriviRio_ItemUi.drawItemSlot(g, this.receiveArea.cx, this.receiveArea.cy, this.reward.item, false);
        }
        this.paintFrame(g, 2, this.listArea.cy - 5, this.width - 4, this.listArea.height + 10, 3, 55, 56);
        this.paintSkin(g, this.listArea);
        // Lines are laid out at itemSize * i + 7 and skipped when listArea reports them as
        // scrolled out of view.
        for (int i = 0; i < this.lines.length; ++i) {
            if (this.listArea.isIndexVisible(i)) {
                mFont.drawStringAt(mFont.fontTiny, g, this.lines[i], 10, this.listArea.itemSize * i + 7, 0, -1, 0);
            }
        }
        this.paintTranslated(g);
        this.setOrigin(g, translateX, translateY);
        this.drawEntities(g, this.buttons, translateX, translateY);
    }
    
    @Override
    public Vector getTouchAreas() {
        final Vector vector = new Vector();
        for (int i = 0; i < this.buttonList.length; ++i) {
            // Buttons set to null, such as the receive button after claiming, get no touch area.
            if (this.buttonList[i] != null && this.buttons[i] != null) {
                vector.addElement(this.buttonList[i].createChild(this.buttons[i].commandId, this));
            }
        }
        vector.addElement(this.listArea.createChild(1010, this));
        vector.addElement(this.receiveArea.createChild(1011, this));
        // Added last, covering the whole dialog area, after the more specific areas.
        vector.addElement(new PriviRio_TouchArea(1500, 0, 0, this.width, this.height, null, this));
        return vector;
    }
    
    /**
     * A mail that still has a reward is never deleted; a message is shown instead. With ask set, a
     * confirmation is shown that comes back to this dialog as kind 2002, which calls this method
     * again without asking and sends the mail's id.
     */
    private void deleteMail(final boolean ask) {
        try {
            if (this.reward.hasReward()) {
                DataCenter.gI().currentScreen.showMessage(Caption.mailHasRewardMessage, -65536);
            }
            else if (ask) {
                DataCenter.gI().currentScreen.showConfirm(Caption.mailDeleteConfirm, 2002, this);
            }
            else {
                final Vector<Thu> vector = new Vector<Thu>();
                vector.add(this.reward);
                MailPanel.sendMailIds(vector);
            }
        }
        catch (Exception ex) {}
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea command, final int x, final int y) {
        switch (command.kind) {
            case 2002: {
                this.deleteMail(false);
                break;
            }
            case 1003: {
                // The dialog closes first; the message with the reward's kind is only sent if the
                // reward is still unclaimed, and any failure is ignored.
                this.close();
                final Thu reward = this.reward;
                try {
                    if (reward.hasReward()) {
                        final Message message = new Message((byte)95);
                        message.writeShort(reward.kind);
                        message.send();
                    }
                }
                catch (Exception ex) {}
                break;
            }
            case 1011: {
                // The popup is attached to the parent, not to this dialog, 68 pixels above the
                // tapped slot.
                this.parent.popup = PriviRio_ItemUi.createItemPopup(this.parent, command.target.cx, command.target.cy - 68, 28, this.reward.item);
                break;
            }
            case 1002: {
                this.close();
                this.deleteMail(true);
                break;
            }
            case 1001: {
                this.close();
                break;
            }
            case 1000: {
                this.close();
                ((MailPanel)this.parent).reply(this.reward);
                break;
            }
        }
    }
    
    public void close() {
        this.parent.removeComponent(this);
    }
    
    /**
     * Height depends on the reward: 15 for each positive currency, at least 15 for the item row,
     * plus 160. E.g. gold and gems give 190, an item alone gives 175, and no reward gives 165.
     */
    public PriviRio_MailDialog(final int cx, final int cy, final int rewardIndex, final PriviRio_Container parent, final Thu offer) {
        this.rewardIndex = rewardIndex;
        this.parent = parent;
        this.reward = offer;
        this.setXY(cx, cy);
        if (offer.hasReward()) {
            int rewardHeight = 0;
            if (offer.gold > 0) {
                rewardHeight += 15;
            }
            if (offer.gems > 0) {
                rewardHeight += 15;
            }
            if (offer.points > 0) {
                rewardHeight += 15;
            }
            if (offer.tokens > 0) {
                rewardHeight += 15;
            }
            if (offer.exp > 0L) {
                rewardHeight += 15;
            }
            // at least one row is reserved for the attached item
            if (rewardHeight < 15) {
                rewardHeight = 15;
            }
            this.setSize(230, rewardHeight + 160);
        }
        else {
            this.setSize(230, 165);
        }
        (this.buttons = new PriviRio_Button[4])[0] = new PriviRio_Button(this.width - 53, this.height - 26, 0, 0, Caption.reply, parent, 1000, 7);
        this.buttons[0].setSize(49, 22);
        this.buttons[1] = new PriviRio_Button(this.width - 17, 3, 0, 0, "", parent, 1001, 52);
        this.buttons[2] = new PriviRio_Button(this.width - 104, this.height - 26, 0, 0, Caption.delete, parent, 1002, 7);
        this.buttons[2].setSize(49, 22);
        if (offer.hasReward()) {
            (this.buttons[3] = new PriviRio_Button(8, 148, 0, 0, Caption.receive, parent, 1003, 7)).setSize(41, 18);
        }
        this.buttonList = PriviRio_ButtonPanel.buildHitBoxes(this.buttons);
        // Text is wrapped 18 pixels narrower than the dialog, leaving margins inside the framed
        // list.
        this.lines = mFont.splitLines(mFont.fontTiny, offer.description, this.width - 18);
        // Rows are 14 pixels tall, with one row per wrapped line and 84 pixels visible, so longer
        // mails scroll.
        this.listArea = new PriviRio_ScrollView((byte)1, 2, 40, this.width - 4, 84, 14, this.lines.length);
        this.receiveArea = new PriviRio_ScrollView((byte)1, 54, 137, 28, 28, 28, 1);
    }
    
    @Override
    public void update() {
        this.listArea.animate();
        this.receiveArea.animate();
        // Once the reward has been claimed the receive button is dropped, and getTouchAreas then
        // skips its hit box.
        if (!this.reward.hasReward()) {
            this.buttons[3] = null;
        }
        PriviRio_ButtonPanel.syncHighlight(this.buttons, this.buttonList);
    }
}
