/*
 * Adjusts the character equipment screen for a wide layout. When wide() holds, it moves and
 * enlarges widgets, and its draw wrappers swap caller coordinates for fixed ones centered on x
 * 208. layout() records each widget's original geometry in a per-screen Snapshot before changing
 * anything. It always sizes and places widgets from those recorded values, so repeated calls do
 * not drift, and it restores them once the screen stops being wide. The widget fields that are not
 * public are read by reflection, and any reflective failure becomes an IllegalStateException.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.mImage;

import com.tgame.model.Caption;

import java.lang.reflect.Field;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/** Repositions and resizes the equipment screen widgets for the wide layout and restores them afterwards. */
public final class EquipmentSpace {
    /**
     * Holds one Snapshot per screen, with weak keys so that a discarded screen does not keep its
     * snapshot alive.
     */
    private static final WeakHashMap<CharacterInfoScreen, Snapshot> saved = new WeakHashMap<>();
    /**
     * These fields are resolved when the class initializes, so a missing field makes class loading
     * fail rather than a later call.
     */
    private static final Field GRID = field("K");
    private static final Field BOOK = field("ae");
    private static final Field DISCIPLE_SUB = discipleField();

    private EquipmentSpace() {
    }

    public static void afterLayout(PriviRio_InventoryPanel screen, PriviRio_ScrollView[] tabs) {
    }
    /**
     * The wide size is 32 pixels larger in each direction (227x151 instead of 195x119), and
     * configure recomputes the list for the new size.
     */
    public static PriviRio_ScrollView auraList(PriviRio_ScrollView initial) {
        CharacterInfoScreen screen = current();
        boolean large = wide(screen);
        initial.setSize(large ? 227 : 195, large ? 151 : 119);
        initial.configure(1, initial.itemSize, initial.itemCount);
        return initial;
    }
    /**
     * Always 0, so the shifts added in currency, fallback, image and text come only from
     * InventoryFiveRows.extra.
     */
    private static int bagShift(PriviRio_InventoryPanel screen) {
        return 0;
    }
    /**
     * Returns 208 for every screen and is the horizontal anchor for the preview, name, label,
     * line, footer and touch area.
     */
    public static int center(CharacterInfoScreen screen) { return 208; }

    public static void character(Char player, Graphics g, int x, int y, Vector wings, int frame, int flip, boolean landscape) {
        CharacterInfoScreen screen = current();
        if (wide(screen)) {
            x = center(screen);
            y = 133;
        }
        player.paintPreview(g, x, y, wings, frame, flip, landscape);
    }

    /** Enlarges the 408x352 content region in the wide layout. */
    public static void content(Graphics g, mImage image, int x, int y, int w, int h, int sx, int sy, int sw, int sh, int dx, int dy) {
        // Only the 408x352 region is changed: at zoom level 2, sh and dx each grow by 64.
        if (wide(current()) && w == 408 && h == 352) { sh += DataCenter.gI().zoomLevel * 32; dx += DataCenter.gI().zoomLevel * 32; }
        g.drawRegion(image, x, y, w, h, sx, sy, sw, sh, dx, dy);
    }

    public static void currency(Graphics g, int x, int y, String value, byte align, PriviRio_InventoryPanel screen) {
        PriviRio_ItemUi.drawCurrency(g, x + bagShift(screen), y + InventoryFiveRows.extra(screen), value, align);
    }

    public static CharacterInfoScreen current() { return CharacterInfoScreen.current(); }

    /**
     * Widens the lists in the rows of field L from row 2 on, but only those at least 100 wide,
     * adding 32 in each direction. It also widens tab bars by 32 and text boxes by 24, and moves
     * buttons 2001-2018, 3000 and 3001 right by 32. Buttons 2009, 2010, 3000 and 3001 also move
     * down by 32.
     */
    private static void data(CharacterInfoScreen screen, Snapshot state) {
        PriviRio_ScrollView[][] fields = (PriviRio_ScrollView[][]) get(screen, "L");
        if (fields != null) for (int i = 2; i < fields.length; i++) {
            PriviRio_ScrollView[] row = fields[i];
            if (row == null) continue;
            for (PriviRio_ScrollView field : row) if (field != null && field.width >= 100) resize(field, state, 32, 32);
        }
        for (String name : new String[]{"P", "N", "M"}) {
            Object value = get(screen, name);
            if (value instanceof Object[]) for (Object item : (Object[]) value) if (item instanceof PriviRio_TabBar) resize((PriviRio_Bounds) item, state, 32, 0);
        }
        if (screen.textBoxes != null) for (mTextBox box : screen.textBoxes) resize(box, state, 24, 0);
        // Iterates over a copy of the children, so the list itself is not walked while buttons are
        // moved.
        for (Object child : screen.children.toArray()) if (child instanceof PriviRio_Button) {
            PriviRio_Button button = (PriviRio_Button) child;
            if (button.commandId >= 2001 && button.commandId <= 2018 || button.commandId == 3000 || button.commandId == 3001) {
                state.save(button);
                int[] bounds = state.pos.get(button);
                // The offset is added to the position saved in the snapshot, so calling data again
                // does not push the buttons further.
                button.setXY(bounds[0] + 32, bounds[1] + (button.commandId == 2009 || button.commandId == 2010 || button.commandId == 3000 || button.commandId == 3001 ? 32 : 0));
            }
        }
    }

