/*
 * Sorts Friend objects with higher type first, then online before offline, then by name in reverse
 * String.compareTo order, so Z comes before A.
 */
package valvonix;

import java.util.Comparator;

class PriviRio_FriendComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        final Friend f1 = (Friend)o1;
        final Friend f2 = (Friend)o2;
        if (f2.type == f1.type) {
            if (f2.online == f1.online) {
                return f2.name.compareTo(f1.name);
            }
            return f2.online ? 1 : -1;
        }
        else {
            return f2.type - f1.type;
        }
    }
}
