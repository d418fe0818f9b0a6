/*
 * Queues short notices and shows them one at a time in a one-line bar centred near the top of the
 * screen. A call to addMessage either merges the new text into a queued notice with the same font
 * and colour, or appends it to the queue. A call to tick each frame lays out the head of the queue
 * when nothing is current, then scrolls its wrapped lines upward one line at a time, and removes
 * it once its duration has run out. The paint method draws the current notice's lines, shifted by
 * scrollY inside the bar's clip. Setting clearPending makes the next tick discard everything.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_NoticeBar extends PriviRio_Bounds
{

    /**
     * Index 0 holds the notice on screen, or the next one to show, and tick removes it from there
     * when its time ends.
     */
    public Vector queue;
    /**
     * Checked only by tick, which then empties the queue and drops the current notice instead of
     * advancing it.
     */
    public boolean clearPending;
    /**
     * Counts the frames the current notice has been shown; layoutCurrent resets it to 0, and the
     * notice leaves when it equals current.duration.
     */
    private int elapsed;
    public PriviRio_ToastMessage current;
    /**
     * Holds the current text wrapped to the bar width; it is set only in layoutCurrent, so it is
     * valid whenever current is non-null.
     */
    private String lines[];
    /**
     * Gives the pixels by which every line is pushed up, so scrolling reveals later lines through
     * the one-line-high clip.
     */
    private int scrollY;
    private static PriviRio_NoticeBar instance;

    /**
     * Creates the shared bar on the first call and returns that same bar on every later call.
     */
    public static PriviRio_NoticeBar getInstance()
    {
        if (instance == null)
        {
            instance = new PriviRio_NoticeBar();
        }
        return instance;
    }

    public PriviRio_NoticeBar()
    {
        queue = new Vector();
        clearPending = false;
    }

    /**
     * Draws relative to the bar's own position, then puts the caller's translation back.
     */
    public void paint(Graphics graphics)
    {
        int translateX = graphics.translateX;
        int translateY = graphics.translateY;
        setOrigin(graphics, cx, cy);
        if (current != null)
        {
            graphics.setClip(0, 0, width, height);
            for (int line = 0; line < lines.length; line++)
            {
                int y = mFont.getLineHeight(current.font) * line + line * 2 + mFont.getLineHeight(current.font) / 2 - scrollY + 2;
                // Lines lying more than 20 pixels outside the bar are not drawn.
                if (-20 <= y && y <= height + 20)
                {
                    mFont.drawString(current.font, graphics, lines[line], width / 2, y, 2, current.channel, -16777216);
                }
            }

            // Resets the origin and widens the clip to the whole screen, so that later drawing is
            // not confined to the bar.
            setOrigin(graphics, 0, 0);
            graphics.setClip(0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        }
        setOrigin(graphics, translateX, translateY);
    }

    /**
     * A null font falls back to fontTiny. The new text is checked against queued notices that use
     * the same font and colour and have text under 80 characters. The first such notice that takes
     * the text ends the call, and only when none does is a new notice queued.
     */
    public void addMessage(String text, mFont font, int color)
    {
        if (font == null)
        {
            font = mFont.fontTiny;
        }
        for (int index = 0; index < queue.size(); index++)
        {
            PriviRio_ToastMessage message = (PriviRio_ToastMessage)queue.elementAt(index);
            // Two count messages are merged: equal items add their counts, others are listed
            if (message.font.equals(font) && message.channel == color && message.text != null && message.text.length() < 80 && message.text.startsWith(Caption.countPrefix) && text.startsWith(Caption.countPrefix))
            {
                int oldCount = 0;
                int newCount = 0;
                // Skips the prefix and the one character that separates it from the number.
                int start = Caption.countPrefix.length() + 1;
                // The trailing space lets the scan below always find a space after the number,
                // even when nothing follows it.
                String oldText = (new StringBuilder()).append(message.text).append(" ").toString();
                String newText = (new StringBuilder()).append(text).append(" ").toString();
                String part = null;
                String oldItem = null;
                int end;
                for (end = start; end < oldText.length(); end++)
                {
                    try
                    {
                        // Dots are removed so that grouped numbers parse, and a failed parse keeps
                        // the last good value. For example, for "P 1.200 sword" the scan reads 1,
                        // 12, 120 and then 1200, and stops at the space, which leaves the item
                        // "sword".
                        part = replaceText(oldText.substring(start, end), ".", "").trim();
                        oldCount = Integer.parseInt(part);
                    }
                    catch (Exception e)
                    {
                    }
                    if (oldText.charAt(end) == ' ')
                    {
                        break;
                    }
                }

                // A missing or non-positive count is treated as 1.
                if (oldCount <= 0)
                {
                    oldCount = 1;
                }
                oldItem = oldText.substring(end).trim();
                for (end = start; end < newText.length(); end++)
                {
                    try
                    {
                        part = replaceText(newText.substring(start, end), ".", "").trim();
                        newCount = Integer.parseInt(part);
                    }
                    catch (Exception e) { }
                    if (newText.charAt(end) == ' ')
                    {
                        break;
                    }
                }

                if (newCount <= 0)
                {
                    newCount = 1;
                }
                part = newText.substring(end).trim();
                // Same item: the counts are summed under one prefix, so 1200 and 300 swords become
                // "1.500 sword" as formatted by numberFormat. Different items are appended after a
                // comma.
                if (oldItem.equals(part))
                {
                    message.text = (new StringBuilder()).append(Caption.countPrefix).append(" ").append(Utlis.numberFormat(oldCount + newCount)).append(" ").append(part).toString();
                }
                else
                {
                    message.text = (new StringBuilder()).append(message.text).append(", ").append(Utlis.numberFormat(newCount)).append(" ").append(part).toString();
                }
                // Index 0 is on screen, so it is laid out again to refit the width, lines and
                // duration to the longer text; this also restarts its timer and scroll.
                if (index == 0)
                {
                    layoutCurrent();
                }
                return;
            }
            if (message.font.equals(font) && message.channel == color && message.text != null && message.text.length() < 80)
            {
                // New text that equals or is contained in a queued notice is dropped.
                if (message.text.equals(text) || message.text.indexOf(text) >= 0)
                {
                    if (index == 0)
                    {
                        layoutCurrent();
                    }
                    return;
                }
                // Messages with the same first eight characters are joined
                if (message.text.length() >= 8 && text.length() >= 8 && text.substring(0, 8).equals(message.text.substring(0, 8)))
                {
                    int common;
                    // Starts at 7 because the first eight characters are known to match, then
                    // extends past every further shared character. For example, "Reward: 10 gems"
                    // and "Reward: 25 gems" differ at index 8, so ", 25 gems" is appended.
                    for (common = 7; common < text.length() && common < message.text.length() && text.charAt(common) == message.text.charAt(common); common++) { }
                    String rest = text.substring(common, text.length());
                    message.text = (new StringBuilder()).append(message.text).append(", ").append(rest).toString();
                    if (index == 0)
                    {
                        layoutCurrent();
                    }
                    return;
                }
            }
        }

        // Past 15 entries the oldest message not on screen is dropped before adding, so the queue
        // holds at most 16.
        if (queue.size() > 15)
        {
            queue.removeElementAt(current != null ? 1 : 0);
        }
        queue.addElement(new PriviRio_ToastMessage(this, text, font, color));
    }

    /**
     * Replaces each occurrence of target, scanning left to right, and appends whatever follows the
     * last match.
     */
    private static String replaceText(String text, String target, String replacement)
    {
        StringBuffer buffer = new StringBuffer();
        do
        {
            int position = text.indexOf(target);
            if (position == -1)
            {
                break;
            }
            buffer.append((new StringBuilder()).append(text.substring(0, position)).append(replacement).toString());
            text = text.substring(position + target.length());
        } while (true);
        buffer.append(text);
        return buffer.toString();
    }

    /**
     * Needs a non-empty queue, since it reads the first element. It fits the bar to the text
     * width, capped at screen width minus 140, and centres it at y 41; the bar is one line plus 3
     * pixels high.
     */
    private void layoutCurrent()
    {
        scrollY = elapsed = 0;
        current = (PriviRio_ToastMessage)queue.firstElement();
        width = (short)mFont.getTextWidth(current.font, current.text);
        if (width > DataCenter.gI().widthScreen - 140)
        {
            width = (short)(DataCenter.gI().widthScreen - 140);
        }
        lines = mFont.splitLines(current.font, current.text, width);
        // Allows 50 frames per line with a floor of 80: one line gets 80 frames and three lines
        // get 150.
        if ((current.duration = lines.length * 50) < 80)
        {
            current.duration = 80;
        }
        height = (short)((short)mFont.getLineHeight(current.font) + 3);
        setXY(DataCenter.gI().widthScreen / 2 - width / 2, 41);
    }

    /**
     * Called once per frame; any exception thrown during the step is swallowed.
     */
    public void tick()
    {
        try
        {
            if (clearPending)
            {
                clearPending = false;
                queue.clear();
                current = null;
            }
            else
            {
                if (current == null && queue.size() > 0)
                {
                    layoutCurrent();
                }
                if (current != null)
                {
                    elapsed++;
                    // Every duration / lines frames a one-pixel scroll starts, and the else branch
                    // keeps stepping it each frame until scrollY lands on a whole line (a multiple
                    // of lineHeight + 2). For example, with 3 lines and 150 frames, each line is
                    // held about 50 frames and then slides.
                    if (elapsed % (current.duration / lines.length) == 0)
                    {
                        scrollY++;
                    }
                    else
                    if (scrollY % (mFont.getLineHeight(current.font) + 2) != 0)
                    {
                        scrollY++;
                    }
                    // Stops scrolling at the last line's offset, so the final line stays in view
                    // until the notice expires.
                    if (scrollY >= (lines.length - 1) * (mFont.getLineHeight(current.font) + 2))
                    {
                        scrollY = (lines.length - 1) * (mFont.getLineHeight(current.font) + 2);
                    }
                    // Dropping the head leaves current null, so the next tick lays out the
                    // following notice.
                    if (elapsed == current.duration)
                    {
                        current = null;
                        queue.removeElementAt(0);
                    }
                }
            }
        }
        catch (Exception e) { }
    }

}
