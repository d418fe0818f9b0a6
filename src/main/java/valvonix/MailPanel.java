/*
 * Shows the mails held in GameSrc.gI().vThu as a scrolling list, with a checkbox on each row, a
 * select-all entry and four action buttons, and turns clicks into network messages. createItems
 * sizes the checkBoxes and rows arrays to vThu at that moment. update, getTouchAreas,
 * onRegionClicked and paint then index those arrays in step with vThu. Rows produce touch kinds
 * 8000+i, the list produces 1005 and the buttons 1001 to 1004. Each batch button first asks for
 * confirmation with id 2001 to 2003, and onRegionClicked handles those ids to do the actual send.
 * Opening a row shows a PriviRio_MailDialog and, on a mail's first opening only, sends message 96.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * Tab 0 holds the list; reply and compose move to the last tab for writing.
 */
public class MailPanel extends PriviRio_MailScreen {

    /**
     * Scroll view that owns list scrolling, hitIndex and pendingIndex; row drawing and hit-testing
     * use its itemSize and offset.
     */
    private PriviRio_ScrollView list;
    /**
     * One checkbox per vThu entry as it was when createItems ran; index i always refers to
     * vThu.elementAt(i).
     */
    private PriviRio_CheckBox[] checkBoxes;
    /**
     * Single-item views, one per row, used only as touch targets; getTouchAreas moves each one
     * onto its checkbox's on-screen position before exposing it.
     */
    private PriviRio_ScrollView[] rows;
    private PriviRio_CheckBox selectAll;
    /**
     * Set by reply and checked by getTouchAreas and paint; nothing in this class sets it back to
     * false.
     */
    private boolean replying;

