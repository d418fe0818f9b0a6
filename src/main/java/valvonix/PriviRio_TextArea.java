/*
 * Multi-line text box that keeps its content as one string, with `lines` holding that string
 * wrapped to width - 10, or the hint when the text is empty. The caret is a (caretLine,
 * caretColumn) pair that indexes into lines. Inserts and deletes rebuild the flat text from lines,
 * work out a flat caret offset, and hand both to setTextAt, which wraps the text again and maps
 * the offset back to a line and column. onKey handles one character or key code per call and then
 * refreshes the text and clamps the caret. A touch on a row places the caret and opens the Binary2
 * input dialog.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.Utlis;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

public class PriviRio_TextArea extends mTextBox {

    /**
     * The number of visible rows; the box is lineHeight * rows + 4 high.
     */
    private int rows;
    private int lineHeight;
    private String[] lines;

    /**
     * Cuts the text to maxLength. For inputType 2 it keeps only the parsed integer, so "0042"
     * becomes "42", and an unparsable or null value becomes "".
     */
    private String sanitize(String text) {
        String t = "";
        if (text != null) {
            if (text.length() > this.maxLength) {
                text = text.substring(0, this.maxLength);
            }
        }

        if (inputType == 2) {
            try {
                t = "" + Integer.parseInt(text);
            } catch (Exception e) {
            }
        } else {
            t = text;
        }
        return t;
    }

    /**
     * Returns the offset in text where caretLine starts, counting each earlier line plus one
     * separator; with lines "ab" and "cde" and caretLine 1, the result is 3.
     */
    @Override
    public int getTextLength() {
        int i = 0;
        for (int z = 0; z < caretLine; z++) {
            i += lines[z].length() + 1;
        }
        return i;
    }

    @Override
    public void setText(String text) {
        // Empty text shows the hint lines, which paint greys out, and puts the caret and scroll
        // back at the start.
        if (text.equals("")) {
            this.caretColumn = 0;
            this.text = "";
            lines = mFont.splitLines(mFont.fontTiny, hint,
                    this.width - 10);
            scrollList.index = 0;
            scrollList.clampIndex();
        } else {
            this.text = text;
            if (!text.equals("")) {
                lines = mFont.splitLines(mFont.fontTiny, text,
                        this.width - 10);
                // The scroll index follows the caret line, and refreshLayout resizes the list to
                // the new line count before the index is clamped.
                scrollList.index = caretLine;
                refreshLayout();
                scrollList.clampIndex();
            } else {
                lines = mFont.splitLines(mFont.fontTiny, hint,
                        this.width - 10);
                scrollList.index = 0;
                scrollList.clampIndex();
            }
        }
    }

    @Override
    protected void refreshLayout() {
        // The item count is lines.length, so the scroll range tracks how the text wraps.
        scrollList.configure(scrollList.direction, lineHeight, lines.length);
    }

    @Override
    public void insertText(String value, int indexAt, int add) {
        if (value.equals("")) {
            this.caretColumn = 0;
            text = "";
            lines = mFont.splitLines(mFont.fontTiny, hint,
                    this.width - 10);
            scrollList.index = 0;
            scrollList.clampIndex();
        } else {
            // Splices value in at indexAt within the caret line; the kept tail starts at
            // caretColumn in that same line.
            text = text.substring(0, indexAt + getTextLength())
                    + value
                    + text.substring(caretColumn
                            + getTextLength(), text.length());
            if (!text.equals("")) {
                lines = mFont.splitLines(mFont.fontTiny, text,
                        this.width - 10);
                this.caretColumn = add;
                // A column past the end of the current line wraps the caret to the next line,
                // subtracting the line length plus one separator.
                if (add > lines[caretLine].length()) {
                    this.caretColumn = this.caretColumn - lines[caretLine].length() - 1;
                    caretLine++;
                }
                scrollList.index = caretLine;
                refreshLayout();
                scrollList.clampIndex();

            } else {
                lines = mFont.splitLines(mFont.fontTiny, hint,
                        this.width - 10);
                scrollList.index = 0;
                scrollList.clampIndex();
            }
        }
    }

    private void setTextAt(String value, int add) {
        value = sanitize(value);
        setText(value);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (i < lines.length - 1 && !line.endsWith(" ")) {
                line += " ";
            }
            if (add < line.length()) {
                caretLine = i;
                this.caretColumn = add;
                return;
            }
            add -= line.length();
            caretLine = i;
            this.caretColumn = line.length();
        }
    }

    @Override
    public void onPointerPressed(PriviRio_TouchArea event, int px, int py) {
        // The touch x is shifted by 5 so that it is measured from about where the text starts,
        // which paint draws at x 6.
        px -= 5;
        try {
            if (event.kind == -1001) {
                // With no text there is nothing to place the caret in, so the dialog opens at
                // once.
                if (this.text.equals("")) {
                    Binary2.showInputDialog(this, text, hint,
                            maxLength, inputType, false);
                    return;
                }
                int line = event.target.hitIndex;
                if (line >= 0) {
                    caretLine = line;
                    String lineText = lines[line];
                    int charAt = 0;
                    int previousPx = 0;
                    // place the caret on the character whose half-width span holds the touch
                    while (charAt < lineText.length()) {
                        // Each character's boundary is the width of the text before it plus half
                        // its own width, so a touch snaps to the nearer side of a character.
                        int currentPx = mFont.getTextWidth(mFont.fontTiny,
                                lineText.substring(0, charAt))
                                + mFont.getTextWidth(mFont.fontTiny, ""
                                        + lineText.charAt(charAt)) / 2;
                        if (previousPx <= px && px <= currentPx) {
                            caretColumn = charAt;
                            break;
                        }
                        // A touch beyond the last character's midpoint puts the caret after the
                        // end of the line.
                        if (charAt == lineText.length() - 1) {
                            caretColumn = lineText.length();
                        }
                        charAt++;
                        previousPx = currentPx;
                    }
                    Binary2.showInputDialog(this, text, hint, maxLength, inputType,
                            false);
                    return;
                }
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    @Override
    public void paint(Graphics g) {
        if (editing) {
            // The tint marks the box while it is being edited and is cleared before the contents
            // are drawn.
            g.setTint(-3089954);
        }
        paintBox(g, 0, 0, this.width, this.height, -14,
                84, 5, 1, 1);
        g.clearTint();
        paintSkin(g, scrollList);
        // Real text is drawn in full, while the hint is drawn greyed and only when not editing;
        // rows that are scrolled out of view are skipped.
        if (!this.text.equals("")) {
            for (int i = 0; i < lines.length; i++) {
                if (scrollList.isIndexVisible(i)) {
                    mFont.drawStringAt(mFont.fontTiny, g, lines[i], 6,
                            i * lineHeight + lineHeight / 2 - 1, 0, -1, -16777216);
                }
            }
        } else if (!editing) {
            for (int i = 0; i < lines.length; i++) {
                if (scrollList.isIndexVisible(i)) {
                    mFont.drawStringAt(mFont.fontTiny, g, lines[i], 6,
                            i * lineHeight + lineHeight / 2 - 1,
                            0, -4738643, 0);
                }
            }
        }
        // blinking caret
        if (editing && DataCenter.gI().gameTick % 20 > 15) {
            try {
                g.setColor(11382189);
                String cach = lines[caretLine].substring(0, caretColumn);
                int s = mFont.measureWidth(mFont.fontTiny, cach);
                g.fillRect(6 + (s < 0 ? 0 : s), caretLine * lineHeight
                        + lineHeight / 2 - 8, 1, 16);
            } catch (Exception e) {

            }

        }
        paintTranslated(g);
    }

    public PriviRio_TextArea(
            int x, int y, int ww, String hint, PriviRio_Container c, int cursorFrame, int rowsrows) {
        super(x, y, ww, hint, c, -11, 0);
        this.hint = hint;
        parent = c;
        commandId = -11;
        rows = rowsrows;
        // A single-row box uses taller 18 px lines; multi-row boxes use 14 px.
        lineHeight = rows == 1 ? 18 : 14;
        setXY(x, y);
        setSize(ww, lineHeight * rows + 4);
        // The list sits 2 px below the box top and is exactly rows lines high, with each item one
        // line tall.
        scrollList = new PriviRio_ScrollView(
                (byte) 1, 0, 2,
                this.width, lineHeight * rows, lineHeight,
                rows);
        lines = mFont.splitLines(mFont.fontTiny, hint,
                this.width - 10);
        // Starts empty, so the hint is what gets shown.
        setText("");
    }

    /**
     * Inserts the string at the caret; the new flat offset is the caret line's start plus the
     * column plus the inserted length. When the text is empty it works on a single empty line, so
     * the hint never becomes part of the text.
     */
    private void insertAtCursor(String character) {
        String combined = "";
        String lines1[] = {""};
        if (text.length() > 0) {
            lines1 = lines;
        }
        int newCursor = 0;
        for (int ix = 0; ix < lines1.length; ix++) {
            String line1 = lines1[ix];
            // A space goes on every non-last line that lacks one, so the joined string and
            // setTextAt's walk count the same positions.
            if (ix < lines1.length - 1 && !line1.endsWith(" ")) {
                line1 += " ";
            }
            if (caretLine == ix) {
                line1 = line1.substring(0, caretColumn) + character
                        + line1.substring(caretColumn, line1.length());
                newCursor += caretColumn + character.length();
            } else if (ix < caretLine) {
                newCursor += line1.length();
            }
            combined = combined + line1;
        }
        setTextAt(combined, newCursor);
    }

    /**
     * The line is clamped before the column because the column limit reads lines[caretLine].
     */
    private void clampCursor() {
        if (caretLine <= 0 || lines == null) {
            caretLine = 0;
        }
        if (caretLine >= lines.length) {
            caretLine = lines.length - 1;
        }
        if (caretColumn <= 0) {
            caretColumn = 0;
        }
        if (caretColumn >= lines[caretLine].length()) {
            caretColumn = lines[caretLine].length();
        }
    }

    @Override
    public void tick() {
        scrollList.animate();
    }

    /**
     * When add is true it removes the character before the caret; when false it removes the
     * character at the caret. Both then go through setTextAt.
     */
    @Override
    protected void deleteChar(boolean add) {
        try {
            String combined = "";
            if (text.equals("")) {
                return;
            }
            String lines1[] = {""};
            if (text.length() > 0) {
                lines1 = lines;
            }
            int newCursor = 0;
            if (add) {
                for (int ix = 0; ix < lines1.length; ix++) {
                    String line1 = lines1[ix];
                    if (ix < lines1.length - 1 && !line1.endsWith(" ")) {
                        line1 += " ";
                    }
                    if (caretLine == ix) {
                        if (this.caretColumn > 0) {
                            line1 = line1.substring(0, this.caretColumn - 1)
                                    + line1.substring(this.caretColumn, line1.length());
                        }
                        // At column 0 nothing is removed but the offset still drops by one, so the
                        // caret moves back a position; a negative offset is held at 0 below.
                        newCursor += this.caretColumn - 1;
                    } else if (ix < caretLine) {
                        newCursor += line1.length();
                    }
                    combined = combined + line1;
                }
                if (newCursor >= 0) {
                    setTextAt(combined, newCursor);
                } else {
                    setTextAt(combined, 0);
                }
            } else {
                for (int ix = 0; ix < lines1.length; ix++) {
                    String line1 = lines1[ix];
                    if (ix < lines1.length - 1 && !line1.endsWith(" ")) {
                        line1 += " ";
                    }
                    if (caretLine == ix) {
                        line1 = line1.substring(0, this.caretColumn)
                                + line1.substring(
                                        this.caretColumn + 1,
                                        line1.length());
                        newCursor += this.caretColumn;
                    } else if (ix < caretLine) {
                        newCursor += line1.length();
                    }
                    combined = combined + line1;
                }
                combined = sanitize(combined);
                setTextAt(combined, newCursor);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onKey() {
        char c;
        int refresh = 0;
        try {
            // Integer.MIN_VALUE means no character is waiting, and the key code path runs instead.
            int ch = KeyInput.pollChar();
            if (ch != Integer.MIN_VALUE) {
                c = (char) ch;
                // A refresh of 2 means the text may have changed, so it is set again, the caret
                // clamped and input cleared; 1 only re-sets and clamps after a caret move.
                refresh = 2;
                // 22 pastes text from the system clipboard
                if (ch == 22) {
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    DataFlavor stringFlavor = DataFlavor.stringFlavor;
                    if (clipboard.isDataFlavorAvailable(stringFlavor)) {
                        insertAtCursor((String) clipboard.getData(stringFlavor));
                        // After a paste the caret goes to the end of the whole text.
                        caretLine = lines.length - 1;
                        caretColumn = lines[caretLine].length();
                    }
                } else if (c == 127) {
                    deleteChar(false);
                } else if (c == 8) {
                    deleteChar(true);
                } else if (text.length() >= 0 && text.length() < maxLength) {
                    insertAtCursor(String.valueOf(c));
                }
            } else {
                int key = KeyInput.keyCode;
                if (key == Integer.MIN_VALUE) {
                    return;
                }
                refresh = 1;
                // Key 3 moves the caret to the very start, and 132 moves it to the end of the last
                // line.
                if (key == 3) {
                    caretLine = 0;
                    caretColumn = 0;
                } else if (key == 132) {
                    caretLine = lines.length - 1;
                    caretColumn = lines[caretLine].length();
                } else {
                    if (key == 10) {
                        // Sends commandId, -11 from the constructor, to the parent with this box
                        // as the sender.
                        parent.onNotifyFrom(commandId, null, this);
                        KeyInput.clear();
                    } else if (key == 127) {
                        deleteChar(false);
                        refresh = 2;
                    }
                    else if (key == 8 || key == -8 || key == 204) {
                        deleteChar(true);
                        refresh = 2;
                    }
                    else if (key >= 32) {
                        if (text.length() >= 0 && text.length() < maxLength) {
                            insertAtCursor(String.valueOf((char) key));
                        }
                        refresh = 2;
                    }
                    // lastKey is cleared and keeps the code only if no branch below used the key.
                    lastKey = Integer.MIN_VALUE;
                    boolean[] pressed = KeyInput.keyPressed;
                    // keyPressed indices 4 and 6 move the caret left and right across line ends; 2
                    // and 8 change only the line, and clampCursor then fits the column.
                    if (pressed[4]) {
                        if (caretColumn > 0) {
                            caretColumn--;
                        } else if (caretLine > 0) {
                            caretLine--;
                            caretColumn = lines[caretLine].length();
                        }
                    } else if (pressed[6]) {
                        if (caretColumn < lines[caretLine].length()) {
                            caretColumn++;
                        } else if (caretLine < lines.length - 1) {
                            caretLine++;
                            caretColumn = 0;
                        }
                    } else if (pressed[2]) {
                        caretLine--;
                    } else if (pressed[8]) {
                        caretLine++;
                    } else if (key == 19) {
                        deleteChar(true);
                        refresh = 2;
                    } else {
                        lastKey = key;
                    }
                }
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            if (refresh == 2) {
                setText(text);
                clampCursor();
                KeyInput.clear();
            } else if (refresh == 1) {
                setText(text);
                clampCursor();
            }
            throw th;
        }
        // The refresh runs after a normal pass or a swallowed Exception; the Throwable branch
        // above does the same before it rethrows.
        if (refresh == 2) {
            setText(text);
            clampCursor();
            KeyInput.clear();
        } else if (refresh == 1) {
            setText(text);
            clampCursor();
        }
    }
}
