/*
 * Limits how often action 14 can be sent and paints its cooldown on button 1090, both only while
 * item 788 sits in body slot 14. A send is blocked while effect 101 is active and for 1000 ms
 * after each allowed send. The pending owner and deadline are written by allowSend and read by
 * paint, so the button shows a full bar and "..." between a send and the arrival of the effect.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.PriviRio_Images;
import norvirix.Utlis;

/** Throttles action 14 while item 788 is worn in body slot 14 and paints its cooldown on button 1090. */
public final class EquipmentSummonCooldown {
    /**
     * Volatile because paint reads them without the lock that guards the public allowSend.
     */
    private static volatile Char pendingOwner;
    private static volatile long pendingUntil;

    private EquipmentSummonCooldown() {
    }

    public static synchronized boolean allowSend(int action) {
        return allowSend(action, Char.gI(), Utlis.time());
    }

    static boolean allowSend(int action, Char owner, long now) {
        if (action != 14) return true;
        if (!equipped(owner)) return false;
        // A different player clears the previous player's pending window.
        if (owner != pendingOwner) { pendingOwner = owner; pendingUntil = 0L; }
        if (active(owner) != null) return false;
        if (now < pendingUntil) return false;
        // Example: allowed at 5000, so a send at 5500 is blocked and one at 6000 passes if no
        // effect 101 is active.
        pendingUntil = now + 1000L;
        return true;
    }

    static Effect active(Char player) {
        if (player == null || player.vEffect == null) return null;
        // Locks the effect vector while scanning it and returns the first entry with id 101.
        synchronized (player.vEffect) {
            for (int i = 0; i < player.vEffect.size(); i++) {
                Object value = player.vEffect.elementAt(i);
                if (value instanceof Effect && ((Effect) value).id == 101) return (Effect) value;
            }
        }
        return null;
    }

    /**
     * Rounds the remaining share of maintain up to 0-25 rows. With maintain 10000 and 3000
     * remaining, (75000+9999)/10000 gives 8. Math.max(1, ...) keeps a zero maintain from dividing
     * by zero.
     */
    static int bar(Effect effect, long now) {
        return effect == null ? 0 : (int) Math.min(25L, Math.max(0L,
                (remaining(effect, now) * 25L + Math.max(1, effect.maintain) - 1L) / Math.max(1, effect.maintain)));
    }

    static boolean equipped(Char player) {
        return player != null && player.arrItemBody != null && player.arrItemBody.length > 14
                && player.arrItemBody[14] != null && player.arrItemBody[14].id == 788;
    }

    public static void paint(PriviRio_Control widget, Graphics graphics) {
        if (!(widget instanceof PriviRio_Button) || ((PriviRio_Button) widget).commandId != 1090 || widget.hidden) return;
        Char player = Char.gI();
        if (!equipped(player)) return;
        Effect effect = active(player);
        long now = Utlis.time();
        // A pending window only counts for the player who made it.
        boolean pending = player == pendingOwner && now < pendingUntil;
        if (effect == null && !pending) return;

        // While waiting for the effect, the bar is drawn full.
        int cooldown = effect == null ? 25 : bar(effect, now);
        int zoom = DataCenter.gI().zoomLevel;
        if (cooldown > 0) {
            PriviRio_Images.drawRegion(graphics, 102, 0, 0, 25, 25 * zoom, cooldown * zoom, 0, 25 - cooldown, 25, cooldown, 36);
        }
        String text = effect == null ? "..." : Integer.toString(seconds(remaining(effect, now)));
        mFont.drawStringAt(mFont.fontBig, graphics, text, widget.width / 2, widget.height / 2, 2, -1, -16777216);
    }

    static long remaining(Effect effect, long now) {
        return effect == null ? 0L : Math.max(0L, effect.maintain - (now - effect.timeStart));
    }

    /**
     * Rounds up, so 1001 ms shows 2, and the result is capped at Integer.MAX_VALUE.
     */
    static int seconds(long milliseconds) {
        return (int) Math.min(Integer.MAX_VALUE, (milliseconds + 999L) / 1000L);
    }
}
