/*
 * Runs ItemMap.update2 on items added to the shared GameSrc item list. An attracted item moves to
 * x 200 and leaves the list after seven updates. An item with lifeTicks 3 leaves on its second
 * update.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvirix.GameSrc;

import org.junit.Test;

/** Items on the ground: a picked up item flies to the player and leaves the map. */
public class ItemMapTest {
	@Test
	public void pickedUpItemFliesToThePlayerThenLeaves() {
		ItemMap item = new ItemMap();
		GameSrc.gI().vItemMap.addElement(item);
		item.setTarget(200, 300, 250, 300);
		item.attracted = true;
		int steps = 0;
		// The cap of 20 keeps the loop finite if the item is never removed.
		while (GameSrc.gI().vItemMap.contains(item) && steps < 20) {
			item.update2();
			steps++;
			assertTrue(item.cx >= 200);
		}
		assertFalse(GameSrc.gI().vItemMap.contains(item));
		assertEquals(200, item.cx);
		assertEquals(7, steps);
	}

	@Test
	public void droppedItemExpires() {
		ItemMap item = new ItemMap();
		GameSrc.gI().vItemMap.addElement(item);
		item.setTarget(100, 100, 100, 100);
		item.lifeTicks = 3;
		item.update2();
		assertTrue(GameSrc.gI().vItemMap.contains(item));
		item.update2();
		assertFalse(GameSrc.gI().vItemMap.contains(item));
	}
}
