package norvirix;

import com.badlogic.gdx.Input;
import com.privirio.shared.DungeonTerrainRules;
import valvonix.BlockMap;
import valvonix.Char;
import valvonix.DataBlockMap;
import valvonix.Entity;
import valvonix.Graphics;
import valvonix.ItemMap;
import valvonix.AutoHunt;
import valvonix.Mob;
import valvonix.PriviRio_PetEffect;
import valvonix.PriviRio_Projectile;
import valvonix.PriviRio_ProgressBar;
import valvonix.PriviRio_WidgetGroup;
import valvonix.FullSkillHud;
import valvonix.HudSkillButton;
import valvonix.SkillBindings;
import valvonix.PriviRio_SkillCast;
import valvonix.PriviRio_SkillLevelAscComparator;
import valvonix.PriviRio_SkillLevelDescComparator;
import valvonix.SettingsTab;
import valvonix.MoveSmart;
import valvonix.Npc;
import valvonix.PriviRio_EffectEntity;
import valvonix.PriviRio_FloatingText;
import valvonix.PriviRio_MobInfo;
import valvonix.PriviRio_Party;
import valvonix.XYBlockMap;
import valvonix.XYEntity;
import valvonix.mTextBox;

import java.util.Collections;
import java.util.Vector;

/**
 * The game world's screen: the map, its blocks and entities, the focus and the quest state.
 */
public class GameSrc extends MainScreen {
	private static GameSrc instance;

	/** When the voice recording started (seconds); zero ends it (VoiceRecorder.stop). */
	public int voiceRecordTime;
	/** The tab that the menu panel (a PriviRio_MenuPanel) showed last. */
	public byte lastMenuTab;
	/** The tab that the quest screen (PriviRio_QuestScreen) showed last; it opens there again. */
	public int questTab;
	/** A map change that the next update sends (PriviRio_ActivityScreen); null for none. */
	public valvonix.PriviRio_MapTransfer nextScreen;
	/** Whether no event of today's schedule ran when the activity screen last opened. */
	public boolean freeRoam;
	/** Where a HUD puts its icons (the attendance and lucky draw icons sit left of it); null: the top right. */
	public valvonix.XYEntity hudAnchor;
	/** Whether the reward panel has a reward to take (PriviRio_RewardPanel.refreshAlerts). */
	public boolean hasRewardAlert;
	/** The current map and zone, and the map's size in units. */
	public int mapID;
	public int zoneID;
	public int maxX;
	public int maxY;
	/** The map's solid blocks (polygons), and its walkable lines (BlockMaps that paths follow). */
	public XYBlockMap xyBlockMap = new XYBlockMap(null);
	public Vector blockMaps = new Vector();
	/** The map objects' templates, by PriviRio_MapObject.templateId, and the map's objects (27). */
	public DataBlockMap[] mapBlocks;
	public Vector vMapObject = new Vector();
	/** A loading bar shown over the world; the bar lets go of it once full. */
	public valvonix.PriviRio_ProgressBar loadingBar;
	/** The art behind a loading bar that paints as a screen; none here, so the screen stays plain. */
	public static mImage loadingBackground;
	/** The minimap's image is the map at 1 / (2 * tileScale) of its size, as its dots are. */
	public int tileScale = 4;
	/** The player's party; null when the player is in none. */
	public PriviRio_Party party;
	/** The player's friends (Friend) and enemies (Enemy), as the server last sent them (readSocial). */
	public Vector vFriend = new Vector();
	public Vector vEnemy = new Vector();
	/** Whether the party panel's auto-join box is ticked. */
	public boolean autoJoinParty;
	/** The player's mails (Thu), in the server's order (readMails). */
	public Vector vThu = new Vector();
	/** Other players, monsters, NPCs and items on the ground. */
	public Vector vChar = new Vector();
	public Vector vMob = new Vector();
	public Vector vNpc = new Vector();
	public Vector vItemMap = new Vector();
	/** Items on the ground that the player asked to pick up; opening the auto-play settings forgets them. */
	public Vector vItemMapPickUp = new Vector();
	/** Whether the main menu marks its second row with a notice. */
	public boolean hasMenuNotice;
	/** The entity that the player has chosen, and the marker drawn above it. */
	public Entity focusEntity;
	public PriviRio_EffectEntity focusMarker = new PriviRio_EffectEntity(0, 0, 0, -1);
	/** With config flag 11 set, only this effect is drawn. */
	public PriviRio_EffectEntity currentEffect;
	public Entity autoTarget;
	/** Where the view's top left corner is on the map, set as the map is painted. */
	public int camX;
	public int camY;
	private int heldKey = -1;
	/** Effects that play out on the map, then leave it. */
	public Vector effectQueue = new Vector();
	/** Entities drawn in the next frame only (the pets' and NPCs' effects, added as they follow). */
	private Vector paintQueue = new Vector();
	/** The quest: its task, step and requirement. */
	public int Task;
	public int idStep;
	public int idRequire;
	/** The quests, by task number (Task). */
	public Task[] tasks;
	public boolean hideNpcInfo;
	/** NPC 72 shows under this name, with this template's frames; it hides while the name is empty. */
	public String specialNpcName = "";
	/** The notice that the server last sent; PriviRio_NoticeDialog clears it when closed. */
	public String noticeText = "";
	public int specialNpcTemplate;
	/** Skill effects and impacts that play on the map (then leave it), and skills' projectiles in flight. */
	public Vector effects = new Vector();
	public Vector projectiles = new Vector();
	/** The player's skills, lowest level needed first: the skill bar's order. */
	public Vector skills = new Vector();
	/** The activity (hoạt động) of an event map: its length and start (ms), whether it is under way, its score and count. */
	public long timeHoatDong;
	public long timeStartHoatDong;
	public boolean isHoatDongTime;
	public int activityScore;
	public int activityCount;
	/** Potential and skill points not yet spent; the HUD marks them. */
	public int diemTiemNang;
	public int diemKyNang;
	/** The monster template that targeting puts first: that of the monster the player last chose. */
	public int targetMobId = -1;
	/** Set while the special skill (39) plays: no other skill is used until it ends. */
	public boolean locked;
	/**
	 * The HUD: the skill bar (skillSlots holds a button a skill, which FullSkillHud lays out and
	 * answers), the collapsible menu, the exp bar and the anchor on the right that the bar keeps
	 * left of.
	 */
	public PriviRio_WidgetGroup skillBar;
	public PriviRio_WidgetGroup menu;
	/** The collapsible HUD group of the party widget (PriviRio_PartyWidget sizes it to itself). */
	public PriviRio_WidgetGroup partyPanel;
	/** The HUD's minimap at the top right, made with the map (reset drops it for the next one). */
	public valvonix.PriviRio_MiniMap miniMap;
	/** The minimap's group of kind 2: under it the player's place, the disciple (DiscipleBridge.paintMinimapInfo) and the next event. */
	public PriviRio_WidgetGroup miniMapInfo;
	/** The HUD's joystick at the bottom left (pad art 970, knob 971): held off its centre, it walks the player. */
	public valvonix.IconButton joystick = new valvonix.IconButton(0, 0, 70, 70, "", this, 0, 970, 971);
	public PriviRio_ProgressBar xpBar;
	public XYEntity rightAnchor;
	/** The chat line; while it has the keyboard, auto-hunt waits. */
	public mTextBox inputField = new mTextBox(4, 0, 160, "", this, 0, 0);
	/** The open chat panel, or null; the send mode remembered for its first tab, its filter, and the
	 * chat colour bought (index, text) with the time (seconds) that it lasts until. */
	public valvonix.ChatPanel chatPanel;
	public byte chatMode;
	public boolean chatFilterEnabled;
	public int chatColorIndex = -1;
	public String chatColorText = "";
	public int timeChatColor;
	/** Auto-hunt waits while the loot gate is below 1000, and while the game is suspended. */
	public int lootGate = 1000;
	public boolean suspended;
	/** Set while auto-hunt walks the player. */
	public boolean autoMoving;
	/** The player's crystals (tinh thạch), a shop currency. */
	public long tinhThach;
	/** The shop tab's items as the server last sent them (readShop); PriviRio_ShopScreen builds its grid from them. */
	public Vector shopItems = new Vector();
	/** The market's listings on the page shown, the player's own listings, and the sort chosen (PriviRio_MarketScreen). */
	public valvonix.PriviRio_MarketListing[] marketListings = new valvonix.PriviRio_MarketListing[0];
	public valvonix.PriviRio_MarketListing[] myListings = new valvonix.PriviRio_MarketListing[0];
	public int marketSort;

