/*
 * Adds an aura tab to the character screen that, for the player's own character, lists five rows
 * (off, then levels 14, 16, 18 and 20) with how many worn items reach each level, and turns a tap
 * into a server exchange. request sends a -111 packet, and handlePacket then inspects incoming
 * packets: it parses the cmd 5 menu to learn the current level, replies with the chosen row, and
 * consumes the result menu and the -123 close packet. All protocol state is static, so only one
 * exchange runs at a time, and busy() ends it once five seconds pass without an answer. paint and
 * update draw and animate the list each frame from per-screen state kept in a weak map.
 */
package valvonix;

import norvirix.PriviRio_Images;
import norvirix.Message;

import com.tgame.model.Caption;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Aura tab of the character panel: shows the aura levels (+14/+16/+18/+20)
 * with how many worn items reach each level, and lets the owner pick one.
 * The choice goes through the server menu (-111 opens it, the reply is a
 * cmd 5 menu, the pick is sent back as cmd 5 and a -123 close packet follows).
 * The currently chosen level is read from the menu title the server returns.
 */
public final class AuraManagerTab {
    /**
     * Indexed by row - 1, because row 0 is the off entry; row 3, for example, maps to level 18.
     */
    private static final int[] LEVELS = {14,16,18,20};
    /**
     * Must equal the server menu's button string exactly; its entries follow the row order, which
     * is why the row number itself is the byte sent back.
     */
    private static final String MENU =
        "Tắt hào quang;Hào quang +14;Hào quang +16;Hào quang +18;Hào quang +20";
    /**
     * Pulls the currently chosen level out of the menu title; when nothing matches, the level is
     * taken as 0 (off).
     */
    private static final Pattern CHOSEN =
        Pattern.compile("Hào quang \\+(14|16|18|20) \\(đang chọn\\)");

    /**
     * Weak keys let a discarded screen's list, selection and note be collected without an explicit
     * remove.
     */
    private static final WeakHashMap<CharacterInfoScreen, State> STATES = new WeakHashMap<>();

    // Protocol state -- only one request in flight at a time. Never a
    // permanent lock: it times out at the deadline and every exit calls cancel().
    private static CharacterInfoScreen pending;
    private static boolean status;    // -111 sent, awaiting the cmd 5 menu
    private static boolean ack;       // choice sent, awaiting the cmd 5 result
    private static boolean close;     // choice sent, awaiting the -123 close packet
    private static long deadline;
    /**
     * -1 marks a status-only request, which reads the current level and sends no pick.
     */
    private static int choice = -1;

    private static Field tabsField;

    private AuraManagerTab() {}

    /**
     * selected stays -1 until a server menu has been parsed, and until then paint falls back to
     * the character's effect list; note is the text drawn under the list.
     */
    private static final class State {
        PriviRio_ScrollView list;
        int selected = -1;
        String note = "";
    }

    /**
     * Scroll list with rubber-band resistance past both ends while dragging
     * and an eased snap to the current row after release.
     */
    private static final class AuraScrollList extends PriviRio_ScrollView {
        private int dragStart;
        private boolean dragging;
        private boolean moved;

        AuraScrollList(int cx, int cyAbs) {
            // Rows are 34 px tall in a 195 x 119 viewport.
            super((byte)1, cx, cyAbs, 195, 170 - 51, 34, 5);
        }

        /**
         * Saturating curve that approaches 22 px however far the drag overshoots: 22 px gives
         * 22*22/44 = 11, and 66 px gives 1452/88 = 16.
         */
        private static int resistance(int overshoot) {
            long x = overshoot;
            return (int)(x * 22L / (x + 22L));
        }

        @Override
        public void clampIndex() {
            final int last = Math.max(0, this.itemCount * this.itemSize - this.height);
            // Rounds up so a partly visible last row can still be reached: 5 rows of 34 in a 119
            // px view give last = 51 and maxIndex = (51+33)/34 = 2.
            final int maxIndex = (last + this.itemSize - 1) / this.itemSize;
            this.index = Math.max(0, Math.min(maxIndex, this.index));
        }

        @Override
        public void updateSelection(int x, int y) {
            super.updateSelection(x, y);
            // The offset at touch-down is the base for the relative drag in updateIndex.
            this.dragStart = this.offset;
            this.dragging = true;
            this.moved = false;
        }

