/*
 * Orders items by template levelNeed descending, then locked before unlocked, then by ascending
 * index; e.g. levels 10 and 5 give -5, so the level-10 item comes first.
 */
package valvonix;

import java.util.Comparator;

class PriviRio_ItemLevelComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		Item i1 = (Item) o1;
		Item i2 = (Item) o2;

		if (i2.getItemTemplate().levelNeed != i1.getItemTemplate().levelNeed)
			return i2.getItemTemplate().levelNeed - i1.getItemTemplate().levelNeed;
		if (i2.isLock != i1.isLock)
			return i1.isLock ? -1 : 1;
		return i1.index - i2.index;
	}
}
