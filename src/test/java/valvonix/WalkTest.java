/*
 * Tests walking on a 1000 by 600 map that map() sets up before each test: map 1, one solid box
 * from (400, 200) to (500, 500) in GameSrc's xyBlockMap, no line blocks, and no pending move for
 * the player Char.gI(). The tests drive the path finder MoveSmart, the arrow keys through
 * game.input and game.update, incoming messages through MessageHandler, and DungeonTerrainClient,
 * which on maps 6 and 89 turns solid blocks into lines that can be stood on. The game and the
 * player are shared singletons, so each test resets what it relies on.
 */
package valvonix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Session;

import com.badlogic.gdx.Input;

import org.junit.Before;
import org.junit.Test;

/** The player's walking on a map of blocks: routes, the path finder, terrain and where one stands. */
public class WalkTest {
	private GameSrc game;

	/** A closed block polygon, clockwise on the screen. */
	static BlockMap box(int left, int top, int right, int bottom) {
		BlockMap b = new BlockMap();
		// The fifth point repeats the first, so the outline's last edge closes back to the start;
		// the min and max fields hold the same box.
		b.arrayXY = new XYEntity[] { XYEntity.create(left, top), XYEntity.create(right, top), XYEntity.create(right, bottom),
				XYEntity.create(left, bottom), XYEntity.create(left, top) };
		b.minX = (short) left;
		b.minY = (short) top;
		b.maxX = (short) right;
		b.maxY = (short) bottom;
		return b;
	}

	@Before
	public void map() {
		game = GameSrc.gI();
		game.mapID = 1;
		game.maxX = 1000;
		game.maxY = 600;
		game.blockMaps = new Vector();
		game.xyBlockMap = new XYBlockMap(new BlockMap[] { box(400, 200, 500, 500) });
		// Clears any move left over from an earlier test.
		Char.gI().pointMove = null;
	}

	@Test
	public void routeGoesOverABlock() {
		XYEntity start = XYEntity.create(300, 400), end = XYEntity.create(600, 400);
		// The straight line at y 400 crosses the box, which spans x 400 to 500.
		assertTrue(game.isBlocked(start, end));
		Vector path = MoveSmart.findPath(start, end, false);
		// The test expects four points, each leg clear of the box, with the second point above the
		// box's top at y 200.
		assertEquals(4, path.size());
		for (int i = 1; i < path.size(); i++) {
			assertFalse(game.isBlocked((XYEntity) path.get(i - 1), (XYEntity) path.get(i)));
		}
		assertTrue(((XYEntity) path.get(1)).cy < 200);
	}

	@Test
	public void routeUnderACeilingFollowsALineAndThePlayerWalksIt() throws Exception {
		// A wall up to a ceiling: no route over it, so the path finder takes the line below.
		game.xyBlockMap = new XYBlockMap(new BlockMap[] { box(400, 290, 500, 500), box(200, 100, 700, 300) });
		// The ceiling runs from y 100 to 300 and overlaps the wall's top at 290, leaving no gap
		// above the wall, so the finder returns null.
		assertNull(MoveSmart.findPath(XYEntity.create(300, 400), XYEntity.create(600, 400), false));
		// A two-point line at y 540, below the wall's bottom at 500, placed in blockMaps as ground
		// to walk on.
		BlockMap line = new BlockMap();
		line.arrayXY = new XYEntity[] { XYEntity.create(250, 540), XYEntity.create(650, 540) };
		game.blockMaps.addElement(line);
		Char me = Char.gI();
		me.setXY(300, 400);
		// The test polls up to 200 times, 10 ms apart, for a path to exist after moveTo.
		MoveSmart.moveTo(game.mapID, 600, 400);
		for (int i = 0; i < 200 && !MoveSmart.hasPath(); i++) {
			Thread.sleep(10);
		}
		assertTrue(MoveSmart.hasPath());
		// Each update is one step, and every position must lie outside the solid blocks; within
		// 1000 steps the player must reach (600, 400).
		for (int i = 0; i < 1000 && (MoveSmart.hasPath() || me.pointMove != null); i++) {
			me.update();
			assertFalse(game.xyBlockMap.isBlocked(me.cx, me.cy));
		}
		assertEquals(600, me.cx);
		assertEquals(400, me.cy);
	}

