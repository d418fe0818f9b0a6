package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Session;

import org.junit.After;
import org.junit.Test;

/** The quest from the server, its story dialog and the hint on its buttons, and the quest screen's reward. */
public class QuestStoryTest {
	@After
	public void clear() {
		Session.gI().vMessage.clear();
		GameSrc.gI().panels.setSize(1);
		GameSrc.gI().screenStack.setSize(1);
	}

	private static MessageHandler inGame() {
		GameSrc game = GameSrc.gI();
		game.panels.setSize(1);
		game.updateScreen();
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		DataCenter.gI().setScreen(game);
		Session.gI().vMessage.clear();
		return new MessageHandler(Session.gI());
	}

	/** A story of the lines (one entry each, no speaker) for the task id. */
	private static Message story(int taskId, String... lines) throws Exception {
		return SocialTest.received(-28, m -> {
			m.writeShort(taskId);
			m.writeByte(lines.length);
			for (String line : lines) {
				m.writeByte(2);
				m.writeShort(-2);
				m.writeUTF(line);
			}
		});
	}

	/** Runs frames, then taps the screen. */
	private static void tap(DialogScreen dialog) {
		for (int i = 0; i < 60; i++) {
			dialog.updateAll();
		}
		dialog.onRegionClicked((PriviRio_TouchArea) dialog.getTouchAreas().elementAt(0), 0, 0);
	}

	@Test(timeout = 60000)
	public void theStoryOfAStepIsReadThroughAndReportedRead() throws Exception {
		SocialTest.desktop(() -> {
			MessageHandler handler = inGame();
			GameSrc game = GameSrc.gI();
			handler.onMessage(SocialTest.received(-27, m -> {
				m.writeByte(1);
				m.writeShort(3);
				m.writeByte(2);
				m.writeByte(5);
				m.writeShort(3);
				m.writeByte(1);
				m.writeShort(-1);
				m.writeShort(0);
				m.writeByte(0);
				m.writeShort(0);
			}));
			assertEquals(5, game.getCurrentStep().id);
			assertEquals(3, game.getCurrentTask().idNpc);

			handler.onMessage(story(0, "Chào mừng ngươi đến làng!", "Hãy đánh bại 3 con quái vật."));
			DialogScreen dialog = (DialogScreen) game.currentDialog;
			// On top of the screen stack, it holds auto-hunt.
			assertSame(dialog, game.screenStack.lastElement());
			// A tap while the panels still slide in passes.
			dialog.onRegionClicked((PriviRio_TouchArea) dialog.getTouchAreas().elementAt(0), 0, 0);
			tap(dialog);
			tap(dialog);
			for (int i = 0; i < 60; i++) {
				dialog.updateAll();
			}
			assertFalse(game.panels.contains(dialog));
			assertFalse(game.screenStack.contains(dialog));
			// The step's story (kind 5) was read: 12.
			assertArrayEquals(new byte[] {12, 0, 0, 0, 0}, (byte[]) Session.gI().vMessage.lastElement());
		});
	}

	@Test(timeout = 60000)
	public void aDoneQuestWaitsForContinueWithTheHintOnIt() throws Exception {
		SocialTest.desktop(() -> {
			MessageHandler handler = inGame();
			GameSrc game = GameSrc.gI();
			game.Task = 0;
			handler.onMessage(story(-2, "Hoàn thành nhiệm vụ!"));
			DialogScreen dialog = (DialogScreen) game.currentDialog;
			// A tap on the last entry does not close it: it waits for its button.
			tap(dialog);
			dialog.updateAll();
			assertTrue(game.panels.contains(dialog));
			PriviRio_Button next = ActivityRewardTest.button(dialog, 202);
			assertFalse(next.hidden);
			assertTrue(DataCenter.gI().guideArrow.active);
			assertEquals(dialog.width / 2, DataCenter.gI().guideArrow.lastX);

			next.onRegionClicked(null, 0, 0);
			assertFalse(game.panels.contains(dialog));
			assertArrayEquals(new byte[] {10, 0, 0, 0, 0}, (byte[]) Session.gI().vMessage.lastElement());
		});
	}

