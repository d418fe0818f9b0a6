/*
 * Comparator over Enemy objects; both arguments are cast to Enemy, and a null name throws from
 * String.compareTo.
 */
package valvonix;

import java.util.Comparator;

class PriviRio_EnemyComparator implements Comparator {
    PriviRio_EnemyComparator() {
    }

    // pinned enemies first, then names in descending order
    @Override
    public int compare(Object o1, Object o2) {
        Enemy p1 = (Enemy) o1;
        Enemy p2 = (Enemy) o2;
        if (p2.pinned == p1.pinned) {
            return p2.name.compareTo(p1.name);
        }
        // This branch runs only when the pinned flags differ, so the pinned enemy sorts first.
        return p2.pinned ? 1 : -1;
    }
}