	@Test
	public void arrowKeyWalksUntilReleased() throws Exception {
		Char me = Char.gI();
		me.setXY(300, 400);
		game.input.keyPressed(Input.Keys.RIGHT);
		game.update();
		game.input.reset();
		// Up to 500 updates, 2 ms apart, for the player to pass x 360 while the key stays held.
		for (int i = 0; i < 500 && me.cx < 360; i++) {
			game.update();
			Thread.sleep(2);
		}
		assertTrue(me.cx >= 360);
		// After the release, 100 updates let the walk end; one more update must then leave x
		// unchanged and y still at 400.
		game.input.keyReleased(Input.Keys.RIGHT);
		for (int i = 0; i < 100; i++) {
			game.update();
			Thread.sleep(2);
		}
		int stop = me.cx;
		game.update();
		assertEquals(stop, me.cx);
		assertEquals(400, me.cy);
	}

	@Test
	public void arrowKeyStopsAtTheMapsEdge() throws Exception {
		Char me = Char.gI();
		me.setXY(10, 400);
		game.input.keyPressed(Input.Keys.LEFT);
		for (int i = 0; i < 300; i++) {
			game.update();
			Thread.sleep(1);
			// Every update is checked, not only the last one.
			assertTrue(me.cx >= 0);
		}
		game.input.keyReleased(Input.Keys.LEFT);
		// The first commit's margin (Entity.canStandAt) keeps it 10 units in.
		assertEquals(10, me.cx);
	}

	/** A player on the map (22): int id, UTF name, byte class, byte gender, short level, short x, short y. */
	private static Message seen(int id, String name, int x, int y) throws Exception {
		Writer w = new Writer();
		w.writeInt(id);
		w.writeUTF(name);
		w.writeByte(1);
		w.writeByte(0);
		w.writeShort(5);
		w.writeShort(x);
		w.writeShort(y);
		// The Writer's buffered bytes become the body of command 22.
		return new Message((byte) 22, w.baos.toByteArray());
	}

	@Test
	public void otherPlayersStandWalkAndLeaveAndThePlayersPlaceIsSent() throws Exception {
		game.reset();
		Char me = Char.gI();
		me.stopMove();
		me.setXY(333, 444);
		MessageHandler handler = new MessageHandler(Session.gI());
		handler.onMessage(seen(42, "Lan", 200, 400));
		Char lan = game.findChar("Lan");
		assertEquals(200, lan.cx);
		assertTrue(game.vChar.contains(lan));
		// The same id with a new x updates Lan instead of adding a second character, and 100
		// updates walk her to 260.
		handler.onMessage(seen(42, "Lan", 260, 400));
		assertEquals(1, game.vChar.size());
		for (int i = 0; i < 100; i++) {
			game.update();
		}
		assertEquals(260, lan.cx);
		Writer w = new Writer();
		w.writeInt(42);
		// Command 23 with the id removes the character.
		handler.onMessage(new Message((byte) 23, w.baos.toByteArray()));
		assertNull(game.findChar("Lan"));
		// Where the player stands went to the server (21: short x, short y), twice a second at most.
		byte[] place = {21, 0, 0, 0, 4, 1, 77, 1, (byte) 188};
		// Up to 100 updates, 10 ms apart, until a queued message in vMessage equals place, which
		// carries the spot set with setXY above.
		for (int i = 0; i < 100 && !Session.gI().vMessage.stream().anyMatch(o -> java.util.Arrays.equals(place, (byte[]) o)); i++) {
			game.update();
			Thread.sleep(10);
		}
		assertTrue(Session.gI().vMessage.stream().anyMatch(o -> java.util.Arrays.equals(place, (byte[]) o)));
	}

	@Test
	public void weatherFallsOverTheMapForFiveSeconds() throws Exception {
		game.reset();
		Writer w = new Writer();
		w.writeShort(1);
		w.writeByte(0);
		w.writeShort(3);
		w.writeByte(3);
		w.writeByte(2);
		w.writeByte(8);
		w.writeByte(60);
		new MessageHandler(Session.gI()).onMessage(new Message((byte) 24, w.baos.toByteArray()));
		// The test expects 60 particles, as many as the last byte written.
		WeatherParticle drop = game.weather.monsters[59];
		assertEquals(60, game.weather.monsters.length);
		int y = drop.body.cy;
		game.update();
		// One update moves a drop down by at least 9.
		assertTrue(drop.body.cy >= y + 9);
		// Five seconds of wall time pass, after which the next update clears the weather.
		Thread.sleep(5000);
		game.update();
		assertNull(game.weather);
	}

