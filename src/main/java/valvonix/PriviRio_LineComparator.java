package valvonix;

import java.util.Comparator;

/**
 * Orders PriviRio_TextLine entries by ascending type.
 */
public class PriviRio_LineComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		return Integer.compare(((PriviRio_TextLine) a).type, ((PriviRio_TextLine) b).type);
	}
}
