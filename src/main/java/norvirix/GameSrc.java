package norvirix;

import com.badlogic.gdx.Input;
import com.privirio.shared.DungeonTerrainRules;
import valvonix.BlockMap;
import valvonix.Char;
import valvonix.DataBlockMap;
import valvonix.Entity;
import valvonix.Graphics;
import valvonix.ItemMap;
import valvonix.Mob;
import valvonix.MoveSmart;
import valvonix.Npc;
import valvonix.PriviRio_EffectEntity;
import valvonix.PriviRio_Party;
import valvonix.XYBlockMap;
import valvonix.XYEntity;

import java.util.Collections;
import java.util.Vector;

/**
 * The game world's screen: the map, its blocks and entities, the focus and the quest state.
 */
public class GameSrc extends MainScreen {
	private static GameSrc instance;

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
	/** The minimap's image is the map at 1 / (2 * tileScale) of its size, as its dots are. */
	public int tileScale = 4;
	/** The player's party; null when the player is in none. */
	public PriviRio_Party party;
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
	public int specialNpcTemplate;

	/** The path finder waits from the start for the player's walking orders (MoveSmart.moveTo). */
	public GameSrc() {
		MoveSmart.startWalker();
	}

	public static GameSrc gI() {
		if (instance == null) {
			instance = new GameSrc();
		}
		return instance;
	}

	/** Leaves the world: no map, entities, effects, focus or walk remain. */
	public void reset() {
		this.vChar.removeAllElements();
		this.vMob.removeAllElements();
		this.vNpc.removeAllElements();
		this.vItemMap.removeAllElements();
		this.effectQueue.removeAllElements();
		this.paintQueue.removeAllElements();
		this.blockMaps.removeAllElements();
		this.xyBlockMap = new XYBlockMap(null);
		this.mapBlocks = null;
		this.focusEntity = null;
		this.autoTarget = null;
		Char.gI().stopMove();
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
		entities.addAll(this.paintQueue);
		this.paintQueue.removeAllElements();
		Collections.sort(entities, Entity.depthComparator);
		for (int i = 0; i < entities.size(); i++) {
			((Entity) entities.elementAt(i)).paint(g);
		}
		for (int i = 0; i < entities.size(); i++) {
			((Entity) entities.elementAt(i)).paintOverlay(g);
		}
		g.translate(camX, camY);
	}
}
