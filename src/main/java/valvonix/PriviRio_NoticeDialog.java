/*
 * Shows a server notice as word-wrapped lines with an OK button; closing sends an empty message
 * -89 and clears GameSrc's noticeText.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;

import com.tgame.model.Caption;

public class PriviRio_NoticeDialog extends PriviRio_Dialog
{
    private String[] lines;
    
    @Override
    public void onCommand(final int id, final Object o) {
    }
    
    @Override
    public void onCommandFrom(final int id, final Object o, final PriviRio_View source) {
    }
    
    @Override
    public void onRegionClicked(final PriviRio_TouchArea buttonCommand, final int x, final int y) {
        switch (buttonCommand.kind) {
            case 100: {
                this.closeScreen();
                break;
            }
        }
    }
    
    @Override
    public void paint(final Graphics graphics) {
        this.paintFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.noticeTitle, (byte)2, this.hasFooter);
        this.paintFrame(graphics, 6, 33, this.width - 12, this.height - 48, -11, 55, 56);
        for (int i = 0; i < this.lines.length; ++i) {
            // Centres the block: each line takes 12 pixels and half the block height (lines * 6)
            // is subtracted. With 3 lines and a content height of 100, the lines fall at 44, 56
            // and 68.
            mFont.drawStringWidth(mFont.fontTiny, graphics, this.lines[i], 10, this.getContentHeight() / 2 + 12 + i * 12 - this.lines.length * 6, 0, -1, -16777216);
        }
    }
    
    @Override
    public void update() {
    }
    
    @Override
    public void onClose() {
        new Message((byte)-89).send();
        GameSrc.gI().noticeText = "";
    }
    
    public PriviRio_NoticeDialog(final String s, final MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        this.resize(240, 150);
        this.hasFooter = false;
        this.addCenterButton(Caption.okText, 100);
        // With the close control removed, OK (kind 100) is the way out through closeScreen.
        this.removeCloseButton();
        // Wraps to width - 40, which is 200 pixels for this 240-wide dialog.
        this.lines = mFont.splitLines(mFont.fontTiny, s, this.width - 40);
    }
}
