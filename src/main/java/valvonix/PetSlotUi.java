/*
 * Adds a slot for body item 18, the pet, to gear mode on pages 0 and 1 of the character info
 * screen. For each screen it caches a two-element array of one-cell grid views in a WeakHashMap. A
 * view is rebuilt when its position no longer matches the layout, and update, draw, controls and
 * action all go through this cache. Clicks arrive as commands 1093 and 1094, one for each page.
 * action opens the item popup for slot 18 and sets every other control's hitIndex to -1. Any other
 * command with a target clears the pet slot's hitIndex.
 */
package valvonix;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.WeakHashMap;

/** Pet equipment slot controls and drawing. */
public final class PetSlotUi {
    private static final WeakHashMap<CharacterInfoScreen, PriviRio_GridScrollView[]> SLOTS = new WeakHashMap<>();

    /**
     * The array is indexed by getPage, so gear() must hold first to keep the index at 0 or 1. A
     * view rebuilt after slotX or slotY changes, for example when the layout switches to wide,
     * starts with a fresh hitIndex.
     */
    private static PriviRio_GridScrollView slot(CharacterInfoScreen ui) {
        PriviRio_GridScrollView[] group = SLOTS.get(ui);
        if (group == null) {
            group = new PriviRio_GridScrollView[2];
            SLOTS.put(ui, group);
        }
        int index = ui.getPage();
        if (group[index] == null || group[index].cx != slotX(ui) || group[index].cy != slotY(ui)) {
            group[index] = new PriviRio_GridScrollView((byte) 1, slotX(ui), slotY(ui), 32, 32, 32, 1, 1);
        }
        return group[index];
    }

    private static int slotX(CharacterInfoScreen ui) {
        // Wide layouts place the slot through EquipmentSpace at position 18. Otherwise x is fixed
        // at 128 and y is 43 px below the content top.
        return EquipmentSpace.wide(ui) ? EquipmentSpace.x(ui, 18) : 128;
    }

    private static int slotY(CharacterInfoScreen ui) {
        return EquipmentSpace.wide(ui) ? EquipmentSpace.y(ui, 18) : ui.getContentY() + 43;
    }

    private static boolean gear(CharacterInfoScreen ui) {
        return ui != null && ui.getMode() == 0 && ui.getPage() >= 0 && ui.getPage() < 2;
    }

    /** Whether the pet slot of the page shown is chosen. */
    static boolean selected(CharacterInfoScreen ui) {
        PriviRio_GridScrollView[] group = SLOTS.get(ui);
        // hitIndex 0 means the view's single cell is chosen.
        return gear(ui) && group != null && group[ui.getPage()] != null && group[ui.getPage()].hitIndex == 0;
    }

    public static void update(CharacterInfoScreen ui) {
        if (gear(ui)) {
            slot(ui).update();
        }
    }

    public static void draw(Graphics g) {
        CharacterInfoScreen ui = CharacterInfoScreen.current();
        if (!gear(ui)) {
            return;
        }
        // Page 0 shows arrItemBody and page 1 shows arrItemBody2. An array of 18 or fewer entries
        // shows an empty slot.
        Item[] src = ui.getPage() == 0 ? ui.character.arrItemBody : ui.character.arrItemBody2;
        Item drawItem = src.length > 18 ? src[18] : null;
        PriviRio_ItemUi.drawItemSlot(g, slotX(ui), slotY(ui), drawItem, slot(ui).hitIndex == 0, "Pet");
    }

    public static void drawDisciple(Graphics g) {
        try {
            // DisciplePanel's static state and its preview character are read by reflection. Any
            // failure, including a missing field, becomes an IllegalStateException. A preview with
            // fewer than 19 items shows an empty slot.
            Field field = DisciplePanel.class.getDeclaredField("state");
            field.setAccessible(true);
            Object state = field.get(null);
            Field previewField = state.getClass().getDeclaredField("preview");
            previewField.setAccessible(true);
            Char me = (Char) previewField.get(state);
            CharacterInfoScreen ui = CharacterInfoScreen.current();
            int x = EquipmentSpace.discipleX(18);
            int y = EquipmentSpace.discipleY(ui, 18);
            PriviRio_ItemUi.drawItemSlot(g, x, y, me != null && me.arrItemBody.length >= 19 ? me.arrItemBody[18] : null, false, "Pet");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Vector controls(Vector out, CharacterInfoScreen ui) {
        if (gear(ui)) {
            // The command kind is 1093 plus the page number, which is how action maps a command
            // back to its page.
            out.addElement(slot(ui).createChild(ui.getPage() + 1093, ui));
        }
        return out;
    }

    public static boolean action(CharacterInfoScreen ui, PriviRio_TouchArea cmd, PriviRio_GridScrollView[][] controls) {
        if (!gear(ui) || cmd == null) {
            return false;
        }
        // Commands 1093 and 1094 belong to the pet slot of page 0 and page 1.
        if (cmd.kind == 1093 || cmd.kind == 1094) {
            // A command for the other page, or one without a chosen target cell, is consumed by
            // returning true and does nothing else.
            if (cmd.kind - 1093 != ui.getPage() || cmd.target == null || cmd.target.hitIndex < 0) {
                return true;
            }
            WingSlotUi.action(ui, cmd, controls);
            // WingSlotUi.action runs first. Then every control's hitIndex is reset, so the pet
            // slot is the only one left chosen.
            for (PriviRio_GridScrollView[] row : controls) {
                if (row != null) {
                    for (PriviRio_GridScrollView control : row) {
                        if (control != null) control.hitIndex = -1;
                    }
                }
            }
            slot(ui).hitIndex = 0;
            Item[] old = ui.getPage() == 0 ? ui.character.arrItemBody : ui.character.arrItemBody2;
            ui.itemMenu = PriviRio_ItemUi.createItemPopup(cmd, ui, old.length > 18 ? old[18] : null);
            return true;
        }
        PriviRio_GridScrollView[] list = SLOTS.get(ui);
        if (list != null && cmd.target != null) {
            for (PriviRio_GridScrollView control : list) {
                if (control != null) control.hitIndex = -1;
            }
        }
        return false;
    }
}
