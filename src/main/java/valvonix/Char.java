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
	public int hp;
	public int hpFull;
	public int pose;
	/** The element (1 to 5), as items' he. */
	public byte idhe;
	/** The bag, its extension and the two equipment sets (body slot = the item template's type); the server sends their sizes (readBag). */
	public Item[] arrItemBag = new Item[0];
	public Item[] arrItemExtend = new Item[0];
	public Item[] arrItemBody = new Item[19];
	public Item[] arrItemBody2 = new Item[19];
	/** Silver, bound silver, gold and bound gold. */
	public long bac, bacKhoa, vang, vangKhoa;

	/** The container that an item's TYPE_TEMP names: 0 the bag, 1 the extension, 2 and 3 the equipment sets. */
	public Item[] getItemsByType(int type) {
		switch (type) {
		case 1:
			return this.arrItemExtend;
		case 2:
			return this.arrItemBody;
		case 3:
			return this.arrItemBody2;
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
			Item[] items = this.getItemsByType(type);
			for (int n = msg.readShort(); n > 0; n--) {
				Item item = new Item();
				item.index = msg.readShort();
				item.TYPE_TEMP = type;
				item.read(msg);
				items[item.index] = item;
			}
		}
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

	public Char(int idChar) {
		this();
		this.idChar = idChar;
	}

	/** After the id: the name, class, gender and level, as the character list and entering the game send them. */
	public void read(Message msg) throws java.io.IOException {
		this.name = msg.readUTF();
		this.idClass = msg.readByte();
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
		// No body art is loaded: the body is a plain shape, the player's blue, others' green.
		g.setColor(this.isMe() ? -16744193 : -16725933);
		g.fillRect(this.getMinX(), this.getMinY(), this.width, this.height);
	}

	@Override
	public void paintOverlay(Graphics g) {
		mFont.drawString(g, this.name, this.cx, this.cy - this.height - 10, 2, -1);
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

	@Override
	public int getLevel() {
		return 3;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}
}
