/*
 * Uses potions for the player's companion when its HP or MP falls below the percentages set in
 * SettingsTab. update first checks the player and isDisciple(), then refreshes the companion
 * through DiscipleBridge. It then tests each stat with below().
 */
package valvonix;

import norvirix.GameSrc;

public final class SharedDisciplePotionAuto {

    private SharedDisciplePotionAuto() {
    }

    /**
     * Runs only for the player's own live, enabled character that passes isDisciple(). The
     * companion is refreshed before me.companion is read. Cooldowns 6 and 7 gate the HP and MP
     * potions.
     */
    public static void update(final Char me) {
        if (me == null || !me.isMe() || me.hp <= 0 || me.isDead() || !isDisciple(me)) {
            return;
        }
        DiscipleBridge.refreshCompanion(me);
        final Char disciple = me.companion;
        if (disciple == null || disciple.hp <= 0) {
            return;
        }
        if (below(disciple.hp, disciple.hpFull, SettingsTab.getInstance().getDiscipleHpPercent()) && !me.hasCooldown(6)) {
            GameSrc.gI().useDiscipleHpPotion(false);
        }
        if (below(disciple.mp, disciple.mpFull, SettingsTab.getInstance().getDiscipleMpPercent()) && !me.hasCooldown(7)) {
            GameSrc.gI().useDiscipleMpPotion(false);
        }
    }

    public static boolean below(int value, int full, int percent) {
        // The comparison is done in long so value * 100 cannot overflow int, and a percent or full
        // of zero disables it. For example, hp 290, full 1000 and percent 30 give 29000 < 30000,
        // which is true.
        return percent > 0 && full > 0 && value * 100L < full * (long) percent;
    }

    public static boolean isDisciple(final Char character) {
        if (character == null || character.companion == null || character.vEffect == null) {
            return false;
        }
        // Only the first effect with id 99 decides, and its value must be negative; with no such
        // effect the result is false.
        for (int i = 0; i < character.vEffect.size(); i++) {
            final Effect effect = (Effect) character.vEffect.elementAt(i);
            if (effect.id == 99) {
                return effect.value < 0;
            }
        }
        return false;
    }
}
