/*
 * A positioned marker entity that paints nothing and has no name, description or title. Its bounds
 * are centred on cx,cy from width and height, which this class never sets.
 */
package valvonix;

public class PriviRio_PointEntity extends Entity {
    @Override
    public void paint(Graphics g) {
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getMinX() {
        return this.cx - (this.width / 2);
    }

    @Override
    public int getMaxX() {
        return this.cx + (this.width / 2);
    }

    @Override
    public int getMinY() {
        return this.cy - (this.height / 2);
    }

    @Override
    public int getMaxY() {
        return this.cy + (this.height / 2);
    }

    @Override
    public int getLevel() {
        // A fixed level of 2, whereas effect entities take their level from their data.
        return 2;
    }

    @Override
    public String getTitle() {
        return null;
    }

    public PriviRio_PointEntity(int x, int y) {
        setXY(x, y);
    }
}
