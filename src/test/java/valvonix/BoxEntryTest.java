/*
 * Tests that server message -82 opens the storage box panel and -32 opens the entry list, and that
 * taps on them queue the expected requests. Setup points the data path at a temporary folder,
 * swaps in two item templates and sets a 400x240 screen whose paint and update do nothing.
 * Teardown restores the path and the templates. Each test runs inside SocialTest.desktop, feeds
 * messages through one handler, then reads what Session queued.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.tgame.model.Caption;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.ItemTemplate;
import norvirix.MainScreen;
import norvirix.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The storage box and the entry list, as the server's messages open them. */
public class BoxEntryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Read when the test object is built, before setup changes it, so restore puts back the real
	 * path.
	 */
	private final String dataPath = Binary.dataPath;
	/**
	 * The real templates, kept so restore can reinstate them after setup replaces them.
	 */
	private ItemTemplate[] items;
	private MainScreen screen;
	private MessageHandler handler;

	@Before
	public void screen() {
		Binary.dataPath = folder.getRoot().getPath() + "/";
		Caption.loadVN();
		items = DataCenter.gI().ItemTemplate;
		// Templates 0 and 1: the box payload's item uses template 1, the bag potion below uses
		// template 0.
		DataCenter.gI().ItemTemplate = new ItemTemplate[] {InventoryTest.template(0, 1, 10, 1), InventoryTest.template(1, 1, 10, 0)};
		DataCenter.gI().widthScreen = 400;
		DataCenter.gI().heightScreen = 240;
		screen = new MainScreen() {
			@Override
			public void paint(Graphics g) {
			}

			@Override
			public void update() {
			}
		};
		DataCenter.gI().currentScreen = screen;
		handler = new MessageHandler(Session.gI());
		// Drops messages left by earlier tests, so reads of what was sent see only this test's
		// requests.
		Session.gI().vMessage.clear();
	}

	@After
	public void restore() {
		Binary.dataPath = dataPath;
		DataCenter.gI().ItemTemplate = items;
	}

	/**
	 * The payload is a flag, the silver, three ints whose second (7) comes back as gemCount, the
	 * slot count, then one item written for slot 1. The count sets arrItemBox's length: 18 here,
	 * 27 after expanding.
	 */
	static SocialTest.Payload box(int size, int silver) {
		return m -> {
			m.writeBoolean(true);
			m.writeInt(silver);
			m.writeInt(0);
			m.writeInt(7);
			m.writeInt(0);
			m.writeShort(size);
			m.writeShort(1);
			InventoryTest.writeItem(m, 1, 1, 1, 3, "");
		};
	}

	/** The box opens with its items and currencies; expanding asks the server, whose answer replaces it. */
	@Test
	public void theBoxShowsItsItemsAndCurrenciesAndExpands() throws Exception {
		SocialTest.desktop(() -> {
			handler.onMessage(SocialTest.received(-82, box(18, 500)));
			PriviRio_BoxPanel box = (PriviRio_BoxPanel) screen.currentDialog;
			assertEquals(18, Char.gI().arrItemBox.length);
			assertEquals(500, box.goldCount);
			assertEquals(7, box.gemCount);
			PriviRio_TouchArea cell = ActivityRewardTest.area(box, 5001);
			// Hit index 1 is the slot that holds the payload's item, so the menu acts on it and
			// sends slot 1.
			cell.target.hitIndex = 1;
			box.onRegionClicked(cell, 0, 0);
			// A box item's menu takes it out (-82 byte 1, its slot), or shows its details.
			pickRow((DropdownMenu) box.popup, 0);
			java.io.DataInputStream sent = ItemScreensTest.sent(-82);
			assertEquals(1, sent.readByte());
			assertEquals(1, sent.readShort());
			box.onRegionClicked(cell, 0, 0);
			pickRow((DropdownMenu) box.popup, 1);
			assertSame(Char.gI().arrItemBox[1], ((PriviRio_ItemUi) box.popup).item);
			// The silver slot's menu shows how much silver the box keeps.
			box.onCommandFrom(11000, null, box);
			assertEquals(500, ((PriviRio_CurrencyDialog) norvirix.GameSrc.gI().currentDialog).amount());
			norvirix.GameSrc.gI().popDialog();

			// Region 5003 raises a question, and its region 3000 sends -82 to ask for a larger
			// box.
			box.onRegionClicked(new PriviRio_TouchArea(5003, 0, 0, 0, 0, null, box), 0, 0);
			PriviRio_MessageBox question = (PriviRio_MessageBox) screen.currentDialog.children.lastElement();
			question.onRegionClicked(new PriviRio_TouchArea(3000, 0, 0, 0, 0, null, question), 0, 0);
			assertEquals(-82, ActivityRewardTest.sentCommand());
			handler.onMessage(SocialTest.received(-82, box(27, 500)));
			// Counting box panels shows that the answer replaced the open box instead of stacking
			// a second one.
			int boxes = 0;
			for (Object panel : screen.panels) {
				boxes += panel instanceof PriviRio_BoxPanel ? 1 : 0;
			}
			assertEquals(1, boxes);
			assertEquals(27, Char.gI().arrItemBox.length);
			// A box and a bag whose sizes are no multiple of nine paint their last rows in part.
			Char.gI().arrItemBag = new Item[10];
			handler.onMessage(SocialTest.received(-82, box(20, 500)));
			PriviRio_BoxPanel partial = (PriviRio_BoxPanel) screen.currentDialog;
			GraphicsTest.shot(400, 240, g -> partial.paint(g));
			// The last tab is the bag's page, as the next test also uses it, so the bag's partial
			// grid is painted too.
			partial.selectTab(partial.getMaxIndex());
			GraphicsTest.shot(400, 240, g -> partial.paint(g));
		});
	}

	/**
	 * Sets the hit on the menu's first touch area to the row, then presses it as a tap on that row
	 * would.
	 */
	static void pickRow(DropdownMenu menu, int row) {
		PriviRio_TouchArea area = (PriviRio_TouchArea) menu.getTouchAreas().firstElement();
		area.target.hitIndex = row;
		menu.onPointerPressed(area, 0, 0);
	}

	/** A bag item under the box goes into it (-82 byte 0, its bag slot); the box that answers keeps the bag's page. */
	@Test
	public void aBagItemGoesIntoTheBox() throws Exception {
		SocialTest.desktop(() -> {
			Item potion = new Item(0);
			potion.index = 4;
			// The potion sits at bag slot 4, matching its own index, which is the slot the request
			// carries.
			Char.gI().arrItemBag = new Item[9];
			Char.gI().arrItemBag[4] = potion;
			handler.onMessage(SocialTest.received(-82, box(18, 0)));
			PriviRio_BoxPanel box = (PriviRio_BoxPanel) screen.currentDialog;
			box.selectTab(box.getMaxIndex());
			PriviRio_TouchArea cell = ActivityRewardTest.area(box, 5001);
			cell.target.hitIndex = 4;
			box.onRegionClicked(cell, 0, 0);
			pickRow((DropdownMenu) box.popup, 0);
			java.io.DataInputStream sent = ItemScreensTest.sent(-82);
			assertEquals(0, sent.readByte());
			assertEquals(4, sent.readShort());
			handler.onMessage(SocialTest.received(-82, box(18, 0)));
			// The answering box opens on the same last tab that the old one showed.
			assertEquals(box.getMaxIndex(), ((PriviRio_BoxPanel) screen.currentDialog).getSelectedIndex());
		});
	}

	/** The entry list shows the server's rows; a row's button sends its name (-92) and closes the list. */
	@Test
	public void anEntryIsChosenByItsName() throws Exception {
		SocialTest.desktop(() -> {
			// Byte 6 and a count of 2, then each row is a name, four ints and the name again. The
			// second int, 10, is shown as the bonus "10%".
			handler.onMessage(SocialTest.received(-32, m -> {
				m.writeByte(6);
				m.writeShort(2);
				for (String name : new String[] {"An", "Binh"}) {
					m.writeUTF(name);
					m.writeInt(12);
					m.writeInt(10);
					m.writeInt(2);
					m.writeInt(6);
					m.writeUTF(name);
				}
			}));
			PriviRio_EntryListDialog list = (PriviRio_EntryListDialog) screen.currentDialog;
			assertEquals("10%", list.entries[1].bonus);
			// Region 3001 belongs to the second row, so "Binh" is sent.
			list.onRegionClicked(new PriviRio_TouchArea(3001, 0, 0, 0, 0, null, list), 0, 0);
			assertEquals(-92, ActivityRewardTest.sentCommand());
			assertEquals("Binh", new norvirix.Reader(ActivityRewardTest.sent()).readUTF());
			assertFalse(screen.panels.contains(list));
		});
	}
}
