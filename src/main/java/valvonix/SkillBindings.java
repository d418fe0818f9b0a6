/*
 * Lets the player hide or show active skills for each character. The hidden skill template ids are
 * stored through Binary as a comma-separated string, under a key built from the character's id,
 * class and name. load() reloads the set whenever Char.gI() yields a different key, so assigned
 * and setAssigned work on the current character's set. On the character screen's skill tab,
 * controls adds a touch area and paint draws a cached toggle button. command flips the selected
 * skill and re-lays out FullSkillHud, and visibleIndex maps a position among assigned skills back
 * to a skill-list index.
 */
package valvonix;

import norvirix.Binary;
import norvirix.GameSrc;
import norvirix.Skill;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.WeakHashMap;

public final class SkillBindings {
    /**
     * COMMAND is both the button's command id and the touch-area kind that command() reacts to.
     */
    public static final int COMMAND = 18120;

    /**
     * Holds the storage key of the character whose hidden set is loaded; it is null until the
     * first load().
     */
    private static String profile;
    /**
     * Holds the template ids the player has unassigned, so a skill absent from this set counts as
     * assigned by default.
     */
    private static final Set<Integer> hidden = new HashSet<Integer>();
    /**
     * Keeps one button per screen, weakly keyed so that a discarded screen does not keep its
     * button.
     */
    private static final Map<CharacterInfoScreen, PriviRio_Button> buttons =
            new WeakHashMap<CharacterInfoScreen, PriviRio_Button>();

    private SkillBindings() {
    }

    public static boolean assigned(Skill skill) {
        load();
        // Ineligible skills (null, level 0 or inactive) are never assigned, whatever the set
        // holds.
        return eligible(skill) && !hidden.contains(Integer.valueOf((int) skill.idTemplate));
    }

    public static boolean command(CharacterInfoScreen source, PriviRio_TouchArea event) {
        // Every COMMAND event returns true, even when no skill is selected, so the event is
        // treated as handled.
        if (event == null || event.kind != COMMAND) {
            return false;
        }
        Skill skill = selected(source);
        if (skill != null) {
            setAssigned(skill, !assigned(skill));
            FullSkillHud.layout(GameSrc.gI());
        }
        return true;
    }

    public static Vector controls(Vector controls, CharacterInfoScreen source) {
        Skill skill = selected(source);
        if (skill == null) {
            return controls;
        }
        PriviRio_Button button = button(source, skill);
        // The touch area covers the button's rectangle in the same screen-local coordinates that
        // button() sets.
        controls.addElement(new PriviRio_TouchArea(COMMAND, button.cx, button.cy,
                button.cx + button.width, button.cy + button.height, null, source));
        return controls;
    }

    public static boolean eligible(Skill skill) {
        return skill != null && skill.level > 0 && skill.isActive();
    }

    public static int visibleIndex(GameSrc game, int requested) {
        // Only assigned skills are counted. If skills 0 and 2 are assigned and 1 is hidden,
        // requested 1 returns 2, and a position past the last assigned skill returns -1.
        if (requested < 0 || game.skills == null) {
            return -1;
        }
        int visible = 0;
        for (int i = 0; i < game.skills.size(); i++) {
            if (assigned((Skill) game.skills.elementAt(i))) {
                if (visible == requested) {
                    return i;
                }
                visible++;
            }
        }
        return -1;
    }

    public static void paint(CharacterInfoScreen source, Graphics graphics) {
        Skill skill = selected(source);
        if (skill == null) {
            return;
        }
        PriviRio_Button button = button(source, skill);
        int startX = graphics.translateX;
        int startY = graphics.translateY;
        // Moves the origin to the screen origin plus the button offset; the second translate puts
        // the origin back where it started.
        graphics.translate(source.cx + button.cx - startX, source.cy + button.cy - startY);
        button.paint(graphics);
        graphics.translate(startX - graphics.translateX, startY - graphics.translateY);
    }

    public static int cacheIcon(PriviRio_Button button) {
        return button == null || button.disabled ? -1 : button.imageId;
    }

    static String key(Char player) {
        // A change in id, class or name yields a different key, and so a separate set that starts
        // empty.
        return "skill_bindings_v1_" + player.idEntity + "_" + (int) player.idClass + "_" + player.name;
    }

    static Set<Integer> parse(String raw) {
        Set<Integer> result = new HashSet<Integer>();
        if (raw == null) {
            return result;
        }
        // Tokens that are not integers or lie outside 0..9999 are dropped, so "5,abc,12000,7"
        // yields {5, 7}; null yields an empty set.
        String[] values = raw.split(",");
        for (int i = 0; i < values.length; i++) {
            try {
                int value = Integer.parseInt(values[i]);
                if (value >= 0 && value < 10000) {
                    result.add(Integer.valueOf(value));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    static String encode(Set<Integer> values) {
        StringBuilder result = new StringBuilder();
        // The TreeSet orders the ids, so equal sets always encode the same way: {7, 5} becomes
        // "5,7".
        for (Integer value : new TreeSet<Integer>(values)) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(value.intValue());
        }
        return result.toString();
    }

    public static void setAssigned(Skill skill, boolean assigned) {
        load();
        // Ineligible skills are ignored, and every accepted change is written to storage at once.
        if (!eligible(skill)) {
            return;
        }
        int id = (int) skill.idTemplate;
        if (assigned) {
            hidden.remove(Integer.valueOf(id));
        } else {
            hidden.add(Integer.valueOf(id));
        }
        Binary.writeUTF(profile, encode(hidden));
    }

    private static void load() {
        String current = key(Char.gI());
        // Because reloading happens only on a key change, the in-memory set stays authoritative
        // between writes.
        if (current.equals(profile)) {
            return;
        }
        profile = current;
        hidden.clear();
        hidden.addAll(parse(Binary.readUTF(current)));
    }

    private static Skill selected(CharacterInfoScreen source) {
        // A skill counts as selected only on the player's own character, in mode 0, on tab index
        // 3, with an in-range index that points to an eligible skill.
        if (source == null || source.character == null || !source.character.isMe()
                || source.getMode() != 0 || source.getTabIndex() != 3
                || source.skills == null || source.selectedIndex < 0 || source.selectedIndex >= source.skills.length) {
            return null;
        }
        Skill skill = source.skills[source.selectedIndex];
        return eligible(skill) ? skill : null;
    }

    private static PriviRio_Button button(CharacterInfoScreen source, Skill skill) {
        PriviRio_Button button = buttons.get(source);
        if (button == null) {
            button = new PriviRio_Button(0, 0, 0, 0, "", source, COMMAND, 7);
            buttons.put(source, button);
        }
        // Caption and position are recomputed on every call, so the button tracks the assignment
        // state and the screen size: 151 from the right edge, 33 from the bottom, size 50 by 20.
        button.caption = assigned(skill) ? "Bỏ gán" : "Gán";
        button.setXY(source.width - 151, source.height - 33);
        button.setSize(50, 20);
        return button;
    }
}
