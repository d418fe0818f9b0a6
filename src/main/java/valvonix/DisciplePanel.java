/*
 * Runs the disciple tab of the character info screen from one static snapshot of the disciple,
 * which readState fills from server messages and updateRealtime patches with live stats. install
 * must run first, because it builds every button, list and text box that the other methods touch.
 * Touch input flows through addEvents, which registers areas only for the visible sub-tab, and
 * handle, which maps each command id back to a local change or an outgoing message. Most changes
 * reset eventTopTab so the next renderIfActive asks the host to rebuild its touch areas, and the
 * snapshot is dropped when the player's entity id changes.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.Message;
import norvirix.Skill;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public final class DisciplePanel {

    private DisciplePanel() {
    }

    /**
     * Command ids for touch areas: each base is offset by a control's index, so handle recovers
     * the index by subtraction, e.g. EQUIPMENT_BASE + 4 is slot 4. The ranges must not overlap:
     * sub-tabs use 4 ids, equipment 19, potential edits 12 and skill icons up to 7, the size of
     * the skill arrays.
     */
    private static final int SUBTAB_BASE = 21_000;
    private static final int EQUIPMENT_BASE = 21_100;
    private static final int POTENTIAL_TAB_BASE = 21_250;
    private static final int POTENTIAL_EDIT_BASE = 21_270;
    private static final int POTENTIAL_CANCEL = 21_290;
    private static final int POTENTIAL_COMMIT = 21_291;
    private static final int POTENTIAL_LIST = 21_292;
    private static final int SKILL_UPGRADE = 21_300;
    private static final int SKILL_SELECT = 21_301;
    private static final int SKILL_ICON_BASE = 21_350;
    private static final int SKILL_LIST = 21_360;
    private static final int ACTION_BASE = 21_400;
    /**
     * Coordinate used to park a control off screen instead of removing it, so hidden buttons keep
     * their captions and state.
     */
    private static final int HIDDEN = -500;

    private static final String[] SUBTAB_NAMES = {"Nhân vật", "Tiềm năng", "Chiêu thức", "Chức năng"};
    /**
     * Slot labels used in equipment captions when a slot is empty or its item has no template; the
     * base list passes through PetSlots.names before use.
     */
    private static final String[] SLOT_NAMES = PetSlots.names(new String[] {
            "Đai trán", "Vũ khí", "Áo", "Dây thừng", "Bao tay", "Móc sắt", "Quần",
            "Ống tiêu", "Giày", "Túi nhẫn", "Thú nuôi", "Bí kíp", "Áo choàng", "Bùa nổ",
            "Thời trang", "Tanto", "Phụ kiện", "Cánh"});
    private static final String[] STAT_NAMES = {"Sức mạnh", "Chakra", "MP cơ bản", "HP cơ bản"};

    /**
     * Host given to install; the drawing and layout helpers read its content area and size from
     * here.
     */
    private static CharacterInfoScreen screen;
    /**
     * Single snapshot shared by every method; syncOwnerContext resets part of it when the player
     * changes.
     */
    private static final State state = new State();

    private static PriviRio_TabMenu discipleMenu;
    private static PriviRio_TabBar potentialMenu;
    private static PriviRio_ScrollView attackList;
    private static PriviRio_ScrollView defenseList;
    private static PriviRio_ScrollView skillList;
    private static PriviRio_Button[] subTabButtons;
    private static PriviRio_Button[] equipmentButtons;
    private static PriviRio_Button[] actionButtons;
    private static PriviRio_Button[] potentialEditButtons;
    private static PriviRio_Button potentialCommitButton;
    private static PriviRio_Button potentialCancelButton;
    private static PriviRio_Button skillUpgradeButton;
    private static PriviRio_Button skillSelectButton;
    private static mTextBox[] potentialFields;

    /**
     * Sub-tab 0 is equipment, 1 potential, 2 skills, 3 functions; potential tab 0 edits points, 1
     * and 2 show the attack and defense lists.
     */
    private static int currentSubTab;
    private static int currentPotentialTab;
    /**
     * Index into the skill arrays, or -1 when nothing is selected.
     */
    private static int selectedSkill = -1;
    /**
     * Time in ms of the last state request, used by the 250 ms throttle in requestState; 0 lets
     * the next call through at once.
     */
    private static long lastRequest;
    /**
     * Host tab seen by the last renderIfActive; setting it to -1 makes the next draw call the
     * host's refreshEvents.
     */
    private static int eventTopTab = -1;
    /**
     * Points added to each of the four stats but not yet sent; each box shows the stored potential
     * plus this value.
     */
    private static final int[] pendingPotential = new int[4];
    /**
     * Entity id the snapshot belongs to; Integer.MIN_VALUE is used when there is no character.
     */
    private static int stateOwnerId = Integer.MIN_VALUE;

    /**
     * Builds every control once for the given host and lays them out through refreshControls.
     * Later layout changes move these controls with setXY rather than recreating them. Calling it
     * again replaces all controls and clears the view state, including pending potential points.
     */
    public static void install(CharacterInfoScreen host) {
        screen = host;
        resetViewState();
        PriviRio_ComboData data = new PriviRio_ComboData(21500);
        data.names = SUBTAB_NAMES;
        discipleMenu = new PriviRio_TabMenu(
                data, host.width, 1, host.getContentY() - 3, 87, host.contentHeight() + 6, 33, host);
        discipleMenu.selectItem(0);
        subTabButtons = new PriviRio_Button[4];
        equipmentButtons = new PriviRio_Button[19];
        potentialFields = new mTextBox[4];
        potentialEditButtons = new PriviRio_Button[12];
        actionButtons = new PriviRio_Button[4];
        // Sub-tab buttons are stacked 33 px apart down the left side; refreshControls repeats the
        // same formula when it re-places them.
        for (int i = 0; i < subTabButtons.length; i++) {
            subTabButtons[i] = button(host, 11, host.getContentY() + 7 + i * 33, 69, 33,
                    "", SUBTAB_BASE + i, -7);
        }
        for (int i = 0; i < equipmentButtons.length; i++) {
            equipmentButtons[i] = button(host, equipmentX(i), equipmentY(host, i),
                    32, 32, "", EQUIPMENT_BASE + i, -7);
        }
        PriviRio_ComboData potentialData = new PriviRio_ComboData(POTENTIAL_TAB_BASE);
        potentialData.names = Caption.potentialTabNames;
        potentialMenu = new PriviRio_TabBar(
                potentialData, host.contentArea.left() + 5, host.getContentY() + 7, 196, 23, 64, host);
        // Both stat lists share one rectangle; only the one for the current inner tab is drawn and
        // gets a touch area.
        attackList = new PriviRio_ScrollView((byte) 1, host.contentArea.left() + 5, host.getContentY() + 34,
                host.width - 104, 120, 15, Caption.attackStatNames.length);
        defenseList = new PriviRio_ScrollView((byte) 1, host.contentArea.left() + 5, host.getContentY() + 34,
                host.width - 104, 120, 15, Caption.defenseStatNames.length);
        // Each stat row has a locked text box whose value is set by refreshPotentialFields, and
        // three buttons at command offsets row*3, +1 and +2 for minus one, plus one and plus up to
        // ten. Example: row 2 uses ids 21276, 21277 and 21278.
        for (int i = 0; i < potentialFields.length; i++) {
            int y = host.getContentY() + 38 + i * 25;
            potentialFields[i] = new mTextBox(
                    host.contentArea.left() + 62, y, 72, "", host, -11, 2);
            potentialFields[i].locked = true;
            potentialEditButtons[i * 3] = button(host, host.contentArea.left() + 140, y + 3, 16, 16,
                    "", POTENTIAL_EDIT_BASE + i * 3, 58);
            potentialEditButtons[i * 3 + 1] = button(host, host.contentArea.left() + 160,
                    y + 3, 16, 16, "", POTENTIAL_EDIT_BASE + i * 3 + 1, 57);
            potentialEditButtons[i * 3 + 2] = button(host, host.contentArea.left() + 180,
                    y + 3, 16, 16, "", POTENTIAL_EDIT_BASE + i * 3 + 2, 244);
        }
        // Commit and cancel sit in the same corner as the skill buttons; refreshControls parks the
        // pair that does not belong to the current sub-tab.
        potentialCommitButton = button(host, host.width - 53, host.height - 33,
                40, 20, Caption.confirmLabel, POTENTIAL_COMMIT, 7);
        potentialCancelButton = button(host, potentialCommitButton.cx - 43,
                host.height - 33, 40, 20, Caption.cancelLabel, POTENTIAL_CANCEL, 7);
        // Created with room for 6 rows of 26 px; refreshControls and readState resize it to the
        // real skill count.
        skillList = new PriviRio_ScrollView((byte) 1, host.contentArea.left() + 8, host.getContentY() + 13,
                190, 131, 26, 6);
        skillUpgradeButton = button(host, host.width - 53, host.height - 33,
                40, 20, Caption.confirmLabel, SKILL_UPGRADE, 7);
        skillSelectButton = button(host, skillUpgradeButton.cx - 43,
                host.height - 33, 40, 20, Caption.selectLabel, SKILL_SELECT, 7);
        for (int i = 0; i < actionButtons.length; i++) {
            actionButtons[i] = button(host, 119, 56 + i * 32, 150, 24,
                    "", ACTION_BASE + i, 7);
        }
        refreshControls();
    }

    /**
     * Only a switch to tab 1 with a loaded, owned disciple resets the view to the first sub-tab,
     * clears pending points, marks events for rebuilding and asks the server for fresh state.
     */
    public static void onTabSelected(int tab) {
        if (tab != 1 || !shouldShowTab()) {
            return;
        }
        resetViewState();
        if (discipleMenu != null) {
            discipleMenu.selectItem(0);
        }
        if (potentialMenu != null) {
            potentialMenu.select(0);
        }
        refreshControls();
        rebuildEvents();
        requestState();
    }

    /**
     * Besides answering, it drops data that belongs to another character and, while nothing is
     * loaded, sends a throttled state request, so the tab can appear once readState arrives.
     */
    public static boolean shouldShowTab() {
        syncOwnerContext();
        if (!state.loaded) {
            requestState();
        }
        return state.loaded && state.owned;
    }

    /**
     * Compares the current player's entity id with the one the snapshot was loaded for. On a
     * change it marks the data unloaded and unowned, clears skills and selection, and zeroes
     * lastRequest so the next requestState sends at once instead of waiting out the throttle.
     * Stats and items are not cleared; the next readState overwrites them.
     */
    private static void syncOwnerContext() {
        int owner = Char.gI() == null ? Integer.MIN_VALUE : Char.gI().idEntity;
        if (owner == stateOwnerId) {
            return;
        }
        stateOwnerId = owner;
        state.loaded = false;
        state.owned = false;
        state.summoned = false;
        state.fused = false;
        state.skillCount = 0;
        state.activeSkill = -1;
        selectedSkill = -1;
        lastRequest = 0L;
    }

    public static boolean isDiscipleDataLoaded() {
        syncOwnerContext();
        return state.loaded;
    }

    /**
     * Disciple controls are live only on host tab 1 and only once the server has reported a
     * disciple.
     */
    private static boolean isDiscipleTab(CharacterInfoScreen current) {
        return current != null && current.getSelectedIndex() == 1 &&
                state.loaded && state.owned;
    }

    /**
     * Adds touch areas for the visible sub-tab only, so controls parked off screen are never hit.
     * Sub-tab buttons always go in; the other areas depend on currentSubTab and, on the potential
     * tab, on the inner tab.
     */
    public static void addEvents(Vector events, CharacterInfoScreen current) {
        if (events == null || !isDiscipleTab(current) || subTabButtons == null) {
            return;
        }
        for (int i = 0; i < subTabButtons.length; i++) {
            addEvent(events, subTabButtons[i], current);
        }
        if (!state.owned) {
            return;
        }
        if (currentSubTab == 0) {
            for (int i = 0; i < equipmentButtons.length; i++) {
                addEvent(events, equipmentButtons[i], current);
            }
            return;
        }
        if (currentSubTab == 1) {
            events.addElement(potentialMenu.getTouchArea());
            if (currentPotentialTab == 0) {
                for (int i = 0; i < potentialEditButtons.length; i++) {
                    // The first stat row is only editable for classes 1 and 5.
                    if (i / 3 == 0 &&
                            state.idClass != 1 &&
                            state.idClass != 5) {
                        continue;
                    }
                    addPriorityEvent(events, potentialEditButtons[i], current);
                }
                // Cancel and commit take input only while at least one point is pending, matching
                // where refreshPotentialFields places them.
                if (pendingPotentialTotal() > 0) {
                    addPriorityEvent(events, potentialCancelButton, current);
                    addPriorityEvent(events, potentialCommitButton, current);
                }
            } else {
                // Inner tabs 1 and 2 give the whole current scroll list one child area with the
                // POTENTIAL_LIST id.
                PriviRio_ScrollView list = currentPotentialTab == 1 ? attackList : defenseList;
                events.addElement(list.createChild(POTENTIAL_LIST, current));
            }
            return;
        }
        if (currentSubTab == 2) {
            // Each skill row gets an icon area 28 px wide, clipped to the visible list. Example:
            // list top 50, rows 26 high, scrolled by 40: row 1 spans 36 to 62, so it is kept and
            // trimmed to 50..62, while row 0 spans 10 to 36 and is skipped.
            for (int i = 0; i < state.skillCount; i++) {
                int top = skillList.cy + i * skillList.itemSize - skillList.offset;
                int bottom = top + 26;
                if (bottom > skillList.cy && top < skillList.cy + skillList.height) {
                    top = Math.max(top, skillList.cy);
                    bottom = Math.min(bottom, skillList.cy + skillList.height);
                    events.addElement(new PriviRio_TouchArea(
                            SKILL_ICON_BASE + i, skillList.cx, top, skillList.cx + 28,
                            bottom, null, current));
                }
            }
            events.addElement(skillList.createChild(SKILL_LIST, current));
            // A disabled skill button gets no touch area at all, so taps on it reach nothing.
            if (!skillSelectButton.disabled) {
                addPriorityEvent(events, skillSelectButton, current);
            }
            if (!skillUpgradeButton.disabled) {
                addPriorityEvent(events, skillUpgradeButton, current);
            }
            return;
        }
        for (int i = 0; i < actionButtons.length; i++) {
            addEvent(events, actionButtons[i], current);
        }
    }

    private static void rebuildEvents() {
        // Only marks the cached tab as unknown; the actual refresh happens on the next
        // renderIfActive, which then calls the host's refreshEvents.
        eventTopTab = -1;
    }

    private static void addEvent(Vector events, PriviRio_Button button, CharacterInfoScreen current) {
        events.addElement(new PriviRio_TouchArea(
                button.commandId, button.cx, button.cy, button.cx + button.width,
                button.cy + button.height, null, current));
    }

    /**
     * Same rectangle as addEvent, but inserted at index 0, ahead of every area already in the
     * vector.
     */
    private static void addPriorityEvent(
            Vector events, PriviRio_Button button, CharacterInfoScreen current) {
        events.insertElementAt(new PriviRio_TouchArea(
                button.commandId, button.cx, button.cy, button.cx + button.width,
                button.cy + button.height, null, current), 0);
    }

    /** The loaded disciple's stats, as the HUD shows them (DiscipleHud). */
    public static int getDiscipleHp() {
        return state.hp;
    }

    public static int getDiscipleHpFull() {
        return state.hpFull;
    }

    public static int getDiscipleMp() {
        return state.mp;
    }

    public static int getDiscipleMpFull() {
        return state.mpFull;
    }

    public static int getDiscipleAttack() {
        return state.attack;
    }

    public static long getDiscipleExp() {
        return state.exp;
    }

    public static long getDiscipleExpNeed() {
        return state.expNeed;
    }

    public static int getDiscipleLevel() {
        return state.level;
    }

    /**
     * Unlike isDiscipleDataLoaded this also requires that the server reported a disciple; both
     * first drop data that belongs to another character.
     */
    public static boolean hasDiscipleData() {
        syncOwnerContext();
        return state.loaded && state.owned;
    }

    /**
     * Dispatches a touch by command id. PotentialUi sees every event first and can consume it; the
     * rest apply only on the disciple tab and only for ids of the current sub-tab, so an area left
     * over from another sub-tab does nothing.
     */
    public static void handle(CharacterInfoScreen current, PriviRio_TouchArea event) {
        if (PotentialUi.command(current, event)) {
            return;
        }
        if (!isDiscipleTab(current) || event == null) {
            return;
        }
        int kind = event.kind;
        if (kind >= SUBTAB_BASE && kind < SUBTAB_BASE + 4) {
            currentSubTab = kind - SUBTAB_BASE;
            // Entering the skill tab preselects the active skill, or row 0 when the active index
            // is out of range; with no skills the selection is left as it was.
            if (currentSubTab == 2 && state.skillCount > 0) {
                selectedSkill = state.activeSkill < 0 || state.activeSkill >= state.skillCount
                        ? 0 : state.activeSkill;
                skillList.hitIndex = selectedSkill;
            }
            if (discipleMenu != null) {
                discipleMenu.selectItem(currentSubTab);
            }
            refreshControls();
            rebuildEvents();
        } else if (currentSubTab == 1 && kind == POTENTIAL_TAB_BASE) {
            if (event.target != null) {
                int sequence = event.target.hitIndex;
                if (sequence >= 0 && sequence < 3) {
                    currentPotentialTab = sequence;
                    potentialMenu.select(sequence);
                    refreshControls();
                    rebuildEvents();
                }
            }
        } else if (currentSubTab == 1 && currentPotentialTab == 0 &&
                kind >= POTENTIAL_EDIT_BASE &&
                kind < POTENTIAL_EDIT_BASE + 12) {
            // Example: id 21277 gives offset 7, row 2, action 1, which adds one point to row 2.
            // Action 0 removes one pending point and never goes below zero, so stored points are
            // never lowered here.
            int offset = kind - POTENTIAL_EDIT_BASE;
            int index = offset / 3;
            int action = offset % 3;
            if (index == 0 && state.idClass != 1 &&
                    state.idClass != 5) {
                return;
            }
            if (action == 0) {
                if (pendingPotential[index] > 0) {
                    pendingPotential[index]--;
                }
            } else {
                // Both add actions need free points; plus one adds one, plus ten adds at most what
                // is left, e.g. 4 free points add 4.
                int remain = availablePotentialPoints();
                if (remain > 0) {
                    if (action == 1) {
                        pendingPotential[index]++;
                    } else {
                        pendingPotential[index] += Math.min(10, remain);
                    }
                }
            }
            refreshPotentialFields();
            rebuildEvents();
        } else if (currentSubTab == 1 && kind == POTENTIAL_CANCEL) {
            clearPendingPotential();
        } else if (currentSubTab == 1 && kind == POTENTIAL_COMMIT) {
            // Pending points are not cleared here; they stay shown until readState brings the new
            // totals and zeroes them.
            if (pendingPotentialTotal() > 0) {
                sendPotentialBatch();
            }
        } else if (currentSubTab == 0 &&
                kind >= EQUIPMENT_BASE && kind < EQUIPMENT_BASE + 19) {
            // An equipment slot touch sends action 6 with the slot index.
            sendAction(6, kind - EQUIPMENT_BASE);
        } else if (currentSubTab == 2 && kind >= SKILL_ICON_BASE &&
                kind < SKILL_ICON_BASE + state.skillCount) {
            // An icon touch selects the row and also opens its detail popup; icon ids at or past
            // state.skillCount are ignored.
            selectedSkill = kind - SKILL_ICON_BASE;
            skillList.hitIndex = selectedSkill;
            updateSkillButtonState();
            rebuildEvents();
            openSkillInfo(selectedSkill);
        } else if (currentSubTab == 2 && kind == SKILL_LIST) {
            if (event.target != null) {
                // A touch on the list body only moves the selection and opens no popup.
                int sequence = event.target.hitIndex;
                if (sequence >= 0 && sequence < state.skillCount) {
                    selectedSkill = sequence;
                    updateSkillButtonState();
                    rebuildEvents();
                }
            }
        } else if (currentSubTab == 2 && kind == SKILL_UPGRADE) {
            if (!skillUpgradeButton.disabled &&
                    selectedSkill >= 0 && selectedSkill < state.skillCount) {
                // The button is disabled before sending so the disabled check above stops a second
                // send; it stays so until updateSkillButtonState runs again, e.g. through
                // refreshControls after readState.
                skillUpgradeButton.setDisabled(true);
                sendAction(8, selectedSkill);
                rebuildEvents();
            }
        } else if (currentSubTab == 2 && kind == SKILL_SELECT) {
            if (!skillSelectButton.disabled &&
                    selectedSkill >= 0 && selectedSkill < state.skillCount &&
                    state.activeSkill != selectedSkill) {
                // The active skill is set locally before action 10 goes out, so the select button
                // shows the chosen state at once.
                state.activeSkill = (byte) selectedSkill;
                updateSkillButtonState();
                sendAction(10, selectedSkill);
                rebuildEvents();
            }
        } else if (currentSubTab == 3 && kind >= ACTION_BASE && kind < ACTION_BASE + 4) {
            // The first three function buttons send actions 1, 2 and 5; the fourth picks 4 or 3 by
            // the fused flag, and sendAction sends 4 as 3.
            int action = kind - ACTION_BASE;
            if (action == 0) {
                sendAction(1, -1);
            } else if (action == 1) {
                sendAction(2, -1);
            } else if (action == 2) {
                sendAction(5, -1);
            } else {
                sendAction(state.fused ? 4 : 3, -1);
            }
        }
    }

    /**
     * Called every frame by the host. The tab comparison runs before the disciple check so that
     * leaving tab 1 also makes the host refresh its touch areas; the menu and sub-tab content then
     * draw only on the disciple tab.
     */
    public static void renderIfActive(CharacterInfoScreen current, Graphics graphics) {
        if (current == null) {
            return;
        }
        int currentTab = current.getSelectedIndex();
        if (eventTopTab != currentTab) {
            eventTopTab = currentTab;
            current.refreshEvents();
        }
        if (!isDiscipleTab(current)) {
            return;
        }
        if (discipleMenu != null) {
            discipleMenu.draw(graphics, 61);
            discipleMenu.drawAt(graphics, current.cx, current.cy);
        }
        if (!state.loaded) {
            requestState();
            drawText(graphics, "Đang tải dữ liệu đệ tử...", 195, 105, 2, -10275328);
            return;
        }
        if (!state.owned) {
            drawText(graphics, "Bạn chưa có đệ tử", 195, 92, 2, -10275328);
            drawText(graphics, "Hãy dùng Trứng đệ tử để khế ước", 195, 115, 2, -10079488);
            return;
        }
        if (currentSubTab == 0) {
            drawCharacter(graphics);
        } else if (currentSubTab == 1) {
            drawPotential(graphics);
        } else if (currentSubTab == 2) {
            drawSkills(graphics);
        } else {
            drawFunctions(graphics);
        }
    }

    /**
     * Lays out body slots by index: pairs 0-9 in five rows at x 96 and 256, 10-13 along the
     * bottom, 14-16 as extra slots and 17 as the wing, with the animated preview in the middle.
     * Each lookup tolerates a null preview by drawing an empty slot.
     */
    private static void drawCharacter(Graphics graphics) {
        int top = screen.getContentY() + 11;
        for (int row = 0; row < 5; row++) {
            Item left = state.preview == null ? null : state.preview.arrItemBody[row * 2];
            Item right = state.preview == null ? null : state.preview.arrItemBody[row * 2 + 1];
            int y = top + row * 32;
            EquipmentSpace.discipleSlot(
                    graphics, 96, y, left, false, Caption.leftEquipSlots[row]);
            EquipmentSpace.discipleSlot(
                    graphics, 256, y, right, false, Caption.rightEquipSlots[row]);
        }
        for (int slot = 0; slot < 4; slot++) {
            EquipmentSpace.discipleSlot(graphics, 128 + slot * 32, top + 128,
                    state.preview == null ? null : state.preview.arrItemBody[10 + slot],
                    false, Caption.bottomEquipSlots[slot]);
        }
        Item extraLeft = state.preview == null ? null : state.preview.arrItemBody[14];
        Item extraRight = state.preview == null ? null : state.preview.arrItemBody[15];
        Item extraTop = state.preview == null ? null : state.preview.arrItemBody[16];
        int y = top + 96;
        EquipmentSpace.discipleSlot(
                graphics, 128, y, extraLeft, false, Caption.extraEquipSlots[0]);
        EquipmentSpace.discipleSlot(graphics, 224, y, extraRight, false, Caption.extraEquipSlots[1]);
        EquipmentSpace.discipleSlot(graphics, 224, top + 64, extraTop, false, Caption.extraEquipSlots[2]);
        try {
            if (state.preview != null) {
                EquipmentSpace.wing(graphics, state.preview.arrItemBody, 190, 123, state.preview.isMirrored());
                final Vector frame = state.preview.getBodyParts(state.preview.arrItemBody, false);
                // Alternates between two frames every 8 ticks: tick 17 gives 2 % 2 = 0, tick 25
                // gives 3 % 2 = 1.
                final int fx = DataCenter.gI().gameTick / 8 % 2;
                EquipmentSpace.character(state.preview, graphics, 190, 123, frame, fx, state.preview.pose, false);
            }
        } catch (Exception e) {
            // A failure while drawing the preview is logged so the wing slot, name and pet slots
            // below still draw.
            Utlis.println(e);
        }
        Item wing = state.preview == null ? null : state.preview.arrItemBody[17];
        EquipmentSpace.discipleSlot(graphics, 224, top + 32,
                wing, false, "Cánh");
        EquipmentSpace.discipleText(graphics, state.name, 190, 63, 2, -1);
        PetSlotUi.drawDisciple(graphics);
    }

    /**
     * Updates and paints the inner tab bar, then draws either one stat list or the four editable
     * rows with the free point count.
     */
    private static void drawPotential(Graphics graphics) {
        potentialMenu.update();
        potentialMenu.paint(graphics);
        if (currentPotentialTab == 1) {
            drawNativeStatList(graphics, attackList, Caption.attackStatNames, state.attackStats, true);
            return;
        }
        if (currentPotentialTab == 2) {
            drawNativeStatList(graphics, defenseList, Caption.defenseStatNames, state.defenseStats, false);
            return;
        }
        for (int i = 0; i < 4; i++) {
            int y = ((XYEntity) potentialFields[i]).cy;
            // Row 0 gets a locked suffix and no buttons unless idClass is 1 or 5.
            String suffix = i == 0 && state.idClass != 1 &&
                    state.idClass != 5 ? " (khóa)" : "";
            // A label wider than the room before its box takes two lines beside it.
            String[] label = mFont.splitLines(mFont.fontTiny, STAT_NAMES[i] + suffix, 52);
            // Lines are centred on y + 6: with two lines of height 10 they start at y + 1 and y +
            // 11.
            int lineHeight = mFont.getLineHeight(mFont.fontTiny);
            for (int line = 0; line < label.length; line++) {
                drawText(graphics, label[line], screen.contentArea.left() + 8,
                        y + 6 - (label.length - 1) * lineHeight / 2 + line * lineHeight, 0, -1);
            }
            drawNativeTextBox(graphics, potentialFields[i]);
            if (i != 0 || state.idClass == 1 ||
                    state.idClass == 5) {
                drawNativeButton(graphics, potentialEditButtons[i * 3]);
                drawNativeButton(graphics, potentialEditButtons[i * 3 + 1]);
                drawNativeButton(graphics, potentialEditButtons[i * 3 + 2]);
            }
        }
        drawText(graphics, "Điểm còn: " + availablePotentialPoints(),
                screen.contentArea.left() + 8, screen.getContentY() + 145, 0, -1);
        if (pendingPotentialTotal() > 0) {
            drawNativeButton(graphics, potentialCancelButton);
            drawNativeButton(graphics, potentialCommitButton);
        }
    }

    /**
     * Rows draw in list coordinates inside the list clip, skipping those outside the scrolled
     * window; then the frame, the skill point total and both buttons, which draw even when
     * disabled.
     */
    private static void drawSkills(Graphics graphics) {
        skillList.animate();
        screen.beginClip(graphics, skillList);
        for (int i = 0; i < state.skillCount; i++) {
            int y = skillList.itemSize * i;
            if (!skillList.isOffsetVisible(y)) {
                continue;
            }
            drawPanel(graphics, 28, y + 1, skillList.width - 29, 25, selectedSkill == i);
            int skillId = state.skillIds[i];
            if (DataCenter.gI().SkillTemplate != null && skillId >= 0 &&
                    skillId < DataCenter.gI().SkillTemplate.length &&
                    DataCenter.gI().SkillTemplate[skillId] != null) {
                PriviRio_Images.drawImage(
                        graphics,
                        DataCenter.gI().SkillTemplate[skillId].idIcon,
                        0, 1, y + 1, 20);
            }
            drawText(graphics, state.skillNames[i], 35, y + 8, 0, -7812062);
            String status;
            // Status is built in parts: level or max, then the needed level when it exceeds the
            // disciple's, then the in-use tag. Example: level 3 of 5, need 20 at disciple level
            // 15, active skill gives all three parts; a maxed skill is drawn in its own colour.
            if (state.skillLevels[i] >= state.skillMaxLevels[i]) {
                status = "Tối đa";
            } else {
                status = "Cấp " + state.skillLevels[i];
            }
            if (state.skillLevelNeeds[i] > state.level) {
                status += " - cần " + state.skillLevelNeeds[i];
            }
            if (state.activeSkill == i) {
                status += " - Đang dùng";
            }
            drawText(graphics, status, 35, y + 18, 0,
                    state.skillLevels[i] >= state.skillMaxLevels[i] ? -2560 : -1);
        }
        screen.endClip(graphics, skillList);
        skillList.paintWithOffset(graphics, -7, -6);
        drawText(graphics, "Điểm kỹ năng còn: " + state.skillPoints,
                screen.contentArea.left() + 8, screen.getContentY() + screen.contentHeight() - 16, 0, -1);
        drawNativeButton(graphics, skillSelectButton);
        drawNativeButton(graphics, skillUpgradeButton);
    }

    private static void drawFunctions(Graphics graphics) {
        for (int i = 0; i < actionButtons.length; i++) {
            drawNativeButton(graphics, actionButtons[i]);
        }
        String mode = state.combatMode == 0
                ? "Tự đánh quái" : "Chỉ đi theo";
        String place = state.fused ? "Đang hợp thể" :
                (state.summoned ? "Đang cùng sư phụ" : "Đang ở nhà");
        drawText(graphics, "Trạng thái: " + place + " (" + mode + ")",
                195, 190, 2, -1);
    }

    /**
     * Paints a button with drawMode 0 at its own position by shifting the graphics origin by cx,
     * cy and then shifting by the difference back to the saved translation; the previous drawMode
     * is put back afterwards.
     */
    private static void drawNativeButton(Graphics graphics, PriviRio_Button button) {
        int offsetX = graphics.translateX;
        int offsetY = graphics.translateY;
        byte oldType = button.drawMode;
        button.drawMode = 0;
        graphics.translate(offsetX + button.cx - offsetX, offsetY + button.cy - offsetY);
        button.paint(graphics);
        graphics.translate(offsetX - graphics.translateX, offsetY - graphics.translateY);
        button.drawMode = oldType;
    }

    /**
     * Draws the box as a fixed 20 px frame with its text centred, at the box's position, using the
     * same shift-and-restore as drawNativeButton.
     */
    private static void drawNativeTextBox(Graphics graphics, mTextBox textBox) {
        int offsetX = graphics.translateX;
        int offsetY = graphics.translateY;
        graphics.translate(offsetX + textBox.cx - offsetX, offsetY + textBox.cy - offsetY);
        PriviRio_Images.drawBox(graphics, 14, 67, 0, 1, textBox.width, 20);
        mFont.drawString(mFont.fontTiny, graphics, textBox.getText(),
                textBox.width / 2, textBox.height / 2 - 3, 2,
                -1, 0xff000000);
        graphics.translate(offsetX - graphics.translateX, offsetY - graphics.translateY);
    }

    /**
     * Shared by the attack and defense lists. Rows past the shorter of names and values are not
     * drawn, and a null names array draws none; the list's hitIndex row is highlighted.
     */
    private static void drawNativeStatList(
            Graphics graphics, PriviRio_ScrollView list, String[] names, int[] values,
            boolean rangeFirst) {
        list.animate();
        screen.beginClip(graphics, list);
        int total = Math.min(names == null ? 0 : names.length, values.length);
        for (int i = 0; i < total; i++) {
            int y = list.itemSize * i;
            if (!list.isOffsetVisible(y)) {
                continue;
            }
            if (list.hitIndex == i) {
                graphics.setColor(-6488);
                graphics.fillRect(3, y, list.width - 9, list.itemSize);
            }
            String value;
            // With rangeFirst the first value shows as a range from 90% of it, using integer
            // division: 200 becomes 180 - 200.
            if (rangeFirst && i == 0) {
                value = values[i] * 90 / 100 + " - " + values[i];
            } else {
                // Rows with a percent sign differ per list: 5 and 16 when rangeFirst is set,
                // otherwise 8 and 9.
                boolean percentage = rangeFirst ? i == 5 || i == 16 : i == 8 || i == 9;
                value = values[i] + (percentage ? "%" : "");
            }
            drawText(graphics, names[i] + ": " + value, 10,
                    y + list.itemSize / 2, 0, -1);
        }
        screen.endClip(graphics, list);
        list.paintWithOffset(graphics, -17, -13);
    }

    private static void drawPanel(
            Graphics graphics, int x, int y, int width, int height, boolean selected) {
        screen.paintBox(graphics, x, y, width, height, selected ? -15 : -14, 84, 5, 1, 1);
    }

    private static void drawProgress(
            Graphics graphics, int x, int y, int width, int height,
            long value, long max) {
        graphics.setColor(-14671840);
        graphics.fillRect(x, y, width, height);
        // Fill is the value's share of the width, capped at the full width and zero when max is
        // not positive: 30 of 120 on a 60 px bar fills 15 px, drawn inset by one pixel on each
        // side.
        int fill = max <= 0 ? 0 : (int) Math.min(width, value * width / max);
        graphics.setColor(-2560);
        graphics.fillRect(x + 1, y + 1, Math.max(0, fill - 2), height - 2);
    }

    private static void drawText(
            Graphics graphics, String text, int x, int y, int align, int colour) {
        // Null text is drawn as empty; every label uses fontTiny with no outline colour.
        mFont.drawString(mFont.fontTiny, graphics, text == null ? "" : text,
                x, y, align, colour, 0);
    }

    private static PriviRio_Button button(CharacterInfoScreen host, int x, int y, int width, int height,
                                        String caption, int command, int textSize) {
        // Buttons are created at zero size and then resized; drawMode 1 is their resting mode, and
        // drawNativeButton uses 0 only while painting.
        PriviRio_Button button = new PriviRio_Button(x, y, 0, 0, caption, host, command, textSize);
        button.setSize(width, height);
        button.drawMode = 1;
        return button;
    }

    private static int availablePotentialPoints() {
        // Example: 15 stored points with 5 and 3 pending leaves 7; the result never drops below
        // zero.
        return Math.max(0, state.potentialPoints - pendingPotentialTotal());
    }

    private static int pendingPotentialTotal() {
        int total = 0;
        for (int i = 0; i < pendingPotential.length; i++) {
            total += pendingPotential[i];
        }
        return total;
    }

    private static void clearPendingPotential() {
        for (int i = 0; i < pendingPotential.length; i++) {
            pendingPotential[i] = 0;
        }
        refreshPotentialFields();
        rebuildEvents();
    }

    /**
     * Sends sub-action 9 with one int per stat in row order, zeros included, so the receiver
     * always gets four values. A failure is only logged and nothing is reset locally.
     */
    private static void sendPotentialBatch() {
        try {
            Message message = new Message((byte) -120);
            message.writeByte(9);
            for (int i = 0; i < pendingPotential.length; i++) {
                message.writeInt(pendingPotential[i]);
            }
            message.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Builds the popup text: name, template description, current level with its stats, then either
     * the next level with its requirement and stats or a max-level line. Tokens starting with c#
     * are kept in the text as written.
     */
    private static String buildSkillDetail(int listIndex) {
        int skillId = state.skillIds[listIndex];
        int level = state.skillLevels[listIndex];
        Skill current = findSkill(skillId, level);
        Skill next = findSkill(skillId, level + 1);
        StringBuffer text = new StringBuffer();
        text.append("c#moc").append(state.skillNames[listIndex]);
        if (DataCenter.gI().SkillTemplate != null && skillId >= 0 &&
                skillId < DataCenter.gI().SkillTemplate.length &&
                DataCenter.gI().SkillTemplate[skillId] != null) {
            String detail = DataCenter.gI().SkillTemplate[skillId].detail;
            if (detail != null && detail.length() > 0) {
                text.append("\r\n").append(detail);
            }
        }
        text.append("\r\nc#yellowCấp hiện tại: ").append(level)
                .append('/').append(state.skillMaxLevels[listIndex]);
        appendSkillStats(text, current);
        if (level < state.skillMaxLevels[listIndex]) {
            text.append("\r\nc#redCấp kế tiếp: ").append(level + 1);
            if (state.skillLevelNeeds[listIndex] > state.level) {
                text.append(" (cần cấp ").append(state.skillLevelNeeds[listIndex]).append(')');
            }
            appendSkillStats(text, next);
        } else {
            text.append("\r\nc#yellowĐã đạt cấp tối đa");
        }
        return text.toString();
    }

    private static void appendSkillStats(StringBuffer text, Skill skill) {
        if (skill == null) {
            return;
        }
        // Usage and cooldown appear only for template types below 5, the cooldown in seconds (1500
        // ms gives 1.5), plus range and target count for skills that do not target self; option
        // lines follow for any type, skipping empty ones.
        int type = skill.getSkillTemplate().type;
        if (type < 5) {
            text.append("\r\nMP sử dụng: ").append(skill.mpUse);
            text.append("\r\nHồi chiêu: ").append(skill.coolDown / 1000f).append(" giây");
            if (!skill.isSelfTarget()) {
                text.append("\r\nTầm đánh: ").append(skill.rangeNgang);
                text.append("\r\nMục tiêu: ").append(skill.maxTarget);
            }
        }
        ItemOption[] options = skill.getOptions();
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.length; i++) {
            String line = options[i].describe(state.idClass);
            if (line != null && line.length() > 0) {
                text.append("\r\n").append(line);
            }
        }
    }

    /**
     * Linear search of all loaded skills for the template and level pair; null when the table is
     * missing or nothing matches, which leaves that section out of the popup.
     */
    private static Skill findSkill(int templateId, int level) {
        Skill[] skills = DataCenter.gI().Skill;
        if (skills == null) {
            return null;
        }
        for (int i = 0; i < skills.length; i++) {
            if (skills[i] != null && skills[i].idTemplate == templateId &&
                    skills[i].level == level) {
                return skills[i];
            }
        }
        return null;
    }

    /**
     * Anchors the popup beside the row, with y following the row position minus the list scroll.
     * It is then clamped on the right, left and bottom in coordinates relative to the host: screen
     * width 320, popup width 220 and host at x 40 cap cx at 60. The top edge is not clamped.
     */
    private static void openSkillInfo(int index) {
        if (screen == null || index < 0 || index >= state.skillCount) {
            return;
        }
        selectedSkill = index;
        String text = buildSkillDetail(index);
        int x = screen.contentArea.left() + 35;
        int y = screen.getContentY() + 14 + index * 26 - skillList.offset;
        PriviRio_MessageBox popup = new PriviRio_MessageBox(x, y, 220, screen, text, true, true, false);
        if (popup.cx > DataCenter.gI().widthScreen - popup.width - screen.cx) {
            popup.cx = (short) (DataCenter.gI().widthScreen - popup.width - screen.cx);
        }
        if (popup.cx < -screen.cx) {
            popup.cx = (short) -screen.cx;
        }
        if (popup.cy > DataCenter.gI().heightScreen - popup.height - screen.cy) {
            popup.cy = (short) (DataCenter.gI().heightScreen - popup.height - screen.cy);
        }
        screen.addPopup(popup);
        screen.activePopup = popup;
    }

    /**
     * Parks every control off screen, then places only those of the current sub-tab, so each
     * layout starts from a clean slate. Before install (null buttons) or without a disciple it
     * only calls EquipmentSpace.discipleData, which is also its last step otherwise.
     */
    private static void refreshControls() {
        if (subTabButtons == null) {
            EquipmentSpace.discipleData();
            return;
        }
        for (int i = 0; i < subTabButtons.length; i++) {
            subTabButtons[i].setXY(11, screen.getContentY() + 7 + i * 33);
        }
        hide(equipmentButtons);
        hide(potentialEditButtons);
        potentialCancelButton.setXY(HIDDEN, HIDDEN);
        potentialCommitButton.setXY(HIDDEN, HIDDEN);
        skillSelectButton.setXY(HIDDEN, HIDDEN);
        skillUpgradeButton.setXY(HIDDEN, HIDDEN);
        hide(actionButtons);
        if (!state.owned) {
            EquipmentSpace.discipleData();
            return;
        }
        if (currentSubTab == 0) {
            for (int i = 0; i < equipmentButtons.length; i++) {
                equipmentButtons[i].setXY(equipmentX(i), equipmentY(screen, i));
                // Empty slots show the slot name; filled ones show the template name cut to 11
                // characters and the item level.
                if (state.itemIds[i] < 0) {
                    equipmentButtons[i].caption = SLOT_NAMES[i] + ": Trống";
                } else {
                    Item item = new Item(state.itemIds[i]);
                    String name = item.getItemTemplate() == null ? SLOT_NAMES[i] :
                            item.getItemTemplate().name;
                    equipmentButtons[i].caption = shortText(name, 11) + " +" + state.itemLevels[i];
                }
            }
        } else if (currentSubTab == 1) {
            potentialMenu.select(currentPotentialTab);
            if (currentPotentialTab == 0) {
                for (int row = 0; row < potentialFields.length; row++) {
                    int y = screen.getContentY() + 38 + row * 25;
                    potentialFields[row].setXY(screen.contentArea.left() + 62, y);
                    for (int action = 0; action < 3; action++) {
                        PriviRio_Button button = potentialEditButtons[row * 3 + action];
                        // Row 0 buttons stay parked unless idClass is 1 or 5.
                        if (row != 0 || state.idClass == 1 ||
                                state.idClass == 5) {
                            button.setXY(screen.contentArea.left() + 140 + action * 20, y + 3);
                        }
                    }
                }
                refreshPotentialFields();
            }
        } else if (currentSubTab == 2) {
            skillList.setXY(screen.contentArea.left() + 8, screen.getContentY() + 13);
            // The list is resized to the current skill count before the button states are
            // recomputed.
            skillList.configure(1, 26, state.skillCount);
            skillUpgradeButton.setXY(screen.width - 53, screen.height - 33);
            skillSelectButton.setXY(skillUpgradeButton.cx - 43, screen.height - 33);
            updateSkillButtonState();
        } else {
            actionButtons[0].caption = state.summoned ? "Đệ tử đã được gọi" : "Gọi đệ tử";
            actionButtons[1].caption = "Thu hồi về nhà";
            actionButtons[2].caption = state.combatMode == 0 ?
                    "Tự đánh: [BẬT]" : "Tự đánh: [TẮT]";
            actionButtons[3].caption = state.fused ? "Đang hợp thể" : "Hợp thể (10 phút)";
            for (int i = 0; i < actionButtons.length; i++) {
                actionButtons[i].setXY(112, 54 + i * 33);
            }
        }
        EquipmentSpace.discipleData();
    }

    private static void hide(PriviRio_Button[] buttons) {
        if (buttons == null) {
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setXY(HIDDEN, HIDDEN);
        }
    }

    /**
     * Each box shows stored plus pending points; commit and cancel are visible only while points
     * are pending and the point editor itself is open.
     */
    private static void refreshPotentialFields() {
        if (potentialFields == null) {
            return;
        }
        for (int i = 0; i < potentialFields.length; i++) {
            potentialFields[i].setValue(state.potential[i] + pendingPotential[i]);
        }
        if (pendingPotentialTotal() <= 0 || currentSubTab != 1 ||
                currentPotentialTab != 0) {
            potentialCancelButton.setXY(HIDDEN, HIDDEN);
            potentialCommitButton.setXY(HIDDEN, HIDDEN);
            return;
        }
        int y = screen.height - 33;
        potentialCommitButton.setXY(screen.width - 53, y);
        potentialCancelButton.setXY(potentialCommitButton.cx - 43, y);
    }

    /**
     * Sends action 0 at most once per 250 ms: calls at 1000 and 1100 ms send once, a call at 1300
     * sends again. syncOwnerContext runs first so a new owner's first request is not throttled.
     */
    public static void requestState() {
        syncOwnerContext();
        long now = System.currentTimeMillis();
        if (now - lastRequest < 250L) {
            return;
        }
        lastRequest = now;
        sendAction(0, -1);
    }

    /**
     * Every request is message -120 with an action byte; only actions 6, 7, 8 and 10 append the
     * index byte, so -1 is never written for the others. Errors are logged and the call returns
     * normally.
     */
    private static void sendAction(int action, int index) {
        if (action == 4) {
            action = 3;
        }
        try {
            Message message = new Message((byte) -120);
            message.writeByte(action);
            if (action == 6 ||
                    action == 7 ||
                    action == 8 ||
                    action == 10) {
                message.writeByte(index);
            }
            message.send();
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Marks the disciple as loaded and owned even before a full state arrives. HP and MP are
     * clamped at zero and their maxima at one; negative attack or exp, and expNeed or level of
     * zero or less, keep the previous value.
     */
    public static void updateRealtime(int hp, int hpFull, int mp, int mpFull,
                                      int attack, long exp, long expNeed, int level) {
        syncOwnerContext();
        state.loaded = true;
        state.owned = true;
        state.hp = Math.max(0, hp);
        state.hpFull = Math.max(1, hpFull);
        state.mp = Math.max(0, mp);
        state.mpFull = Math.max(1, mpFull);
        if (attack >= 0) {
            state.attack = attack;
        }
        if (exp >= 0) {
            state.exp = exp;
        }
        if (expNeed > 0) {
            state.expNeed = expNeed;
        }
        if (level > 0) {
            state.level = level;
        }
    }

    /**
     * Routes disciple messages by command: -120 and -118 go to DiscipleBridge for appearance and
     * combat, -116 is the full state.
     */
    public static void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        byte command = message.cmd;
        if (command == -120) {
            DiscipleBridge.readAppearance(message);
        } else if (command == -118) {
            DiscipleBridge.readCombat(message);
        } else if (command == -116) {
            readState(message);
        }
    }

    /**
     * Reads the full state in wire order; the fields carry no tags, so every read must stay in
     * this sequence. PotentialUi is told before and, through finally, after, even when a read
     * throws; a throw leaves the fields read so far in place.
     */
    public static void readState(Message message) {
        PotentialUi.beforeState();
        try {
            syncOwnerContext();
            boolean hadDisciple = state.owned;
            state.loaded = true;
            state.owned = message.readBoolean();
            // Without a disciple the rest of the message is not read; if one existed before and
            // tab 1 is open, the host moves to tab 0.
            if (!state.owned) {
                selectedSkill = -1;
                refreshControls();
                if (hadDisciple && screen != null &&
                        screen.getSelectedIndex() == 1) {
                    screen.selectTab(0);
                }
                eventTopTab = -1;
                return;
            }
            state.name = message.readUTF();
            state.idClass = message.readByte();
            state.idChar = message.readByte();
            state.gender = message.readByte();
            state.level = message.readInt();
            state.exp = message.readLong();
            state.expNeed = message.readLong();
            state.hp = message.readInt();
            state.hpFull = message.readInt();
            state.mp = message.readInt();
            state.mpFull = message.readInt();
            state.attack = message.readInt();
            state.summoned = message.readBoolean();
            state.fused = message.readBoolean();
            state.combatMode = message.readByte();
            // The first 17 slots arrive as id and level pairs.
            for (int i = 0; i < 17; i++) {
                state.itemIds[i] = message.readShort();
                state.itemLevels[i] = message.readByte();
            }
            state.potentialPoints = message.readInt();
            for (int i = 0; i < 4; i++) {
                state.potential[i] = message.readInt();
            }
            // New totals have arrived, so pending points are dropped.
            for (int i = 0; i < pendingPotential.length; i++) {
                pendingPotential[i] = 0;
            }
            state.skillPoints = message.readInt();
            state.skillCount = Math.min(state.skillIds.length, message.readByte());
            for (int i = 0; i < state.skillCount; i++) {
                state.skillIds[i] = message.readShort();
                state.skillLevels[i] = message.readByte();
                state.skillNames[i] = message.readUTF();
                state.skillLevelNeeds[i] = message.readShort();
                state.skillMaxLevels[i] = message.readByte();
            }
            state.activeSkill = message.readByte();
            // On the skill tab an invalid selection falls back to the active skill, then row 0,
            // then none.
            if (currentSubTab == 2 && (selectedSkill < 0 ||
                    selectedSkill >= state.skillCount)) {
                selectedSkill = state.activeSkill >= 0 &&
                        state.activeSkill < state.skillCount ? state.activeSkill :
                        (state.skillCount > 0 ? 0 : -1);
            }
            // The list is resized and the selection clamped into 0..skillCount-1, e.g. 5 skills
            // with selection 6 gives 4; with no skills it ends as -1.
            if (skillList != null) {
                skillList.configure(1, 26, state.skillCount);
                if (selectedSkill >= state.skillCount) {
                    selectedSkill = state.skillCount - 1;
                }
                if (selectedSkill < 0 && state.skillCount > 0) {
                    selectedSkill = 0;
                }
                skillList.hitIndex = selectedSkill;
            }
            // Counts are read unsigned; every value is consumed so the stream stays aligned, but
            // values past the array length are dropped.
            int count = message.readByte() & 0xff;
            for (int i = 0; i < count; i++) {
                int value = message.readInt();
                if (i < state.attackStats.length) {
                    state.attackStats[i] = value;
                }
            }
            count = message.readByte() & 0xff;
            for (int i = 0; i < count; i++) {
                int value = message.readInt();
                if (i < state.defenseStats.length) {
                    state.defenseStats[i] = value;
                }
            }
            // Slot 17 is optional and only read when enough bytes remain.
            state.itemIds[17] = -1;
            state.itemLevels[17] = 0;
            if (message.reader.dis.available() >= 3) {
                state.itemIds[17] = message.readShort();
                state.itemLevels[17] = message.readByte();
            }
            // PetSlots reads its own part of the same message after the disciple fields, then the
            // preview and controls are rebuilt from the new data.
            PetSlots.readPanel(message);
            rebuildPreview();
            refreshControls();
            eventTopTab = -1;
        } catch (Exception e) {
            Utlis.println(e);
        } finally {
            PotentialUi.afterState();
        }
    }

    /**
     * Reuses one Char, copies identity fields, clears every body slot and refills from the 19 item
     * ids, skipping negative ids, so a removed item disappears; pose is always 3.
     */
    private static void rebuildPreview() {
        if (state.preview == null) {
            state.preview = new Char();
        }
        state.preview.idClass = state.idClass;
        state.preview.idChar = state.idChar;
        state.preview.gender = state.gender;
        state.preview.name = state.name;
        state.preview.pose = 3;
        for (int i = 0; i < state.preview.arrItemBody.length; i++) {
            state.preview.arrItemBody[i] = null;
        }
        for (int i = 0; i < 19; i++) {
            if (state.itemIds[i] >= 0) {
                Item item = new Item(state.itemIds[i]);
                item.level = state.itemLevels[i];
                item.index = i;
                state.preview.arrItemBody[i] = item;
            }
        }
    }

    private static int equipmentX(int index) {
        return EquipmentSpace.discipleX(index);
    }

    private static int equipmentY(CharacterInfoScreen host, int index) {
        return EquipmentSpace.discipleY(host, index);
    }

    /**
     * Example: a 15-character name with limit 11 keeps 9 characters plus two dots; Math.max keeps
     * at least one character for limits of 2 or less.
     */
    private static String shortText(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ?
                text.substring(0, Math.max(1, maxLength - 2)) + ".." : text;
    }

    /**
     * Checks an item against the snapshot: data loaded and owned, a WingSlots slot in 0..18, the
     * disciple's level, gender (template value 2 passes for any disciple) and class (0 passes for
     * any).
     */
    public static boolean canEquip(Item item) {
        syncOwnerContext();
        if (!state.loaded || !state.owned || item == null ||
                item.getItemTemplate() == null) {
            return false;
        }
        int slot = WingSlots.slot(item);
        if (slot < 0 || slot >= 19) {
            return false;
        }
        if (item.getItemTemplate().levelNeed > state.level) {
            return false;
        }
        if (item.getItemTemplate().gioiTinh != 2 &&
                item.getItemTemplate().gioiTinh != state.gender) {
            return false;
        }
        return item.getItemTemplate().idClass == 0 ||
                item.getItemTemplate().idClass == state.idClass;
    }

    /**
     * Only template type 0 counts; out-of-range indexes or ids and missing templates give false.
     */
    private static boolean isAttackSkill(int listIndex) {
        if (listIndex < 0 || listIndex >= state.skillCount ||
                DataCenter.gI().SkillTemplate == null) {
            return false;
        }
        int skillId = state.skillIds[listIndex];
        return skillId >= 0 && skillId < DataCenter.gI().SkillTemplate.length &&
                DataCenter.gI().SkillTemplate[skillId] != null &&
                DataCenter.gI().SkillTemplate[skillId].type == 0;
    }

    /**
     * Select needs a learned skill (level above 0) of type 0 that is not already active, and its
     * caption switches when it is active. Upgrade needs skill points, a level below max, a
     * non-negative level requirement and a disciple level at least that requirement. Both need a
     * selection inside 0..skillCount-1.
     */
    private static void updateSkillButtonState() {
        if (skillSelectButton == null || skillUpgradeButton == null) {
            return;
        }
        boolean hasSelection = selectedSkill >= 0 && selectedSkill < state.skillCount;
        boolean hasSkill = hasSelection && state.skillLevels[selectedSkill] > 0;
        boolean canSelect = hasSelection && isAttackSkill(selectedSkill);
        boolean selected = hasSelection && state.activeSkill == selectedSkill;
        skillSelectButton.caption = selected ? "Đã chọn" : Caption.selectLabel;
        skillSelectButton.setDisabled(!hasSkill || !canSelect || selected);
        boolean points = state.skillPoints > 0;
        boolean canUpgrade = hasSelection &&
                state.skillLevels[selectedSkill] < state.skillMaxLevels[selectedSkill];
        boolean dataReady = hasSelection && state.skillLevelNeeds[selectedSkill] >= 0;
        boolean levelOk = dataReady &&
                state.level >= state.skillLevelNeeds[selectedSkill];
        skillUpgradeButton.setDisabled(
                !hasSelection || !points || !canUpgrade || !dataReady || !levelOk);
    }

    /**
     * Clears only the view: sub-tabs, selection, event cache and pending points; the snapshot
     * itself is kept.
     */
    private static void resetViewState() {
        currentSubTab = 0;
        currentPotentialTab = 0;
        selectedSkill = -1;
        eventTopTab = -1;
        for (int i = 0; i < pendingPotential.length; i++) {
            pendingPotential[i] = 0;
        }
    }

    /**
     * Holder for the last server state. Arrays have fixed sizes: 19 item slots, 7 skills, 17
     * attack and 18 defense values; skillCount says how many skill rows are valid.
     */
    private static final class State {
        boolean loaded;
        boolean owned;
        String name = "Đệ tử";
        byte idClass;
        byte idChar;
        byte gender;
        int level;
        long exp;
        long expNeed;
        int hp;
        int hpFull;
        int mp;
        int mpFull;
        int attack;
        boolean summoned;
        boolean fused;
        byte combatMode;
        /**
         * Item id -1 marks an empty slot; the constructor fills every slot with it.
         */
        short[] itemIds = new short[19];
        byte[] itemLevels = new byte[19];
        int potentialPoints;
        int[] potential = new int[4];
        int skillPoints;
        int skillCount;
        short[] skillIds = new short[7];
        byte[] skillLevels = new byte[7];
        String[] skillNames = new String[7];
        short[] skillLevelNeeds = new short[7];
        byte[] skillMaxLevels = new byte[7];
        /**
         * -1 means no active skill.
         */
        byte activeSkill = -1;
        int[] attackStats = new int[17];
        int[] defenseStats = new int[18];
        /**
         * Char rebuilt by rebuildPreview for drawing; null until the first full state.
         */
        Char preview;

        State() {
            for (int i = 0; i < itemIds.length; i++) {
                itemIds[i] = -1;
            }
        }
    }
}
