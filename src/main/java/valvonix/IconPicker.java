/*
 * A 100x80 pop-up grid of icons taken from PriviRio_IconTable.cells. A click on a cell in range
 * starts a 4-tick cooldown. When update counts that down to zero, the picker reports the cell's
 * value to its parent under slotIndex and removes itself. Further clicks are ignored while the
 * countdown runs.
 */
package valvonix;

import norvirix.PriviRio_Images;
import norvirix.Utlis;

import java.util.Vector;

public class IconPicker extends PriviRio_Control {
    private PriviRio_GridScrollView gridButton;
    private int cellSize = 20;
    private int cellCount = 35;
    private int cooldown;
    private int slotIndex;

    @Override
    public void paint(Graphics g) {
        this.paintFrame(g, -6, -6, this.width + 12, this.height + 12, -11, 84, 5);
        this.paintSkin(g, this.gridButton);
        int cellY = 0;
        int cellX = 0;
        // Cells go left to right, 20 pixels apart, and wrap once cellX passes width - 20 = 80.
        // That gives five cells per row (x = 0, 20, 40, 60, 80), matching the 5 columns given to
        // the grid. The 35 cells fill 7 rows, reaching y = 120, past the 80-pixel height, so the
        // grid scrolls.
        for (int i = 0; i < this.cellCount; i++) {
            if (this.gridButton.isOffsetVisible(cellY))
                if (i == this.gridButton.cellIndex) {
                    PriviRio_Images.drawImage(g, PriviRio_IconTable.cells[i].imageId, 0, cellX + 3, cellY + 3, 0);
                } else {
                    PriviRio_Images.drawImage(g, PriviRio_IconTable.cells[i].imageId, 0, cellX + 2, cellY + 2, 0);
                }
            cellX += 20;
            if (cellX > this.width - 20) {
                cellY += 20;
                cellX = 0;
            }
        }
        this.paintTranslated(g);
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea cmd, int x, int y) {
        if (this.cooldown > 0)
            return;
        // Only hitIndex values from 0 to 34 start the countdown. update reads hitIndex again when
        // the countdown ends, not the value checked here.
        if (this.gridButton.hitIndex < 0 || this.gridButton.hitIndex >= this.cellCount)
            return;
        this.cooldown = 4;
    }

    public IconPicker(int x, int y, int id, PriviRio_Container parent) {
        this.slotIndex = id;
        this.parent = parent;
        this.setXY(x, y);
        this.setSize(100, 80);
        // Row count is ceilDiv(35, 5) = 7.
        this.gridButton = new PriviRio_GridScrollView((byte) 1, 0, 0, this.width, this.height, this.cellSize, Utlis.ceilDiv(this.cellCount, 5), 5);
    }

    @Override
    public void update() {
        this.gridButton.animate();
        // a few ticks after a pick, report the chosen cell to the parent and close
        if (this.cooldown > 0 && --this.cooldown == 0) {
            // The value comes from the cell under hitIndex at the moment the countdown reaches
            // zero.
            this.parent.onNotifyFrom(this.slotIndex, PriviRio_IconTable.cells[this.gridButton.hitIndex].value, this);
            this.parent.removeComponent(this);
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector commands = new Vector();
        // This one region, of kind -1002, covers the grid's rectangle from (cx, cy) to (cx +
        // width, cy + height). onRegionClicked does not check the kind.
        commands.addElement(new PriviRio_TouchArea(-1002, this.gridButton.cx, this.gridButton.cy, this.gridButton.cx + this.gridButton.width, this.gridButton.cy + this.gridButton.height, this.gridButton, this));
        return commands;
    }
}