	@Test
	public void dungeonBlocksBecomeLinesOnce() {
		BlockMap ledge = box(100, 300, 400, 350);
		game.xyBlockMap = new XYBlockMap(new BlockMap[] { ledge });
		// On map 1 the box is left solid; on map 6 it becomes one line along its top, with its
		// first point at y 300 and its second at x 400, and the second call adds nothing.
		DungeonTerrainClient.apply(game);
		assertEquals(1, game.xyBlockMap.blockMaps.length);
		game.mapID = 6;
		DungeonTerrainClient.apply(game);
		DungeonTerrainClient.apply(game);
		assertEquals(0, game.xyBlockMap.blockMaps.length);
		assertEquals(1, game.blockMaps.size());
		BlockMap top = (BlockMap) game.blockMaps.get(0);
		assertEquals(300, top.arrayXY[0].cy);
		assertEquals(400, top.arrayXY[1].cx);
		// The walker now finds the ground on the ledge's line.
		XYEntity ground = Char.findGround(200, 250);
		assertNotNull(ground);
		assertEquals(300, ground.cy);
	}

	/** The map message (12) of a 1000 by 400 map without monsters, with its solid blocks (left, top, right, bottom). */
	private static Message mapWithBlocks(int[]... blocks) throws Exception {
		Writer w = new Writer();
		w.writeShort(1000);
		w.writeShort(400);
		w.writeByte(0);
		w.writeUTF("Khu Rừng Chết");
		w.writeByte(0);
		w.writeShort(blocks.length);
		for (int[] b : blocks) {
			w.writeByte(5);
			// Each block is written as a count of 5 points, then its corners: (left, top), (right,
			// top), (right, bottom), (left, bottom) and (left, top) again.
			for (int[] corner : new int[][] { { 0, 1 }, { 2, 1 }, { 2, 3 }, { 0, 3 }, { 0, 1 } }) {
				w.writeShort(b[corner[0]]);
				w.writeShort(b[corner[1]]);
			}
		}
		return new Message((byte) 12, w.baos.toByteArray());
	}

	@Test
	public void aMapsBlocksArriveWithItsTerrain() throws Exception {
		MessageHandler handler = new MessageHandler(Session.gI());
		int[] shelf = { 400, 180, 600, 300 }, cliff = { 700, 330, 900, 400 };
		Char me = Char.gI();
		// Elsewhere both blocks stay solid.
		game.reset();
		handler.onMessage(mapWithBlocks(shelf, cliff));
		assertEquals(2, game.xyBlockMap.blockMaps.length);
		// Outside a dungeon, (450, 240) inside the shelf is solid, while (650, 370) between the
		// blocks is open.
		assertFalse(me.canStandAt(450, 240));
		assertTrue(me.canStandAt(650, 370));
		// In a dungeon the shelf inside the map becomes a ledge, walkable; the cliff on its edge stays.
		game.reset();
		game.mapID = 6;
		// Sent twice to check that the conversion is not applied again: still one line.
		handler.onMessage(mapWithBlocks(shelf, cliff));
		handler.onMessage(mapWithBlocks(shelf, cliff));
		assertTrue(me.canStandAt(450, 240));
		assertFalse(me.canStandAt(800, 370));
		assertEquals(1, game.blockMaps.size());
		assertEquals(180, ((BlockMap) game.blockMaps.get(0)).arrayXY[0].cy);
		// Map 89's wide platform becomes a line along its top.
		game.reset();
		game.mapID = 89;
		// A platform 700 wide and 15 tall; only the cliff remains a solid block.
		handler.onMessage(mapWithBlocks(new int[] { 100, 285, 800, 300 }, cliff));
		assertEquals(1, game.xyBlockMap.blockMaps.length);
		assertEquals(285, ((BlockMap) game.blockMaps.get(0)).arrayXY[1].cy);
		assertEquals(800, ((BlockMap) game.blockMaps.get(0)).arrayXY[1].cx);
	}

	@Test
	public void whereThePlayerCanStand() {
		Char me = Char.gI();
		// (300, 400) is left of the box and (450, 400) is inside it; (995, 300) lies within the
		// 10-unit margin of the right edge at 1000.
		assertTrue(me.canStandAt(300, 400));
		assertFalse(me.canStandAt(450, 400));
		assertFalse(me.canStandAt(100, 50));
		assertFalse(me.canStandAt(995, 300));
		// A Char built with 7 is not stopped by the box.
		assertTrue(new Char(7).canStandAt(450, 400));
		// From (402, 400), just inside the box's left side at 400, the nearest walkable point
		// within 10 is x 399, just outside.
		XYEntity near = me.findNearestWalkable(XYEntity.create(402, 400), 10, true);
		assertEquals(399, near.cx);
	}
}
