package valvonix;

import java.util.Vector;

/**
 * A row of tabs over a dialog's pages: data names the tabs and keeps the chosen one in
 * selectedIndex. Each page holds controls of the owner; choosing a tab shows its page's controls
 * and hides the others'. Its touch area (getTouchArea) reports the tab hit as its scroll view's
 * hitIndex, under data's typeId.
 */
public class PriviRio_TabBar extends PriviRio_Bounds {
	public PriviRio_ComboData data;
	public PriviRio_ScrollView scrollView;
	private final PriviRio_View owner;
	private final Vector[] pages;

	public PriviRio_TabBar(PriviRio_ComboData data, int x, int y, int w, int h, int tabW, PriviRio_View owner) {
		this.data = data;
		this.owner = owner;
		this.setXY(x, y);
		this.setSize(w, h);
		this.scrollView = new PriviRio_ScrollView((byte) 0, x, y, w, h, tabW, data.names.length);
		this.pages = new Vector[data.names.length];
		for (int i = 0; i < this.pages.length; i++) {
			this.pages[i] = new Vector();
		}
	}

	public void addToPage(PriviRio_Control control, int page) {
		this.pages[page].addElement(control);
		control.setHidden(!this.pages[this.data.selectedIndex].contains(control));
	}

	public void select(int index) {
		this.data.selectedIndex = index;
		for (int p = 0; p < this.pages.length; p++) {
			for (int i = 0; i < this.pages[p].size(); i++) {
				// A control on several pages shows with any of them.
				((PriviRio_Control) this.pages[p].elementAt(i)).setHidden(!this.pages[index].contains(this.pages[p].elementAt(i)));
			}
		}
	}

	/** The y just below the bar, where the page under it begins. */
	public int getBottom() {
		return this.cy + this.height;
	}

	/** Puts the controls of every tab into the owner's page, so that they come and go with it. */
	public void addToPage(Vector page) {
		for (int p = 0; p < this.pages.length; p++) {
			for (int i = 0; i < this.pages[p].size(); i++) {
				if (!page.contains(this.pages[p].elementAt(i))) {
					page.addElement(this.pages[p].elementAt(i));
				}
			}
		}
	}

	public PriviRio_TouchArea getTouchArea() {
		return this.scrollView.createChild(this.data.typeId, this.owner);
	}

	public void update() {
		this.scrollView.animate();
	}

	/** The tabs side by side, the chosen one lit; those past the bar's width scroll inside it. */
	public void paint(Graphics g) {
		int tabW = this.scrollView.itemSize;
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.clipWidth, clipH = g.clipHeight;
		g.setClip(this.cx, this.cy, this.width, this.height);
		// Where a name is too wide for its tab, less a margin, all are drawn in the smaller fontBig.
		mFont font = mFont.fontTiny;
		for (int i = 0; i < this.data.names.length; i++) {
			if (mFont.getTextWidth(mFont.fontTiny, this.data.names[i]) > tabW - 6) {
				font = mFont.fontBig;
			}
		}
		for (int i = 0; i < this.data.names.length; i++) {
			int x = this.cx + i * tabW - this.scrollView.offset;
			g.setColor(i == this.data.selectedIndex ? 0xe0a040 : 0x7a4a10);
			g.fillRect(x, this.cy, tabW - 2, this.height);
			mFont.drawString(font, g, this.data.names[i], x + tabW / 2, this.cy + this.height / 2 - 6, 2, -1, -16777216);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