    private void confirmSend(boolean isAll) {
        // Picks mails whose locked flag is set and that have no reward, which are the same mails
        // onRegionClicked marks locked when they are first opened.
        Vector vSend = new Vector();
        for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
            Thu mail = (Thu) GameSrc.gI().vThu.elementAt(i);
            if (mail.locked == true && mail.hasReward() == false) {
                vSend.add(mail);
            }
        }
        if (vSend.size() <= 0) {
            DataCenter.gI().currentScreen.showMessage(Caption.noMailToProcess, -65536);
            return;
        }
        // With isAll the request only asks for confirmation under id 2002; onRegionClicked handles
        // 2002 by calling this again with false, which rebuilds the list at that point before
        // sending.
        if (isAll) {
            DataCenter.gI().currentScreen.showConfirm(Caption.confirmMailRequest, 2002, this);
        } else {
            sendMailIds(vSend);
        }
    }

    /**
     * Message 88 carries a short count followed by one short kind per mail, in vSend order; for
     * example two mails with kinds 7 and 12 are written as 2, 7, 12. A failure while building or
     * sending is only printed.
     */
    public static void sendMailIds(Vector vSend) {
        try {
            Message msg = new Message((byte) 88);
            msg.writeShort(vSend.size());
            for (int i = 0; i < vSend.size(); i++) {
                Thu mail = (Thu) vSend.elementAt(i);
                msg.writeShort(mail.kind);
            }
            msg.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public void reply(Thu current) {
        replying = true;
        // getMaxIndex() - 1 selects the last tab, the writing page whose fields are filled below.
        selectTab(getMaxIndex() - 1);

        if (current != null) {
            this.contentBox.setText(current.title);
            // The test uses contains, not a prefix check, so a subtitle with "Re: " anywhere in it
            // is kept as is; "Hi" becomes "Re: Hi" while "Re: Hi" stays unchanged.
            if (!current.subtitle.contains("Re: ")) {
                this.nameBox.setText("Re: " + current.subtitle);
            } else {
                this.nameBox.setText(current.subtitle);
            }
        }
    }

    public void compose(String targetUser) {
        // Reuses reply's tab switch with no mail to copy, then places targetUser in contentBox,
        // the same field that reply fills with the mail title.
        this.reply(null);
        this.contentBox.setText(targetUser);
    }

    private void receiveSelected(boolean isAll) {
        Vector vReceive = new Vector();
        int count = 0;
        for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
            Thu mail = (Thu) GameSrc.gI().vThu.elementAt(i);
            // Relies on checkBoxes having at least as many entries as vThu, as set up by
            // createItems.
            if (checkBoxes[i].checked == true) {
                if (mail.hasReward() == false) {
                    vReceive.add(mail);
                } else {
                    count++;
                }
            }
        }

        // A single checked mail that has a reward blocks the whole request, even when other
        // checked mails qualify.
        if (count > 0) {
            DataCenter.gI().currentScreen.showMessage(Caption.selectedHasReward, -65536);
            return;
        }
        if (vReceive.size() <= 0) {
            DataCenter.gI().currentScreen.showMessage(Caption.noMailToProcess, -65536);
            return;
        }
        // As in confirmSend, isAll only asks for confirmation under id 2001, and onRegionClicked
        // answers 2001 by calling this with false.
        if (isAll) {
            DataCenter.gI().currentScreen.showConfirm(Caption.confirmMailRequest, 2001, this);
        } else {
            sendMailIds(vReceive);
        }
    }

    public MailPanel(MainScreen p) {
        super(p, new String[]{
            Caption.mailTitle});
        this.mainScreen = p;
        // The panel is fixed at 320 by 222; the button x positions below, 68 to 248 in steps of 60
        // with 55-pixel widths, leave a 5-pixel gap between buttons inside that width.
        this.resize(320, 222);
        this.hasFooter = false;

        //top button
        selectAll = addEntry(5, this.getTitleHeight() + 5, Caption.selectAll, 1000);
        this.addToPage(selectAll, 0);

        // Button ids 1001 to 1004 come back as cmd.kind in onRegionClicked.
        PriviRio_Button but = addImageButton(68, getTitleHeight() + 2, Caption.selectedMailsLabel, this, 1001, 7);
        but.setSize(55, 20);
        this.addToPage(but, 0);

        but = addImageButton(128, getTitleHeight() + 2, Caption.readMailsLabel, this, 1002,
                7);
        but.setSize(55, 20);
        this.addToPage(but, 0);

        but = addImageButton(188, getTitleHeight() + 2, Caption.writeMailLabel, this, 1003,
                7);
        but.setSize(55, 20);
        this.addToPage(but, 0);

        but = addImageButton(248, getTitleHeight() + 2, Caption.mailOptionLabel, this, 1004, 7);
        but.setSize(55, 20);
        this.addToPage(but, 0);

        //create listbox
        this.createItems();
        //select first tab
        this.selectTab(0);
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    @Override
    public void onCommand(int id, Object data) {
    }

    public void createItems() {
        // The list sits 25 pixels below the title bar, under the button row, and gets one item per
        // mail currently in vThu.
        list = new PriviRio_ScrollView((byte) 1, 4, this.getTitleHeight() + 25,
                this.width - 13, 150, 30, GameSrc.gI().vThu.size());

        checkBoxes = new PriviRio_CheckBox[GameSrc.gI().vThu.size()];
        rows = new PriviRio_ScrollView[GameSrc.gI().vThu.size()];

        for (int i = 0; i < GameSrc.gI().vThu.size(); i++) {
            // Each checkbox is placed 7 pixels into its row in list content space, at i * itemSize
            // + 7. It reports with id 0, so onNotifyFrom's id 1000 branch reacts only to
            // selectAll.
            checkBoxes[i] = new PriviRio_CheckBox(1, i * list.itemSize + 7, "", this, 0);
            // The row view starts at 0,0 and takes its real position from getTouchAreas on each
            // call.
            rows[i] = new PriviRio_ScrollView((byte) 1, 0, 0, checkBoxes[i].width, checkBoxes[i].height, checkBoxes[i].height, 1);
        }

    }

    @Override
    public void update() {
        try {
            // Row state is only animated while tab 0 is shown, so the writing tab does not advance
            // the list.
            super.update();

            if (this.getSelectedIndex() == 0) {
                list.animate();
                for (int i = 0; i < checkBoxes.length; i++) {
                    checkBoxes[i].update();
                    rows[i].animate();
                    // A row touch still in progress shows as a pressed checkbox; the toggle itself
                    // happens in onRegionClicked.
                    if (rows[i].pendingIndex != -1) {
                        checkBoxes[i].pressed = true;
                    } else {
                        checkBoxes[i].pressed = false;
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop for this frame, so later rows miss their update until
            // the next call.
            Utlis.println(e);
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector cmd = super.getTouchAreas();
        try {
            // Outside reply mode the first area supplied by the superclass is dropped; if that
            // vector is empty the removal throws, is caught, and no row areas are added.
            if (replying == false) {
                cmd.removeElementAt(0);
            }
            if (this.getSelectedIndex() == 0) {
                for (int i = 0; i < rows.length; i++) {
                    int cx = list.cx + checkBoxes[i].cx;
                    // Subtracting list.offset converts the checkbox's content position into its
                    // scrolled screen position.
                    int cy = list.cy + checkBoxes[i].cy - list.offset;
                    // Both the top-left and bottom-right corners must fall inside the list, so
                    // only fully visible rows get a touch area; row 3, for example, becomes kind
                    // 8003.
                    if (Utlis.inRange(list.cx, list.cy, list.cx + list.width, list.cy + list.height, cx, cy) == true) {
                        if (Utlis.inRange(list.cx, list.cy, list.cx + list.width, list.cy + list.height, cx + checkBoxes[i].width, cy + checkBoxes[i].height) == true) {
                            rows[i].cx = (short) cx;
                            rows[i].cy = (short) cy;
                            cmd.addElement(rows[i].createChild(8000 + i, this));
                        }
                    }
                }
                // The whole-list area is added after the row areas; its kind 1005 opens the mail
                // at list.hitIndex.
                cmd.addElement(this.list.createChild(1005, this));
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
        return cmd;
    }

    // the select-all box unchecks every row when all are checked, otherwise checks them all
    @Override
    public void onNotifyFrom(int id, Object data, PriviRio_View source) {
        // The buttons go the dialog's way, as clicks on their regions.
        if (!(source instanceof PriviRio_CheckBox)) {
            super.onNotifyFrom(id, data, source);
            return;
        }
        // Worked case for five boxes: with all five checked, flag is false and all are cleared;
        // with three checked, flag is true and all five get set. With no boxes, 0 equals 0 and
        // nothing changes.
        if (this.getSelectedIndex() == 0 && id == 1000) {
            int count = 0;
            for (int i = 0; i < checkBoxes.length; i++) {
                if (checkBoxes[i].checked == true) {
                    count++;
                }
            }
            boolean flag = count != checkBoxes.length;

            for (int i = 0; i < checkBoxes.length; i++) {
                checkBoxes[i].checked = flag;
            }
        }
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
        super.onRegionClicked(cmd, x, y);
        if (this.getSelectedIndex() == 0) {
            // Kinds 8000 to 8999 map straight to checkbox indexes. After the toggle, selectAll is
            // recomputed so it is checked exactly when every row is; with four rows, checking the
            // last unchecked one gives 4 == 4.
            if (cmd.kind >= 8000 && cmd.kind < 9000) {
                checkBoxes[cmd.kind - 8000].checked = !checkBoxes[cmd.kind - 8000].checked;
                int count = 0;
                for (int j = 0; j < checkBoxes.length; j++) {
                    if (checkBoxes[j].checked == true) {
                        count++;
                    }
                }
                if (count == checkBoxes.length) {
                    selectAll.checked = true;
                } else {
                    selectAll.checked = false;
                }
            }

            switch (cmd.kind) {
                // Button kinds 1001 and 1002 only ask for confirmation; 2001 and 2002 perform the
                // send with the list rebuilt at that moment.
                case 1001:
                    receiveSelected(true);
                    break;
                case 1002:
                    confirmSend(true);
                    break;
                case 1003:
                    reply(null);
                    break;
                case 1004:
                    // Same pattern as the other buttons: 1004 asks for confirmation, and 2003 then
                    // sends command -50 with no payload.
                    mainScreen.showConfirm(Caption.mailOptionConfirm, 2003,
                            this);
                    break;
                case 2003:
                    try {
                        Message msg = Message.createCommand((byte) -50);
                        msg.send();
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                    break;
                case 2002:
                    confirmSend(false);
                    break;
                case 2001:
                    receiveSelected(false);
                    break;
                case 1005: {
                    // A negative hitIndex means no row is hit; an index past the end of vThu
                    // throws inside the try and is only printed.
                    int index = cmd.target.hitIndex;
                    if (index >= 0) {
                        try {
                            //GET INFO THU
                            Thu mail = (Thu) GameSrc.gI().vThu.elementAt(index);

                            //MO THU
                            int pcx = cx + 30;
                            PriviRio_MailDialog p = new PriviRio_MailDialog(pcx, cy, 0, this, mail);
                            // p.cx is relative to the panel, so the clamp keeps the right edge on
                            // screen. With a screen width of 400, cx 100 and a dialog width 200,
                            // the dialog is placed at 130 and pulled back to 100, which puts its
                            // right edge at 400. The later left clamp runs last, so a dialog wider
                            // than the screen ends at screen x 0.
                            if (p.cx > DataCenter.gI().widthScreen - p.width - cx) {
                                p.cx = (short) (DataCenter.gI().widthScreen - p.width - cx);
                            }
                            if (p.cx < -cx) {
                                p.cx = (short) -cx;
                            }
                            // Only the bottom edge is clamped vertically; the dialog always starts
                            // at the panel's own top.
                            if (p.cy > DataCenter.gI().heightScreen - p.height - cy) {
                                p.cy = (short) (DataCenter.gI().heightScreen - p.height - cy);
                            }

                            //remove old
                            for (int i = children.size() - 1; i >= 0; i--) {
                                // Walking backwards lets removeComponent drop items without
                                // shifting indexes not yet visited, so at most one mail dialog
                                // stays open.
                                PriviRio_Control item = (PriviRio_Control) children.get(i);
                                if (item instanceof PriviRio_MailDialog) {
                                    this.removeComponent(item);
                                }
                            }

                            //add new
                            this.addComponent(p);
                            popup = p;

                            //send read msg
                            if (mail.locked == false) {
                                // The flag is set before the send, so message 96 goes out only on
                                // the first opening. If the send throws, the mail still counts as
                                // opened and no retry happens.
                                mail.locked = true;
                                Message msg = new Message((byte) 96);
                                msg.writeShort(mail.kind);
                                msg.send();
                            }
                        } catch (Exception e) {
                            Utlis.println(e);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        try {
            int dx = g.translateX;
            int dy = g.translateY;

            // Outside reply mode only the frame and title are drawn, skipping the superclass's
            // tabbed painting.
            if (replying) {
                super.paint(g);
            } else {
                this.paintFrame(g, cx, cy, width, height, "", (byte) 2, hasFooter);
                this.setOrigin(g, cx, cy);
                mFont.drawString(mFont.fontTitle, g, Caption.mailTitle, width / 2, 15, 2, -2560,
                        0);
                // Restores the translation saved on entry so the list below is drawn from the
                // caller's origin.
                this.setOrigin(g, dx, dy);
            }
            if (this.getSelectedIndex() == 0) {
                paintSkin(g, list);
                for (int i = 0; i < checkBoxes.length; i++) {
                    try {
                        Thu mail = (Thu) GameSrc.gI().vThu.elementAt(i);

                        if (list.isIndexVisible(i) == true) {
                            // Row coordinates are in list content space, i * itemSize from the
                            // top, with no scroll offset applied here.
                            paintFrame(g, 20, i * list.itemSize, list.width - 20,
                                    list.itemSize - 1, -13, 84, 5);

                            if (i == list.hitIndex) {
                                g.setColor(-3640790);
                                g.fillRect(22,
                                        i * list.itemSize + 2,
                                        list.width - 24,
                                        list.itemSize - 5);
                                mFont.drawString(mFont.fontTiny, g, mail.subtitle, 60,
                                        i * list.itemSize + 7, 0,
                                        -1, -10275328);
                            } else {
                                // A pressed but not yet selected row draws its subtitle one pixel
                                // right and down, at 61 and y + 8 instead of 60 and y + 7.
                                if (i == list.pendingIndex) {
                                    mFont.drawString(mFont.fontTiny, g, mail.subtitle, 61,
                                            i * list.itemSize + 8, 0,
                                            -1, -10275328);
                                } else {
                                    mFont.drawString(mFont.fontTiny, g, mail.subtitle, 60,
                                            i * list.itemSize + 7, 0,
                                            -1, -10275328);
                                }
                            }

                            // The icon image index depends only on locked, and it is centred
                            // vertically at i * itemSize + itemSize / 2 - 1.
                            if (mail.locked == true) {
                                PriviRio_Images
                                        .drawImage(g,
                                                418,
                                                0,
                                                40,
                                                i * list.itemSize
                                                + ((list.itemSize) / 2) - 1,
                                                3);
                            } else {
                                PriviRio_Images
                                        .drawImage(g,
                                                83,
                                                0,
                                                40,
                                                i * list.itemSize
                                                + ((list.itemSize) / 2) - 1,
                                                3);
                            }

                            mFont.drawString(mFont.fontTiny, g, mail.title, 60, i
                                    * list.itemSize + 20, 0,
                                    -22360, -10275328);

                            // Time left is mail.count minus Utlis.time() / 1000, right-aligned at
                            // list.width - 6. For example, a count of 5000 with time() at
                            // 4,000,000 gives 1000 to formatCountdown.
                            mFont.drawString(mFont.fontSmall, g,
                                    Caption.mailExpiresIn
                                    + Utlis.formatCountdown((int) (mail.count - (Utlis
                                            .time() / 1000))), list.width - 6,
                                    i * list.itemSize + 20, 1,
                                    -6488, -10275328);

                            if (mail.hasReward() == true) {
                                mFont.drawString(mFont.fontTiny, g, Caption.mailHasReward, list.width - 8,
                                        i * list.itemSize + 8, 1, -2560,
                                        -10275328);
                            }

                            //paint checkbox
                            dx = g.translateX;
                            // Re-reads the current translation for each row so each checkbox is
                            // drawn at its own offset and the origin is put back right after.
                            dy = g.translateY;
                            this.setOrigin(g, checkBoxes[i].cx + dx, checkBoxes[i].cy + dy);
                            checkBoxes[i].paint(g);
                            this.setOrigin(g, dx, dy);
                        }
                    } catch (Exception e) {

                    }

                }
                this.paintTranslated(g);
                // The footer count reads vThu.size() live, so it can differ from the number of
                // checkboxes built by createItems.
                mFont.drawString(mFont.fontTiny, g,
                        Caption.mailCountPrefix + GameSrc.gI().vThu.size() + " "
                        + Caption.mailCountSuffix, 12, height - 11, 0,
                        -1, 0);

                this.list.paintWithOffset(g, -8, -10);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }
}
