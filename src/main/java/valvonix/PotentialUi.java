/*
 * Adds potential-point editing to two screens: the player's own character info page and a disciple
 * panel whose static fields and methods are reached by reflection. paint draws a hint beside the
 * first potential field for classes whose first row is locked. command routes button presses
 * either to the player's draft or to the panel's pendingPotential array, checking every addition
 * against the available points. beforeState and afterState must bracket a change to the panel's
 * state: the first snapshots the pending draft and base values, the second subtracts what the base
 * gained. All reflective lookups throw IllegalStateException on failure.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class PotentialUi {
    /**
     * Every reflective lookup resolves against this class, so a renamed field or method there
     * fails only at run time.
     */
    private static final Class<?> PANEL = DisciplePanel.class;
    /**
     * Single slot filled by beforeState and always cleared by afterState; it stays null when
     * nothing was pending.
     */
    private static Draft snapshot;

    private PotentialUi() {}

    /**
     * Uses the screen's first text box and the character's class on the player's page (mode 0, tab
     * 2), or the panel's first field and the state's class on mode 1, sub-tab 1, potential tab 0.
     */
    public static void paint(CharacterInfoScreen screen, Graphics graphics) {
        if (screen == null || screen.character == null || !screen.character.isMe()) return;
        int cls = screen.character.idClass;
        mTextBox anchor = null;
        if (screen.getMode() == 0 && screen.getTabIndex() == 2 && screen.textBoxes != null && screen.textBoxes.length > 0)
            anchor = screen.textBoxes[0];
        else if (screen.getMode() == 1 && (Integer) getStatic("currentSubTab") == 1
                && (Integer) getStatic("currentPotentialTab") == 0) {
            mTextBox[] fields = (mTextBox[]) getStatic("potentialFields");
            if (fields != null && fields.length > 0) anchor = fields[0];
            cls = ((Number) getState("idClass")).intValue();
        }
        if (anchor != null && !physical(cls)) {
            // Moves the origin to the screen, then translates by the difference back, so the
            // translation ends where it began; e.g. ox 5 and screen.cx 40 give translate(35), then
            // translate(5 - 40).
            int ox = graphics.translateX, oy = graphics.translateY;
            graphics.translate(screen.cx - ox, screen.cy - oy);
            mFont.drawStringAt(mFont.fontTiny, graphics, "Dùng Chakra", anchor.cx + anchor.width + 8, anchor.cy + 10,
                    0, -8824, 0);
            graphics.translate(ox - graphics.translateX, oy - graphics.translateY);
        }
    }

    /**
     * Returns true when the press is consumed; the disciple path also requires that the panel
     * shows this screen and that the state is owned.
     */
    public static boolean command(CharacterInfoScreen screen, PriviRio_TouchArea control) {
        if (control != null && screen != null && screen.getMode() == 0 && screen.getTabIndex() == 2 && screen.character.isMe()) {
            return playerCommand(screen, control.kind);
        }
        if (control == null || getStatic("screen") != screen || screen.getMode() != 1
                || !(Boolean) getState("owned") || (Integer) getStatic("currentSubTab") != 1
                || (Integer) getStatic("currentPotentialTab") != 0) return false;
        int kind = control.kind;
        // four attributes, each with a minus, a plus-one and a plus-ten button
        if (kind >= 21270 && kind < 21282) {
            // Worked example: kind 21275 gives relative 5, so index 1 and action 2, a plus-ten
            // press.
            int relative = kind - 21270;
            int index = relative / 3, action = relative % 3;
            int[] pending = (int[]) getStatic("pendingPotential");
            // Row 0 is locked for non-physical classes; the press is consumed without change.
            if (index == 0 && !physical(((Number) getState("idClass")).intValue())) return true;
            if (action == 0) {
                if (pending[index] > 0) pending[index]--;
            } else {
                int amount = action == 1 ? 1 : 10;
                // On failure the draft stays unchanged and only the message appears.
                if (!canAdd(pending, (Integer) getState("potentialPoints"), index, amount)) {
                    insufficient();
                    return true;
                }
                pending[index] += amount;
            }
            // Runs after every change, refreshing the fields before rebuilding the events.
            invokeStatic("refreshPotentialFields");
            invokeStatic("rebuildEvents");
            return true;
        }
        // Blocks this press while the draft exceeds the points; otherwise it falls through as
        // false for the panel's own handler.
        if (kind == 21291
                && total((int[]) getStatic("pendingPotential")) > (Integer) getState("potentialPoints")) {
            insufficient();
            return true;
        }
        return false;
    }

    /**
     * The player's own potential page: its edit buttons (CharacterInfoScreen.POTENTIAL + row * 3 +
     * action, as the disciple's) change the draft by the same rules, and Đồng ý sends it (-119).
     */
    private static boolean playerCommand(CharacterInfoScreen screen, int kind) {
        // Edits the screen's draft array in place, with the same index and action arithmetic as
        // the disciple path.
        int[] pending = screen.potentialDraft;
        if (kind >= CharacterInfoScreen.POTENTIAL && kind < CharacterInfoScreen.POTENTIAL + 12) {
            int index = (kind - CharacterInfoScreen.POTENTIAL) / 3, action = (kind - CharacterInfoScreen.POTENTIAL) % 3;
            if (index == 0 && !physical(screen.character.idClass)) return true;
            if (action == 0) {
                if (pending[index] > 0) pending[index]--;
            } else if (!canAdd(pending, screen.character.potentialPoints, index, action == 1 ? 1 : 10)) {
                insufficient();
                return true;
            } else {
                pending[index] += action == 1 ? 1 : 10;
            }
            screen.refreshPotential();
            return true;
        }
        if (kind == CharacterInfoScreen.POTENTIAL_COMMIT) {
            // An empty draft is consumed without sending; the draft itself is not cleared here.
            if (total(pending) > 0) send(pending);
            return true;
        }
        return false;
    }

    /** -119: without points asks for the player's potential; with them (4 ints) spends them. The answer is -119 (Char.readPotential). */
    public static void send(int[] points) {
        try {
            norvirix.Message message = new norvirix.Message((byte) -119);
            // Null points writes no ints; fewer than four entries throws, which is caught and
            // printed, and nothing is sent.
            for (int i = 0; points != null && i < 4; i++) message.writeInt(points[i]);
            message.send();
        } catch (Exception e) {
            norvirix.Utlis.println(e);
        }
    }

    public static void beforeState() {
        int[] pending = (int[]) getStatic("pendingPotential");
        // Cleared first, so an earlier snapshot never survives when nothing is pending now.
        snapshot = null;
        if (total(pending) == 0) return;
        Draft draft = new Draft();
        draft.owner = (Integer) getStatic("stateOwnerId");
        draft.clazz = ((Number) getState("idClass")).intValue();
        // Both arrays are cloned so later edits to the live arrays leave the snapshot intact.
        draft.pending = pending.clone();
        draft.base = ((int[]) getState("potential")).clone();
        snapshot = draft;
    }

    public static void afterState() {
        Draft draft = snapshot;
        snapshot = null;
        // Skips when the snapshot belongs to another owner than the current player's entity, the
        // state is no longer owned or the class changed.
        if (draft == null || draft.owner != Char.gI().idEntity || !(Boolean) getState("owned")
                || draft.clazz != ((Number) getState("idClass")).intValue()) return;
        int[] current = (int[]) getState("potential");
        int[] next = reconcile(draft.pending, draft.base, current);
        // Copies into the existing array so the panel keeps its reference; both arrays need at
        // least four entries.
        System.arraycopy(next, 0, (int[]) getStatic("pendingPotential"), 0, 4);
        invokeStatic("refreshPotentialFields");
        invokeStatic("rebuildEvents");
    }

    // removes from the pending points whatever the new base already gained
    public static int[] reconcile(int[] pending, int[] oldBase, int[] newBase) {
        int[] result = pending.clone();
        for (int i = 0; i < 4; i++)
            result[i] = (int) Math.max(0, result[i] - Math.max(0L, (long) newBase[i] - oldBase[i]));
        return result;
    }

    /**
     * Only class ids 0, 1 and 5 may edit row 0.
     */
    public static boolean physical(int clazz) { return clazz == 0 || clazz == 1 || clazz == 5; }

    public static boolean canAdd(int[] pending, int points, int index, int amount) {
        // Example: pending {3,0,2,0}, 10 points and amount 10 give 15 > 10, so false; bad indexes
        // and non-positive amounts also fail.
        return index >= 0 && index < 4 && amount > 0 && total(pending) + amount <= points;
    }

    public static long total(int[] pending) {
        long value = 0;
        // Negative entries count as zero; the long sum cannot overflow for four ints.
        for (int spent : pending) value += Math.max(0, spent);
        return value;
    }

    private static void insufficient() {
        MainScreen main = DataCenter.gI().currentScreen;
        // The message is dropped when there is no current screen.
        if (main != null) main.showMessage("Không đủ tiềm năng", -13210);
    }

    /**
     * Reads a field of the object held in the panel's static state field; a null state ends up as
     * IllegalStateException.
     */
    private static Object getState(String name) {
        try {
            Object state = getStatic("state");
            Field field = state.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(state);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Object getStatic(String name) {
        try {
            Field field = PANEL.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void invokeStatic(String name) {
        try {
            Method method = PANEL.getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(null);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Snapshot of one draft: the owner id, the class, and copies of the pending and base arrays.
     */
    private static final class Draft {
        int owner;
        int clazz;
        int[] pending;
        int[] base;
    }
}
