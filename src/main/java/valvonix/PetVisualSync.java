/*
 * Clears a character's pet mob or pet effect when it no longer matches the item in body slot 10. A
 * positive idMob asks for a mob with that id, a negative one for an effect with id -idMob, and 0
 * for neither. Then PetSlots ticks the slot 18 pet. syncDesired only ever sets these fields to
 * null and never creates them.
 */
package valvonix;

public final class PetVisualSync {
    public static void sync(Char character) {
        Item ears = character.arrItemBody != null && character.arrItemBody.length > 10
                ? character.arrItemBody[10] : null;
        short earsMob = ears != null ? ears.getItemTemplate().idMob : 0;
        syncDesired(character, earsMob);
        PetSlots.tick(character);
    }

    public static void syncDesired(Char character, int earsMob) {
        if (earsMob > 0) {
            if (character.petMob == null || character.petMob.id != earsMob) {
                character.petMob = null;
            }
        } else {
            character.petMob = null;
        }
        if (earsMob < 0) {
            if (character.petEffect == null || character.petEffect.petId != -earsMob) {
                character.petEffect = null;
            }
        } else {
            character.petEffect = null;
        }
    }
}