    public static void discipleData() {
        CharacterInfoScreen screen = current();
        if (!wide(screen)) return;
        // layout runs first so that the screen's snapshot exists for the saved.get lookups below.
        layout(screen);
        try {
            for (String name : new String[]{"attackList", "defenseList", "skillList", "potentialMenu"}) {
                Field field = DisciplePanel.class.getDeclaredField(name);
                field.setAccessible(true);
                PriviRio_Bounds widget = (PriviRio_Bounds) field.get(null);
                // The three lists grow by 32 in both directions; potentialMenu grows only in
                // width.
                if (widget != null) resize(widget, saved.get(screen), 32, name.equals("potentialMenu") ? 0 : 32);
            }
            Field labels = DisciplePanel.class.getDeclaredField("potentialFields");
            labels.setAccessible(true);
            mTextBox[] boxes = (mTextBox[]) labels.get(null);
            if (boxes != null) for (mTextBox box : boxes) resize(box, saved.get(screen), 24, 0);
            Field buttons = DisciplePanel.class.getDeclaredField("potentialEditButtons");
            buttons.setAccessible(true);
            PriviRio_Button[] editButtons = (PriviRio_Button[]) buttons.get(null);
            // Only buttons with a non-negative cx are shifted. The shift is applied to the position
            // recorded in the snapshot, so repeated calls do not accumulate.
            if (editButtons != null) for (int i = 0; i < editButtons.length; i++) if (editButtons[i].cx >= 0) { saved.get(screen).save(editButtons[i]); int[] old = saved.get(screen).pos.get(editButtons[i]); editButtons[i].setXY(old[0] + 32, old[1]); }
            Field actions = DisciplePanel.class.getDeclaredField("actionButtons");
            actions.setAccessible(true);
            PriviRio_Button[] actionButtons = (PriviRio_Button[]) actions.get(null);
            // Action buttons are widened by 32 from their saved size and are not moved.
            if (actionButtons != null) for (PriviRio_Button button : actionButtons) resize(button, saved.get(screen), 32, 0);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /**
     * Resolves the static field read by discipleTab.
     */
    private static Field discipleField() {
        try {
            Field field = DisciplePanel.class.getDeclaredField("currentSubTab");
            field.setAccessible(true);
            return field;
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    /**
     * Maps a slot caption to a slot index: left names give even indices 0-8, right names give odd
     * 1-9, middle names give 10-13, lower names give 14-16, and the literal name gives 17. A later
     * match overwrites an earlier one. An unmatched name keeps -1 and the caller's coordinates,
     * while right slot 2 becomes index 5 and is drawn at x 288, y contentY+75.
     */
    public static void discipleSlot(Graphics g, int x, int y, Item item, boolean enabled, String name) {
        CharacterInfoScreen screen = current();
        if (wide(screen)) {
            int result = -1;
            for (int i = 0; i < 5; i++) {
                if (Caption.leftSlotNames[i].equals(name)) result = i * 2;
                if (Caption.rightSlotNames[i].equals(name)) result = i * 2 + 1;
            }
            for (int i = 0; i < 4; i++) if (Caption.middleSlotNames[i].equals(name)) result = i + 10;
            for (int i = 0; i < 3; i++) if (Caption.lowerSlotNames[i].equals(name)) result = i + 14;
            if ("C\u00e1nh".equals(name)) result = 17;
            if (result >= 0) { x = x(screen, result); y = y(screen, result); }
        }
        PriviRio_ItemUi.drawItemSlot(g, x, y, item, enabled, name);
    }

    public static int discipleTab() {
        try { return DISCIPLE_SUB.getInt(null); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static void discipleText(Graphics g, String text, int x, int y, int h, int fill) {
        CharacterInfoScreen screen = current();
        if (wide(screen)) { x = center(screen); y = 70; }
        // A null text is drawn as an empty string.
        mFont.drawString(mFont.fontTiny, g, text == null ? "" : text, x, y, h, fill, 0);
    }

    /**
     * In the narrow layout, even slots below 10 are at 96 and odd slots below 10 are at 256. Slots
     * 10-13 step by 32 from 128, so slot 12 is at 192. Slots 14 and 18 are at 128, and 15, 16 and
     * 17 are at 224.
     */
    public static int discipleX(int slot) {
        CharacterInfoScreen screen = current();
        if (wide(screen)) return x(screen, slot);
        if (slot == 18) return 128; if (slot == 17) return 224;
        return slot < 10 ? slot % 2 == 0 ? 96 : 256 : slot < 14 ? (slot - 10) * 32 + 128 : slot == 14 ? 128 : 224;
    }
    /**
     * In the narrow layout, slots below 10 fill rows of 32, so slot 7 is at oy+96. Slots 10-13
     * share oy+128, slots 14-15 are at oy+96, slots 17-18 are at oy+32, and slot 16 and above are
     * at oy+64.
     */
    public static int discipleY(CharacterInfoScreen screen, int slot) {
        if (wide(screen)) return y(screen, slot); int oy = screen.getContentY() + 11;
        return slot == 18 ? oy + 32 : slot == 17 ? oy + 32 :
                slot < 10 ? oy + slot / 2 * 32 : slot < 14 ? oy + 128 : slot < 16 ? oy + 96 : oy + 64;
    }

    public static void fallback(Graphics g, int left, int top, int right, int bottom, int par, int sx, PriviRio_InventoryPanel screen) {
        PriviRio_Images.drawBox(g, left, top, right + bagShift(screen), bottom + InventoryFiveRows.extra(screen), par, sx);
    }
    private static Field field(String name) {
        try { Field f = CharacterInfoScreen.class.getDeclaredField(name); f.setAccessible(true); return f; }
        catch (Exception e) { throw new IllegalStateException(e); }
    }
    /**
     * Looks up the field on CharacterInfoScreen on every call, whatever the class of owner.
     */
    private static Object get(Object owner, String name) {
        try { Field f = CharacterInfoScreen.class.getDeclaredField(name); f.setAccessible(true); return f.get(owner); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static void image(Graphics g, mImage image, int x, int y, int w, int h, int sx, int sy,
                             int sw, int sh, int dx, int dy, PriviRio_InventoryPanel screen) {
        int extra = InventoryFiveRows.extra(screen);
        if (uniform(screen)) {
            // In the uniform layout both background sizes grow by zoom*32 in sh and dx, and the
            // 186x42 strip is widened by extra.
            if (w == 598 && h == 424 || w == 574 && h == 354) { sh += DataCenter.gI().zoomLevel * 32; dx += DataCenter.gI().zoomLevel * 32; }
            else if (w == 186 && h == 42) { sy += bagShift(screen); sw += extra; }
        } else if (extra > 0) {
            // Outside the uniform layout only a positive extra shifts the background: at zoom 2
            // with extra 32, dx grows by 64.
            if (w == 598 && h == 424 || w == 574 && h == 354) dx += DataCenter.gI().zoomLevel * extra;
            else if (w == 186 && h == 42) sw += extra;
        }
        g.drawRegion(image, x, y, w, h, sx, sy, sw, sh, dx, dy);
    }

    public static void label(mFont font, Graphics g, String text, int x, int y, int align, int size, int fill) {
        CharacterInfoScreen screen = current();
        // Only the preview caption is moved; every other label keeps its coordinates.
        if (wide(screen) && Caption.previewLabel.equals(text)) { x = center(screen); y = 160; }
        mFont.drawString(font, g, text, x, y, align, size, fill);
    }

    /** Applies or reverts the wide layout; returns true when it was applied and the selected index differs from the max index. */
    public static boolean layout(PriviRio_InventoryPanel screen) {
        // Other panel types are never changed and report false.
        if (!(screen instanceof CharacterInfoScreen)) return false;
        CharacterInfoScreen equipment = (CharacterInfoScreen) screen;
        // Leaving the wide layout drops the snapshot, puts every recorded widget back and returns
        // the screen to 299x212. Without a snapshot nothing is restored.
        if (!wide(equipment)) { Snapshot old = saved.remove(equipment); if (old != null) { old.restore(); equipment.applySize(299, 212); } return false; }
        try {
            PriviRio_GridScrollView[][] grids = (PriviRio_GridScrollView[][]) GRID.get(equipment);
            if (grids == null || equipment.panel == null) return false;
            Snapshot state = saved.get(equipment);
            // The snapshot is built once per screen, before anything moves, so it holds the
            // original panel, footer and the grids of tabs 0 and 1.
            if (state == null) {
                state = new Snapshot(); saved.put(equipment, state); state.save(equipment.panel); state.save(equipment.footer);
                for (int tab = 0; tab < 2; tab++) for (PriviRio_GridScrollView grid : grids[tab]) state.save(grid);
            }
            // 331x244 is the narrow size 299x212 plus 32 in each direction.
            if (equipment.width != 331 || equipment.height != 244) equipment.applySize(331, 244);
            // Height comes from the saved original plus 32, so repeated layouts do not keep
            // growing the panel.
            int[] panel = state.pos.get(equipment.panel); equipment.panel.setSize(panel[2], panel[3] + 32);
            for (int tab = 0; tab < 2; tab++) {
                // The grids at page indices 0-5 are placed at the positions of slots 0, 1, 10, 14,
                // 15 and 16.
                PriviRio_GridScrollView[] page = grids[tab]; page[0].setXY(x(equipment, 0), y(equipment, 0));
                page[1].setXY(x(equipment, 1), y(equipment, 1)); page[2].setXY(x(equipment, 10), y(equipment, 10));
                page[3].setXY(x(equipment, 14), y(equipment, 14)); PriviRio_GridScrollView potion = page[2];
                // The potion grid becomes one row of four 32-pixel cells, and its scroll state is
                // zeroed so it shows from the start.
                potion.setSize(128, 32); potion.columns = 32; potion.itemSize = 32; potion.subPixel = potion.speed = potion.targetOffset = potion.offset = potion.index = potion.maxOffset = potion.minOffset = 0;
                page[4].setXY(x(equipment, 15), y(equipment, 15)); page[5].setXY(x(equipment, 16), y(equipment, 16));
            }
            if (equipment.footer != null) equipment.footer.setXY(center(equipment) - 32, 177);
            data(equipment, state);
            PriviRio_GridScrollView book = (PriviRio_GridScrollView) BOOK.get(equipment);
            // The book grid is saved before it is moved so that restore can put it back.
            if (book != null) { state.save(book); book.setXY(128, equipment.getContentY() + 139); }
            return equipment.getSelectedIndex() != equipment.getMaxIndex();
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
    }
    public static void line(Graphics g, int x1, int y1, int x2, int y2) {
        CharacterInfoScreen screen = current();
        // Only the line starting at (170,144) is replaced, by a 40-pixel horizontal line from 188
        // to 228 at y 164.
        if (wide(screen) && x1 == 170 && y1 == 144) { x1 = center(screen) - 20; x2 = center(screen) + 20; y1 = y2 = 164; }
        g.drawLine(x1, y1, x2, y2);
    }

    public static void name(Char player, Graphics g, int x, int y) {
        CharacterInfoScreen screen = current();
        if (wide(screen)) { x = center(screen); y = 75; }
        player.paintName(g, x, y);
    }
    /**
     * Size is the saved original plus dw and dh, so calling it again gives the same result. Scroll
     * views are reconfigured, and their offset is clamped because the new size can change the
     * scroll range. A null widget is ignored.
     */
    private static void resize(PriviRio_Bounds widget, Snapshot state, int dw, int dh) {
        if (widget == null) return; state.save(widget); int[] old = state.pos.get(widget);
        widget.setSize(old[2] + dw, old[3] + dh);
        if (widget instanceof PriviRio_ScrollView) {
            PriviRio_ScrollView list = (PriviRio_ScrollView) widget; list.configure(1, list.itemSize, list.itemCount);
            list.offset = Math.max(list.minOffset, Math.min(list.maxOffset, list.offset));
        }
    }
    public static int skillPoints(mFont font, Graphics g, String text, int x, int y, int h, int fill, int width) {
        CharacterInfoScreen screen = current();
        // In the wide layout, y is taken from the bottom of the screen: a height of 244 gives 218.
        return mFont.drawStringWidth(font, g, text, x, wide(screen) ? screen.height - 26 : y, h, fill, width);
    }

    public static void text(mFont font, Graphics g, String text, int x, int y, int h, int fill, int width, PriviRio_InventoryPanel screen) {
        // Text above y 99 is not shifted down; text at 99 or below it is.
        mFont.drawString(font, g, text, x + bagShift(screen), y + (y < 99 ? 0 : InventoryFiveRows.extra(screen)), h, fill, width);
    }

    /**
     * Needs a screen of at least 351x256, a CharacterInfoScreen with tabInfo and panel set, and a
     * selection other than the last index. A null screen gives false.
     */
    public static boolean uniform(PriviRio_InventoryPanel screen) {
        return screen instanceof CharacterInfoScreen && screen.tabInfo != null && ((CharacterInfoScreen) screen).panel != null
                && screen.getSelectedIndex() != screen.getMaxIndex()
                && DataCenter.gI().widthScreen >= 351 && DataCenter.gI().heightScreen >= 256;
    }

    /**
     * A 1026 event from a wide screen gets a 48x14 area from 184 to 232 and from 155 to 169. The
     * same object is changed and returned.
     */
    public static PriviRio_TouchArea viewEvent(PriviRio_TouchArea event) {
        if (event.kind == 1026 && event.source instanceof CharacterInfoScreen && wide((CharacterInfoScreen) event.source)) {
            int center = center((CharacterInfoScreen) event.source); event.left = center - 24; event.right = center + 24;
            event.top = 155; event.bottom = 169;
        }
        return event;
    }

    public static boolean wide(CharacterInfoScreen screen) {
        return uniform(screen) && screen.panel != null && screen.getSelectedIndex() != screen.getMaxIndex();
    }
    public static void wing(Graphics g, Item[] body, int bodyX, int bodyY, boolean landscape) {
        CharacterInfoScreen screen = current();
        // Uses the same anchor (208,133) as the character preview, so the wings stay on the body.
        if (wide(screen)) { bodyX = center(screen); bodyY = 133; }
        WingRenderer.preview(g, body, bodyX, bodyY, landscape);
    }
    /**
     * Wide-layout columns: even slots below 10 are at 96 and odd ones at 288. Slots 10-16 are at
     * slot*32-224, so 10 is at 96 and 16 at 288. Slot 17 and above are at 256.
     */
    public static int x(CharacterInfoScreen screen, int slot) {
        return slot == 18 ? 256 : slot < 10 ? slot % 2 == 0 ? 96 : 288 : slot < 17 ? slot * 32 - 224 : 256;
    }
    public static int y(CharacterInfoScreen screen, int slot) {
        // Wide-layout rows: slots below 10 pair up in rows of 32, slots 10-16 share oy+160, slot
        // 18 is at oy+96 and the rest are at oy+128.
        int oy = screen.getContentY() + 11; return slot == 18 ? oy + 96 : slot < 10 ? oy + slot / 2 * 32 : slot < 17 ? oy + 160 : oy + 128;
    }

    /**
     * Maps each widget by identity to its geometry before the wide layout changed it.
     */
    static final class Snapshot {
        final IdentityHashMap<PriviRio_Bounds, int[]> pos = new IdentityHashMap<PriviRio_Bounds, int[]>();
        void save(PriviRio_Bounds item) {
            // The first save wins, so a widget already moved keeps its original values.
            if (item == null || pos.containsKey(item)) return;
            // Grids also record itemSize, columns, itemCount and rows, which makes 8 values
            // instead of 4.
            if (item instanceof PriviRio_GridScrollView) { PriviRio_GridScrollView grid = (PriviRio_GridScrollView) item; pos.put(item, new int[]{ item.cx, item.cy, item.width, item.height, grid.itemSize, grid.columns, grid.itemCount, grid.rows }); }
            else pos.put(item, new int[]{ item.cx, item.cy, item.width, item.height });
        }
        void restore() {
            for (Map.Entry<PriviRio_Bounds, int[]> item : pos.entrySet()) {
                int[] old = item.getValue(); PriviRio_Bounds live = item.getKey(); live.setXY(old[0], old[1]); live.setSize(old[2], old[3]);
                // Entries with 8 values get their grid fields back before reconfiguring; plain
                // scroll views are only reconfigured.
                if (old.length > 4) { PriviRio_GridScrollView grid = (PriviRio_GridScrollView) live; grid.itemSize = old[4]; grid.columns = old[5]; grid.itemCount = old[6]; grid.rows = old[7]; grid.configure(1, grid.itemSize, grid.itemCount); }
                else if (live instanceof PriviRio_ScrollView) { PriviRio_ScrollView list = (PriviRio_ScrollView) live; list.configure(1, list.itemSize, list.itemCount); }
            }
        }
    }
}
