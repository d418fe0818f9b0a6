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
	/** The current map and zone, and the map's size in units. */
	public int mapID;
	public int zoneID;
	public int maxX;
	public int maxY;
	/** The map's solid blocks (polygons), and its walkable lines (BlockMaps that paths follow). */
	public XYBlockMap xyBlockMap = new XYBlockMap(null);
	public Vector blockMaps = new Vector();
	/** The map objects' templates, by PriviRio_MapObject.templateId. */
	public DataBlockMap[] mapBlocks;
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
	/** The player's mails (Thu), in the server's order (readMails). */
	public Vector vThu = new Vector();
	/** Other players, monsters, NPCs and items on the ground. */
	public Vector vChar = new Vector();
	public Vector vMob = new Vector();
	public Vector vNpc = new Vector();
	public Vector vItemMap = new Vector();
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
	/** The monster template that targeting puts first: that of the monster the player last chose. */
	public int targetMobId = -1;
	/** Set while the special skill (39) plays: no other skill is used until it ends. */
	public boolean locked;
	/** The chat line; while it has the keyboard, auto-hunt waits. */
	public mTextBox inputField = new mTextBox(4, 0, 160, "", this, 0, 0);
	/** Auto-hunt waits while the loot gate is below 1000, and while the game is suspended. */
	public int lootGate = 1000;
	public boolean suspended;
	/** Set while auto-hunt walks the player. */
	public boolean autoMoving;

	/** The path finder waits from the start for the player's walking orders (MoveSmart.moveTo). */
	public GameSrc() {
		MoveSmart.startWalker();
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
		PriviRio_FloatingText.clearAll();
		this.blockMaps.removeAllElements();
		this.xyBlockMap = new XYBlockMap(null);
		this.mapBlocks = null;
		this.focusEntity = null;
		this.autoTarget = null;
		Char.gI().stopMove();
	}

	/** The place that the fallen player's menu returns to (PriviRio_ExitMenu); empty: the nearest village. */
	public static String returnPlace = "";

	/** A named return place makes the menu's second choice leave the place instead of going to the village. */
	public boolean hasAlternateExit() {
		return returnPlace.length() > 0;
	}

	public MapTemplate getMapTemplate() {
		return DataCenter.gI().MapTemplate[this.mapID];
	}

	/** In the world once entering the game has made this the current screen. */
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
		super.onPointerReleased(pointerX, pointerY);
		if (this.focus == this) {
			MoveSmart.moveTo(this.mapID, pointerX + this.camX, pointerY + this.camY);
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
		PriviRio_Party read = new PriviRio_Party();
		read.locked = msg.readBoolean();
		read.memberCount = msg.readByte();
		for (int i = 0; i < read.memberCount; i++) {
			valvonix.PriviRio_PartyMember member = new valvonix.PriviRio_PartyMember();
			member.name = msg.readUTF();
			member.level = msg.readShort();
			read.members.addElement(member);
		}
		this.party = read.memberCount == 0 ? null : read;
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
				// Its details show in the top right corner, asked of the server (13).
				this.removeComponent(this.popup);
				this.popup = new PriviRio_MobInfo(DataCenter.gI().widthScreen - 165, 5, this, (Mob) target);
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
			MoveSmart.moveTo(this.mapID, Char.gI().cx + dx, Char.gI().cy + dy);
		}
		// Combat keys: Tab picks a target, 1 to 9 use that skill of the bar, Space the selected
		// skill, H turns auto-hunt on and off.
		int key = this.input.keyPressed;
		if (key == Input.Keys.TAB) {
			this.selectTarget();
		} else if (key >= Input.Keys.NUM_1 && key <= Input.Keys.NUM_9 && key - Input.Keys.NUM_1 < this.skills.size()) {
			this.useSkill((Skill) this.skills.elementAt(key - Input.Keys.NUM_1), false);
		} else if (key == Input.Keys.SPACE && Char.gI().selectedSkill != null) {
			this.useSkill(Char.gI().selectedSkill, false);
		} else if (key == Input.Keys.H) {
			SettingsTab.getInstance().autoHunt = !SettingsTab.getInstance().autoHunt;
		}
		Char.gI().update();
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
		for (int i = this.effectQueue.size() - 1; i >= 0; i--) {
			PriviRio_EffectEntity effect = (PriviRio_EffectEntity) this.effectQueue.elementAt(i);
			effect.advanceFrame();
			if (effect.isHidden()) {
				this.effectQueue.removeElementAt(i);
			}
		}
		this.focusMarker.advanceFrame();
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
		PriviRio_FloatingText.update();
		AutoHunt.prepare();
		AutoHunt.update();
		// Auto-hunt strikes its monster with the highest-level attack skill that is ready.
		if (SettingsTab.getInstance().autoHunt && this.focusEntity instanceof Mob && Char.gI().currentSkillCast == null) {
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
		entities.addAll(this.vNpc);
		entities.addAll(this.vMob);
		entities.addAll(this.vItemMap);
		entities.addAll(this.vChar);
		entities.addElement(Char.gI());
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
		PriviRio_FloatingText.draw(g);
		g.translate(camX, camY);
		if (this.popup != null) {
			this.popup.paintWithOffset(g);
		}
	}
}
