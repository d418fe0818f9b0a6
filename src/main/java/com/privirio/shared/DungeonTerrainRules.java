/*
 * Static checks on integer terrain codes: dungeon accepts four codes, and passable combines that
 * test with bounds on a point measured against a texture origin and an area.
 */
package com.privirio.shared;

public final class DungeonTerrainRules {
    private DungeonTerrainRules() {
    }

    public static boolean dungeon(int terrain) {
        return terrain == 6 || terrain == 7 || terrain == 18 || terrain == 19;
    }

    public static boolean passable(int terrain, int textureX, int textureY, int x, int y, int width, int height) {
        if (!dungeon(terrain) || width <= 0 || height <= 0) {
            return false;
        }
        if (x <= textureX || y <= textureY || textureX < 0 || textureY <= 15) {
            return false;
        }
        if (x > width || y >= height - 20) {
            return false;
        }
        if (textureX > 15 && x < width - 15) {
            return true;
        }
        // Near an edge the point must lie under a shallow slope: textureX 10, textureY 20, x 30, y
        // 25 gives 5*2 = 10 < 20, so true.
        return (y - textureY) * 2 < x - textureX;
    }
}
