/*
 * Extends the body equipment lists to 19 entries so that index 18 can hold a pet. names pads the
 * slot labels. readTail reads the pet's id and level from the end of a message into a disciple
 * state object reached by reflection. tick creates or replaces a character's cached flight effect
 * when the pet changes, removes it when no live pet applies, and makes it follow the character.
 */
package valvonix;

import norvirix.Message;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.WeakHashMap;

/** Item body slot 18 holds the pet; keeps its flying sprite per character. */
public final class PetSlots {
    private static final WeakHashMap<Char, PriviRio_PetEffect> PETS = new WeakHashMap<>();

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static String[] names(String[] names) {
        // copyOf pads with null or truncates. For example, 10 names give 19 entries, with indexes
        // 10 to 17 null and index 18 "Pet".
        String[] expanded = Arrays.copyOf(names, 19);
        expanded[18] = "Pet";
        return expanded;
    }

    public static void readPanel(Message msg) {
        try {
            readTail(msg, field(DisciplePanel.class, "state").get(null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void readTail(Message msg, Object ds) {
        try {
            short[] ids = (short[]) field(ds.getClass(), "itemIds").get(ds);
            byte[] levels = (byte[]) field(ds.getClass(), "itemLevels").get(ds);
            // The state arrays must already hold 19 entries. Slot 18 is reset to -1 and 0 first,
            // so a message without the tail leaves the pet slot empty.
            if (ids.length < 19) {
                throw new IllegalStateException("Pet state not expanded");
            }
            ids[18] = -1;
            levels[18] = 0;
            // The 3 bytes are the short id and the byte level that follow.
            if (msg.reader.dis.available() >= 3) {
                ids[18] = msg.readShort();
                levels[18] = msg.readByte();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Pet tail", e);
        }
    }

    public static void tick(Char character) {
        if (character == null) {
            return;
        }
        Item[] items = character.arrItemBody;
        Item pet = items != null && items.length > 18
                ? items[18] : null;
        // The cached effect is dropped when there is no slot 18 item, when WingSlots does not
        // count it as a pet, when hp is 0 or less, or when status is 4.
        if (pet == null || !WingSlots.isPet(pet.id) || character.hp <= 0 || character.status == 4) {
            PETS.remove(character);
            return;
        }
        // Only a negative idMob names a pet; an idMob of -12 gives petId 12.
        int petId = -pet.getItemTemplate().idMob;
        if (petId <= 0) {
            PETS.remove(character);
            return;
        }
        PriviRio_PetEffect flight = PETS.get(character);
        // A new effect starts at the character's position whenever the pet id changes.
        if (flight == null || flight.petId != petId) {
            flight = new PriviRio_PetEffect(petId, (int) character.cx, (int) character.cy, -1);
            PETS.put(character, flight);
        }
        flight.followTarget(character);
    }
}
