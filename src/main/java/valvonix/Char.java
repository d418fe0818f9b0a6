package valvonix;

import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Skill;
import norvirix.Utlis;

/**
 * A character on the map: the player (gI()) or another player. It walks toward its pointMove at
 * its speed; the player then takes the next point of MoveSmart's path.
 */
public class Char extends Entity {
	private static Char me;

	public int idChar;
	public String name = "";
	/** The titles that the character holds, and the index of the one shown over it (-1: none). */
	public DanhHieu[] danhHieus;
	public int selectDanhHieu = -1;
	public short speedMove = 4;
	public PointMove pointMove;
	/** A character that this one follows; set, it is not held to the map's area. */
	public Entity followTarget;
	public boolean hiddenToOthers;
	public Item mount;
	/** The class, gender and level that the server sends (read), and the pose that the character screen sets. */
	public byte idClass;
	public byte gender;
	public short cLevel;
	/** The experience gathered (entering the game tells it), and the account's name (the log-in's). */
	public long exp;
	public String username = "";
	public int hp;
	/** The rank that the menus and the HUD's badge check (0: none). */
	public int rank;
	public int hpFull;
	public int pose;
	/** The element (1 to 5), as items' he. */
	public byte idhe;
	/** The bag, its extension and the two equipment sets (body slot = the item template's type); the server sends their sizes (readBag). */
	public Item[] arrItemBag = new Item[0];
	public Item[] arrItemExtend = new Item[0];
	/** The storage box (PriviRio_BoxPanel); the server sends its size and items (readBox). */
	public Item[] arrItemBox = new Item[0];
	public Item[] arrItemBody = new Item[19];
	public Item[] arrItemBody2 = new Item[19];
	/** Silver, bound silver, gold and bound gold. */
	public long bac, bacKhoa, vang, vangKhoa;

	/** How many of the item template id the bag holds, stacks summed. */
	public int getBagItemCount(int id) {
		int count = 0;
		for (Item item : this.arrItemBag) {
			if (item != null && item.id == id) {
				count += item.getAmount();
			}
		}
		return count;
	}

	/** Where the bag's first item of template id sits in the bag grid (9 cells of 32 a row), or null. */
	public int[] getBagItemPosition(int id) {
		for (int i = 0; i < this.arrItemBag.length; i++) {
			if (this.arrItemBag[i] != null && this.arrItemBag[i].id == id) {
				return new int[] {i % 9 * 32, i / 9 * 32};
			}
		}
		return null;
	}

	/** The container that an item's TYPE_TEMP names: 0 the bag, 1 the extension, 2 and 3 the equipment sets, 4 the storage box. */
	public Item[] getItemsByType(int type) {
		switch (type) {
		case 1:
			return this.arrItemExtend;
		case 2:
			return this.arrItemBody;
		case 3:
			return this.arrItemBody2;
		case 4:
			return this.arrItemBox;
		default:
			return this.arrItemBag;
		}
	}

	/**
	 * The inventory as the server sends it (-56): bag and extension sizes, the four currencies, then
	 * the items of the bag, the extension and the first equipment set: a short count, then per item its short slot and the item.
	 */
	public void readBag(Message msg) throws java.io.IOException {
		this.arrItemBag = new Item[msg.readShort()];
		this.arrItemExtend = new Item[msg.readShort()];
		this.bac = msg.readLong();
		this.bacKhoa = msg.readLong();
		this.vang = msg.readLong();
		this.vangKhoa = msg.readLong();
		this.arrItemBody = new Item[this.arrItemBody.length];
		for (byte type : new byte[] {0, 1, 2}) {
			readItems(msg, type);
		}
	}

	/** A short count, then per item its short slot and the item, into the container of the type. */
	private void readItems(Message msg, int type) throws java.io.IOException {
		Item[] items = this.getItemsByType(type);
		for (int n = msg.readShort(); n > 0; n--) {
			Item item = new Item();
			item.index = msg.readShort();
			item.TYPE_TEMP = (byte) type;
			item.read(msg);
			items[item.index] = item;
		}
	}
	/** Another player's information (-97): as read, then int hp, hpFull, mp, mpFull, and the worn items as -56 sends the first set. */
	public void readInfo(Message msg) throws java.io.IOException {
		this.read(msg);
		this.hp = msg.readInt();
		this.hpFull = msg.readInt();
		this.mp = msg.readInt();
		this.mpFull = msg.readInt();
		readItems(msg, 2);
	}
	/** The player's potential points to spend and its four potentials (CharacterInfoScreen's page 2). */
	public int potentialPoints;
	public int[] potential = new int[4];

