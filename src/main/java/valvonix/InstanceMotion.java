/*
 * Keeps mobs on maps 58 and 89 inside fixed horizontal bands chosen by each mob's origin, and
 * reshapes map 89's block terrain. update is the per-mob entry point: it reads the map id and size
 * from GameSrc and calls bounds, which picks a band and clamps the position fields. terrain first
 * runs DungeonTerrainClient.apply and then, on map 89 only, replaces wide flat blocks with
 * two-point line blocks.
 */
package valvonix;

import norvirix.GameSrc;

import java.util.ArrayList;
import java.util.List;

public final class InstanceMotion {
    private InstanceMotion() {}

    // Keeps mobs on maps 58 and 89 inside the walkable area of their region.
    static void bounds(Mob mob, int mapID, int maxX, int maxY) {
        if (mob == null || (mapID != 58
                && mapID != 89) || maxX <= 0 || maxY <= 0) {
            return;
        }
        // The margin is half the mob's width, at least 12, so the whole body stays inside the
        // band.
        int margin = Math.max(12, mob.width / 2);
        // This default, 15 px in from each map edge, survives only for map 58 mobs with originY ≥
        // 620 and originX from 507 to 918.
        int left = 15 + margin;
        int right = maxX - 15 - margin;
        // Map 89 base band is 73..1138. An originY strictly between 200 and 350 moves the right
        // edge to 1087, and an originY below 200 moves the left edge to 126. An originY of exactly
        // 200, or 350 and above, keeps the base band.
        if (mapID == 89) {
            left = 73 + margin;
            right = 1138 - margin;
            if (mob.originY > 200 && mob.originY < 350) {
                right = 1087 - margin;
            } else if (mob.originY < 200) {
                left = 126 + margin;
            }
        } else if (mob.originY >= 620) {
            if (mob.originX < 507) {
                left = 300 + margin;
                right = 507 - margin;
            } else if (mob.originX >= 919) {
                left = 919 + margin;
                right = 1385 - margin;
            }
        } else if (mob.originY > 500) {
            left = 561 + margin;
            right = 864 - margin;
        } else if (mob.originY > 300 && mob.originX < 500) {
            left = 37 + margin;
            right = 462 - margin;
        } else if (mob.originY > 300) {
            left = 876 + margin;
            right = 1300 - margin;
        } else {
            left = 281 + margin;
            right = 1109 - margin;
        }
        // If the margins make the band empty, the mob is left unchanged.
        if (right < left) {
            return;
        }
        mob.cx = (short) clamp(mob.cx, left, right);
        mob.targetX = (short) clamp(mob.targetX, left, right);
        mob.x = (short) clamp(mob.x, left, right);
        mob.originX = (short) clamp(mob.originX, left, right);
        // Vertical limits ignore the band: the top is the mob height plus 15 (at least 30, but no
        // more than maxY-30) and the bottom is maxY-15.
        int top = Math.min(Math.max(mob.height + 15, 30), maxY - 30);
        mob.cy = (short) clamp(mob.cy, top, maxY - 15);
        mob.targetY = (short) clamp(mob.targetY, top, maxY - 15);
        mob.y = (short) clamp(mob.y, top, maxY - 15);
    }

    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static void terrain(GameSrc gs) {
        DungeonTerrainClient.apply(gs);
        if (gs == null || gs.mapID != 89
                || gs.xyBlockMap == null || gs.xyBlockMap.blockMaps == null) {
            return;
        }
        // Wide flat platforms become two-point line blocks.
        List kept = new ArrayList();
        for (int i = 0; i < gs.xyBlockMap.blockMaps.length; i++) {
            BlockMap block = gs.xyBlockMap.blockMaps[i];
            if (block == null || block.arrayXY == null
                    || block.arrayXY.length < 4
                    || block.maxX - block.minX <= 500
                    || !(block.minY == 138 || block.minY == 285)
                    || block.maxY - block.minY > 30) {
                // Kept unchanged: null blocks, fewer than 4 points, width 500 or less, minY other
                // than 138 or 285, or height over 30.
                kept.add(block);
                continue;
            }
            BlockMap trap = new BlockMap();
            trap.arrayXY = new XYEntity[] {
                XYEntity.create(block.minX, block.minY),
                XYEntity.create(block.maxX, block.minY)
            };
            // The line block goes into gs.blockMaps, and the wide block is dropped from xyBlockMap
            // because it is not added to kept.
            gs.blockMaps.addElement(trap);
        }
        gs.xyBlockMap.blockMaps = (BlockMap[]) kept.toArray(new BlockMap[kept.size()]);
    }

    public static void update(Mob mob) {
        GameSrc gs = GameSrc.gI();
        // Nothing is clamped when there is no GameSrc instance.
        if (gs != null) bounds(mob, gs.mapID, gs.maxX, gs.maxY);
    }
}
