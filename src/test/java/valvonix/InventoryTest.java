package valvonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import norvirix.DataCenter;
import norvirix.DataTemplateAchievement;
import norvirix.ItemOptionTemplate;
import norvirix.ItemTemplate;
import norvirix.Message;
import norvirix.Session;

import com.tgame.model.Caption;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The inventory's model: the bag that the server sends, items' options and the rules on items. */
public class InventoryTest {
	private ItemTemplate[] items;
	private ItemOptionTemplate[] options;

	@Before
	public void templates() {
		DataCenter dc = DataCenter.gI();
		items = dc.ItemTemplate;
		options = dc.ItemOptionTemplate;
		dc.ItemTemplate = new ItemTemplate[] {template(0, 1, 10, 1), template(1, 1, 10, 0), template(2, 13, 5, 2), template(3, 1, 20, 0)};
		dc.ItemOptionTemplate = new ItemOptionTemplate[99];
		for (int i = 0; i < 99; i++) {
			dc.ItemOptionTemplate[i] = new ItemOptionTemplate(i);
			dc.ItemOptionTemplate[i].name = "Tấn công +#";
		}
		dc.ItemOptionTemplate[54].type = 54;
	}

	@After
	public void restore() {
		DataCenter.gI().ItemTemplate = items;
		DataCenter.gI().ItemOptionTemplate = options;
	}

	static ItemTemplate template(int id, int type, int levelNeed, int gender) {
		ItemTemplate t = new ItemTemplate(id);
		t.type = (byte) type;
		t.levelNeed = (short) levelNeed;
		t.gioiTinh = (byte) gender;
		t.name = "Vật " + id;
		t.detail = "";
		return t;
	}

	static void writeItem(Message m, int slot, int id, int amount, int level, String options) throws Exception {
		m.writeShort(slot);
		m.writeShort(id);
		m.writeBoolean(false);
		m.writeLong(-1);
		m.writeInt(amount);
		m.writeByte(0);
		m.writeByte(level);
		m.writeUTF(options);
	}

	/** The server's -56 fills the bag, the extension, the equipment and the money. */
	@Test
	public void theServersBagFillsTheInventory() throws Exception {
		Message m = new Message((byte) -56);
		m.writeShort(18);
		m.writeShort(3);
		for (long money : new long[] {2000000, 5, 10, 0}) {
			m.writeLong(money);
		}
		m.writeShort(2);
		writeItem(m, 0, 1, 1, 3, "1,10");
		writeItem(m, 4, 3, 5, 0, "");
		m.writeShort(0);
		m.writeShort(1);
		writeItem(m, 1, 0, 1, 0, "0,8");
		new MessageHandler(Session.gI()).onMessage(new Message((byte) -56, m.getData()));

		Char me = Char.gI();
		assertEquals(18, me.arrItemBag.length);
		assertEquals(3, me.arrItemExtend.length);
		assertEquals(2000000, me.bac);
		assertEquals(5, me.bacKhoa);
		assertEquals(10, me.vang);
		Item armour = me.arrItemBag[0];
		assertEquals(3, armour.level);
		assertEquals(10, armour.getOptions()[0].getValue());
		assertEquals(5, me.arrItemBag[4].getAmount());
		assertNull(me.arrItemBag[1]);
		// An item goes back where it came from: its container and slot.
		Item worn = me.arrItemBody[1];
		assertEquals(0, worn.id);
		assertSame(worn, me.getItemsByType(worn.TYPE_TEMP)[worn.index]);
		assertSame(armour, me.getItemsByType(armour.TYPE_TEMP)[armour.index]);
	}

	/** An option's text: the value in the name, tenths of a bonus up to the max, option 98 in hundredths. */
	@Test
	public void optionsAreWrittenIntoTheirNames() {
		assertEquals("(1)Tấn công +10", new ItemOption("1,10").describe(0));
		assertEquals("(98)Tấn công +2.5", new ItemOption("98,250").describe(0));
		assertEquals("(54)Tấn công +1.200", new ItemOption("54,1200").describe(0));
		assertEquals("(1)Tấn công +(10-50)", new ItemOption("1,10,50").describeAll());
		assertEquals("(1)Tấn công +50", new ItemOption("1,-1,50").describeAll());
		assertEquals("(1)", new ItemOption("1,-1").describeAll());
		assertEquals("(1)Tấn công +27", new ItemOption("1,20,50,30").describeWithBonus(40));
		assertEquals("(1)Tấn công +50", new ItemOption("1,20,50,300").describeWithBonus(400));
		assertEquals("1,20,50,30", new ItemOption("1,20,50,30").toCsv());
		assertThrows(NumberFormatException.class, () -> new ItemOption("1,a"));
	}

