/*
 * Sorts entities by level, highest first; equal levels are ordered by cy ascending, then by cx
 * descending.
 */
package valvonix;

import java.util.Comparator;

class PriviRio_LevelComparator implements Comparator
{
    @Override
    public int compare(final Object obj, final Object obj2) {
        final Entity a = (Entity)obj;
        final Entity b = (Entity)obj2;
        final int ally = a.getLevel();
        final int ally2 = b.getLevel();
        return (ally2 == ally) ? ((a.cy == b.cy) ? (b.cx - a.cx) : (a.cy - b.cy)) : (ally2 - ally);
    }
}
