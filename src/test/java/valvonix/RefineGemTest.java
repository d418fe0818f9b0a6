package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.ItemOptionTemplate;
import norvirix.ItemTemplate;
import norvirix.MainScreen;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The refine screen: what it sends, how it shows the server's answer, and what it refuses. */
public class RefineGemTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final String dataPath = Binary.dataPath;
	private ItemTemplate[] templates;
	private ItemOptionTemplate[] options;
	private MainScreen screen;

	@Before
	public void world() {
		Binary.dataPath = folder.getRoot().getPath() + "/";
		com.tgame.model.Caption.loadVN();
		DataCenter dc = DataCenter.gI();
		dc.widthScreen = 400;
		dc.heightScreen = 240;
		templates = dc.ItemTemplate;
		options = dc.ItemOptionTemplate;
		// 0 a weapon, 1 to 3 armour; option 165 counts the refines (the ids between stay empty)
		dc.ItemTemplate = new ItemTemplate[4];
		for (int i = 0; i < dc.ItemTemplate.length; i++) {
			dc.ItemTemplate[i] = InventoryTest.template(i, i == 0 ? 1 : 2, 10, 2);
		}
		dc.ItemOptionTemplate = new ItemOptionTemplate[166];
		dc.ItemOptionTemplate[165] = new ItemOptionTemplate(165);
		dc.ItemOptionTemplate[165].name = "Tinh luyện";
		screen = SocialTest.blankScreen();
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = templates;
		DataCenter.gI().ItemOptionTemplate = options;
	}

	/** The weapon and three pieces go to their slots, the refine is sent, the refined weapon shows as the result. */
	@Test
	public void refineSendsTheItemAndPiecesAndShowsTheResult() throws Exception {
		Char me = Char.gI();
		me.arrItemBag = new Item[18];
		for (int i = 0; i < 4; i++) {
			me.arrItemBag[i] = CraftingTest.item(i, i, 1, 0);
		}
		SocialTest.desktop(() -> {
			PriviRio_RefineScreen refine = new PriviRio_RefineScreen(screen);
			CraftingTest.open(screen, refine, 0, 0, 0, 0);
			assertEquals(0, refine.sourceItems[0].id);
			assertEquals(3, refine.materials[2].id);
			refine.onRegionClicked(CraftingTest.touch(refine, 0, -1), 0, 0);
			assertArrayEquals(new byte[] {-17, 0, 0, 0, 10, 0, 0, 0, 3, 0, 1, 0, 2, 0, 3}, CraftingTest.lastSent());

			MessageHandler handler = new MessageHandler(Session.gI());
			handler.onMessage(SocialTest.received(-56, m -> {
				m.writeShort(18);
				m.writeShort(0);
				for (int i = 0; i < 4; i++) {
					m.writeLong(0);
				}
				m.writeShort(1);
				InventoryTest.writeItem(m, 0, 0, 1, 0, "165,1");
				m.writeShort(0);
				m.writeShort(0);
			}));
			handler.onMessage(SocialTest.received(-17, m -> {
				m.writeByte(0);
				m.writeShort(0);
			}));
			assertEquals("165,1", refine.sourceItems[1].strOptions);
			assertNull(refine.sourceItems[0]);
			assertNull(refine.materials[0]);
			assertTrue(refine.effectTimer > 0);
			refine.update();
			assertEquals("165,1", refine.sourceItems[1].strOptions);
		});
	}

	/** With the item but no piece to give, the refine is refused on the spot: nothing is sent. */
	@Test
	public void refineWithoutPiecesSendsNothing() throws Exception {
		Char.gI().arrItemBag = new Item[18];
		Char.gI().arrItemBag[0] = CraftingTest.item(0, 0, 1, 0);
		SocialTest.desktop(() -> {
			PriviRio_RefineScreen refine = new PriviRio_RefineScreen(screen);
			CraftingTest.open(screen, refine, 0);
			Session.gI().vMessage.clear();
			refine.onRegionClicked(CraftingTest.touch(refine, 0, -1), 0, 0);
			assertTrue(Session.gI().vMessage.isEmpty());
			assertEquals(0, refine.sourceItems[0].id);
		});
	}
}