	/** An achievement's row names the game data's achievement, which gives its count and its reward item. */
	@Test(timeout = 60000)
	public void theAchievementsTabClaimsItsReward() throws Exception {
		DataCenter dc = DataCenter.gI();
		norvirix.DataTemplateAchievement[] achievements = dc.DataTemplateAchievement;
		norvirix.DataTemplateAchievement done = new norvirix.DataTemplateAchievement();
		done.name = "Hoàn thành 1 nhiệm vụ";
		done.count = 1;
		done.strItem = "7@true@-1@5@0@0";
		dc.DataTemplateAchievement = new norvirix.DataTemplateAchievement[] {null, done};
		try {
			claimFromTheAchievementsTab();
		} finally {
			dc.DataTemplateAchievement = achievements;
		}
	}

	/**
	 * An achievement's item for the other gender becomes the same kind (type, level needed) for the
	 * player's; a type 13 item takes the options of the player's element; no item string, no item.
	 */
	@Test
	public void anAchievementsItemFitsThePlayer() {
		DataCenter dc = DataCenter.gI();
		norvirix.ItemTemplate[] items = dc.ItemTemplate;
		Char me = Char.gI();
		byte gender = me.gender;
		byte he = me.idhe;
		try {
			dc.ItemTemplate = new norvirix.ItemTemplate[] {InventoryTest.template(0, 1, 10, 0), InventoryTest.template(1, 1, 10, 1),
					InventoryTest.template(2, 13, 10, 2)};
			me.gender = 1;
			me.idhe = 3;
			norvirix.DataTemplateAchievement a = new norvirix.DataTemplateAchievement();
			a.strItem = "0@false@-1@1@0@0@1,0,5";
			assertEquals(1, a.toItem().id);
			a.strItem = "2@false@-1@1@0@0@1,0,5";
			Item beast = a.toItem();
			assertEquals(3, beast.he);
			assertEquals("56,0,500;59,0,500", beast.strOptions);
			a.strItem = "";
			assertEquals(null, a.toItem());
		} finally {
			dc.ItemTemplate = items;
			me.gender = gender;
			me.idhe = he;
		}
	}

	private void claimFromTheAchievementsTab() throws Exception {
		SocialTest.desktop(() -> {
			MessageHandler handler = inGame();
			GameSrc game = GameSrc.gI();
			game.questTab = 0;
			handler.onMessage(SocialTest.received(-32, m -> {
				m.writeByte(7);
				m.writeByte(1);
				m.writeUTF("Hoàn thành 1 nhiệm vụ");
				m.writeInt(1);
				m.writeInt(1);
				m.writeBoolean(false);
				m.writeByte(0);
				m.writeByte(1);
				m.writeByte(1);
				m.writeInt(1);
				m.writeBoolean(false);
			}));
			PriviRio_QuestAchievementScreen quests = (PriviRio_QuestAchievementScreen) game.currentDialog;
			assertEquals(7, quests.rewards[0].id);
			assertEquals(5, quests.rewards[0].getAmount());
			assertTrue(quests.rewards[0].isLock);
			PriviRio_Button claim = ActivityRewardTest.button(quests, 1013);
			// Off the achievements tab the claim button takes no touch.
			assertTrue(claim.getTouchAreas().isEmpty());

			PriviRio_TouchArea tabs = (PriviRio_TouchArea) quests.getTouchAreas().lastElement();
			tabs.target.hitIndex = 2;
			quests.onRegionClicked(tabs, 0, 0);
			assertEquals(2, game.questTab);
			claim.onRegionClicked((PriviRio_TouchArea) claim.getTouchAreas().elementAt(0), 0, 0);
			assertArrayEquals(new byte[] {-30, 0, 0, 0, 1, 126}, (byte[]) Session.gI().vMessage.lastElement());
		});
	}
}