	/** The path finder waits from the start for the player's walking orders (MoveSmart.moveTo). */
	public GameSrc() {
		MoveSmart.startWalker();
		this.addComponent(this.joystick);
		// The game screen is the bottom of its screen stack; dialogs shown over it go on top.
		this.screenStack.addElement(this);
	}

	public static GameSrc gI() {
		if (instance == null) {
			instance = new GameSrc();
		}
		return instance;
	}

	/** Back to the game: the game screen becomes the current one again (PriviRio_ItemPreviewDialog). */
	public static void resumeGame() {
		DataCenter.gI().setScreen(gI());
	}

	/** Opens the game feature id (PriviRio_ActivityScreen's rows; 98 the item refining) at the server: -32 short id. */
	public void openActivity(int id) {
		try {
			Message m = new Message((byte) -32);
			m.writeShort(id);
			m.send();
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}

	/**
	 * Asks the server for an action on the player (-30 byte action): 0 puts the bag in order
	 * (PriviRio_InventoryPanel), 126 takes an achievement's reward (PriviRio_QuestAchievementScreen).
	 */
	public static void sendAction(int action) {
		try {
			Message m = new Message((byte) -30);
			m.writeByte(action);
			m.send();
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}

	/** Gives the disciple an HP potion of the bag (-120 byte 11); its cooldown (6) starts. notify tells the player. */
	public void useDiscipleHpPotion(boolean notify) {
		this.useDisciplePotion(11, 6, notify);
	}

	/** The same with an MP potion (-120 byte 12, cooldown 7). */
	public void useDiscipleMpPotion(boolean notify) {
		this.useDisciplePotion(12, 7, notify);
	}

	private void useDisciplePotion(int action, int cooldown, boolean notify) {
		Char.gI().startCooldown(cooldown, 2000L);
		try {
			Message m = new Message((byte) -120);
			m.writeByte(action);
			m.send();
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
		if (notify) {
			this.showMessage(action == 11 ? "Đã cho đệ tử dùng bình HP" : "Đã cho đệ tử dùng bình MP");
		}
	}

	/** Asks the server for a shop's items (33, byte type: 6, 7, 39, 40, 48 or 86); the answer is read by readShop. */
	public static void sendRequest(int type) {
		try {
			Message m = new Message((byte) 33);
			m.writeByte(type);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** Asks for a shop of a group (33, byte type, byte part): the special goods' parts, an element's shop. */
	public static void openGroupPanel(int type, int part) {
		try {
			Message m = new Message((byte) 33);
			m.writeByte(type);
			m.writeByte(part);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** The template id of the NPC in focus, whose menu PriviRio_MenuDialog answers (-25); -1 without one. */
	public int getActiveNpcId() {
		return this.focusEntity instanceof Npc ? ((Npc) this.focusEntity).idd : -1;
	}

	/** Focuses the NPC and asks the server for its menu (-25, short template id); the answer is -25, the menu. */
	public void selectNpc(Npc npc) {
		this.focusEntity = npc;
		try {
			Message m = new Message((byte) -25);
			m.writeShort(npc.idd);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** Named lists of cached entries (the menu's reload empties "data"); a list is made on first use. */
	public static class Cache {
		public final Vector entries = new Vector();
	}

	private final java.util.HashMap<String, Cache> caches = new java.util.HashMap<String, Cache>();

	public Cache lookup(String name) {
		return this.caches.computeIfAbsent(name, k -> new Cache());
	}

	/** Uses one of the bag's item (34, short bag slot); the server answers with the inventory. */
	public static void useItem(valvonix.Item item) {
		try {
			Message m = new Message((byte) 34);
			m.writeShort(item.index);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** Leaves the world: no map, entities, effects, focus or walk remain. */
	public void reset() {
		this.vChar.removeAllElements();
		this.vMob.removeAllElements();
		this.vNpc.removeAllElements();
		this.vItemMap.removeAllElements();
		this.effectQueue.removeAllElements();
		this.effects.removeAllElements();
		this.projectiles.removeAllElements();
		this.paintQueue.removeAllElements();
		Entity.pendingEffects.removeAllElements();
		PriviRio_FloatingText.clearAll();
		this.blockMaps.removeAllElements();
		this.xyBlockMap = new XYBlockMap(null);
		this.mapBlocks = null;
		this.vMapObject.removeAllElements();
		this.focusEntity = null;
		this.autoTarget = null;
		if (this.weather != null) {
			this.weather.stop();
			this.weather = null;
		}
		this.removeComponent(this.miniMap);
		this.miniMap = null;
		Char.gI().stopMove();
	}

	/** The place that the fallen player's menu returns to (PriviRio_ExitMenu); empty: the nearest village. */
	public static String returnPlace = "";

	/** A named return place makes the menu's second choice leave the place instead of going to the village. */
	public boolean hasAlternateExit() {
		return returnPlace.length() > 0;
	}

	/** An event map (a type other than 0) holds an activity. */
	public boolean hasActivity() {
		return this.getMapTemplate().type != 0;
	}

	public MapTemplate getMapTemplate() {
		return DataCenter.gI().MapTemplate[this.mapID];
	}

	/** In the world once entering the game has made this the current screen. */
	/** Whether a dialog may open over the game: none is open. */
	public boolean canShowDialog() {
		return this.currentDialog == this;
	}

	/** The HUD's icons: monthly attendance and the lucky draw; and the menu button (MENU_BUTTON), which opens the main menu as Escape does. */
	@Override
	public Vector getTouchAreas() {
		Vector areas = valvonix.MonthlyAttendanceUI.controls(new Vector(), this);
		// Beside the attendance's icon, left of the minimap.
		int x = DataCenter.gI().widthScreen - 185;
		areas.insertElementAt(new valvonix.PriviRio_TouchArea(MENU_BUTTON, x, 5, x + 40, 25, null, this), 0);
		return areas;
	}

	public static final int MENU_BUTTON = 18360;

	@Override
	public void onRegionClicked(valvonix.PriviRio_TouchArea region, int localX, int localY) {
		if (region.kind == MENU_BUTTON && this.canShowDialog()) {
			this.openMainMenu();
		}
		valvonix.MonthlyAttendanceUI.command(this, region);
	}

	/** The main menu: the rows of these codes of Caption.menuOptions; Sự kiện on row 1, where MainMenuPanel marks a reward. */
	public void openMainMenu() {
		short[] codes = {0, 14, 16, 9, 11, 10, 7, 12, 2, 3, 4, 13, 5, 6};
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			names[i] = com.tgame.model.Caption.menuOptions[codes[i]];
		}
		this.showDialog(new valvonix.MainMenuPanel(this, new valvonix.PriviRio_ComboData(0, codes, names), 1));
	}

	public boolean isInGame() {
		return DataCenter.gI().currentScreen == this;
	}

	/** Dungeon maps are the special zones. */
	public boolean isInSpecialZone() {
		return DungeonTerrainRules.dungeon(this.mapID);
	}

	/** Whether the point lies in a solid block. */
	public boolean isBlocked(XYEntity p) {
		return this.xyBlockMap.isBlocked(p.cx, p.cy);
	}

	/** Whether the segment from a to b crosses a solid block or ends in one. */
	public boolean isBlocked(XYEntity a, XYEntity b) {
		if (this.xyBlockMap.blockMaps != null) {
			for (int i = 0; i < this.xyBlockMap.blockMaps.length; i++) {
				BlockMap block = this.xyBlockMap.blockMaps[i];
				if (block.firstIntersection(a, b) != null || block.contains(a.cx, a.cy) || block.contains(b.cx, b.cy)) {
					return true;
				}
			}
		}
		return false;
	}

	public void addToPaint(Entity e) {
		this.paintQueue.addElement(e);
	}

	/** A release on the map, while no dialog is open, walks the player to that point of the map. */
	@Override
	public void onPointerReleased(int pointerX, int pointerY) {
		// A release that ends a press on a HUD button (the skill bar's, or the screen's own icons) is that button's, not a walk.
		boolean onHud = this.hitMap != null && this.hitMap.hitIndex >= 0;
		for (int i = 0; i < this.children.size(); i++) {
			valvonix.PriviRio_Control c = (valvonix.PriviRio_Control) this.children.elementAt(i);
			onHud |= c.hitMap != null && c.hitMap.hitIndex >= 0;
		}
		// Taken before the release goes on: a release that closes a dialog (its OK) is not a walk.
		boolean onMap = this.focus == this && !onHud;
		super.onPointerReleased(pointerX, pointerY);
		if (onMap) {
			// On an NPC, the release talks to it instead.
			int x = pointerX + this.camX, y = pointerY + this.camY;
			for (int i = 0; i < this.vNpc.size(); i++) {
				Npc npc = (Npc) this.vNpc.elementAt(i);
				if (x >= npc.getMinX() && x <= npc.getMaxX() && y >= npc.getMinY() && y <= npc.getMaxY()) {
					this.selectNpc(npc);
					return;
				}
			}
			// On another player, the release opens that player's menu (PriviRio_MenuDialog.PLAYER_ACTIONS).
			for (int i = 0; i < this.vChar.size(); i++) {
				Char c = (Char) this.vChar.elementAt(i);
				if (c != Char.gI() && x >= c.getMinX() && x <= c.getMaxX() && y >= c.getMinY() && y <= c.getMaxY()) {
					this.focusEntity = c;
					this.showDialog(new valvonix.PriviRio_MenuDialog(this, c.name, com.tgame.model.Caption.playerMenuOptions,
							valvonix.PriviRio_MenuDialog.PLAYER_ACTIONS, c));
					return;
				}
			}
			// On an item on the ground, the player walks onto it and asks for it there (ItemMap.pickUpFocused).
			for (int i = 0; i < this.vItemMap.size(); i++) {
				ItemMap item = (ItemMap) this.vItemMap.elementAt(i);
				if (!item.attracted && item.covers(x, y)) {
					this.focusEntity = item;
					this.vItemMapPickUp.removeElement(item);
					x = item.targetX;
					y = item.targetY;
				}
			}
			this.walkTo(x, y);
		}
	}

	/** The player's current quest, or null. */
	public Task getCurrentTask() {
		return this.tasks != null && this.Task >= 0 && this.Task < this.tasks.length ? this.tasks[this.Task] : null;
	}

	/** The current quest's current step, or null. */
	public Step getCurrentStep() {
		Task task = this.getCurrentTask();
		return task != null && this.idStep >= 0 && this.idStep < task.vStep.size() ? (Step) task.vStep.elementAt(this.idStep) : null;
	}

	/** The map's NPC of that template, or null. */
	public Npc findNpc(int idd) {
		for (int i = 0; i < this.vNpc.size(); i++) {
			Npc npc = (Npc) this.vNpc.elementAt(i);
			if (npc.idd == idd) {
				return npc;
			}
		}
		return null;
	}

	/** The player or the other player of that entity id, or null. */
	public Char findChar(int idEntity) {
		if (Char.gI().idEntity == idEntity) {
			return Char.gI();
		}
		for (int i = 0; i < this.vChar.size(); i++) {
			Char c = (Char) this.vChar.elementAt(i);
			if (c.idEntity == idEntity) {
				return c;
			}
		}
		return null;
	}

	/** The player or the other player of that name, or null. */
	public Char findChar(String name) {
		if (name.equals(Char.gI().name)) {
			return Char.gI();
		}
		for (int i = 0; i < this.vChar.size(); i++) {
			Char c = (Char) this.vChar.elementAt(i);
			if (name.equals(c.name)) {
				return c;
			}
		}
		return null;
	}

	/** The items of a catalog (PriviRio_ItemCatalog) as the server last sent them (readItemList). */
	public Vector itemList = new Vector();

	/** Asks for the catalog items of mode (-29 byte mode, byte page 0). */
	public void requestItems(byte mode) {
		this.requestItemPage(mode, 0);
	}

	/** Asks for page (from 1) of the catalog items of mode: -29 byte mode, byte page. */
	public void requestItemPage(int mode, int page) {
		try {
			Message m = new Message((byte) -29);
			m.writeByte(mode);
			m.writeByte(page);
			m.send();
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}

	/**
	 * Catalog items (-29): byte mode, byte page, short count, per item the item (Item.read), short
	 * idBuy and its prices in gold, bound gold, silver, bound silver and crystals (ints). The open
	 * catalog's tab that asked for them takes them.
	 */
	public void readItemList(Message msg) throws java.io.IOException {
		int mode = msg.readByte();
		int page = msg.readByte();
		this.itemList.removeAllElements();
		for (int n = msg.readShort(); n > 0; n--) {
			valvonix.Item item = new valvonix.Item();
			item.read(msg);
			item.idBuy = msg.readShort();
			item.vangBuy = msg.readInt();
			item.vangKhoaBuy = msg.readInt();
			item.bacBuy = msg.readInt();
			item.bacKhoaBuy = msg.readInt();
			item.tinhThachBuy = msg.readInt();
			this.itemList.addElement(item);
		}
		for (int i = 0; i < DataCenter.gI().currentScreen.panels.size(); i++) {
			Object panel = DataCenter.gI().currentScreen.panels.elementAt(i);
			if (panel instanceof valvonix.PriviRio_ItemCatalog) {
				valvonix.PriviRio_ItemCatalog catalog = (valvonix.PriviRio_ItemCatalog) panel;
				catalog.loadTab(catalog.tabFor(mode, page));
			}
		}
	}

	/**
	 * The player's skills (14): per skill its template and level, DataCenter.Skill's row of them,
	 * put in the bar lowest level needed first; then the mana. The first attack skill is selected.
	 */
	public void readSkills(Message msg) throws java.io.IOException {
		this.skills.removeAllElements();
		for (int n = msg.readByte(); n > 0; n--) {
			short id = msg.readShort();
			byte level = msg.readByte();
			for (int i = 0; DataCenter.gI().Skill != null && i < DataCenter.gI().Skill.length; i++) {
				Skill skill = DataCenter.gI().Skill[i];
				if (skill.idTemplate == id && skill.level == level) {
					this.skills.addElement(skill);
				}
			}
		}
		Collections.sort(this.skills, new PriviRio_SkillLevelAscComparator());
		Char me = Char.gI();
		me.mp = msg.readInt();
		me.mpFull = msg.readInt();
		me.selectedSkill = null;
		for (int i = 0; i < this.skills.size() && me.selectedSkill == null; i++) {
			Skill skill = (Skill) this.skills.elementAt(i);
			if (skill.isActive() && !skill.isSelfTarget()) {
				me.selectedSkill = skill;
			}
		}
		DataCenter.gI().hudDirty = true;
	}

	/**
	 * The map's size and its monsters (12); each brings its template's name, type and image. A
	 * monster already on the map keeps its place (and the focus) and takes the new hp; one that
	 * isn't listed, or that is dead, leaves the map.
	 */
	/**
	 * The friend and enemy lists: a short count, then per friend UTF name, boolean online, byte
	 * type and byte status; then a short count, per enemy UTF name, boolean online, boolean pinned.
	 */
	public void readSocial(Message msg) throws java.io.IOException {
		Vector friends = new Vector();
		for (int n = msg.readShort(); n > 0; n--) {
			valvonix.Friend f = new valvonix.Friend();
			f.name = msg.readUTF();
			f.online = msg.readBoolean();
			f.type = msg.readByte();
			f.status = msg.readByte();
			friends.addElement(f);
		}
		Vector enemies = new Vector();
		for (int n = msg.readShort(); n > 0; n--) {
			valvonix.Enemy e = new valvonix.Enemy();
			e.name = msg.readUTF();
			e.online = msg.readBoolean();
			e.pinned = msg.readBoolean();
			enemies.addElement(e);
		}
		this.vFriend = friends;
		this.vEnemy = enemies;
	}

	/** The party: boolean locked, byte count (0: no party), per member UTF name and short level. */
	public void readParty(Message msg) throws java.io.IOException {
		PriviRio_Party read = this.readPartyRows(msg);
		this.party = read.memberCount == 0 ? null : read;
		if (this.partyPanel == null) {
			// The party widget of the HUD, under the player's bars, in its collapsible group.
			this.partyPanel = new PriviRio_WidgetGroup(this, (byte) 0);
			valvonix.PriviRio_PartyWidget widget = new valvonix.PriviRio_PartyWidget(5, 60, 100, 32, this);
			this.partyPanel.addItem(widget);
			this.addComponent(widget);
		}
	}

	/** A party as readParty reads it. */
	private PriviRio_Party readPartyRows(Message msg) throws java.io.IOException {
		PriviRio_Party read = new PriviRio_Party();
		read.locked = msg.readBoolean();
		read.memberCount = msg.readByte();
		for (int i = 0; i < read.memberCount; i++) {
			valvonix.PriviRio_PartyMember member = new valvonix.PriviRio_PartyMember();
			member.name = msg.readUTF();
			member.level = msg.readShort();
			Char c = member.name.equals(Char.gI().name) ? Char.gI() : this.findChar(member.name);
			member.idClass = c == null ? 0 : c.idClass;
			read.members.addElement(member);
		}
		return read;
	}

	/** The parties that the party search found (45): a byte count, then each party as readParty reads it. */
	public Vector readParties(Message msg) throws java.io.IOException {
		Vector parties = new Vector();
		for (int n = msg.readByte(); n > 0; n--) {
			parties.addElement(this.readPartyRows(msg));
		}
		return parties;
	}

	/** The mail list: a short count, then each mail (Thu.read); it replaces the one held. */
	public void readMails(Message msg) throws java.io.IOException {
		Vector mails = new Vector();
		for (int n = msg.readShort(); n > 0; n--) {
			valvonix.Thu mail = new valvonix.Thu();
			mail.read(msg);
			mails.addElement(mail);
		}
		this.vThu = mails;
		// An open mail box lists them again (its rows follow vThu).
		for (int i = 0; i < DataCenter.gI().currentScreen.panels.size(); i++) {
			if (DataCenter.gI().currentScreen.panels.elementAt(i) instanceof valvonix.MailPanel) {
				((valvonix.MailPanel) DataCenter.gI().currentScreen.panels.elementAt(i)).createItems();
			}
		}
	}

	/** Sends the line in the chat mode chosen in the open chat panel; a private line goes to ChatTab.selectedTarget. */
	public void sendChat(mTextBox box) {
		String text = box.getText().trim();
		if (text.length() == 0) {
			return;
		}
		int mode = this.chatPanel != null ? this.chatPanel.modeSelector.data.selectedIndex : this.chatMode;
		try {
			Message m = new Message((byte) 71);
			m.writeByte(mode);
			m.writeUTF(text);
			m.writeUTF(mode == 6 ? valvonix.ChatTab.selectedTarget : "");
			m.send();
			box.setText("");
		} catch (java.io.IOException e) {
			Utlis.println(e);
		}
	}

	/** A chat line (71): byte mode, UTF sender, UTF target, UTF text; a blocked player's line is dropped. */
	public void readChat(Message msg) throws java.io.IOException {
		byte mode = msg.readByte();
		String sender = msg.readUTF();
		String target = msg.readUTF();
		String text = msg.readUTF();
		for (int i = 0; i < this.vEnemy.size(); i++) {
			if (((valvonix.Enemy) this.vEnemy.elementAt(i)).name.equals(sender)) {
				return;
			}
		}
		valvonix.ChatTab.log.addElement(new valvonix.ChatEntry(mode, sender, target, text));
		// What an NPC of the map says shows in a bubble above it too.
		for (int i = 0; i < this.vNpc.size(); i++) {
			Npc npc = (Npc) this.vNpc.elementAt(i);
			if (sender.equals(npc.getName())) {
				npc.bubble = new valvonix.PriviRio_ChatBubble(text);
			}
		}
		if (this.chatPanel != null) {
			this.chatPanel.onChoiceChanged();
		}
	}

	/**
	 * Fills the area's size (in units, times the zoom) of the pixmap with the ARGB colour, from
	 * (x, y) and inset by the given pixels on each side.
	 */
	public static void fillBackground(com.badlogic.gdx.graphics.Pixmap pixmap, valvonix.PriviRio_Bounds area, int x, int y, int inset, int argb) {
		int zoom = DataCenter.gI().zoomLevel;
		pixmap.setColor((argb << 8) | (argb >>> 24));
		pixmap.fillRectangle(x + inset, y + inset, area.width * zoom - 2 * inset, area.height * zoom - 2 * inset);
	}

	/** Opens the chat panel, or brings it forward, on its private tab talking to name. */
	public void openPrivateChat(String name, valvonix.ChatPanel panel) {
		valvonix.ChatTab.selectedTarget = name;
		DataCenter.gI().currentScreen.showDialog(panel);
		panel.selectTab(panel.getMaxIndex());
		panel.choiceList.select(1);
		panel.onChoiceChanged();
	}

	/** Asks the player to be friends (79). */
	public static void addFriend(String name) {
		sendName(79, name);
	}

	/** Invites the player into the party (40), which is made when the player has none. */
	public static void inviteToParty(String name) {
		sendName(40, name);
	}

	/** Asks to join the party of the player (-92). */
	public void joinParty(String name) {
		sendName(-92, name);
	}

	/** Sends the player a notice from this one (38). */
	public void notifyPlayer(String name) {
		sendName(38, name);
	}

	/** Whether the player is in the enemy list. */
	public boolean isBlocked(String name) {
		for (int i = 0; i < this.vEnemy.size(); i++) {
			if (((valvonix.Enemy) this.vEnemy.elementAt(i)).name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** A request that names a player: the command, then the UTF name. */
	static void sendName(int cmd, String name) {
		try {
			Message m = new Message((byte) cmd);
			m.writeUTF(name);
			m.send();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** Removes the player from the friend list (76). */
	public static void delete(String name) {
		sendName(76, name);
	}

	/** A trade with the player: the silver to send it (PriviRio_NameTransfer, -98), above the panel that asks. */
	public void requestTrade(String name) {
		MainScreen screen = DataCenter.gI().currentScreen;
		valvonix.PriviRio_NameTransfer transfer = new valvonix.PriviRio_NameTransfer(screen, name);
		transfer.priority = 5;
		screen.showDialog(transfer);
	}

	/** Challenges the player to a fight (37, UTF name). */
	public void requestFight(String name) {
		sendName(37, name);
	}

	/** Walks to the player when it stands on this map, else says that it is not here. */
	public void findPlayer(String name) {
		Char c = this.findChar(name);
		if (c == null) {
			this.showMessage(name + ": " + com.tgame.model.Caption.playerNotFound);
			return;
		}
		MoveSmart.moveTo(this.mapID, c.cx, c.cy);
	}

	/** Asks the server for the player's information (-97, UTF name; a new id: the client names none); its answer opens the character screen on that player. */
	public static void viewPlayerInfo(String name) {
		sendName(-97, name);
	}

	/** Puts the player in the enemy list: its chat lines are dropped from then on. The server
	 * keeps it there (80, UTF name) and answers with the lists. */
	public static void blockPlayer(String name) {
		valvonix.Enemy e = new valvonix.Enemy();
		e.name = name;
		gI().vEnemy.addElement(e);
		try {
			Message m = new Message((byte) 80);
			m.writeUTF(name);
			m.send();
		} catch (Exception ex) {
			Utlis.println(ex);
		}
	}

	public void readMap(Message msg) throws java.io.IOException {
		this.maxX = msg.readShort();
		this.maxY = msg.readShort();
		Vector mobs = new Vector();
		for (int n = msg.readByte(); n > 0; n--) {
			int idEntity = msg.readShort();
			Mob m = null;
			for (int i = 0; i < this.vMob.size() && m == null; i++) {
				if (((Mob) this.vMob.elementAt(i)).idEntity == idEntity) {
					m = (Mob) this.vMob.elementAt(i);
				}
			}
			boolean known = m != null;
			if (!known) {
				m = new Mob();
				m.idEntity = idEntity;
			}
			m.id = msg.readShort();
			DataCenter dc = DataCenter.gI();
			if (dc.MobTemplate == null || dc.MobTemplate.length <= m.id) {
				MobTemplate[] templates = new MobTemplate[m.id + 1];
				if (dc.MobTemplate != null) {
					System.arraycopy(dc.MobTemplate, 0, templates, 0, dc.MobTemplate.length);
				}
				dc.MobTemplate = templates;
			}
			MobTemplate t = new MobTemplate();
			t.name = msg.readUTF();
			t.type = msg.readByte();
			t.indexData = msg.readShort();
			dc.MobTemplate[m.id] = t;
			m.level = msg.readShort();
			m.hp = msg.readInt();
			m.hpFull = msg.readInt();
			short x = msg.readShort(), y = msg.readShort();
			if (!known) {
				m.setPosition(x, y);
			}
			if (m.hp > 0) {
				mobs.addElement(m);
			}
		}
		this.vMob = mobs;
		if (this.focusEntity instanceof Mob && !this.vMob.contains(this.focusEntity)) {
			this.focusEntity = null;
		}
		// Then the map's own template: its name and type.
		DataCenter dc = DataCenter.gI();
		if (dc.MapTemplate == null || dc.MapTemplate.length <= this.mapID) {
			MapTemplate[] templates = new MapTemplate[this.mapID + 1];
			if (dc.MapTemplate != null) {
				System.arraycopy(dc.MapTemplate, 0, templates, 0, dc.MapTemplate.length);
			}
			dc.MapTemplate = templates;
		}
		MapTemplate map = new MapTemplate();
		map.name = msg.readUTF();
		map.type = msg.readByte();
		dc.MapTemplate[this.mapID] = map;
		// Then, when the server sends them, the map's solid blocks: short count, per block byte
		// point count, short x and short y each (closed, clockwise on the screen); the map's
		// terrain (dungeon ledges, map 89's platforms) is made from them.
		if (msg.reader.dis.available() > 0) {
			BlockMap[] blocks = new BlockMap[msg.readShort()];
			for (int i = 0; i < blocks.length; i++) {
				BlockMap b = blocks[i] = new BlockMap();
				b.minX = b.minY = Short.MAX_VALUE;
				b.maxX = b.maxY = Short.MIN_VALUE;
				b.arrayXY = new XYEntity[msg.readByte()];
				for (int j = 0; j < b.arrayXY.length; j++) {
					XYEntity p = b.arrayXY[j] = XYEntity.create(msg.readShort(), msg.readShort());
					b.minX = (short) Math.min(b.minX, p.cx);
					b.minY = (short) Math.min(b.minY, p.cy);
					b.maxX = (short) Math.max(b.maxX, p.cx);
					b.maxY = (short) Math.max(b.maxY, p.cy);
				}
			}
			this.blockMaps.removeAllElements();
			this.xyBlockMap = new XYBlockMap(blocks);
			valvonix.InstanceMotion.terrain(this);
		}
		if (this.miniMap == null) {
			this.miniMap = new valvonix.PriviRio_MiniMap(0, 5, 84, 50, this);
			this.miniMap.setMapId(this.mapID);
			this.addComponent(this.miniMap);
			// At the top right, under the map's name (centred at widthScreen - 43 in the HUD's bars, kind 4).
			this.miniMap.setXY(DataCenter.gI().widthScreen - 84, 5);
			this.miniMapInfo = new PriviRio_WidgetGroup(this, (byte) 0, 2);
			this.miniMapInfo.addItem(this.miniMap);
		}
	}

	/**
	 * The map's NPCs (15): byte count, per NPC short template id, UTF name, UTF detail, short image,
	 * short width, short height, short x, short y. Each template gets one frame of that image; an
	 * NPC already on the map stays (and keeps the focus).
	 */
	public void readNpcs(Message msg) throws java.io.IOException {
		DataCenter dc = DataCenter.gI();
		Vector npcs = new Vector();
		for (int n = msg.readByte(); n > 0; n--) {
			int idd = msg.readShort();
			if (dc.NpcTemplate == null || dc.NpcTemplate.length <= idd) {
				NpcTemplate[] templates = new NpcTemplate[idd + 1];
				if (dc.NpcTemplate != null) {
					System.arraycopy(dc.NpcTemplate, 0, templates, 0, dc.NpcTemplate.length);
				}
				dc.NpcTemplate = templates;
			}
			NpcTemplate t = new NpcTemplate();
			t.name = msg.readUTF();
			t.detail = msg.readUTF();
			PriviRio_FramePart part = new PriviRio_FramePart();
			part.imageId = msg.readShort();
			t.frames = new PriviRio_NpcFrame[] {new PriviRio_NpcFrame()};
			t.frames[0].parts = new PriviRio_FramePart[] {part};
			t.frameSequences = new byte[][] {{0}};
			t.width = msg.readShort();
			t.height = msg.readShort();
			dc.NpcTemplate[idd] = t;
			short x = msg.readShort(), y = msg.readShort();
			Npc npc = this.findNpc(idd);
			npcs.addElement(npc != null ? npc : new Npc((byte) 0, idd, x, y));
		}
		this.vNpc = npcs;
		if (this.focusEntity instanceof Npc && !this.vNpc.contains(this.focusEntity)) {
			this.focusEntity = null;
		}
	}

	/**
	 * The map's objects (27): short template count, per template short id, short width, short
	 * height, byte type (its draw level); then short object count, per object short template, short
	 * x, short y (its foot).
	 */
	public void readMapObjects(Message msg) throws java.io.IOException {
		Vector templates = new Vector();
		int top = -1;
		for (int n = msg.readShort(); n > 0; n--) {
			int id = msg.readShort();
			DataBlockMap b = new DataBlockMap();
			b.width = msg.readShort();
			b.height = msg.readShort();
			b.type = msg.readByte();
			templates.addElement(new Object[] {id, b});
			top = Math.max(top, id);
		}
		this.mapBlocks = new DataBlockMap[top + 1];
		for (int i = 0; i < templates.size(); i++) {
			Object[] t = (Object[]) templates.elementAt(i);
			this.mapBlocks[(Integer) t[0]] = (DataBlockMap) t[1];
		}
		this.vMapObject.removeAllElements();
		for (int n = msg.readShort(); n > 0; n--) {
			valvonix.PriviRio_MapObject o = new valvonix.PriviRio_MapObject(msg.readShort());
			o.setXY(msg.readShort(), msg.readShort());
			this.vMapObject.addElement(o);
		}
	}

	/** An item on the ground (16): short id, short item template, short x, short y; it falls in where it lies. */
	public void readItemMap(Message msg) throws java.io.IOException {
		ItemMap item = new ItemMap();
		item.idEntity = msg.readShort();
		item.item = new valvonix.Item(msg.readShort());
		int x = msg.readShort(), y = msg.readShort();
		item.setTarget(x, y, x, y - 24);
		if (this.findItemMap(item.idEntity) == null) {
			this.vItemMap.addElement(item);
		}
	}

	/** An item left the ground (17): short id, int the picker's id; it flies to the picker and goes, or goes at once. */
	public void readItemMapGone(Message msg) throws java.io.IOException {
		ItemMap item = this.findItemMap(msg.readShort());
		Char picker = this.findChar(msg.readInt());
		if (item != null) {
			this.vItemMapPickUp.removeElement(item);
			if (this.focusEntity == item) {
				this.focusEntity = null;
			}
			if (picker == null) {
				this.vItemMap.removeElement(item);
			} else {
				item.idChar = picker.idEntity;
				item.setTarget(picker.cx, picker.cy, item.cx, item.cy);
				item.attracted = true;
			}
		}
	}

	/**
	 * Another player on the map (22): int id, UTF name, byte class, byte gender, short level, short
	 * x, short y; a new one stands there, a known one walks there.
	 */
	public void readPlayer(Message msg) throws java.io.IOException {
		Char c = new Char(msg.readInt());
		c.read(msg);
		short x = msg.readShort(), y = msg.readShort();
		Char known = this.findChar(c.idEntity);
		if (known == null) {
			c.setXY(x, y);
			this.vChar.addElement(c);
		} else if (known != Char.gI()) {
			known.startMove(new valvonix.PointMove(x, y, known.speedMove));
		}
	}

	/** A player left the map (23): int id. */
	public void readPlayerGone(Message msg) throws java.io.IOException {
		Char c = this.findChar(msg.readInt());
		if (c != null && c != Char.gI()) {
			this.vChar.removeElement(c);
			if (this.focusEntity == c) {
				this.focusEntity = null;
			}
		}
	}

	/**
	 * A monster struck the player (25): short monster, int damage, int the player's hp after it. At
	 * 0 the player falls and the fallen player's menu opens (PriviRio_ExitMenu); hp again (a revival)
	 * stands the player up and closes it.
	 */
	public void readStruck(Message msg) throws java.io.IOException {
		msg.readShort();
		int damage = msg.readInt();
		Char me = Char.gI();
		me.hp = msg.readInt();
		if (damage > 0) {
			PriviRio_FloatingText.add(String.valueOf(damage), me, me.cy - me.getMinY(), 3);
		}
		if (me.hp <= 0 && !me.isDying()) {
			me.stopMove();
			me.status = 5;
			// A story dialog on the screen stack (a quest's offer) keeps its clicks: the menu opens at
			// the next tap once it has closed (walkTo).
			if (!(this.screenStack.lastElement() instanceof valvonix.PriviRio_Dialog)) {
				this.showDialog(new valvonix.PriviRio_ExitMenu(this));
			}
		} else if (me.hp > 0 && me.isDying()) {
			me.status = 1;
			for (int i = this.panels.size() - 1; i > 0; i--) {
				if (this.panels.elementAt(i) instanceof valvonix.PriviRio_ExitMenu) {
					this.panels.removeElementAt(i);
				}
			}
			this.updateScreen();
		}
	}

	/** The weather on the map, until it ends (WeatherEffect.isFinished); null when there is none. */
	public valvonix.WeatherEffect weather;

	/**
	 * A weather (24): short id, byte stage, short particles' effect, byte kind (WeatherParticle's
	 * motion), byte count and byte base index (their speeds), byte how many; they spread over the map.
	 */
	public void readWeather(Message msg) throws java.io.IOException {
		short id = msg.readShort();
		int stage = msg.readByte(), effect = msg.readShort(), kind = msg.readByte(), count = msg.readByte(), base = msg.readByte();
		valvonix.WeatherParticle[] particles = new valvonix.WeatherParticle[msg.readByte()];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new valvonix.WeatherParticle(effect, count, base, kind, i, particles.length, this.maxX, this.maxY);
		}
		if (this.weather != null) {
			this.weather.stop();
		}
		this.weather = new valvonix.WeatherEffect(id, System.currentTimeMillis(), particles, stage);
	}

	/** The player walks to (x, y), kept inside the map's edges. */
	private void walkTo(int x, int y) {
		// A fallen player walks nowhere: its menu opens again.
		if (Char.gI().isDying()) {
			if (!(this.currentDialog instanceof valvonix.PriviRio_ExitMenu)) {
				this.showDialog(new valvonix.PriviRio_ExitMenu(this));
			}
			return;
		}
		MoveSmart.moveTo(this.mapID, Math.max(0, Math.min(this.maxX, x)), Math.max(0, Math.min(this.maxY, y)));
	}

	/** Where the player stands goes to the server when it changed, twice a second at most (21), for the others on the map. */
	private void sendPlace() {
		Char me = Char.gI();
		long now = System.currentTimeMillis();
		if ((me.cx != this.sentX || me.cy != this.sentY) && now - this.sentAt >= 500) {
			this.sentX = me.cx;
			this.sentY = me.cy;
			this.sentAt = now;
			try {
				Message m = new Message((byte) 21);
				m.writeShort(me.cx);
				m.writeShort(me.cy);
				m.send();
			} catch (Exception e) {
				Utlis.println(e);
			}
		}
	}

	private int sentX, sentY;
	private long sentAt;

	private ItemMap findItemMap(int id) {
		for (int i = 0; i < this.vItemMap.size(); i++) {
			if (((ItemMap) this.vItemMap.elementAt(i)).idEntity == id) {
				return (ItemMap) this.vItemMap.elementAt(i);
			}
		}
		return null;
	}

	/** A monster's details (13), its 26 stats: the open details of that monster show them. */
	public void readMobInfo(Message msg) throws java.io.IOException {
		int id = msg.readShort();
		int[] attributes = new int[26];
		for (int i = 0; i < attributes.length; i++) {
			attributes[i] = msg.readInt();
		}
		for (int i = 0; i < this.vMob.size() && this.popup instanceof PriviRio_MobInfo; i++) {
			Mob m = (Mob) this.vMob.elementAt(i);
			if (m.idEntity == id) {
				((PriviRio_MobInfo) this.popup).attributes = attributes;
				((PriviRio_MobInfo) this.popup).buildInfoLines(m);
			}
		}
	}

	/**
	 * A skill's result (61): the monster struck, the damage (shown over it; -1: the server refused
	 * the use), the monster's hp left, and the player's mana. A monster at 0 hp dies and
	 * leaves the map.
	 */
	public void readHit(Message msg) throws java.io.IOException {
		int id = msg.readShort();
		int damage = msg.readInt();
		int hp = msg.readInt();
		Char.gI().mp = msg.readInt();
		for (int i = this.vMob.size() - 1; i >= 0; i--) {
			Mob m = (Mob) this.vMob.elementAt(i);
			if (m.idEntity == id) {
				m.hp = hp;
				if (damage >= 0) {
					PriviRio_FloatingText.add(String.valueOf(damage), m, m.cy - m.getMinY(), 0);
				}
				if (hp <= 0) {
					this.vMob.removeElementAt(i);
					// It fades out where it stood.
					Entity.pendingEffects.addElement(new valvonix.PriviRio_FadeEffect(m));
					if (this.focusEntity == m) {
						this.focusEntity = null;
					}
				}
			}
		}
	}

	public void onSpecialSkillFinished() {
		this.locked = false;
	}

	/** Another player may be struck unless it is dying or in the player's party. */
	public boolean canAttack(Char c) {
		return !c.isMe() && !c.isDying() && (this.party == null || !this.party.hasMember(c.name));
	}

	/** Focuses the target that Char.findTarget puts first, and its monster kind becomes the preferred one. */
	public void selectTarget() {
		Entity target = Char.gI().findTarget();
		if (target != null) {
			this.focusEntity = target;
			if (target instanceof Mob) {
				this.targetMobId = ((Mob) target).id;
				// Its details show at the top, in the middle below the HUD's icons (the minimap and its
				// group hold the top right corner), asked of the server (13).
				this.removeComponent(this.popup);
				this.popup = new PriviRio_MobInfo(DataCenter.gI().widthScreen / 2 - 80, 30, this, (Mob) target);
				this.addComponent(this.popup);
			}
		}
	}

	/**
	 * Uses the skill on the focused entity (none for a skill on the caster): it becomes the selected
	 * skill, and plays unless the skill bar is locked, the player is casting, the skill is cooling
	 * down, the mana is short (said to the player unless auto) or the target is out of its range.
	 * The cast tells the server (PriviRio_SkillCast), which answers with the hit (command 61).
	 */
	public boolean useSkill(Skill skill, boolean auto) {
		Char me = Char.gI();
		me.selectedSkill = skill;
		if (this.locked || me.currentSkillCast != null || me.isDead() || skill.getCountdown() > 0) {
			return false;
		}
		if (me.mp < skill.mpUse) {
			if (!auto) {
				this.showMessage(com.tgame.model.Caption.notEnoughLabel + " MP");
			}
			return false;
		}
		Entity target = skill.isSelfTarget() ? null : this.focusEntity;
		if (target != null && Utlis.getRange(me.cx, me.cy, target.cx, target.cy) > Math.max(skill.rangeNgang, skill.rangeDoc)) {
			return false;
		}
		skill.time = Utlis.time() + skill.coolDown;
		me.mp -= skill.mpUse;
		me.setDir(target);
		if (skill.idTemplate == 39) {
			this.locked = true;
		}
		me.currentSkillCast = new PriviRio_SkillCast(skill, 0, me, target);
		return true;
	}

	@Override
	public void update() {
		if (this.nextScreen != null) {
			valvonix.PriviRio_MapTransfer transfer = this.nextScreen;
			this.nextScreen = null;
			transfer.send();
		}
		// An arrow key held down walks the player 20 units that way at a time.
		if (this.input.keyPressed >= 0) {
			this.heldKey = this.input.keyPressed;
		}
		if (this.input.keyReleased == this.heldKey) {
			this.heldKey = -1;
		}
		int dx = this.heldKey == Input.Keys.LEFT ? -20 : this.heldKey == Input.Keys.RIGHT ? 20 : 0;
		int dy = this.heldKey == Input.Keys.UP ? -20 : this.heldKey == Input.Keys.DOWN ? 20 : 0;
		if ((dx != 0 || dy != 0) && Char.gI().pointMove == null && !MoveSmart.hasPath()) {
			this.walkTo(Char.gI().cx + dx, Char.gI().cy + dy);
		}
		// The joystick, held with its knob off the pad's centre, walks the player 20 units toward the knob's angle.
		this.joystick.setXY(8, DataCenter.gI().heightScreen - this.joystick.height - 8);
		valvonix.PriviRio_JoystickKnob knob = this.joystick.hitArea;
		boolean pulled = knob.cx != this.joystick.offsetX + this.joystick.width / 2 || knob.cy != this.joystick.offsetY + this.joystick.height / 2;
		if (this.joystick.hasActiveRegion(0) && pulled && Char.gI().pointMove == null && !MoveSmart.hasPath()) {
			double a = Math.toRadians(knob.angle);
			this.walkTo(Char.gI().cx + (int) Math.round(20 * Math.cos(a)), Char.gI().cy - (int) Math.round(20 * Math.sin(a)));
		}
		// Combat keys: Tab picks a target, 1 to 9 use that skill of the bar, Space the selected
		// skill, H turns auto-hunt on and off; Enter opens the chat.
		int key = this.input.keyPressed;
		// A key bound in the settings (SettingsTab's hotkey slots) uses that button of the skill bar, before any other use of the key.
		int bound = SkillBindings.visibleIndex(this, valvonix.mInputProcessor.slotOf(key));
		if (bound >= 0) {
			FullSkillHud.dispatch(this, FullSkillHud.COMMAND + bound);
		} else if (key == Input.Keys.TAB) {
			this.selectTarget();
		} else if (key >= Input.Keys.NUM_1 && key <= Input.Keys.NUM_9 && SkillBindings.visibleIndex(this, key - Input.Keys.NUM_1) >= 0) {
			// The key of the nth button shown on the skill bar (SkillBindings hides skills from it).
			FullSkillHud.dispatch(this, FullSkillHud.COMMAND + SkillBindings.visibleIndex(this, key - Input.Keys.NUM_1));
		} else if (key == Input.Keys.SPACE && Char.gI().selectedSkill != null) {
			this.useSkill(Char.gI().selectedSkill, false);
		} else if (key == Input.Keys.H) {
			SettingsTab.getInstance().autoHunt = !SettingsTab.getInstance().autoHunt;
		} else if (key == Input.Keys.ENTER && this.chatPanel == null) {
			this.showDialog(new valvonix.DefaultChatPanel(this, this.chatMode));
		} else if (key == Input.Keys.ESCAPE) {
			this.openMainMenu();
		}
		Char.gI().update();
		this.sendPlace();
		if (this.weather != null && this.weather.isFinished()) {
			this.weather = null;
		}
		for (int i = 0; this.weather != null && i < this.weather.monsters.length; i++) {
			this.weather.monsters[i].move();
		}
		// The player's disciple: its look and support effects, then the potions it may need.
		valvonix.DiscipleBridge.prepareCompanionBeforeState(Char.gI());
		valvonix.SharedDisciplePotionAuto.update(Char.gI());
		for (int i = this.vChar.size() - 1; i >= 0; i--) {
			((Char) this.vChar.elementAt(i)).update();
		}
		for (int i = this.vMob.size() - 1; i >= 0; i--) {
			((Mob) this.vMob.elementAt(i)).update();
		}
		for (int i = this.vNpc.size() - 1; i >= 0; i--) {
			((Npc) this.vNpc.elementAt(i)).updateFrame();
		}
		for (int i = this.vItemMap.size() - 1; i >= 0; i--) {
			((ItemMap) this.vItemMap.elementAt(i)).update2();
		}
		ItemMap.pickUpFocused(this);
		for (int i = this.effectQueue.size() - 1; i >= 0; i--) {
			PriviRio_EffectEntity effect = (PriviRio_EffectEntity) this.effectQueue.elementAt(i);
			effect.advanceFrame();
			if (effect.isHidden()) {
				this.effectQueue.removeElementAt(i);
			}
		}
		this.focusMarker.advanceFrame();
		for (int i = Entity.pendingEffects.size() - 1; i >= 0; i--) {
			((valvonix.PriviRio_FadeEffect) Entity.pendingEffects.elementAt(i)).tick();
		}
		for (int i = this.projectiles.size() - 1; i >= 0; i--) {
			PriviRio_Projectile p = (PriviRio_Projectile) this.projectiles.elementAt(i);
			p.update();
			if (p.done) {
				this.projectiles.removeElementAt(i);
			}
		}
		for (int i = this.effects.size() - 1; i >= 0; i--) {
			PriviRio_PetEffect e = (PriviRio_PetEffect) this.effects.elementAt(i);
			e.update3();
			if (e.isSuppressed()) {
				this.effects.removeElementAt(i);
			}
		}
		if (this.popup != null) {
			this.popup.update();
		}
		if (DataCenter.gI().hudDirty) {
			this.buildSkillBar();
			// The minimap keeps to the top right of a screen of a new size.
			if (this.miniMap != null) {
				this.miniMap.setXY(DataCenter.gI().widthScreen - 84, 5);
				this.miniMapInfo = new PriviRio_WidgetGroup(this, (byte) 0, 2);
				this.miniMapInfo.addItem(this.miniMap);
			}
		}
		PriviRio_FloatingText.update();
		AutoHunt.prepare();
		AutoHunt.update();
		// Auto-hunt strikes its monster with the highest-level attack skill that is ready, and waits
		// while a story dialog is on the screen stack (as AutoHunt does).
		if (SettingsTab.getInstance().autoHunt && this.focusEntity instanceof Mob && Char.gI().currentSkillCast == null
				&& !(this.screenStack.lastElement() instanceof valvonix.PriviRio_Dialog)) {
			Vector ready = new Vector(this.skills);
			Collections.sort(ready, new PriviRio_SkillLevelDescComparator());
			for (int i = 0; i < ready.size(); i++) {
				Skill skill = (Skill) ready.elementAt(i);
				if (skill.isActive() && !skill.isSelfTarget() && skill.getCountdown() == 0 && Char.gI().mp >= skill.mpUse) {
					this.useSkill(skill, true);
					break;
				}
			}
		}
	}

	/** The map's entities, sorted by depth, with the view centred on the player within the map. */
	@Override
	public void paint(Graphics g) {
		int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
		this.camX = Math.max(0, Math.min(this.maxX - w, Char.gI().cx - w / 2));
		this.camY = Math.max(0, Math.min(this.maxY - h, Char.gI().cy - h / 2));
		int camX = this.camX, camY = this.camY;
		g.translate(-camX, -camY);
		Vector entities = new Vector();
		entities.addAll(this.vMapObject);
		entities.addAll(this.vNpc);
		entities.addAll(this.vMob);
		entities.addAll(this.vItemMap);
		entities.addAll(this.vChar);
		entities.addElement(Char.gI());
		// Each character and monster stands on its ground shadow (level 4: drawn before them).
		for (int i = entities.size() - 1; i >= 0; i--) {
			if (entities.elementAt(i) instanceof Char || entities.elementAt(i) instanceof Mob) {
				Entity e = (Entity) entities.elementAt(i);
				entities.addElement(new valvonix.PriviRio_Shadow(e.isFacingRight(), e.cx, e.cy, e));
			}
		}
		entities.addAll(Entity.pendingEffects);
		entities.addAll(this.effectQueue);
		entities.addAll(this.effects);
		entities.addAll(this.projectiles);
		entities.addAll(this.paintQueue);
		this.paintQueue.removeAllElements();
		Collections.sort(entities, Entity.depthComparator);
		for (int i = 0; i < entities.size(); i++) {
			((Entity) entities.elementAt(i)).paint(g);
		}
		for (int i = 0; i < entities.size(); i++) {
			((Entity) entities.elementAt(i)).paintOverlay(g);
		}
		// The chosen entity gets a plain yellow mark above it.
		if (this.focusEntity != null) {
			g.setColor(0xFFE040);
			g.fillRect(this.focusEntity.cx - 3, this.focusEntity.getMinY() - 14, 6, 5);
		}
		for (int i = 0; this.weather != null && i < this.weather.monsters.length; i++) {
			this.weather.monsters[i].paint(g);
		}
		PriviRio_FloatingText.draw(g);
		g.translate(camX, camY);
		if (this.skillBar != null) {
			for (int i = 0; i < this.skillBar.items.size(); i++) {
				((valvonix.PriviRio_Control) this.skillBar.items.elementAt(i)).paintDetached(g);
			}
		}
		if (this.partyPanel != null) {
			this.partyPanel.getTopItem().paintDetached(g);
		}
		if (this.miniMap != null) {
			this.miniMap.paintDetached(g);
			this.miniMapInfo.paint(g);
			g.translate(-g.translateX, -g.translateY);
		}
		this.joystick.paintDetached(g);
		if (this.popup != null) {
			this.popup.paintWithOffset(g);
		}
		valvonix.MonthlyAttendanceUI.paintHud(this, g);
		// The menu button: a plain box with its word, in screen units as its touch area.
		int x = g.translateX, y = g.translateY;
		g.translate(-x, -y);
		g.setColor(0x305080);
		g.fillRect(w - 185, 5, 40, 20);
		valvonix.mFont.drawString(valvonix.mFont.fontTiny, g, com.tgame.model.Caption.menuButtonLabel, w - 165, 9, 2, -1, -16777216);
		g.translate(x, y);
	}

	/**
	 * The skill bar: a button a skill, first letter of its name, command FullSkillHud.COMMAND plus
	 * its index in skills; FullSkillHud places the ones that SkillBindings shows.
	 */
	private void buildSkillBar() {
		if (this.skillBar == null || this.skillBar.skillSlots.size() != this.skills.size()) {
			if (this.skillBar != null) {
				for (int i = 0; i < this.skillBar.skillSlots.size(); i++) {
					this.removeComponent((valvonix.PriviRio_Control) this.skillBar.skillSlots.elementAt(i));
				}
			}
			this.skillBar = new PriviRio_WidgetGroup(this, (byte) 2);
			this.skillBar.skillSlots = new Vector();
			for (int i = 0; i < this.skills.size(); i++) {
				String name = ((Skill) this.skills.elementAt(i)).getSkillTemplate().name;
				HudSkillButton button = new HudSkillButton(0, 0, "", this, FullSkillHud.COMMAND + i, 0);
				// The letter is set after the size, which is the bar's own (no text to measure).
				button.caption = name.substring(0, Math.min(1, name.length()));
				button.setSize(25, 25);
				this.skillBar.skillSlots.addElement(button);
				this.addComponent(button);
			}
		}
		FullSkillHud.layout(this);
	}

	/** A HUD button's command: the skill bar's go to FullSkillHud. */
	@Override
	public void onNotifyFrom(int command, Object data, valvonix.PriviRio_View source) {
		FullSkillHud.dispatch(this, command);
	}
}
