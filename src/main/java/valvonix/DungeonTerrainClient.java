/*
 * For dungeon maps, removes solid terrain blocks that DungeonTerrainRules marks passable and
 * leaves a walkable line along each one's top edge. Each block's bounding box comes from its
 * points. A passable block is dropped from the collision array. A two-point line at its top edge
 * is added to game.blockMaps unless an existing segment already spans it. Null blocks, blocks
 * without points and blocks with fewer than 4 points are kept.
 */
package valvonix;

import norvirix.GameSrc;

import com.privirio.shared.DungeonTerrainRules;

import java.util.ArrayList;
import java.util.List;

public final class DungeonTerrainClient {
	private DungeonTerrainClient() {
	}

	public static void apply(GameSrc game) {
		if (game == null || !DungeonTerrainRules.dungeon(game.mapID) || 
				game.xyBlockMap == null || game.xyBlockMap.blockMaps == null || game.blockMaps == null) {
			return;
		}
		List<BlockMap> kept = new ArrayList<BlockMap>();
		for (BlockMap block : game.xyBlockMap.blockMaps) {
			if (block != null && block.arrayXY != null && block.arrayXY.length >= 4) {
				int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, 
					maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
				// The bounding box decides passability; e.g. points spanning x 100..200 and y
				// 50..80 give the line (100,50)-(200,50).
				for (XYEntity point : block.arrayXY) {
					minX = Math.min(minX, point.cx); minY = Math.min(minY, point.cy);
					maxX = Math.max(maxX, point.cx); maxY = Math.max(maxY, point.cy);
				}
				if (DungeonTerrainRules.passable(game.mapID, minX, minY, maxX, maxY, 
						game.maxX, game.maxY)) {
					// Replace the solid block with a walkable line along its top edge
					boolean covered = false;
					for (Object object : game.blockMaps) {
						if (!(object instanceof BlockMap) || ((BlockMap) object).arrayXY == null) continue;
						BlockMap map = (BlockMap) object;
						for (int i = 1; i < map.arrayXY.length; i++) {
							XYEntity a = map.arrayXY[i - 1], b = map.arrayXY[i];
							// A segment covers the edge only if both ends lie at y = minY and it
							// reaches from at most minX to at least maxX; e.g. 80..220 covers
							// 100..200.
							if (a.cy != minY || b.cy != minY 
									|| Math.min(a.cx, b.cx) > minX || Math.max(a.cx, b.cx) < maxX) continue;
							covered = true;
							break;
						}
						if (covered) break;
					}
					if (!covered) {
						BlockMap line = new BlockMap();
						line.arrayXY = new XYEntity[] { XYEntity.create(minX, minY), 
								XYEntity.create(maxX, minY) };
						line.minX = (short) minX; line.maxX = (short) maxX;
						line.minY = line.maxY = (short) minY; game.blockMaps.add(line);
					}
					// A passable block is never added to kept, whether or not a new line was
					// created.
					continue;
				}
			}
			kept.add(block);
		}
		game.xyBlockMap.blockMaps = kept.toArray(new BlockMap[kept.size()]);
	}
}
