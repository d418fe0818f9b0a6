/*
 * Orders entities for target picking: a Mob whose id is GameSrc.gI().targetMobId sorts ahead of
 * anything else.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.Utlis;

import java.util.Comparator;

class PriviRio_TargetComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        XYEntity entity = (Entity) o1;
        XYEntity entity2 = (Entity) o2;
        boolean firstIsMob = entity instanceof Mob;

        // the mob with the target id comes first, the rest by distance to Char.gI()
        if (firstIsMob && ((Mob) entity).id == GameSrc.gI().targetMobId
                && (!(entity2 instanceof Mob) || ((Mob) entity2).id != GameSrc.gI().targetMobId)) {
            return -1;
        }
        if (entity2 instanceof Mob && ((Mob) entity2).id == GameSrc.gI().targetMobId
                && (!firstIsMob || ((Mob) entity).id != GameSrc.gI().targetMobId)) {
            return 1;
        }
        int range = Utlis.getRange2(((XYEntity) Char.gI()).cx, ((XYEntity) Char.gI()).cy,
                entity.cx, entity.cy);
        int range2 = Utlis.getRange2(((XYEntity) Char.gI()).cx, ((XYEntity) Char.gI()).cy,
                entity2.cx, entity2.cy);
        // The result is negative when o1 is nearer; two mobs that both hold the target id fall
        // through to this distance order.
        return range - range2;
    }
}
