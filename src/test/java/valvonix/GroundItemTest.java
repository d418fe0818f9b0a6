/*
 * Checks the ground-item flow end to end on the GameSrc singleton: setup installs an item template
 * and feeds the server's drop message, a click on the item makes the player walk until a pick-up
 * request is queued, and the server's answer either takes the item or refuses it. Setup swaps
 * ItemTemplate for a seven-slot array, and teardown restores it and resets the game.
 */
package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.ItemTemplate;
import norvirix.Message;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Items on the ground: the server's drop, a click that walks onto it and asks for it, the pick-up or its refusal. */
public class GroundItemTest {
	private ItemTemplate[] templates;
	private GameSrc game;
	private MessageHandler handler;

	@Before
	public void map() throws Exception {
		templates = DataCenter.gI().ItemTemplate;
		// Seven slots so that template id 6, named by the drop message, is a valid index.
		DataCenter.gI().ItemTemplate = new ItemTemplate[7];
		DataCenter.gI().ItemTemplate[6] = InventoryTest.template(6, 8, 0, 0);
		game = GameSrc.gI();
		game.reset();
		game.maxX = 1000;
		game.maxY = 400;
		Char.gI().setXY(100, 100);
		Session.gI().vMessage.clear();
		handler = new MessageHandler(Session.gI());
		// The server drops item 6 (id 5) where a monster died, at 300, 100; it falls in there.
		Writer w = new Writer();
		w.writeShort(5);
		w.writeShort(6);
		w.writeShort(300);
		w.writeShort(100);
		// Payload: item id 5, template 6, then x 300 and y 100, each a short.
		handler.onMessage(new Message((byte) 16, w.baos.toByteArray()));
	}

	@After
	public void restore() {
		DataCenter.gI().ItemTemplate = templates;
		Session.gI().vMessage.clear();
		game.reset();
	}

	private ItemMap clickTheItemAndWalkOntoIt() throws Exception {
		assertEquals(1, game.vItemMap.size());
		ItemMap item = (ItemMap) game.vItemMap.firstElement();
		game.panels.setSize(1);
		game.updateScreen();
		DataCenter.gI().currentScreen = game;
		for (int i = 0; i < 10; i++) {
			game.update();
		}
		// Screen coordinates are the world point minus the camera offset; y 95 lies just above the
		// drop point yet still hits the item.
		game.onPointerReleased(300 - game.camX, 95 - game.camY);
		assertSame(item, game.focusEntity);
		// Up to 2000 updates with a millisecond's sleep each, stopping as soon as a pick-up frame
		// appears.
		for (int i = 0; i < 2000 && pickUps().isEmpty(); i++) {
			game.update();
			Thread.sleep(1);
		}
		assertTrue(item.covers(Char.gI().cx, Char.gI().cy));
		// Command 17, a four-byte length of 2, then item id 5 as a short.
		assertArrayEquals(new byte[] {17, 0, 0, 0, 2, 0, 5}, pickUps().get(0));
		return item;
	}

	/** The pick-up requests sent (17); the player's place (21) goes too while it walks. */
	private static java.util.List<byte[]> pickUps() {
		return ((java.util.List<Object>) Session.gI().vMessage).stream().map(o -> (byte[]) o).filter(b -> b[0] == 17).toList();
	}

	@Test(timeout = 60000)
	public void clickedItemIsPickedUpAndFliesToThePlayer() throws Exception {
		SocialTest.desktop(() -> {
			ItemMap item = clickTheItemAndWalkOntoIt();
			Writer w = new Writer();
			w.writeShort(5);
			w.writeInt(Char.gI().idEntity);
			// The answer names item id 5 and the player's own id, which starts the item flying to
			// the player.
			handler.onMessage(new Message((byte) 17, w.baos.toByteArray()));
			assertNull(game.focusEntity);
			assertTrue(item.attracted);
			for (int i = 0; i < 20; i++) {
				game.update();
			}
			assertFalse(game.vItemMap.contains(item));
		});
	}

	@Test(timeout = 60000)
	public void refusedItemStaysAndIsAskedForAgainOnlyOnANewClick() throws Exception {
		SocialTest.desktop(() -> {
			ItemMap item = clickTheItemAndWalkOntoIt();
			Writer w = new Writer();
			w.writeUTF("Hành trang đã đầy");
			handler.onMessage(new Message((byte) -124, w.baos.toByteArray()));
			assertTrue(game.currentDialog instanceof PriviRio_MessageDialog);
			game.popDialog();
			// Cleared so any pick-up seen later comes from the new click alone.
			Session.gI().vMessage.clear();
			for (int i = 0; i < 20; i++) {
				game.update();
			}
			assertTrue(game.vItemMap.contains(item));
			assertTrue(pickUps().isEmpty());
			game.onPointerReleased(300 - game.camX, 95 - game.camY);
			game.update();
			assertEquals(1, pickUps().size());
		});
	}
}
