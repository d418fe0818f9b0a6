package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Skill;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The character screen (MainMenuPanel's avatar): its first tab shows the character, the disciple's
 * tab (DisciplePanel) may follow, and the last tab is the bag. The character's tab has a side menu
 * of pages (getTabIndex): 0 the worn items of the equipment set that P[0] picks (getTab), 1 the
 * character's information, 2 what the worn items give, 3 the skills, 4 titles, tailed beasts and
 * auras (the sub-tabs of P[1]). Touching a worn item or a bag item shows it; the footer button
 * takes it off (-31 byte set, short body slot) or uses it (GameSrc.useItem: a piece of equipment
 * is worn), and the server answers with the inventory (-56). EquipmentSpace, ViThuGuide and AuraManagerTab read the private fields P, K, L,
 * M, N and ae by reflection; K[4] is page 4's row of the tailed beast's skill slots.
 */
public class CharacterInfoScreen extends PriviRio_InventoryPanel implements PriviRio_CharacterPanel, PriviRio_CharacterScene, PriviRio_CurrencyMenuPanel {
	private static final String[] PAGES = {"Trang bị", "Thông tin", "Tiềm năng", "Kỹ năng", "Danh hiệu"};
	private static final int MENU = 1020;
	private static final int GRID = 1010;
	private static final int SKILLS = 1030;
	private static final int TAKE_OFF = 1040;
	private static final int USE = 1041;
	/** Page 2's potential buttons: row * 3 + 0 minus one, 1 plus one, 2 plus ten (PotentialUi.command), and Đồng ý. */
	static final int POTENTIAL = 1050;
	static final int POTENTIAL_COMMIT = 1062;
	private static final String[] STAT_NAMES = {"Sức mạnh", "Chakra", "MP cơ bản", "HP cơ bản"};

	private static CharacterInfoScreen current;

	public Char character;
	/** The same character, under the name that WingSlotUi and ViThuGuide read. */
	public Char player;
	public PriviRio_TabMenu menu;
	public final Area contentArea = new Area();
	/** The tab bars: 0 the equipment set, 1 the sub-tabs of page 4. */
	private PriviRio_TabBar[] P;
	/** The slot grids of each equipment set: left (0, 2 .. 8), right (1, 3 .. 9), bottom (10 .. 13), 14, 15, 16. */
	private PriviRio_GridScrollView[][] K;
	/** The lists of each page (null where a page has none). */
	private PriviRio_ScrollView[][] L;
	/** The footer buttons: take off (equipment), use (bag). */
	private PriviRio_Button[] M;
	/** Labels that the wide layout widens (EquipmentSpace): none besides the tab bars of P. */
	private PriviRio_Button[] N = new PriviRio_Button[0];
	/** The skill grid of page 3. */
	private PriviRio_GridScrollView ae;
	/** Page 2's boxes: the player's four potentials with the points added but not yet sent. */
	public mTextBox[] textBoxes;
	public final int[] potentialDraft = new int[4];
	private PriviRio_Button[] potentialButtons;
	public Skill[] skills;
	public int selectedIndex = -1;
	public PriviRio_Bounds panel;
	public PriviRio_Bounds footer;
	public PriviRio_Control activePopup;
	public PriviRio_Control itemMenu;
	public PriviRio_Control wingPreview;
	public PriviRio_Control overlay;
	public PriviRio_GridScrollView dualSlot;
	private int clipX;
	private int clipY;

	/** The content's left edge: right of the side menu. */
	public final class Area {
		public int left() {
			return menu == null ? 4 : menu.getRight() + 4;
		}
	}

	public CharacterInfoScreen(MainScreen screen, Char character, MainScreen gameScreen) {
		super(screen, new String[] {Caption.mainTab});
		this.character = character;
		this.player = character;
		this.mainScreen = gameScreen == null ? screen : gameScreen;
		current = this;
		this.applySize(299, 212);
		this.menu = new PriviRio_TabMenu(new PriviRio_ComboData(MENU, PAGES), this.width, 1, this.getContentY() - 3, 87,
				this.contentHeight() + 6, 33, this);
		this.panel = new PriviRio_Bounds();
		this.panel.setXY(this.contentArea.left(), this.getContentY());
		this.panel.setSize(this.width - this.contentArea.left() - 4, this.contentHeight());
		this.P = new PriviRio_TabBar[] {
				new PriviRio_TabBar(new PriviRio_ComboData(1021, new String[] {"Bộ 1", "Bộ 2"}), 96, this.getContentY() - 2, 96, 14, 48, this),
				new PriviRio_TabBar(new PriviRio_ComboData(2011, new String[] {"Danh hiệu", "Vĩ thú", "Hào quang"}),
						this.contentArea.left(), this.getContentY() + 2, 195, 18, 65, this)};
		this.K = new PriviRio_GridScrollView[5][];
		for (int set = 0; set < 2; set++) {
			this.K[set] = new PriviRio_GridScrollView[] {grid(0, 5), grid(1, 5), row(10, 4), grid(14, 1), grid(15, 1), grid(16, 1)};
		}
		// Page 4's tailed beast: its six skill slots in a row at the page's foot, under its guide (ViThuGuide).
		this.K[4] = new PriviRio_GridScrollView[] {new PriviRio_GridScrollView((byte) 1, this.contentArea.left(),
				this.getContentY() + this.contentHeight() - 40, 192, 32, 32, 1, 6)};
		// Another player's answer (-97) tells no skills: only the player's own are listed.
		this.skills = new Skill[character.isMe() ? GameSrc.gI().skills.size() : 0];
		if (character.isMe()) {
			GameSrc.gI().skills.copyInto(this.skills);
		}
		int lines = Utlis.ceilDiv(Math.max(1, this.skills.length), 5);
		this.ae = new PriviRio_GridScrollView((byte) 1, this.contentArea.left(), this.getContentY() + 6, 160, 32 * lines, 32, lines, 5);
		this.ae.configure(1, 32, lines);
		this.L = new PriviRio_ScrollView[PAGES.length][];
		this.L[1] = new PriviRio_ScrollView[] {new PriviRio_ScrollView((byte) 1, this.contentArea.left(), this.getContentY() + 4,
				this.panel.width, this.contentHeight() - 40, 14, 1)};
		// Page 2: the four potentials (PotentialUi), what the worn items give under them; another
		// player's answer (-97) tells no potential, so its page lists what the worn items give alone.
		int potentialRows = character.isMe() ? 108 : 0;
		this.L[2] = new PriviRio_ScrollView[] {new PriviRio_ScrollView((byte) 1, this.contentArea.left(), this.getContentY() + 4 + potentialRows,
				this.panel.width, this.contentHeight() - 40 - potentialRows, 14, 1)};
		this.textBoxes = new mTextBox[4];
		this.potentialButtons = new PriviRio_Button[13];
		for (int i = 0; i < 4; i++) {
			int y = this.getContentY() + 4 + i * 22;
			this.textBoxes[i] = new mTextBox(this.contentArea.left() + 62, y, 60, "", this, -11, 0);
			this.textBoxes[i].locked = true;
			this.addComponent(this.textBoxes[i]);
			this.addToPage(this.textBoxes[i], 0);
			String[] signs = {"-", "+", "+10"};
			for (int a = 0; a < 3; a++) {
				this.potentialButtons[i * 3 + a] = new PriviRio_Button(this.contentArea.left() + 130 + a * 24, y + 1, 0, 0, signs[a], this, POTENTIAL + i * 3 + a, 7);
				this.potentialButtons[i * 3 + a].setSize(22, 20);
			}
		}
		this.potentialButtons[12] = new PriviRio_Button(this.width - 200, this.height - 33, 0, 0, Caption.confirmLabel, this, POTENTIAL_COMMIT, 7);
		for (int i = 0; i < 13; i++) {
			this.addComponent(this.potentialButtons[i]);
			this.addToPage(this.potentialButtons[i], 0);
		}
		this.refreshPotential();
		this.M = new PriviRio_Button[] {new PriviRio_Button(this.width - 70, this.height - 33, 0, 0, "Tháo", this, TAKE_OFF, 7),
				new PriviRio_Button(this.width - 200, this.height - 33, 0, 0, "Dùng", this, USE, 7)};
		this.footer = this.M[0];
		this.addComponent(this.M[0]);
		this.addComponent(this.M[1]);
		this.addToPage(this.M[1], this.getMaxIndex());
		if (character.isMe()) {
			DisciplePanel.install(this);
		} else {
			// Another player's screen has the character's tab alone: the disciple's and the bag's are the player's own.
			for (int i = 1; i < this.hidden.length; i++) {
				this.hidden[i] = true;
			}
		}
		this.refresh();
	}

	public static CharacterInfoScreen current() {
		return current;
	}

	public static CharacterInfoScreen getCurrent() {
		return current;
	}

	/** A column of n slots for body slots first, first + 2 ...; at the slot's place (EquipmentSpace). The cells are 32 wide, a line of one. */
	private PriviRio_GridScrollView grid(int first, int n) {
		return new PriviRio_GridScrollView((byte) 1, EquipmentSpace.discipleX(first), EquipmentSpace.discipleY(this, first),
				32, 32 * n, 32, n, 1);
	}

	private PriviRio_GridScrollView row(int first, int n) {
		return new PriviRio_GridScrollView((byte) 1, EquipmentSpace.discipleX(first), EquipmentSpace.discipleY(this, first),
				32 * n, 32, 32, 1, n);
	}

	/** The body slot of a cell of grid g of K. */
	static int bodySlot(int g, int cell) {
		switch (g) {
		case 0:
			return cell * 2;
		case 1:
			return cell * 2 + 1;
		case 2:
			return 10 + cell;
		default:
			return 11 + g;
		}
	}

	public void applySize(int w, int h) {
		this.resize(w, h);
	}

	/** The top tab: 0 the character, then the disciple's tab where there is one, the bag last. */
	public int getMode() {
		return this.getSelectedIndex();
	}

	public int getState() {
		return this.getMode();
	}

	/** The disciple's tab is shown: one between the character's and the bag. */
	private boolean discipleTab() {
		return this.getMode() > 0 && this.getMode() < this.getMaxIndex();
	}

	/** The side menu's page of the character's tab. */
	public int getTabIndex() {
		return this.menu == null ? 0 : this.menu.list.selectedIndex;
	}

	/** The equipment set shown (0 arrItemBody, 1 arrItemBody2) on the equipment page, -1 elsewhere; the bag's grid on the bag tab. */
	@Override
	public int getTab() {
		if (this.getMode() == this.getMaxIndex()) {
			return super.getTab();
		}
		return this.getMode() == 0 && this.getTabIndex() == 0 && this.P != null ? this.P[0].data.selectedIndex : -1;
	}

	public int getPage() {
		return this.getTab();
	}

	public int getContentY() {
		return this.getTitleHeight();
	}

	public int contentHeight() {
		return this.getContentHeight();
	}

	public Item[] body() {
		return this.getTab() == 1 ? this.character.arrItemBody2 : this.character.arrItemBody;
	}

	public void addPopup(PriviRio_Control popup) {
		this.closePopups();
		this.addComponent(popup);
		this.popup = popup;
	}

	private void closePopups() {
		PriviRio_Control[] open = {this.popup, this.activePopup, this.itemMenu, this.wingPreview};
		for (int i = 0; i < open.length; i++) {
			if (open[i] != null) {
				this.removeComponent(open[i]);
			}
		}
		this.popup = this.activePopup = this.itemMenu = this.wingPreview = null;
	}

	/** The touch regions are built again now (after a page or a list changes), not on the next frame. */
	public void refreshEvents() {
		this.layout();
	}

	public void resetClip(Graphics g) {
		g.resetClip();
	}

	/**
	 * Clips to the list's box and moves the origin to its corner, shifted up by its scroll, so rows
	 * are drawn relative to the list (as paintSkin does), until endClip puts the origin back.
	 */
	public void beginClip(Graphics g, PriviRio_ScrollView list) {
		g.setClip(list.cx, list.cy, list.width, list.height);
		this.clipX = g.translateX;
		this.clipY = g.translateY;
		g.translate(list.cx, list.cy - list.offset);
	}

	public void endClip(Graphics g) {
		this.setOrigin(g, this.clipX, this.clipY);
		g.resetClip();
	}

	public void endClip(Graphics g, PriviRio_ScrollView list) {
		this.endClip(g);
	}

	/** Shows the footer buttons that the current page uses, and rereads the lists. */
	private void refresh() {
		// Tháo shows once a slot of the equipment page is chosen; another player's screen (-97) takes
		// nothing off and spends no points: those act on the player's own.
		boolean gear = this.getTab() >= 0 && this.getMode() == 0 && this.selectedBodySlot() >= 0 && this.character.isMe();
		this.M[0].setHidden(!gear);
		this.M[1].setHidden(this.getMode() != this.getMaxIndex());
		boolean potential = this.getMode() == 0 && this.getTabIndex() == 2 && this.character.isMe();
		for (int i = 0; this.potentialButtons != null && i < 13; i++) {
			this.potentialButtons[i].setHidden(!potential || i < 3 && !PotentialUi.physical(this.character.idClass));
			if (i < 4) {
				this.textBoxes[i].setHidden(!potential);
			}
		}
		if (this.L != null) {
			this.L[1][0].configure(1, 14, info().size());
			this.L[2][0].configure(1, 14, stats().size());
		}
		this.refreshEvents();
	}

	/** The boxes show each potential with the points added to it; the server's answer (-119) clears them. */
	public void refreshPotential() {
		for (int i = 0; i < 4; i++) {
			this.textBoxes[i].setText(this.character.potential[i] + (this.potentialDraft[i] > 0 ? "+" + this.potentialDraft[i] : ""));
		}
	}

	private Vector info() {
		Vector lines = new Vector();
		Char c = this.character;
		lines.addElement(c.name);
		lines.addElement(DataCenter.gI().DataNameChar[c.idClass].name);
		lines.addElement("Cấp " + c.cLevel);
		lines.addElement("HP " + c.hp + "/" + c.hpFull);
		lines.addElement("MP " + c.mp + "/" + c.mpFull);
		// Another player's money is not told (-97).
		if (c.isMe()) {
			lines.addElement(Caption.silverNames[0] + " " + Utlis.numberFormat(c.bac));
			lines.addElement(Caption.goldNames[0] + " " + Utlis.numberFormat(c.vang));
		}
		return lines;
	}

	/** What the worn items give, an option a line. */
	private Vector stats() {
		Vector lines = new Vector();
		Vector options = this.character.getItemOptions(this.character.arrItemBody, true);
		for (int i = 0; i < options.size(); i++) {
			String text = ((ItemOption) options.elementAt(i)).describe(this.character.idClass);
			if (text != null) {
				lines.addElement(text);
			}
		}
		return lines;
	}

	@Override
	public Vector getTouchAreas() {
		Vector v = super.getTouchAreas();
		if (this.getMode() == 0) {
			v.addElement(this.menu.createAction());
			int page = this.getTabIndex();
			if (page == 0) {
				v.addElement(this.P[0].getTouchArea());
				PriviRio_GridScrollView[] grids = this.K[this.getTab()];
				for (int i = 0; i < grids.length; i++) {
					v.addElement(EquipmentSpace.viewEvent(grids[i].createChild(GRID + i, this)));
				}
				WingSlotUi.controls(v, this, this.K);
			} else if (page == 3) {
				// The binding button first: it lies over the grid.
				SkillBindings.controls(v, this);
				v.addElement(this.ae.createChild(SKILLS, this));
			} else if (page == 4) {
				v.addElement(this.P[1].getTouchArea());
				AuraManagerTab.controls(v, this);
			} else if (this.L[page] != null) {
				v.addElement(this.L[page][0].createChild(-1, this));
			}
		}
		if (this.discipleTab()) {
			DisciplePanel.addEvents(v, this);
		}
		return v;
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
		if (PotentialUi.command(this, area) || SkillBindings.command(this, area)) {
			return;
		}
		if (this.getMode() == 0 && this.getTabIndex() == 0
				&& (PetSlotUi.action(this, area, this.K) || WingSlotUi.action(this, area, this.K))) {
			this.refresh();
			return;
		}
		AuraManagerTab.onCommand(this, area);
		if (this.discipleTab()) {
			PriviRio_Control open = this.popup;
			DisciplePanel.handle(this, area);
			// A popup that the disciple's tab has just opened (a skill's details) stays open.
			if (this.popup != open) {
				return;
			}
		}
		int hit = area.target == null ? -1 : area.target.hitIndex;
		switch (area.kind) {
		case MENU:
			if (hit >= 0) {
				this.closePopups();
				this.menu.selectItem(hit);
				this.refresh();
				if (hit == 2 && this.character.isMe()) {
					// The potential page asks for the player's points (-119).
					PotentialUi.send(null);
				}
			}
			return;
		case 1021:
			if (hit >= 0) {
				this.closePopups();
				this.P[0].select(hit);
				this.refresh();
			}
			return;
		case 2011:
			if (hit >= 0) {
				this.P[1].select(hit);
			}
			return;
		case SKILLS:
			this.selectedIndex = hit >= 0 && hit < this.skills.length ? hit : -1;
			return;
		case TAKE_OFF:
			this.takeOff();
			return;
		case USE:
			this.use();
			return;
		default:
			break;
		}
		if (area.kind >= GRID && area.kind < GRID + 6 && hit >= 0) {
			PriviRio_GridScrollView[] grids = this.K[this.getTab()];
			for (int i = 0; i < grids.length; i++) {
				if (grids[i] != area.target) {
					grids[i].hitIndex = -1;
				}
			}
			this.closePopups();
			this.itemMenu = PriviRio_ItemUi.createItemPopup(area, this, this.body()[bodySlot(area.kind - GRID, hit)]);
			this.refresh();
			return;
		}
		if (area.kind == -9997 && hit >= 0 && this.hidden[hit]) {
			return;
		}
		this.closePopups();
		super.onRegionClicked(area, x, y);
		this.refresh();
	}

	/** The body slot chosen on the equipment page, -1 for none. */
	public int selectedBodySlot() {
		if (this.getTab() < 0) {
			return -1;
		}
		// The wing's and the pet's slots stand apart (WingSlotUi, PetSlotUi).
		int special = WingSlotUi.selected(this);
		if (special >= 0) {
			return special;
		}
		PriviRio_GridScrollView[] grids = this.K[this.getTab()];
		for (int i = 0; i < grids.length; i++) {
			if (grids[i].hitIndex >= 0) {
				return bodySlot(i, grids[i].hitIndex);
			}
		}
		return -1;
	}

	private void takeOff() {
		int slot = this.selectedBodySlot();
		if (slot < 0 || this.body()[slot] == null) {
			this.mainScreen.showMessage("Chọn một món đang mặc", -2560);
			return;
		}
		try {
			Message m = new Message((byte) -31);
			m.writeByte(this.getTab());
			m.writeShort(slot);
			m.send();
			this.closePopups();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	private void use() {
		int slot = this.grids[0].hitIndex;
		if (slot < 0 || slot >= this.character.arrItemBag.length || this.character.arrItemBag[slot] == null) {
			this.mainScreen.showMessage("Chọn một món trong hành trang", -2560);
			return;
		}
		Item item = this.character.arrItemBag[slot];
		if (item.getAmount() > 1) {
			// A stack asks how many to use (PriviRio_AmountDialog), above this screen.
			PriviRio_AmountDialog dialog = new PriviRio_AmountDialog(this.mainScreen, item);
			dialog.priority = 5;
			this.mainScreen.showDialog(dialog);
		} else {
			GameSrc.useItem(item);
		}
		this.closePopups();
	}

	@Override
	public void update() {
		super.update();
		this.M[1].setXY(this.actionButton.cx - 80, this.actionButton.cy);
		this.menu.update();
		this.P[0].update();
		this.P[1].update();
		this.ae.animate();
		if (this.L[1] != null) {
			this.L[1][0].animate();
			this.L[2][0].animate();
		}
		WingSlotUi.update(this);
		AuraManagerTab.update(this);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (this.discipleTab()) {
			DisciplePanel.renderIfActive(this, g);
		}
		if (this.getMode() != 0) {
			return;
		}
		int ox = g.translateX;
		int oy = g.translateY;
		this.menu.draw(g, 61);
		this.setOrigin(g, this.cx, this.cy);
		int page = this.getTabIndex();
		if (page == 0) {
			this.P[0].paint(g);
			Item[] body = this.body();
			for (int i = 0; i < this.K[this.getTab()].length; i++) {
				PriviRio_GridScrollView grid = this.K[this.getTab()][i];
				int cells = grid.rows * grid.itemCount;
				for (int c = 0; c < cells; c++) {
					int slot = bodySlot(i, c);
					WingSlotUi.draw(g, EquipmentSpace.discipleX(slot), EquipmentSpace.discipleY(this, slot), body[slot],
							grid.hitIndex == c, slotName(slot));
				}
			}
			EquipmentSpace.character(this.character, g, 176, this.getContentY() + 120, this.character.getBodyParts(body, false), 0, 0, false);
			EquipmentSpace.name(this.character, g, 176, this.getContentY() + 126);
		} else if (page == 1 || page == 2) {
			if (page == 2 && this.character.isMe()) {
				for (int i = 0; i < 4; i++) {
					mFont.drawString(mFont.fontTiny, g, STAT_NAMES[i], this.contentArea.left(), this.textBoxes[i].cy + 6, 0, -1, -16777216);
				}
				mFont.drawString(mFont.fontTiny, g, "Điểm còn: " + (this.character.potentialPoints - PotentialUi.total(this.potentialDraft)),
						this.contentArea.left(), this.getContentY() + 94, 0, -2560, -16777216);
			}
			Vector lines = page == 1 ? info() : stats();
			PriviRio_ScrollView list = this.L[page][0];
			this.beginClip(g, list);
			for (int i = 0; i < lines.size(); i++) {
				mFont.drawString(mFont.fontTiny, g, (String) lines.elementAt(i), 4, i * 14 + 2, 0, -1, -16777216);
			}
			this.endClip(g);
		} else if (page == 3) {
			for (int i = 0; i < this.skills.length; i++) {
				int x = this.ae.cx + i % 5 * 32;
				int y = this.ae.cy + i / 5 * 32;
				g.setColor(SkillBindings.assigned(this.skills[i]) ? 0x3a6ea5 : 0x555555);
				g.fillRect(x + 1, y + 1, 30, 30);
				mFont.drawString(mFont.fontTiny, g, String.valueOf(this.skills[i].level), x + 16, y + 10, 2, -1, -16777216);
				if (i == this.selectedIndex) {
					g.setColor(-65536);
					g.drawRect(x, y, 31, 31);
				}
			}
			if (this.selectedIndex >= 0) {
				Skill skill = this.skills[this.selectedIndex];
				mFont.drawString(mFont.fontTiny, g, skill.getSkillTemplate().name + " - Cấp " + skill.level,
						this.contentArea.left(), this.getContentY() + 6, 0, -2560, -16777216);
				mFont.drawString(mFont.fontTiny, g, "MP " + skill.mpUse, this.contentArea.left(), this.getContentY() + 20, 0, -1, -16777216);
			}
			SkillBindings.paint(this, g);
		} else if (page == 4) {
			this.P[1].paint(g);
			if (this.P[1].data.selectedIndex == 0) {
				DanhHieu[] titles = this.character.danhHieus;
				int chosen = this.character.selectDanhHieu;
				String title = titles != null && chosen >= 0 && chosen < titles.length ? titles[chosen].title : "Chưa có danh hiệu";
				mFont.drawString(mFont.fontTiny, g, title,
						this.P[1].cx, this.P[1].cy + 26, 0, -1, -16777216);
			} else if (this.P[1].data.selectedIndex == 1) {
				for (int i = 0; i < 6; i++) {
					PriviRio_ItemUi.drawItemSlot(g, this.K[4][0].cx + i * 32, this.K[4][0].cy, null, false);
				}
				ViThuGuide.paint(this, g);
			}
		}
		this.setOrigin(g, ox, oy);
		if (page == 4) {
			AuraManagerTab.paint(this, g);
		}
		PotentialUi.paint(this, g);
		this.setOrigin(g, this.cx, this.cy);
		this.paintTranslated(g);
		this.setOrigin(g, ox, oy);
	}

	private static String slotName(int slot) {
		if (slot < 10) {
			return slot % 2 == 0 ? Caption.leftSlotNames[slot / 2] : Caption.rightSlotNames[slot / 2];
		}
		return slot < 14 ? Caption.middleSlotNames[slot - 10] : Caption.lowerSlotNames[slot - 14];
	}

	@Override
	public void onClose() {
		if (current == this) {
			current = null;
		}
	}
}