	/** The player's potential (-119): int points, then the four potentials; then the hp, hpFull, mp and mpFull that they give. */
	public void readPotential(Message msg) throws java.io.IOException {
		this.potentialPoints = msg.readInt();
		for (int i = 0; i < 4; i++) {
			this.potential[i] = msg.readInt();
		}
		this.hp = msg.readInt();
		this.hpFull = msg.readInt();
		this.mp = msg.readInt();
		this.mpFull = msg.readInt();
	}
	/** The storage box as the server sends it (-82, after its currencies): short size, short count, per item its short slot and the item. */
	public void readBox(Message msg) throws java.io.IOException {
		this.arrItemBox = new Item[msg.readShort()];
		readItems(msg, 4);
	}
	/** Mana: a skill's use costs its mpUse. */
	public int mp;
	public int mpFull;
	/** The skill that a strike uses, the one playing now, and the body frame that it shows. */
	public Skill selectedSkill;
	public PriviRio_SkillCast currentSkillCast;
	public byte castFrame;
	/** A costume that gives the skills their second frame set; null for none. */
	public Item altSkin;
	/** An order that waits for this character (auto-hunt holds off while one is set). */
	public Object pendingAction;
	/** An object that this character is bound to (a vehicle or a partner), or null. */
	public Object linkedObject;
	/** The timed effects (Effect) on this character. */
	public java.util.Vector vEffect = new java.util.Vector();

	public void addEffect(Effect effect) {
		this.vEffect.addElement(effect);
	}
	/** While mirrored, the character shows mirrorPose; while specialTimer is positive, pose 15. */
	public boolean mirrored;
	public byte mirrorPose;
	public int specialTimer;
	/** The pet that the ears' item (body slot 10) brings: a mob, or an effect for a negative idMob. */
	public Mob petMob;
	public PriviRio_PetEffect petEffect;
	/** The disciple or the clone that walks with this character (DiscipleBridge), or null. */
	public Char companion;
	/** A cast that waits for the current one to end. */
	public PriviRio_SkillCast nextSkillCast;
	/** The walk's next points after pointMove (a companion's path), and the point before it. */
	public java.util.Vector vPointMove = new java.util.Vector();
	public PointMove pointMove2;
	/** The options that the worn items give (getItemOptions). */
	public java.util.Vector itemOptions = new java.util.Vector();
	/** When each kind's cooldown ends (6: the disciple's HP potion, 7: its MP potion). */
	private final java.util.Hashtable cooldownEnds = new java.util.Hashtable();

	public boolean hasCooldown(int kind) {
		Long end = (Long) this.cooldownEnds.get(kind);
		return end != null && end.longValue() > Utlis.time();
	}

	public void startCooldown(int kind, long millis) {
		this.cooldownEnds.put(kind, Utlis.time() + millis);
	}

