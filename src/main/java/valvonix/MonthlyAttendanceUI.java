/*
 * Shows a monthly attendance dialog whose day cells sit in an 8-column grid sized from the
 * dialog's dimensions. The constructor and the claim button send a request packet; packet() parses
 * the reply and hands a Snapshot to update() through the volatile incoming field, and update()
 * applies it, chooses the selected day and clears busy. A 6.5 second deadline turns a missing
 * reply into a retry prompt. Static helpers add a HUD icon and touch area that open the dialog,
 * and they chain to LuckyHud for its own commands and drawing.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.Message;
import norvirix.ResourceUpdater;
import norvirix.Utlis;
import norvirix.mImage;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;

public final class MonthlyAttendanceUI extends PriviRio_Dialog {

    public static final int OPEN   = 18340;
    public static final int CLAIM  = 18341;
    public static final int CLOSE  = 18342;
    public static final int CELL   = 18400;

    /**
     * Leads every request and reply; a -71 reply with any other leading string is consumed but
     * ignored.
     */
    static final String MAGIC = "LLGO_ATTEND_V2";

    /**
     * Handoff slot: packet() fills it, update() takes and clears it, so only the latest reply is
     * applied.
     */
    static volatile Snapshot incoming;

    /**
     * Open dialog, if any; packet() drops replies while it is null.
     */
    static MonthlyAttendanceUI shown;
    static mImage panelArt;
    static mImage iconArt;
    static mImage slotArt;

    Snapshot data;
    /**
     * 1-based day number; the gift shown is gifts[selected - 1].
     */
    int selected = 1;
    String note = "Đang tải quà từ máy chủ...";
    boolean busy = true;
    long deadline;

    PriviRio_Button claimButton;
    PriviRio_Button closeButton;

    public MonthlyAttendanceUI(GameSrc owner) {
        this.mainScreen = owner;
        // Capped at 420x286 and reduced by 18 on small screens so the dialog stays inside the
        // screen.
        resize(Math.min(420, DataCenter.gI().widthScreen - 18),
                Math.min(286, DataCenter.gI().heightScreen - 18));
        children.clear();
        claimButton = new PriviRio_Button(0, 0, 0, 0, "Nhận quà", this, CLAIM, 7);
        closeButton = new PriviRio_Button(0, 0, 0, 0, "", this, CLOSE, 6);
        shown = this;
        // Discards any reply left over from an earlier dialog before asking for fresh status.
        incoming = null;
        request(0);
    }

    @Override public Vector getTouchAreas() {
        Vector vector = new Vector<>();
        vector.addElement(new PriviRio_TouchArea(CLOSE, width - 26, 0, width + 3, 26, null, this));
        vector.addElement(new PriviRio_TouchArea(CLAIM, width - 103, height - 36, width - 23, height - 9, null, this));
        if (data != null) {
            // Cell i sits at column i % 8 and row i / 8; for example, day index 10 lands in column
            // 2, row 1, with touch kind CELL + 10.
            for (int i = 0; i < data.total; i++) {
                int x = gridX() + i % 8 * cellW();
                int y = gridY() + i / 8 * cellH();
                vector.addElement(new PriviRio_TouchArea(CELL + i, x, y, x + cellW() - 2, y + cellH() - 2, null, this));
            }
        }
        return vector;
    }

    @Override public void onRegionClicked(PriviRio_TouchArea cmd, int mx, int my) {
        if (cmd == null) return;
        if (cmd.kind == CLOSE) { closeScreen(); return; }
        if (data != null && cmd.kind >= CELL && cmd.kind < CELL + data.total) {
            // Converts the kind back to a 1-based day (CELL + 9 selects day 10) and clears note so
            // the footer shows the gift details.
            selected = cmd.kind - CELL + 1;
            note = "";
            return;
        }
        // Ignored while a request is pending; with no data it repeats the status query, and an
        // already-claimed day only sets a note without sending anything.
        if (cmd.kind == CLAIM && !busy) {
            if (data == null) request(0);
            else if (data.today) note = "Hôm nay đã nhận. Quà nằm trong Thư.";
            else request(1);
        }
    }

    @Override public void onCommandFrom(int id, Object object, PriviRio_View control) { onCommand(id, object); }
    /**
     * Wraps the id in a zero-size touch area so that buttons and touch areas share one dispatch
     * path.
     */
    @Override public void onCommand(int id, Object object) { onRegionClicked(new PriviRio_TouchArea(id, 0, 0, 0, 0, null, this), 0, 0); }
    @Override public void onClose() { if (shown == this) { shown = null; incoming = null; } }

    @Override public void paint(Graphics g) {
        assets();
        int oldX = g.translateX, oldY = g.translateY;
        // Moves the origin to the dialog's cx,cy; the finally block restores the caller's
        // translation even if drawing throws.
        g.translate(cx - oldX, cy - oldY);
        try {
            pic(g, panelArt, 0, 0, width, height);
            if (data == null) text(g, note, width / 2, height / 2, 2, -11261162);
            else {
                for (int i = 0; i < data.total; i++) {
                    Gift gift = data.gifts[i];
                    int size = tile();
                    int x = gridX() + i % 8 * cellW() + (cellW() - size) / 2;
                    int y = gridY() + i / 8 * cellH() + (cellH() - size) / 2;
                    // days counts claimed days, so indices below it are claimed and index days is
                    // today's open cell; with days=5 and today=false, indices 0-4 are claimed and
                    // index 5 is today.
                    boolean claimed = i < data.days;
                    boolean today = i == data.days && !data.today;
                    pic(g, slotArt, x, y, size, size);
                    if (claimed || today || i + 1 == selected) {
                        g.setColor(claimed ? -10765703 : -2318798);
                        g.drawRect(x, y, size, size);
                        if (i + 1 == selected) g.drawRect(x - 1, y - 1, size + 2, size + 2);
                    }
                    int icon = gift.icon >= 0 ? gift.icon : 35;
                    PriviRio_Images.drawImage(g, icon, 0, x + size / 2, y + size / 2 - 2, 3);
                    if (size >= 27) {
                        // Only drawn when the tile is at least 27 units; gifts with id < 0 show
                        // gold when it is positive, otherwise silver formatted by money().
                        String amount = gift.id < 0 ? (gift.gold > 0 ? "" + gift.gold : money(gift.silver)) : "" + gift.amount;
                        text(g, amount, x + size - 3, y + size - 5, 1, -1);
                    }
                }
                // month was checked in packet() to be YYYY-MM, so the substrings reorder it to
                // MM/YYYY.
                text(g, "Điểm danh " + data.month.substring(5) + "/" + data.month.substring(0, 4) + "  |  Đã nhận " + data.days + "/" + data.total + " ngày", 24, height - 66, 0, -10801896);
                Gift gift = data.gifts[selected - 1];
                // Items show their name and amount, while currency gifts show gold or formatted
                // silver; gift id 883 also gets a day-count or permanent suffix.
                String title = "Ngày " + selected + " - " + (gift.id >= 0 ? gift.name + " x" + gift.amount : gift.gold > 0 ? gift.gold + " " + gift.name : money(gift.silver) + " " + gift.name) + (gift.id == 883 ? gift.expiryDays > 0 ? " (" + gift.expiryDays + " ngày)" : " (vĩnh viễn)" : "");
                String sub = (gift.silver > 0 ? money(gift.silver) + " bạc khóa" : "") + (gift.silver > 0 && gift.gold > 0 ? " + " : "") + (gift.gold > 0 ? gift.gold + " vàng" + (gift.locked ? " khóa" : "") : "");
                text(g, fit(title, width - 48), 24, height - 50, 0, -11457508);
                text(g, fit(note.length() > 0 ? note : gift.id >= 0 ? "Kèm " + sub : selected <= data.days ? "Đã nhận - kiểm tra Thư." : "Quà nhận được gửi vào Thư.", width - 136), 24, height - 31, 0, -9944533);
                text(g, fit(gift.expiryDays > 0 ? "Hạn tính từ lúc điểm danh." : selected == 14 ? "Sách nhận 1 lần. Sau đó đổi quà." : "Không cần liên tiếp. Đổi ngày lúc 0h.", width - 136), 24, height - 18, 0, -9944533);
            }
            // Resets to the dialog origin and then offsets by each button's position, so every
            // button paints relative to itself.
            g.translate(cx - g.translateX, cy - g.translateY);
            g.translate(claimButton.cx, claimButton.cy); claimButton.paint(g);
            g.translate(cx - g.translateX, cy - g.translateY);
            g.translate(closeButton.cx, closeButton.cy); closeButton.paint(g);
        } finally { g.translate(oldX - g.translateX, oldY - g.translateY); }
    }

    @Override public void update() {
        // Read once so that the same snapshot is tested and applied.
        Snapshot next = incoming;
        if (next != null) {
            incoming = null;
            busy = false;
            // Error snapshots have no gifts, so they only replace the note and the previously
            // shown grid is kept.
            if (next.gifts != null) {
                data = next;
                // Selects the next day to claim, or the last claimed day once today is done,
                // clamped to 1..total: days=5 gives 6 before claiming and 5 after; days=0 with
                // today=true clamps to 1.
                selected = Math.max(1, Math.min(next.days + (next.today ? 0 : 1), next.total));
            }
            note = next.note != null ? next.note : "";
            layout();
        }
        if (busy && System.currentTimeMillis() > deadline) {
            busy = false;
            note = "Chưa nhận phản hồi. Bấm Thử lại.";
        }
        // The caption and the button positions are recomputed on every update, following the
        // current width and height.
        claimButton.caption = busy ? "Đang tải" : data == null ? "Thử lại" : data.today ? "Đã nhận" : "Nhận ngày " + (data.days + 1);
        claimButton.setXY(width - 100, height - 34);
        claimButton.setSize(74, 23);
        closeButton.setXY(width - 22, 2);
    }

    void request(int claim) {
        busy = true;
        deadline = System.currentTimeMillis() + 6500;
        try {
            // Command -71 carries MAGIC and a flag byte (0 queries, 1 claims); if sending throws,
            // busy clears at once instead of waiting for the deadline.
            Message m = new Message((byte) -71);
            m.writeUTF(MAGIC);
            m.writeByte(claim);
            m.send();
        } catch (Exception ignored) {
            busy = false;
            note = "Chưa gửi được. Bấm Thử lại.";
        }
    }

    /** Reads an attendance reply; returns true when the packet belongs to this screen. */
    public static boolean packet(Message m) {
        // Returns false only for packets that are not -71, so those can go to other handlers;
        // every -71 packet is consumed.
        if (m == null || m.cmd != -71) return false;
        try {
            if (!MAGIC.equals(m.readUTF())) return true;
            Snapshot out = new Snapshot();
            out.who = m.readInt();
            // Replies for another entity, or arriving with no dialog open, are dropped.
            if (out.who != Char.gI().idEntity || shown == null) return true;
            // A false status carries only a note; gifts stay null, so update() keeps the existing
            // grid.
            if (!m.readBoolean()) { out.note = m.readUTF(); incoming = out; return true; }
            out.month = m.readUTF();
            out.total = m.readByte();
            out.days = m.readByte();
            out.today = m.readBoolean();
            out.book = m.readBoolean();
            out.note = m.readUTF();
            // An out-of-range total, day count or month format drops the reply silently, leaving
            // the dialog busy until its deadline.
            if (out.total < 28 || out.total > 31 || out.days < 0 || out.days > out.total || !out.month.matches("[0-9]{4}-[0-9]{2}"))
                return true;
            out.gifts = new Gift[out.total];
            for (int i = 0; i < out.total; i++) {
                Gift gift = new Gift();
                gift.id = m.readShort();
                gift.amount = m.readInt();
                gift.silver = m.readInt();
                gift.icon = m.readShort();
                gift.name = m.readUTF();
                gift.gold = m.readInt();
                gift.expiryDays = m.readByte();
                gift.locked = m.readBoolean();
                if (gift.amount < 0 || gift.silver < 0 || gift.gold < 0 || gift.expiryDays < 0)
                    return true;
                out.gifts[i] = gift;
            }
            // Leftover bytes mean the layout did not match, so the whole reply is discarded.
            if (m.reader.dis.available() != 0) return true;
            incoming = out;
        } catch (Exception ignored) {
            // A read failure publishes a note-only snapshot, which update() shows as a retry
            // prompt.
            Snapshot out = new Snapshot();
            out.note = "Không đọc được quà. Bấm Thử lại.";
            incoming = out;
        }
        return true;
    }

    public static boolean command(GameSrc owner, PriviRio_TouchArea command) {
        // LuckyHud is checked first; OPEN is consumed even when no dialog can be shown.
        if (LuckyHud.command(owner, command)) return true;
        if (command != null && command.kind == OPEN) {
            if (owner.canShowDialog()) owner.showDialog(new MonthlyAttendanceUI(owner));
            return true;
        }
        return false;
    }

    public static Vector controls(Vector commands, GameSrc owner) {
        // Inserted at index 0; the touch area extends 2 units beyond the 20-unit icon on every
        // side.
        if (commands != null && hudVisible(owner))
            commands.insertElementAt(new PriviRio_TouchArea(OPEN, hudX() - 2, hudY() - 2, hudX() + 20, hudY() + 20, null, owner), 0);
        return LuckyHud.controls(commands, owner);
    }

    public static void paintHud(GameSrc owner, Graphics g) {
        if (!hudVisible(owner)) return;
        assets();
        int oldX = g.translateX, oldY = g.translateY;
        // Cancels the current translation so the icon is drawn in screen coordinates.
        g.translate(-oldX, -oldY);
        try { pic(g, iconArt, hudX(), hudY(), 20, 20); }
        finally { g.translate(oldX - g.translateX, oldY - g.translateY); }
        LuckyHud.paint(owner, g);
    }

    static boolean hudVisible(GameSrc owner) { return LuckyHud.visible(owner); }
    /**
     * Placed 25 units left of hudAnchor when it exists, otherwise at a fixed offset from the right
     * edge.
     */
    static int hudX() { GameSrc g = GameSrc.gI(); return g != null && g.hudAnchor != null ? g.hudAnchor.cx - 25 : DataCenter.gI().widthScreen - 211; }
    static int hudY() { GameSrc g = GameSrc.gI(); return g != null && g.hudAnchor != null ? g.hudAnchor.cy : 5; }

    int gridX() { return 22; }
    /**
     * At 420x286: gridY=60, cellW=(420-44)/8=47, cellH=max(20,(286-60-78)/4)=37, and
     * tile=min(43,34)=34.
     */
    int gridY() { return height * 21 / 100; }
    int cellW() { return (width - 44) / 8; }
    int cellH() { return Math.max(20, (height - gridY() - 78) / 4); }
    int tile() { return Math.min(cellW() - 4, cellH() - 3); }

    /**
     * Loaded lazily; a failed load stays null and is retried on the next call, and pic() skips
     * null images.
     */
    static void assets() {
        if (panelArt == null) panelArt = load("panel");
        if (iconArt == null) iconArt = load("icon");
        if (slotArt == null) slotArt = Binary.createImage("inventory_tutien_slot");
    }

    static mImage load(String name) {
        try (InputStream in = ResourceUpdater.openClasspathStream(MonthlyAttendanceUI.class, "/attendance/" + name + ".png"); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            if (in == null) return null;
            byte[] temp = new byte[4096];
            for (;;) { int r = in.read(temp); if (r == -1) break; out.write(temp, 0, r); }
            byte[] data = out.toByteArray();
            return mImage.createImage(data, 0, data.length);
        } catch (Exception ignored) { return null; }
    }

    static void pic(Graphics g, mImage image, int x, int y, int w, int h) {
        // Draws the whole source image stretched to w by h scaled by zoomLevel.
        if (image != null) g.drawRegion(image, 0, 0, image.width, image.height, 0, x, y, w * DataCenter.gI().zoomLevel, h * DataCenter.gI().zoomLevel, 20);
    }

    /**
     * 2000000 gives "2M", 1250000 gives "1.25M", 1000001 formats as "1.00M" and becomes "1M", and
     * 999999 gives "999k" because division truncates.
     */
    static String money(int value) { return value >= 1000000 ? value % 1000000 == 0 ? value / 1000000 + "M" : String.format(Locale.ROOT, "%.2fM", value / 1000000.0).replace(".00M", "M") : value / 1000 + "k"; }

    static String fit(String value, int units) {
        font();
        GlyphLayout layout = new GlyphLayout();
        layout.setText(cleanFont, value);
        String s = value;
        while (s.length() > 1 && layout.width > DataCenter.gI().zoomLevel * units) layout.setText(cleanFont, (s = s.substring(0, s.length() - 1)) + "...");
        return !s.equals(value) ? s + "..." : value;
    }

    static BitmapFont cleanFont;
    static int fontZoom = -1;
    static void font() {
        int zoom = DataCenter.gI().zoomLevel;
        // The font is regenerated only when zoomLevel changes, and the old one is disposed first;
        // its size is 10 per zoom step, at least 10.
        if (cleanFont != null && fontZoom == zoom) return;
        if (cleanFont != null) cleanFont.dispose();
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Utlis.internal(zoom == 1 ? "font6.ttf" : "font3.ttf"));
        try {
            FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
            param.characters = mFont.CHARSET; param.size = Math.max(10, zoom * 10); param.flip = true; param.borderWidth = 0f;
            // The generator is disposed in finally whether or not generation succeeds.
            cleanFont = gen.generateFont(param); fontZoom = zoom;
        } finally { gen.dispose(); }
    }

    static void text(Graphics g, String value, int x, int y, int alignment, int color) {
        font();
        g.drawText(0, cleanFont, value, x, y, alignment, color, 0f);
    }

    static final class Snapshot { int who; int total; int days; boolean today, book; String month, note; Gift[] gifts; }
    static final class Gift { int id, amount, silver, gold, icon, expiryDays; String name; boolean locked; }
}
