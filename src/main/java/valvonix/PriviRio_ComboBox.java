package valvonix;

import java.util.Vector;

/**
 * A drop-down choice of data.names. The closed box shows the chosen name; a click opens the list
 * of visibleRows rows below it (direction 0) or above it (1), a click on a row chooses it, reports
 * commandId with the data to the owner and closes the list, and a click on the box closes it
 * unchanged. While open it is active, and the container closes it when the next press misses it.
 */
public class PriviRio_ComboBox extends PriviRio_Control {
	public PriviRio_ComboData data;
	public PriviRio_ScrollView list;
	public String[] labels;
	public int commandId;
	public int boxWidth;
	public int rowHeight = 20;
	public int visibleRows;
	/** The size of the open box: the header and the rows. */
	public int clipX;
	public int clipY;
	public int direction;
	public int cooldown;
	public boolean expanded;
	public boolean active;

	public PriviRio_ComboBox(int x, int y, int width, int rows, PriviRio_ComboData data, PriviRio_Container owner, int commandId, boolean dropDown) {
		this.parent = owner;
		this.data = data;
		this.labels = data.names;
		this.commandId = commandId;
		this.boxWidth = width;
		this.visibleRows = rows;
		this.clipX = width;
		this.clipY = this.rowHeight * (rows + 1);
		this.direction = dropDown ? 0 : 1;
		this.setXY(x, y);
		this.setSize(width, this.rowHeight);
	}

	public int getBoxWidth() {
		return this.boxWidth;
	}

	public void setSelectedIndex(int index) {
		this.data.selectedIndex = index;
	}

	/** Puts data in the box, its first row chosen, with rows rows when open; an open list closes. */
	public void setData(PriviRio_ComboData data, int rows) {
		this.data = data;
		this.labels = data.names;
		this.visibleRows = rows;
		this.clipY = this.rowHeight * (rows + 1);
		this.list = null;
		this.setSelectedIndex(0);
		this.collapse();
	}

	public void select(int index) {
		this.setSelectedIndex(index);
	}

	public void collapse() {
		this.expanded = false;
		this.active = false;
		this.setSize(this.boxWidth, this.rowHeight);
	}

	public void close() {
		this.collapse();
	}

	@Override
	public void tick() {
		if (this.cooldown > 0) {
			this.cooldown--;
		}
		if (this.expanded && this.list != null) {
			this.list.animate();
		}
	}

	@Override
	public Vector getTouchAreas() {
		Vector areas = new Vector();
		if (this.hidden || this.disabled) {
			return areas;
		}
		if (this.expanded && this.list != null) {
			areas.addElement(new PriviRio_TouchArea(-1001, 0, 0, this.boxWidth, this.rowHeight, null, this));
			areas.addElement(this.list.createChild(-1002, this));
		} else {
			areas.addElement(new PriviRio_TouchArea(-1000, 0, 0, this.boxWidth, this.rowHeight, null, this));
		}
		return areas;
	}

	@Override
	public void onPointerPressed(PriviRio_TouchArea region, int localX, int localY) {
		this.onClick(region, localX, localY);
	}

	/** -1000 opens the list at the chosen row, -1001 closes it, -1002 chooses the row touched. */
	public void onClick(PriviRio_TouchArea region, int localX, int localY) {
		if (this.cooldown > 0) {
			return;
		}
		switch (region.kind) {
			case -1000:
				this.expanded = true;
				this.active = true;
				// The open list is as wide as its widest name, the box's width at least.
				this.setSize(Math.max(this.clipX, mFont.getMaxWidth(mFont.fontTiny, this.data.names) + 8), this.clipY);
				if (this.list == null) {
					int top = this.direction == 0 ? this.rowHeight + 1 : this.rowHeight + 1 - this.height;
					this.list = new PriviRio_ScrollView((byte) 1, 0, top, this.width, this.height - this.rowHeight, this.rowHeight, this.data.names.length);
				}
				this.list.setIndex(this.data.selectedIndex);
				this.list.hitIndex = this.data.selectedIndex;
				break;
			case -1001:
				this.collapse();
				break;
			case -1002:
				if (region.target.hitIndex >= 0 && region.target.hitIndex < this.data.names.length) {
					this.data.selectedIndex = region.target.hitIndex;
					this.cooldown = 4;
					this.collapse();
					this.parent.onNotifyFrom(this.commandId, this.data, this);
				}
				break;
		}
	}

	@Override
	public void paint(Graphics g) {
		if (this.hidden) {
			return;
		}
		g.setColor(this.disabled ? 0x555555 : this.hasActiveRegion(0) ? 0x7a4a10 : 0x2a1c10);
		g.fillRect(0, 0, this.boxWidth, this.rowHeight);
		g.setColor(0xb8782a);
		g.drawRect(0, 0, this.boxWidth - 1, this.rowHeight - 1);
		g.fillRect(this.boxWidth - 10, this.rowHeight / 2 - 2, 6, 4);
		int chosen = this.data.selectedIndex;
		if (chosen >= 0 && chosen < this.data.names.length) {
			// The chosen name is cut to the box, clear of its arrow.
			String name = this.data.names[chosen];
			while (name.length() > 1 && mFont.getTextWidth(mFont.fontTiny, name) > this.boxWidth - 14) {
				name = name.substring(0, name.length() - 1);
			}
			mFont.drawString(mFont.fontTiny, g, name, 4, this.rowHeight / 2 - 6, 0, -1, -16777216);
		}
		if (this.expanded && this.list != null) {
			g.setColor(0xe8d8b0);
			g.fillRect(this.list.cx, this.list.cy, this.list.width, this.list.height);
			this.paintSkin(g, this.list);
			for (int i = 0; i < this.data.names.length; i++) {
				if (this.list.isIndexVisible(i)) {
					if (i == this.list.hitIndex || i == this.list.pendingIndex) {
						g.setColor(0xb8782a);
						g.fillRect(0, i * this.rowHeight, this.list.width, this.rowHeight);
					}
					mFont.drawString(mFont.fontTiny, g, this.data.names[i], 4, i * this.rowHeight + this.rowHeight / 2 - 6, 0, -16777216, 0);
				}
			}
			this.paintTranslated(g);
		}
	}
}