	/** The options of the items, in slot order; merged, the values of one option id are added into one. */
	public java.util.Vector getItemOptions(Item[] items, boolean merged) {
		java.util.Vector out = new java.util.Vector();
		java.util.Hashtable byId = new java.util.Hashtable();
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null) {
				continue;
			}
			ItemOption[] options = items[i].getOptions();
			for (int j = 0; j < options.length; j++) {
				ItemOption same = merged ? (ItemOption) byId.get(options[j].getId()) : null;
				if (same != null) {
					same.addValue(options[j].getValue());
				} else {
					byId.put(options[j].getId(), options[j]);
					out.addElement(options[j]);
				}
			}
		}
		return out;
	}

	/** Lays the effect on this character, once, its drawing worked out again (DiscipleSupportView calls it by this name). */
	private void b(Effect effect) {
		effect.owner = this;
		effect.effectCache.clear();
		if (!this.vEffect.contains(effect)) {
			this.vEffect.addElement(effect);
		}
	}

	/** Works out again what the worn items give (DiscipleSupportView calls it by this name). */
	private void al() {
		this.itemOptions.clear();
		this.itemOptions.addAll(this.getItemOptions(this.arrItemBody, false));
	}

	/** The worn items that show on the body, in slot order; with alt, the costume (altSkin) stands for the clothes (slot 2). */
	public java.util.Vector getBodyParts(Item[] items, boolean alt) {
		java.util.Vector parts = new java.util.Vector();
		for (int i = 0; i < items.length; i++) {
			Item item = alt && i == 2 && this.altSkin != null ? this.altSkin : items[i];
			if (item != null) {
				parts.addElement(item);
			}
		}
		return parts;
	}

	/**
	 * The character as a screen shows it, feet at (x, y): the plain body shape (frame 1 one pixel
	 * higher; no art, so flip and landscape change nothing) with the icons of its first parts down
	 * its front.
	 */
	public void paintPreview(Graphics g, int x, int y, java.util.Vector parts, int frame, int flip, boolean landscape) {
		int top = y - this.height - frame;
		g.setColor(this.isMe() ? -16744193 : -16725933);
		g.fillRect(x - this.width / 2, top, this.width, this.height);
		for (int i = 0; i < parts.size() && i < 4; i++) {
			int ax = g.translateX, ay = g.translateY;
			g.translate(x, top + 6 + i * 9);
			((Item) parts.elementAt(i)).paint(g);
			g.translate(-g.translateX + ax, -g.translateY + ay);
		}
	}

	/** The name centred above (x, y), as the character screen shows it. */
	public void paintName(Graphics g, int x, int y) {
		mFont.drawStringAt(mFont.fontTiny, g, this.name, x, y, 2, -1, -16777216);
	}

	/** Casts the skill at the target; not while it cools down or the mana is short. Only the player's casts reach the server. */
	public void useSkill(Skill skill, Entity target) {
		if (skill.getCountdown() > 0 || this.mp < skill.mpUse) {
			return;
		}
		this.setDir(target);
		this.currentSkillCast = new PriviRio_SkillCast(skill, 0, this, target);
		this.status = 3;
	}

	/** The art faces left, so a character facing right is drawn mirrored. */
	public boolean isMirrored() {
		return this.isFacingRight();
	}

	public static Char gI() {
		if (me == null) {
			me = new Char();
		}
		return me;
	}

	public Char() {
		this.setSize(20, 40);
		this.dir = 2;
	}

	/** A character that the server names by its id. */
	public Char(int idEntity) {
		this();
		this.idEntity = idEntity;
	}

	/**
	 * After the id: the name, class, gender and level, as the character list and entering the game
	 * send them. The class is 0 before an element is chosen, else the create screen's slot + 1; it
	 * is the look (idChar, a row of data_icon_char) too.
	 */
	public void read(Message msg) throws java.io.IOException {
		this.name = msg.readUTF();
		this.idClass = msg.readByte();
		this.idChar = this.idClass;
		// The element, 1 to 5 (items' he, the shops by element), 0 for none: classes 6 to 9 are 1 to 4's.
		this.idhe = (byte) ((this.idClass - 1) % 5 + 1);
		this.gender = msg.readByte();
		this.cLevel = msg.readShort();
	}

	public String getLevelText() {
		return String.valueOf(this.cLevel);
	}

	public boolean isMe() {
		return this == me;
	}

	public Item getMount() {
		return this.mount;
	}

	public Item getAltSkin() {
		return this.altSkin;
	}

	/** A skill starts: the character stops where it is and casts (status 3). */
	public void onSkillUsed() {
		this.pointMove = null;
		if (this.isMe()) {
			MoveSmart.stopWalker();
		}
		this.status = 3;
	}

	/** Busy while a skill plays or a walk goes on. */
	public boolean isBusy() {
		return this.currentSkillCast != null || this.pointMove != null;
	}

	public boolean isDead() {
		return this.isDying();
	}

	/**
	 * What to strike: the monsters alive and the players that may be struck, within half the
	 * screen's width, the preferred monster kind first, then the nearest (PriviRio_TargetComparator);
	 * null when there is none.
	 */
	public Entity findTarget() {
		GameSrc game = GameSrc.gI();
		int reach = norvirix.DataCenter.gI().widthScreen / 2;
		java.util.Vector candidates = new java.util.Vector();
		for (int i = 0; i < game.vMob.size(); i++) {
			Mob m = (Mob) game.vMob.elementAt(i);
			if (!m.isDying() && m.hp > 0 && Utlis.getRange(this.cx, this.cy, m.cx, m.cy) <= reach) {
				candidates.addElement(m);
			}
		}
		for (int i = 0; i < game.vChar.size(); i++) {
			Char c = (Char) game.vChar.elementAt(i);
			if (game.canAttack(c) && Utlis.getRange(this.cx, this.cy, c.cx, c.cy) <= reach) {
				candidates.addElement(c);
			}
		}
		if (candidates.isEmpty()) {
			return null;
		}
		java.util.Collections.sort(candidates, new PriviRio_TargetComparator());
		return (Entity) candidates.elementAt(0);
	}

	/** Walks back to (x, y). */
	public void returnTo(int x, int y) {
		this.startMove(new PointMove((short) x, (short) y, this.speedMove));
	}

	/** A dying character lies on the ground without a shadow. */
	public boolean isShadowless() {
		return this.isDying();
	}

	public void startMove(PointMove move) {
		this.pointMove = move;
		this.status = 2;
	}

	public void stopMove() {
		this.pointMove = null;
		if (this.isMe()) {
			MoveSmart.stopWalker();
		}
		this.setIdle();
	}

	/** The ground under (x, y): the nearest block or line edge straight below it, or null. */
	public static XYEntity findGround(int x, int y) {
		return GameSrc.gI().xyBlockMap.findGround(x, y);
	}

	/**
	 * The point nearest to p, within radius, where this character can stand (where the map is not
	 * blocked when standRule is false), searched ring by ring; null when there is none.
	 */
	public XYEntity findNearestWalkable(XYEntity p, int radius, boolean standRule) {
		for (int r = 0; r <= radius; r++) {
			for (int dx = -r; dx <= r; dx++) {
				for (int dy = -r; dy <= r; dy++) {
					if (Math.max(Math.abs(dx), Math.abs(dy)) != r) {
						continue;
					}
					int x = p.cx + dx, y = p.cy + dy;
					if (standRule ? this.canStandAt(x, y) : !GameSrc.gI().xyBlockMap.isBlocked(x, y)) {
						return XYEntity.create(x, y);
					}
				}
			}
		}
		return null;
	}

	@Override
	public void update() {
		// The pet of the worn items follows the character.
		PetVisualSync.sync(this);
		// The disciple or clone beside this character walks with it.
		if (this.companion != null) {
			DiscipleBridge.updateCompanion(this);
		}
		// A playing skill holds the character; once it ends, the caster stands again.
		if (this.currentSkillCast != null) {
			this.currentSkillCast.update();
			return;
		}
		if (this.status == 3) {
			this.setIdle();
		}
		PointMove move = this.pointMove;
		if (move != null) {
			int dx = move.cx - this.cx;
			int dy = move.cy - this.cy;
			this.cx += (short) (Math.abs(dx) <= move.speedX ? dx : (dx > 0 ? move.speedX : -move.speedX));
			this.cy += (short) (Math.abs(dy) <= move.speedY ? dy : (dy > 0 ? move.speedY : -move.speedY));
			if (dx != 0) {
				this.dir = (byte) (dx > 0 ? 2 : 3);
			}
			if (this.cx == move.cx && this.cy == move.cy) {
				this.pointMove = null;
				this.setIdle();
				// A path goes on with its next point.
				if (!this.vPointMove.isEmpty()) {
					this.pointMove2 = move;
					this.startMove((PointMove) this.vPointMove.remove(0));
				}
			}
		}
		if (this.isMe()) {
			MoveSmart.stepPath();
		}
	}

	@Override
	public void paint(Graphics g) {
		// The full set's aura and the wing (body slot 17) are drawn behind the body.
		FullSetAura.paint(this, g);
		WingRenderer.paint(this, g);
		if (this.companion != null) {
			this.companion.paint(g);
		}
		// No body art is loaded: the body is a plain shape, the player's blue, others' green.
		g.setColor(this.isMe() ? -16744193 : -16725933);
		g.fillRect(this.getMinX(), this.getMinY(), this.width, this.height);
	}

	@Override
	public void paintOverlay(Graphics g) {
		mFont.drawString(g, this.name, this.cx, this.cy - this.height - 10, 2, -1);
		// The title worn, its badge above the name.
		AnimatedTitle.paintSelected(this, g, this.cx, this.cy - this.height - 12);
		if (this.companion != null) {
			DiscipleBridge.paintCompanionInfo(this.companion, g);
		}
	}

	@Override
	public int getMinX() {
		return this.cx - this.width / 2;
	}

	@Override
	public int getMaxX() {
		return this.cx + this.width / 2;
	}

	@Override
	public int getMinY() {
		return this.cy - this.height;
	}

	@Override
	public int getMaxY() {
		return this.cy;
	}

	/** The draw layer (Entity.depthComparator), as NPCs' and monsters'; the character's level is cLevel. */
	@Override
	public int getLevel() {
		return 3;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/** The mp as the HUD writes it, like Npc's. */
	@Override
	public String getTitle() {
		return this.mp + "/" + this.mpFull;
	}

	/** The hp as the HUD writes it, like Npc's and Mob's. */
	@Override
	public String getDescription() {
		return this.hp + "/" + this.hpFull;
	}

	/** The hp bar's filled width out of width (none without a full hp). */
	public int getHpBarWidth(int width) {
		return this.hpFull <= 0 ? 0 : (int) ((long) this.hp * width / this.hpFull);
	}

	public int getMpBarWidth(int width) {
		return this.mpFull <= 0 ? 0 : (int) ((long) this.mp * width / this.mpFull);
	}
}
