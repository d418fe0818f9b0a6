/*
 * Holds a polygon as an ordered vertex array plus bounding fields and answers geometric queries on
 * it. Intersection searches and the point test all walk edges between consecutive vertices in
 * array order; copy and clone give an independent vertex array.
 */
package valvonix;

import norvirix.Utlis;

import java.util.Vector;

public class BlockMap {
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    /**
     * Vertices in order; n entries give n-1 edges, and no edge joins the last entry back to the
     * first.
     */
    public XYEntity[] arrayXY;

    public BlockMap copy() {
        BlockMap blockMap = new BlockMap();
        blockMap.minX = this.minX;
        blockMap.minY = this.minY;
        blockMap.maxX = this.maxX;
        blockMap.maxY = this.maxY;
        // Each copied vertex is a new XYEntity carrying only cx and cy through setXY, so changing
        // the copy's vertices leaves this map alone.
        blockMap.arrayXY = new XYEntity[this.arrayXY.length];
        for (int i = 0; i < this.arrayXY.length; i++) {
            blockMap.arrayXY[i] = new XYEntity();
            blockMap.arrayXY[i].setXY(this.arrayXY[i].cx, this.arrayXY[i].cy);
        }
        return blockMap;
    }

    public Vector intersections(XYEntity line1A, XYEntity line1B){
        XYEntity line2A;
        XYEntity line2B;
        Vector vector = new Vector();
        int i = 0;
        // Incrementing i between the two reads pairs each vertex with the next, and every non-null
        // hit is kept in edge order.
        while (i<arrayXY.length - 1){
            line2A = arrayXY[i];
            i++;
            line2B = arrayXY[i];
            XYEntity intersect = Utlis.getIntersection(line1A, line1B, line2A, line2B);
            if (intersect!=null){
                vector.add(intersect);
            }
        }
        return vector;
    }

    public boolean contains(int n, int n2) {
        return BlockMap.isInside(n, n2, this.arrayXY);
    }

    /**
     * The point passes only if every edge gives a cross product of zero or less; with fewer than
     * two vertices there are no edges, so the result is true.
     */
    private static boolean isInside(int p2_parPointX, int p2_parPointY, XYEntity[] maps) {
        int i = 0;
        while (i < maps.length - 1) {
            try {
                int edge[] = new int[2];
                int vertex1[] = new int[2];
                vertex1[0] = maps[i].cx;
                vertex1[1] = maps[i].cy;
                int vertex2[] = new int[2];
                i++;
                vertex2[0] = maps[i].cx;
                vertex2[1] = maps[i].cy;
                edge[0] = vertex2[0] - vertex1[0];
                edge[1] = vertex2[1] - vertex1[1];

                int pointX[] = new int[2]; // we make a vector that represent the point to be compared to the polygon edge
                pointX[0] = vertex2[0] - p2_parPointX;
                pointX[1] = vertex2[1] - p2_parPointY;

                // Example: edge (0,0) to (10,0) with point (5,5) gives pointX (5,-5) and 10*(-5) -
                // 0*5 = -50, so the next edge is tested; point (5,-5) gives 50 and returns false.
                int prodVect = edge[0] * pointX[1] - edge[1] * pointX[0];
                if (prodVect <= 0) continue;// a positive cross product puts the point on the wrong side of this edge
            } catch (Exception e) {
            }
            // Reached after a positive cross product or a swallowed exception, so both report the
            // point as outside.
            return false;
        }
        return true;
    }

    public XYEntity firstIntersection(XYEntity line1A, XYEntity line1B) {
        for (int i = 0; i < this.arrayXY.length - 1; i++) {
            XYEntity vector = Utlis.getIntersection(line1A, line1B, this.arrayXY[i], this.arrayXY[i + 1]);
            if (vector == null) continue;
            return vector;
        }
        return null;
    }

    @Override
    public Object clone() {
        return this.copy();
    }
}
