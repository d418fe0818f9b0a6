/*
 * Sorts positions by cy ascending, and positions on the same cy by cx descending.
 */
package valvonix;

import java.util.Comparator;

class PriviRio_PositionComparator implements Comparator
{
    @Override
    public int compare(final Object obj, final Object obj2) {
        final XYEntity a = (XYEntity)obj;
        final XYEntity b = (XYEntity)obj2;
        return (a.cy == b.cy) ? (b.cx - a.cx) : (a.cy - b.cy);
    }
}
