package valvonix;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class mFontTest {
	/**
	 * splitHalves gives the first half floor(n/2) words and the second the rest, with a space at
	 * its end; repeated spaces make empty words that count, and a single word leaves no second half.
	 */
	@Test
	public void splitHalvesCountsWords() {
		assertArrayEquals(new String[] { "a b", "c d e " }, mFont.splitHalves("a b c d e", 100));
		assertArrayEquals(new String[] { "a b", "c d " }, mFont.splitHalves("a b c d", 100));
		assertArrayEquals(new String[] { "a", "b c d " }, mFont.splitHalves("a  b c d", 100));
		assertArrayEquals(new String[] { "Xin ", null }, mFont.splitHalves("Xin", 100));
	}
}