	/** Option ids map both ways; a fourth value is the upgrade level that an option needs. */
	@Test
	public void optionIdsAndRequirements() {
		ItemOption option = ItemOption.create(406);
		assertArrayEquals(new int[] {199, 0, -1, 0}, option.values);
		assertEquals(406, option.toItemOptionId());
		assertEquals(-1, ItemOption.toOptionIndex(1));
		assertEquals(0, new ItemOption("1,10").getExtra());
		Item item = new Item(1);
		item.level = 5;
		assertTrue(new ItemOption("1,10,20,5").meetsRequirement(item));
		assertEquals(false, new ItemOption("1,10,20,4").meetsRequirement(item));
		assertEquals(false, new ItemOption("1,10").meetsRequirement(item));
	}

	/** An achievement's reward becomes an item that suits the character. */
	@Test
	public void anAchievementBecomesAnItem() {
		Char.gI().gender = 0;
		Char.gI().idhe = 3;
		DataTemplateAchievement a = new DataTemplateAchievement();
		a.strItem = "0@true@-1@4@0@6@1,10";
		Item item = a.toItem();
		// Template 0 is for gender 1: the template of the same type and level for gender 0 replaces it.
		assertEquals(1, item.id);
		assertTrue(item.isLock);
		assertEquals(4, item.getAmount());
		assertEquals(6, item.level);
		assertEquals("1,10", item.strOptions);
		a.strItem = "2@false@-1@1@0@0@x";
		item = a.toItem();
		assertEquals(3, item.he);
		assertEquals("56,0,500;59,0,500", item.strOptions);
		a.strItem = "2@false";
		assertNull(a.toItem());
		a.strItem = "";
		assertNull(a.toItem());
	}

	/** Items sort by the higher level needed, then locked first, then by slot. */
	@Test
	public void itemsSortByLevelThenLockThenSlot() {
		Item low = new Item(0);
		Item high = new Item(3);
		Item locked = new Item(1);
		locked.isLock = true;
		locked.index = 9;
		low.index = 2;
		Item[] sorted = {low, locked, high};
		Arrays.sort(sorted, new PriviRio_ItemLevelComparator());
		assertArrayEquals(new Item[] {high, locked, low}, sorted);
	}

	/** Item 127 of elements 1 to 5 is named after its element and whether it lasts; others keep their name. */
	@Test
	public void itachiItemsAreNamedByElement() {
		Caption.loadVN();
		Item item = new Item(127);
		item.he = 2;
		assertEquals("Itachi hệ Thủy (Vĩnh viễn)", ItachiItemName.of("x", item));
		item.expiry = 1000;
		assertEquals("Itachi hệ Thủy (HSD)", ItachiItemName.of("x", item));
		item.he = 6;
		assertEquals("x", ItachiItemName.of("x", item));
		assertEquals("x", ItachiItemName.of("x", new Item(126)));
	}

	/** Weapons of types 94 to 98 from tier 20 get the tier's tint, on the entries that they add only. */
	@Test
	public void tier20WeaponsMarkOnlyTheirOwnEntries() {
		java.util.Vector target = new java.util.Vector();
		norvirix.RenderEntry before = new norvirix.RenderEntry();
		target.add(before);
		WeaponTier20.append(t -> t.add(new norvirix.RenderEntry()), target, 96, 20);
		WeaponTier20.append(t -> t.add(new norvirix.RenderEntry()), target, 96, 19);
		WeaponTier20.append(t -> t.add(new norvirix.RenderEntry()), target, 99, 20);
		assertEquals(0, before.tint, 0);
		assertEquals(WeaponTier20.MARKER, ((norvirix.RenderEntry) target.get(1)).tint, 0);
		assertEquals(0, ((norvirix.RenderEntry) target.get(2)).tint, 0);
		assertEquals(0, ((norvirix.RenderEntry) target.get(3)).tint, 0);
	}
}
