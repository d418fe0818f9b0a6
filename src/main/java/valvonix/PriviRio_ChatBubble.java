/*
 * Builds a speech bubble that follows a point on screen and expires after a fixed time. The
 * constructor trims extra keyword matches from the text, wraps what is left into lines and sizes
 * the bubble to fit them. Each frame, moveAndCheckExpired should be called with the anchor point
 * before paint, because paint draws the frame, the tail and the lines at the position it sets.
 */
package valvonix;

import norvirix.PriviRio_Images;
import norvirix.Utlis;

import java.util.Vector;

public class PriviRio_ChatBubble extends PriviRio_Bounds
{
    /**
     * Wrapped lines from mFont.splitLines; paint draws one line per lineGap.
     */
    private String[] textLines;
    private Vector icons;
    private int lineGap;
    /**
     * Set from Utlis.time() at construction, and moveAndCheckExpired measures the bubble's age
     * against it.
     */
    private long createdTime;

    
    /**
     * Centres the bubble on x and places its bottom 7 pixels above y, leaving room for the tail.
     * Returns true once Utlis.time() has moved more than 10000 past creation.
     */
    public boolean moveAndCheckExpired(final int x, final int y) {
        this.cx = (short)(x - this.width / 2);
        this.cy = (short)(y - this.height - 7);
        return Utlis.time() - this.createdTime > 10000L;
    }
    
    public void paint(final Graphics g) {
        g.setTint(-7056866);
        this.paintFrame(g, this.cx, this.cy, this.width, this.height, -12, 380, -12);
        // The tail image sits just below the frame's bottom edge, near the horizontal centre,
        // under the same tint as the frame.
        PriviRio_Images.drawImage(g, 381, 0, this.cx + this.width / 2 + 3, this.cy + this.height + 7, 33);
        g.clearTint();
        for (int i = 0; i < this.textLines.length; ++i) {
            // Line i is centred at cy + lineGap*(i+1), so with lineGap 8 the lines land at cy+8,
            // cy+16 and so on.
            mFont.drawStringWidth(mFont.fontBig, g, this.textLines[i], this.cx + this.width / 2, this.cy + this.lineGap + this.lineGap * i, 2, -1, 0);
        }
    }
    
    public PriviRio_ChatBubble(String text) {
        this.icons = new Vector();
        this.lineGap = 8;
        this.setSize(80, 20);
        // Keep at most four keyword matches; each further match is cut from the text and the scan restarts
        boolean run = true;
        while (run) {
            try {
                String lower = text.toLowerCase();
                int found = 0;
                boolean removed = false;
                for (int i = 0; i < PriviRio_Keyword.list.length; ++i) {
                    final int index = lower.indexOf(PriviRio_Keyword.list[i].text);
                    if (index >= 0) {
                        // Each match is cut from the lowercase copy and i is reset to -1, so
                        // repeated occurrences of one keyword count separately.
                        if (++found > 4) {
                            // On the fifth match, the keyword's first occurrence is located in the
                            // lowercased text and removed from the real text, and the outer loop
                            // then rescans from scratch.
                            final int path = text.toLowerCase().indexOf(PriviRio_Keyword.list[i].text);
                            text = String.valueOf(text.substring(0, path)) + text.substring(path + PriviRio_Keyword.list[i].text.length(), text.length());
                            removed = true;
                            break;
                        }
                        lower = String.valueOf(lower.substring(0, index)) + lower.substring(index + PriviRio_Keyword.list[i].text.length(), lower.length());
                        i = -1;
                    }
                }
                run = removed;
            }
            catch (Exception ex) {
                // Any exception stops the trimming and keeps the text as it stands.
                run = false;
            }
        }
        int W = this.icons.size() * 20;
        this.createdTime = Utlis.time();
        // Wraps against the starting width of 80, so each line stays within 70.
        this.textLines = mFont.splitLines(mFont.fontBig, text, this.width - 10);
        int MW = mFont.getMaxWidth(mFont.fontBig, this.textLines) + 10;
        // Shrinks the bubble to the widest line plus 10 of padding, but never grows it past 80
        // here.
        if (MW < this.width) {
            this.width = (short)MW;
        }
        if (this.width < W) {
            this.width = (short)W;
        }
        // Allows one lineGap per line plus one more. Two lines give 24, and one line gives 16,
        // which the minimum below raises to 20.
        this.height = (short)(this.textLines.length * this.lineGap + this.lineGap);
        if (this.textLines.length * this.lineGap + this.lineGap > 20) {
            this.height = (short)(this.textLines.length * this.lineGap + this.lineGap);
        }
        if (this.icons.size() > 0) {
            this.height += 16;
        }
        // Enforces a minimum size of 40x20.
        if (this.width < 40) {
            this.width = 40;
        }
        if (this.height < 20) {
            this.height = 20;
        }
    }
}
