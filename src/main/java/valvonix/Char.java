package valvonix;

import norvirix.GameSrc;
import norvirix.Message;

/**
 * A character on the map: the player (gI()) or another player. It walks toward its pointMove at
 * its speed; the player then takes the next point of MoveSmart's path.
 */
public class Char extends Entity {
	private static Char me;

	public int idChar;
	public String name = "";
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
