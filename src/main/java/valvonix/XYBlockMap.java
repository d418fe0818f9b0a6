/*
 * Answers collision questions against a set of block maps: whether a point lies inside any of
 * them, where the nearest unblocked point is, and where a vertical drop from a point first meets a
 * block edge. findFreePosition and findGround both return XYEntity points, and findGround also
 * tests the shared block maps held by GameSrc.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.Utlis;

import java.util.Vector;

public class XYBlockMap {

    public BlockMap[] blockMaps;

    public XYBlockMap(BlockMap[] blockMaps) {
        this.blockMaps = blockMaps;
    }

    /**
     * A null array means nothing is blocked.
     */
    public boolean isBlocked(int x, int y) {
        if (blockMaps != null) {
            for (int i = 0; i < blockMaps.length; i++) {
                if (blockMaps[i].contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    public XYEntity findFreePosition(int x, int y) {

        if (!this.isBlocked(x, y)) {
            return XYEntity.create(x, y);
        }

        // Searches outward up to distance 999, testing at each step only the four axis points and
        // then the four diagonals, in that order. For example, if (10,5) is blocked and (11,5) is
        // free, (11,5) is returned.
        for (int i = 1; i < 1000; i++) {
            if (!this.isBlocked(x + i, y)) {
                return XYEntity.create(x + i, y);
            } else if (!this.isBlocked(x, y + i)) {
                return XYEntity.create(x, y + i);
            } else if (!this.isBlocked(x - i, y)) {
                return XYEntity.create(x - i, y);
            } else if (!this.isBlocked(x, y - i)) {
                return XYEntity.create(x, y - i);
            } else if (!this.isBlocked(x + i, y + i)) {
                return XYEntity.create(x + i, y + i);
            } else if (!this.isBlocked(x - i, y + i)) {
                return XYEntity.create(x - i, y + i);
            } else if (!this.isBlocked(x + i, y - i)) {
                return XYEntity.create(x + i, y - i);
            } else if (!this.isBlocked(x - i, y - i)) {
                return XYEntity.create(x - i, y - i);
            }
        }

        // If every tested point is blocked, the original point is returned unchanged.
        return XYEntity.create(x, y);
    }

    public XYEntity findGround(int x, int y) {
        try {
            XYEntity main = XYEntity.create(x, y);
            // The probe segment runs from the start to a point 10 past maxY that has the same cx.
            XYEntity another = XYEntity.create(main.cx, GameSrc.gI().maxY + 10);
            Vector<XYEntity> ints = new Vector<>();
            if (blockMaps != null) {
                for (int i = 0; i < blockMaps.length; i++) {
                    ints.addAll(blockMaps[i].intersections(main, another));
                }
            }
            // Also treats each consecutive pair of points in every GameSrc block map as a segment
            // to intersect.
            for (int i = 0; i < GameSrc.gI().blockMaps.size(); i++) {
                for (int j = 0; j < ((BlockMap) GameSrc.gI().blockMaps.get(i)).arrayXY.length - 1; j++) {
                    XYEntity xy = Utlis.getIntersection(main, another, ((BlockMap) GameSrc.gI().blockMaps.get(i)).arrayXY[j], ((BlockMap) GameSrc.gI().blockMaps.get(i)).arrayXY[j + 1]);
                    if (xy != null) {
                        ints.add(xy);
                    }
                }
            }
            if (ints.size() > 0) {
                XYEntity xy = null;
                int min = 0;
                for (int i = 0; i < ints.size(); i++) {
                    // The first intersection seeds min, and later ones replace it only when
                    // strictly closer in cy, so ties keep the earlier one.
                    if (i == 0 || Utlis.positive(ints.get(i).cy - main.cy) < min) {
                        xy = ints.get(i);
                        min = Utlis.positive(ints.get(i).cy - main.cy);
                    }
                }
                return xy;
            }
        } catch (Exception e) {
        }
        // Reached when there are no intersections or when any exception was swallowed above.
        return null;
    }
}
