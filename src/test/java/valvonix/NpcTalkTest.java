package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Session;

import org.junit.After;
import org.junit.Test;

/** Talking to an NPC: the map's NPCs, a click on one, the server's menu and a pick sent back. */
public class NpcTalkTest {
	@After
	public void clear() {
		Session.gI().vMessage.clear();
		GameSrc.gI().reset();
	}

	private static byte[] lastSent() {
		return (byte[]) Session.gI().vMessage.lastElement();
	}

	@Test(timeout = 60000)
	public void clickAnNpcAndPickARowOfItsMenu() throws Exception {
		SocialTest.desktop(() -> {
			GameSrc game = PlayerMenuShopsTest.game();
			MessageHandler handler = new MessageHandler(Session.gI());

			Writer w = new Writer();
			w.writeByte(1);
			w.writeShort(3);
			w.writeUTF("Trưởng làng");
			w.writeUTF("");
			w.writeShort(423);
			w.writeShort(22);
			w.writeShort(38);
			w.writeShort(170);
			w.writeShort(60);
			handler.onMessage(new Message((byte) 15, w.baos.toByteArray()));
			Npc npc = game.findNpc(3);
			assertEquals("Trưởng làng", npc.getName());

			// A release inside the NPC (its feet at 170, 60, 38 high) asks for its menu.
			game.onPointerReleased(170 - game.camX, 40 - game.camY);
			assertSame(npc, game.focusEntity);
			assertArrayEquals(new byte[] {-25, 0, 0, 0, 2, 0, 3}, lastSent());

			w = new Writer();
			w.writeShort(30000);
			w.writeByte(2);
			w.writeUTF("Hỏi thăm");
			w.writeUTF("Tạm biệt");
			w.writeUTF("Chào");
			handler.onMessage(new Message((byte) -25, w.baos.toByteArray()));
			PriviRio_MenuDialog menu = (PriviRio_MenuDialog) game.currentDialog;
			PriviRio_TouchArea rows = (PriviRio_TouchArea) menu.getTouchAreas().lastElement();
			rows.target.hitIndex = 1;
			menu.onRegionClicked(rows, 0, 0);
			for (int i = 0; i < 3; i++) {
				menu.update();
			}
			assertFalse(game.panels.contains(menu));
			assertArrayEquals(new byte[] {-25, 0, 0, 0, 3, 0, 3, 1}, lastSent());

			// What the NPC says on the map's chat shows in a bubble above it, for ten seconds.
			w = new Writer();
			w.writeByte(0);
			w.writeUTF("Trưởng làng");
			w.writeUTF("");
			w.writeUTF("Trời sắp mưa");
			handler.onMessage(new Message((byte) 71, w.baos.toByteArray()));
			assertNotNull(npc.bubble);
			npc.updateFrame();
			assertTrue(npc.bubble.cy < npc.cy - npc.height);
			// Its bottom stays above the name drawn 8 above the NPC's top.
			assertTrue(npc.bubble.cy + npc.bubble.height < npc.cy - npc.height - 8);
		});
	}
}
