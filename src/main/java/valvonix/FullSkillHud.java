/*
 * Binds skill bar buttons to command ids 17000 plus the slot index and lays the visible ones out
 * in a centered grid near the bottom of the screen. layout writes the ids so that dispatch can get
 * the slot back by subtraction and use that skill. Only skills that SkillBindings reports as
 * assigned get a shown button and a grid cell. An optional potion button with command 1090 takes
 * the cell after the last skill. positions computes the grid cells from the screen size and the
 * free band between the xp bar and the right anchor.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Skill;

import java.util.Vector;

public final class FullSkillHud {
    public static final int COMMAND = 17000;
    private FullSkillHud() {}

    /**
     * Returns false only for ids outside 17000–17999, leaving those to other handlers. Every id in
     * the range is consumed, even when no skill is used.
     */
    public static boolean dispatch(GameSrc gs, int id) {
        if (id < COMMAND || id >= COMMAND + 1000) {
            return false;
        }
        int slot = id - COMMAND;
        if (!gs.isInGame() || gs.locked || gs.skills == null || slot >= gs.skills.size()) {
            return true;
        }
        if (gs.menu != null) {
            gs.menu.setExpanded(false);
        }
        // The pending action is cleared as soon as a valid slot is pressed, even if the skill is
        // unassigned or the target is rejected.
        Char.gI().pendingAction = null;
        Skill skill = (Skill) gs.skills.elementAt(slot);
        if (!SkillBindings.assigned(skill)) {
            return true;
        }
        // Skills that need a target only fire on a mob or an attackable character.
        if (!skill.isSelfTarget() && gs.focusEntity != null && !(gs.focusEntity instanceof Mob)
                && (!(gs.focusEntity instanceof Char) || !gs.canAttack((Char) gs.focusEntity))) {
            return true;
        }
        // Reached for self-target skills and for skills with no focus, a mob focus or an
        // attackable character focus. myUse is set before useSkill runs.
        skill.myUse = true;
        gs.useSkill(skill, false);
        return true;
    }

    public static void layout(GameSrc gs) {
        if (gs.skillBar == null || gs.skillBar.skillSlots == null || gs.skills == null) {
            return;
        }
        // Button i of skillSlots belongs to skill i, so there must be at least one slot per skill.
        // Slots past skillCount may hold the potion button.
        int skillCount = gs.skills.size();
        Vector slots = gs.skillBar.skillSlots;
        if (slots.size() < skillCount) {
            return;
        }
        PriviRio_Button potion = null;
        // Takes the last button with command 1090 after the skill buttons. It gets a grid cell
        // only when InventoryFiveRows.drawButton accepts it.
        for (int i = skillCount; i < slots.size(); i++) {
            if (slots.elementAt(i) instanceof PriviRio_Button
                    && ((PriviRio_Button) slots.elementAt(i)).commandId == 1090) {
                potion = (PriviRio_Button) slots.elementAt(i);
            }
        }
        boolean active = potion != null
                && InventoryFiveRows.drawButton(potion);
        PriviRio_ProgressBar xpBar = gs.xpBar;
        // Horizontal band: from 10 px right of the xp bar (or x 12) to 8 px left of the right
        // anchor (or 100 px from the screen's right edge).
        int left = xpBar == null ? 12 : xpBar.cx + xpBar.width + 10;
        XYEntity bar = gs.rightAnchor;
        int right = bar == null
                ? DataCenter.gI().widthScreen - 100 : bar.cx - 8;
        int assigned = 0;
        for (int i = 0; i < skillCount; i++) {
            if (SkillBindings.assigned((Skill) gs.skills.elementAt(i))) {
                assigned++;
            }
        }
        // An active potion adds one more cell, so points has assigned + 1 entries.
        int[][] points = positions(DataCenter.gI().widthScreen,
                DataCenter.gI().heightScreen, left, right, assigned + (active ? 1 : 0));
        int point = 0;
        for (int i = 0; i < skillCount; i++) {
            PriviRio_Button button = (PriviRio_Button) slots.elementAt(i);
            button.commandId = COMMAND + i;
            button.hidden = !SkillBindings.assigned((Skill) gs.skills.elementAt(i));
            if (!button.hidden) {
                button.setXY(points[point][0], points[point][1]);
                point++;
            }
            // Removing and re-adding keeps each visible button in the bar's items once, in slot
            // order, and drops hidden ones.
            gs.skillBar.items.removeElement(button);
            if (!button.hidden) {
                gs.skillBar.addItem(button);
            }
        }
        if (potion != null) {
            potion.hidden = !active;
            if (active) {
                potion.setXY(points[assigned][0], points[assigned][1]);
            } else {
                // An inactive potion is hidden and parked 30 px from the right and 62 px from the
                // bottom.
                potion.setXY(DataCenter.gI().widthScreen - 30,
                        DataCenter.gI().heightScreen - 62);
            }
            gs.skillBar.items.removeElement(potion);
            gs.skillBar.addItem(potion);
        }
        DataCenter.gI().hudDirty = false;
    }

    public static int count(int fallback) {
        // Gives the current skill count, or 0 when there is no skill list.
        return GameSrc.gI().skills == null ? 0 : GameSrc.gI().skills.size();
    }

    /**
     * Cells are 31 px apart, and rows stack upward from screenHeight-62. Each row is centered on
     * its own cell count. Example: left 100, right 300, 7 skills gives width 200 and columns
     * min(5, 206/31) = 5. Row 0 starts at x 125. Row 1 has 2 cells with rowWidth 56, starts at x
     * 172, and sits at y screenHeight-93. Zero skills gives an empty array.
     */
    public static int[][] positions(int screenWidth, int screenHeight, int left, int right, int skills) {
        left = Math.max(4, left);
        right = Math.min(screenWidth - 4, right);
        // A band narrower than 25 px after clamping falls back to the full screen width minus 4 px
        // on each side.
        if (right - left < 25) {
            left = 4;
            right = screenWidth - 4;
        }
        int width = right - left;
        int columns = Math.min(5, Math.max(1, (width + 6) / 31));
        columns = Math.min(Math.max(1, skills), columns);
        int rows = (skills + columns - 1) / columns;
        int[][] points = new int[skills][2];
        for (int i = 0; i < skills; i++) {
            int row = i / columns;
            int rowColumns = Math.min(columns, skills - row * columns);
            int rowWidth = rowColumns * 31 - 6;
            points[i][0] = left + (width - rowWidth) / 2 + i % columns * 31;
            points[i][1] = screenHeight - 62 - row * 31;
        }
        return points;
    }

}