        @Override
        public void updateIndex(int x, int y) {
            if (!this.dragging) return;
            // y is treated as the drag distance, and more than 4 px turns the gesture into a drag
            // rather than a tap.
            if (Math.abs(y) > 4) this.moved = true;
            final int maxScroll = Math.max(0, this.itemCount * this.itemSize - this.height);
            final int desired = dragStart - y;
            if (desired < 0) this.offset = -resistance(-desired);
            else if (desired <= maxScroll) this.offset = desired;
            else this.offset = maxScroll + resistance(desired - maxScroll);
            final int maxIndex = (maxScroll + this.itemSize - 1) / this.itemSize;
            // Picks the row nearest the current offset by adding half a row before dividing.
            this.index = Math.max(0, Math.min(maxIndex, (this.offset + this.itemSize / 2) / this.itemSize));
        }

        @Override
        public void updateHit(int x, int y) {
            this.dragging = false;
            if (this.moved) {
                // A drag is not a tap: drop the hit and keep the row in range
                this.hitIndex = -1;
                this.clampIndex();
            } else {
                super.updateHit(x, y);
            }
        }

        @Override
        public void animate() {
            // No snapping while the finger is down, or it would fight the drag.
            if (this.dragging) return;
            clampIndex();
            // The target is capped at the maximum scroll, so index 2 (68 px) settles at 51 px
            // instead of past the end.
            this.targetOffset = Math.min(
                Math.max(0, this.itemCount * this.itemSize - this.height),
                this.index * this.itemSize);
            final int diff = this.targetOffset - this.offset;
            // Moves a third of the gap each frame, for example 30 px then 20 then 14; within 2 px
            // it jumps to the target so integer division cannot leave it short.
            if (Math.abs(diff) <= 2) this.offset = this.targetOffset;
            else this.offset += diff / 3;
            this.subPixel = 0;
        }
    }

    public static Vector controls(Vector c, CharacterInfoScreen scr) {
        if (isAuraTab(scr) && own(scr)) {
            // The 8816 kind is what onCommand checks to recognise taps on this list.
            c.addElement(list(scr).createChild(8816, scr));
        }
        return c;
    }

    public static void installCaption() {
        // The third tab name makes index 2 the aura tab that isAuraTab tests; subTabNames is
        // trimmed to at most five entries.
        Caption.tabNames = new String[] { "Danh hiệu", "Vĩ thú", "Hào quang" };
        String[] subTabNames = Caption.subTabNames;
        if (subTabNames != null && subTabNames.length > 5) {
            Caption.subTabNames = Arrays.copyOf(subTabNames, 5);
        }
    }

    public static boolean isAuraTab(CharacterInfoScreen scr) {
        PriviRio_TabBar t = scr == null ? null : tab(scr);
        // The tab counts as shown only in mode 0, tab index 4, with the second tab bar on its
        // third entry.
        return scr != null && scr.getMode() == 0 && scr.getTabIndex() == 4 && t != null && t.data.selectedIndex == 2;
    }

    private static boolean own(CharacterInfoScreen scr) {
        return scr.character != null && scr.character.isMe();
    }

    private static PriviRio_ScrollView list(CharacterInfoScreen scr) {
        final State state = state(scr);
        final PriviRio_TabBar t = tab(scr);
        short x = t.cx;
        int y = t.cy + t.height + 4;
        // A new list is built only when the tab bar has moved, so the scroll position survives
        // between frames.
        if (state.list == null || state.list.cx != x || state.list.cy != y)
            state.list = new AuraScrollList(x, y);
        return EquipmentSpace.auraList(state.list);
    }

