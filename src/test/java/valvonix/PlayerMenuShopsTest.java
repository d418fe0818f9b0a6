package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.ItemTemplate;
import norvirix.Message;
import norvirix.Session;

import org.junit.After;
import org.junit.Test;

/** A player's menu on the map, its Xem thông tin (-97) and the action menu's shops by kind. */
public class PlayerMenuShopsTest {
	@After
	public void clear() {
		Session.gI().vMessage.clear();
		GameSrc.gI().reset();
		Char.gI().rank = 0;
	}

	/** The game screen, reset, with no message waiting. */
	static GameSrc game() {
		GameSrc game = GameSrc.gI();
		game.reset();
		game.panels.setSize(1);
		game.updateScreen();
		DataCenter.gI().currentScreen = game;
		Session.gI().vMessage.clear();
		return game;
	}

	/** Picks a row of the menu on top, as a tap and the three frames that follow it do. */
	private static void pick(GameSrc game, int row) {
		PriviRio_MenuDialog menu = (PriviRio_MenuDialog) game.currentDialog;
		PriviRio_TouchArea rows = (PriviRio_TouchArea) menu.getTouchAreas().lastElement();
		rows.target.hitIndex = row;
		menu.onRegionClicked(rows, 0, 0);
		for (int i = 0; i < 3; i++) {
			menu.update();
		}
	}

	/** The payload of the last message sent, after its command and length. */
	private static byte[] lastPayload(int cmd) {
		byte[] sent = (byte[]) Session.gI().vMessage.lastElement();
		assertEquals(cmd, sent[0]);
		return Arrays.copyOfRange(sent, 5, sent.length);
	}

	private static byte[] name(String name) throws Exception {
		Message m = new Message((byte) -97);
		m.writeUTF(name);
		return m.getData();
	}

	@Test(timeout = 60000)
	public void aClickOnAPlayerOpensItsMenuWhoseXemThongTinAsks() throws Exception {
		SocialTest.desktop(() -> {
			GameSrc game = game();
			new MessageHandler(Session.gI()).onMessage(SocialTest.received(22, m -> {
				m.writeInt(7);
				m.writeUTF("Dan35");
				m.writeByte(3);
				m.writeByte(0);
				m.writeShort(4);
				m.writeShort(300);
				m.writeShort(200);
			}));
			Char other = game.findChar("Dan35");
			game.onPointerReleased(300 - game.camX, 190 - game.camY);
			assertSame(other, game.focusEntity);
			PriviRio_MenuDialog menu = (PriviRio_MenuDialog) game.currentDialog;
			assertSame(other, menu.target);
			assertTrue(Session.gI().vMessage.isEmpty());
			pick(game, 0);
			assertArrayEquals(name("Dan35"), lastPayload(-97));
		});
	}

	@Test(timeout = 60000)
	public void thePlayersInformationOpensTheCharacterScreenOnIt() throws Exception {
		// The class names come from the game data.
		ActivityRewardTest.gameData();
		SocialTest.desktop(() -> {
			GameSrc game = game();
			ItemTemplate[] templates = DataCenter.gI().ItemTemplate;
			DataCenter.gI().ItemTemplate = new ItemTemplate[] {InventoryTest.template(0, 1, 1, 2)};
			norvirix.Skill mine = new norvirix.Skill();
			game.skills.addElement(mine);
			try {
				new MessageHandler(Session.gI()).onMessage(SocialTest.received(-97, m -> {
					m.writeInt(7);
					m.writeUTF("Dan35");
					m.writeByte(8);
					m.writeByte(1);
					m.writeShort(4);
					for (int v : new int[] {150, 180, 90, 100}) {
						m.writeInt(v);
					}
					m.writeShort(1);
					m.writeShort(1);
					m.writeShort(0);
					m.writeBoolean(false);
					m.writeLong(-1);
					m.writeInt(1);
					m.writeByte(4);
					m.writeByte(3);
					m.writeUTF("");
				}));
				CharacterInfoScreen info = (CharacterInfoScreen) game.currentDialog;
				Char other = info.character;
				assertEquals("Dan35 8 4 3 150 90", other.name + " " + other.idClass + " " + other.cLevel + " " + other.idhe + " " + other.hp + " " + other.mp);
				assertEquals(3, other.arrItemBody[1].level);
				// Its worn items are not the player's to take off.
				assertTrue(((PriviRio_Control) info.footer).hidden);
				// None of the viewer's own: no skills, and the disciple's and the bag's tabs are neither shown nor picked.
				assertEquals(0, info.skills.length);
				assertTrue(info.hidden[info.getMaxIndex()]);
				info.onRegionClicked(CraftingTest.touch(info, -9997, info.getMaxIndex()), 0, 0);
				assertEquals(0, info.getSelectedIndex());
				// Its Tiềm năng page (the side menu's third) asks for none of the viewer's potential (-119).
				Session.gI().vMessage.clear();
				info.onRegionClicked(CraftingTest.touch(info, 1020, 2), 0, 0);
				assertEquals(2, info.getTabIndex());
				assertTrue(Session.gI().vMessage.isEmpty());
			} finally {
				game.skills.removeElement(mine);
				DataCenter.gI().ItemTemplate = templates;
			}
		});
	}

	@Test(timeout = 60000)
	public void theShopsByKindAskForTheirTypeOrTellTheRankNeeded() throws Exception {
		SocialTest.desktop(() -> {
			GameSrc game = game();
			game.showDialog(new PriviRio_MenuDialog(game, "", com.tgame.model.Caption.actionMenuOptions, PriviRio_MenuDialog.ROOT_ACTIONS));
			pick(game, 4);
			PriviRio_MenuDialog shops = (PriviRio_MenuDialog) game.currentDialog;
			// Trang bị needs rank 2: nothing is asked and no menu opens.
			pick(game, 1);
			assertTrue(Session.gI().vMessage.isEmpty());
			assertSame(game, game.currentDialog);
			game.showDialog(shops);
			// Tạp hóa, then its Nguyên liệu: type 19.
			pick(game, 4);
			pick(game, 1);
			assertArrayEquals(new byte[] {19}, lastPayload(33));
			// Trang bị theo hệ, then Vũ khí: group 9 of the player's element.
			Char.gI().idhe = 4;
			game.showDialog(shops);
			pick(game, 6);
			pick(game, 0);
			assertArrayEquals(new byte[] {9, 4}, lastPayload(33));
		});
	}
}
