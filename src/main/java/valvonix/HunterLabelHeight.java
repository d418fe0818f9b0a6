/*
 * Forces label height 62 for mob id 296; other mobs keep theirs.
 */
package valvonix;

public final class HunterLabelHeight {
    private HunterLabelHeight() {}

    public static int adjust(int height, Mob mob) {
        return mob.id == 296 ? 62 : height;
    }
}