    private static PriviRio_TabBar tab(CharacterInfoScreen scr) {
        try {
            if (tabsField == null) {
                // The private field P is looked up once and cached; any failure yields null, which
                // makes isAuraTab false.
                tabsField = CharacterInfoScreen.class.getDeclaredField("P");
                tabsField.setAccessible(true);
            }
            PriviRio_TabBar[] tabs = (PriviRio_TabBar[])tabsField.get(scr);
            return tabs != null && tabs.length > 1 ? tabs[1] : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static State state(CharacterInfoScreen scr) {
        State state = STATES.get(scr);
        if (state == null) STATES.put(scr, state = new State());
        return state;
    }

    public static void onCommand(CharacterInfoScreen scr, PriviRio_TouchArea item) {
        if (item == null) return;
        // A 2011 item with hit index 2 on the player's own screen asks the server for the current
        // level only (choice -1).
        if (item.kind == 2011 && item.target != null && item.target.hitIndex == 2) {
            if (own(scr)) request(scr, -1);
            return;
        }
        if (!isAuraTab(scr) || !own(scr) || item.kind != 8816 || item.target == null) return;
        int row = item.target.hitIndex;
        // Only rows 0 through 4 exist; anything else, including -1 from a drag, is ignored.
        if (row < 0 || row > 4) return;
        if (row > 0) {
            int level = LEVELS[row - 1];
            // count is capped at 10, so below 10 means the set is incomplete; the request is
            // refused locally and the reason is shown instead.
            if (count(scr.character, level) < 10) {
                state(scr).note = "Cần đủ 10 món từ +" + level + " trở lên.";
                return;
            }
        }
        request(scr, row);
    }

    private static void request(CharacterInfoScreen scr, int row) {
        // A tap during a running exchange is dropped; busy() also clears an exchange whose
        // deadline has passed.
        if (busy()) return;
        pending = scr;
        choice = row;
        status = true;
        ack = close = false;
        deadline = System.currentTimeMillis() + 5000L;
        state(scr).note = "Đang tải từ máy chủ...";
        try {
            // If the send throws, the exchange is abandoned at once rather than waiting out the
            // deadline.
            Message.create((byte)-111).send();
        } catch (Exception e) {
            state(scr).note = "Không gửi được. Chọn lại để thử.";
            cancel();
        }
    }

    /**
     * Returns true only when the packet belonged to this exchange and was consumed; false leaves
     * it for the normal handlers.
     */
    public static synchronized boolean handlePacket(Message m) {
        if (!busy() || m == null || m.reader == null) return false;
        CharacterInfoScreen scr = pending;
        // Leaving the tab abandons the exchange.
        if (!isAuraTab(scr)) { cancel(); return false; }
        DataInputStream is = m.reader.dis;
        if (!is.markSupported()) return false;
        // Without mark support nothing is read, because the stream could not be rewound for the
        // other handlers.
        is.mark(65536);
        try {
            // The close packet is expected only after a pick has been sent.
            if (m.cmd == -123 && ack && close) {
                // Accept the close token only when it is the entire packet
                if (is.readByte() != -43 || is.available() != 0) return false;
                close = false;
                return true;
            }
            if (m.cmd != 5) return false;
            String title = m.readUTF(), button = m.readUTF();
            // The menu is recognised by its exact button string and the title prefix.
            if (status && MENU.equals(button) && title.startsWith("Chọn hào quang theo bộ 10 món đang mặc.")) {
                Matcher matcher = CHOSEN.matcher(title);
                // A title containing "Hào quang +18 (đang chọn)", for example, sets selected to
                // 18.
                state(scr).selected = matcher.find() ? Integer.parseInt(matcher.group(1)) : 0;
                if (choice < 0) {
                    state(scr).note = "";
                    cancel();
                } else if (choice > 0 && !title.contains("[Đủ] Hào quang +" + LEVELS[choice - 1])) {
                    state(scr).note = "Máy chủ xác nhận chưa đủ bộ trang bị.";
                    cancel();
                } else {
                    status = false;
                    ack = true;
                    close = true;
                    deadline = System.currentTimeMillis() + 5000L;
                    Message reply = new Message((byte)5);
                    // The row number is the reply: 0 turns the aura off and 1 to 4 pick a level.
                    reply.writeByte(choice);
                    reply.send();
                }
                return true;
            }
            // The result menu has no buttons, so an empty button string plus a known title marks
            // it.
            if (ack && button.length() == 0 &&
                (title.equals("Đã tắt hào quang trang bị.") ||
                 title.startsWith("Đã chọn hào quang bộ trang bị +") ||
                 title.startsWith("Cần mặc đủ 10 món trang bị đạt từ +"))) {
                boolean success = !title.startsWith("Cần mặc đủ");
                // Choice 3, for example, stores LEVELS[2] = 18.
                if (success) state(scr).selected = choice == 0 ? 0 : LEVELS[choice - 1];
                state(scr).note = success
                    ? (choice == 0 ? "Đã tắt hào quang." : "Đã chọn hào quang +" + LEVELS[choice - 1] + ".")
                    : "Chưa đủ bộ trang bị theo máy chủ.";
                cancel();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // Rewind so the packet can still be read by the regular handlers
            try { is.reset(); }
            catch (Exception ignored) {}
        }
    }

    private static boolean busy() {
        // The timeout is checked lazily, on each call from request, handlePacket and paint.
        if (pending != null && System.currentTimeMillis() > deadline) {
            state(pending).note = "Chưa nhận phản hồi. Chọn lại để thử.";
            cancel();
        }
        return pending != null;
    }

    /**
     * Clears only the protocol fields; the note stays so the user still sees the outcome.
     */
    private static void cancel() {
        pending = null;
        status = ack = close = false;
        choice = -1;
    }

    public static void update(CharacterInfoScreen scr) { if (isAuraTab(scr)) list(scr).animate(); }

    private static int selectedLevel(Char player) {
        if (player == null || player.vEffect == null) return 0;
        // Falls back to the value of the effect with id 109; without one the level is 0.
        for (Effect effect : (Vector<Effect>)player.vEffect)
            if (effect != null && effect.id == 109) return effect.value;
        return 0;
    }

    private static void button(Graphics g, int x, int y, int width, String label, boolean selected) {
        g.setColor(selected ? -10137550 : -9092823);
        g.fillRect(x, y, width, 18);
        g.setColor(-2642587);
        g.drawRect(x, y, width, 18);
        mFont.drawString(mFont.fontTiny, g, label, x + width / 2, y + 9, 2, -4664, 0);
    }

    public static void paint(CharacterInfoScreen scr, Graphics g) {
        if (!isAuraTab(scr)) return;
        // Called for its side effect, so a timed-out exchange updates its note even when no packet
        // arrives.
        busy();
        State state = state(scr);
        PriviRio_ScrollView list = list(scr);
        // The current translation is saved so it can be restored after drawing.
        int x = g.translateX, y = g.translateY;
        list.paintClipped(g, scr.cx, scr.cy, list.width, list.height);
        try {
            int active = state.selected < 0 ? selectedLevel(scr.character) : state.selected;
            for (int row = 0; row < 5; row++) {
                int level = row == 0 ? 0 : LEVELS[row - 1];
                int count = level == 0 ? 0 : count(scr.character, level);
                int y0 = row * 34;
                boolean selected = active == level;
                // Because count never exceeds 10, equality means the set is complete.
                boolean ready = level == 0 || count == 10;
                int c = y0 + 10;
                PriviRio_Images.drawImage(g, 10, 0, 15, c, 3);
                if (selected) {
                    PriviRio_Images.drawImage(g, 11, 0, 15, c, 3);
                }
                String title = level == 0 ? "Tắt hào quang" : "Hào quang +" + level;
                // A selected level without a full set is marked as chosen rather than in use.
                if (selected && level > 0) title += ready ? " (đang dùng)" : " (đang chọn)";
                mFont.drawString(mFont.fontTiny, g, title, 28, c, 0, -6488, 0);
                String detail = level == 0
                    ? ""
                    : (ready ? "Đủ " : "Thiếu bộ · ") + count + "/10 món từ +" + level;
                String[] lines = mFont.splitLines(mFont.fontTiny, detail, 160);
                // Only the first line of the detail, wrapped at 160 px, is drawn, so each row
                // keeps its fixed height.
                mFont.drawString(mFont.fontTiny, g, lines.length == 0 ? "" : lines[0], 28, y0 + 24, 0, -1, 0);
            }
        } finally {
            scr.resetClip(g);
            // Resets the translation to the screen origin before drawing the list frame and the
            // note.
            g.translate(-g.translateX + scr.cx, -g.translateY + scr.cy);
            list.paintWithOffset(g, 0, 0);
            // The answer (or the reason) of the last pick, under the list.
            mFont.drawString(mFont.fontTiny, g, state.note, list.cx, list.cy + list.height + 2, 0, -2560, -16777216);
            g.translate(-g.translateX + x, -g.translateY + y);
        }
    }

    public static int count(Char player, int level) {
        int total = 0;
        if (player != null && player.arrItemBody != null) for (Item item : player.arrItemBody)
            if (item != null && item.isValid() && item.level >= level) total++;
        // The cap keeps the displayed count at "10/10" even when more items qualify.
        return Math.min(total, 10);
    }

}
