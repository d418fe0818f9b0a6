/*
 * Party widget for the game screen. It draws a cached image holding up to six member icons and,
 * when the shared party panel is expanded, each member's name and level over it. update watches
 * the member count; when the count changes, it resizes the widget and clears dirty. That makes the
 * next paint rebuild the image and resize and reset the party panel held by GameSrc. The image is
 * static and shared by all instances. A touch on the widget while the panel is expanded opens the
 * social panel.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.Utlis;
import norvirix.mImage;

import com.badlogic.gdx.graphics.Pixmap;
import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_PartyWidget extends PriviRio_Control {
	public static mImage panelImage;
	/**
	 * False means panelImage must be rebuilt on the next paint; paint sets it to true as soon as
	 * the rebuild starts.
	 */
	private boolean dirty;
	public int playerCount;

	public PriviRio_PartyWidget(int x, int y, int widgetWidth, int widgetHeight, PriviRio_Container parent) {
		this.setXY(x, y);
		// Width is 100 at zoom level 1 and the given width otherwise; height starts at 32.
		this.setSize(DataCenter.gI().zoomLevel == 1 ? 100 : widgetWidth, 32);
		this.parent = parent;
		this.dirty = false;
	}

	@Override
	public void paint(Graphics g) {
		try {
			if (!this.dirty) {
				this.dirty = true;
				Binary.cleanImage(panelImage);
				// The image is created at screen resolution, scaled by the zoom level, and drawn
				// later at 0,0.
				panelImage = mImage.create(this.width * DataCenter.gI().zoomLevel,
						this.height * DataCenter.gI().zoomLevel);
				Pixmap pixmap = panelImage.pixmap;
				GameSrc.gI();
				GameSrc.fillBackground(pixmap, this, 0, 0, 0, -1278446549);

				try {
					if (GameSrc.gI().party != null && GameSrc.gI().party.members.size() != 0) {
						for (int index = 0; index < GameSrc.gI().party.members.size() && index < 6; ++index) {
							PriviRio_PartyMember member = (PriviRio_PartyMember) GameSrc.gI().party.members.get(index);
							mImage icon = PriviRio_Images.get(member.iconId());
							// Icons are drawn 14 by 14 at x 5, one row every 15 units, all scaled
							// by the zoom level; at level 2 the third icon lands at y 63.
							Binary2.drawPixmapSource(pixmap, icon.pixmap, 0, 0, icon.width, icon.height,
									5 * DataCenter.gI().zoomLevel,
									index * 15 * DataCenter.gI().zoomLevel + 3,
									14 * DataCenter.gI().zoomLevel, 14 * DataCenter.gI().zoomLevel,
									Pixmap.Blending.SourceOver);
						}
					}
				} catch (Exception exception) {
					Utlis.println(exception);
				}

				PriviRio_WidgetGroup panel = GameSrc.gI().partyPanel;
				panel.width = this.width;
				// The shared panel gets the widget's width and a height 14 greater than the
				// widget's. Its animations are reset to these sizes, which are also saved as the
				// restore size.
				panel.height = (short) (this.height + 14);
				panel.widthAnim.reset(panel.width);
				panel.heightAnim.reset(panel.height);
				panel.savedWidth = panel.width;
				panel.savedHeight = panel.height;
				// State 2 collapses the panel and state 1 expands it; otherwise an open panel
				// keeps the full size and a closed one shrinks to zero.
				if (panel.state == 2) {
					panel.setExpanded(false);
				} else if (panel.state == 1) {
					panel.setExpanded(true);
				} else if (panel.isOpen) {
					panel.widthAnim.reset(panel.width);
					panel.heightAnim.reset(panel.height);
				} else {
					panel.widthAnim.reset(0);
					panel.heightAnim.reset(0);
				}

				// Clears the shared party-changed flag once the rebuild is done.
				DataCenter.gI().partyDirty = false;
			}

			g.drawImage(panelImage, 0, 0);
			if (GameSrc.gI().partyPanel.isExpanded()) {
				if (GameSrc.gI().party != null && GameSrc.gI().party.members.size() != 0) {
					for (int index = 0; index < GameSrc.gI().party.members.size() && index < 6; ++index) {
						PriviRio_PartyMember member = (PriviRio_PartyMember) GameSrc.gI().party.members.get(index);
						// The first member's text gets a c#yellow prefix; names are drawn at x 22,
						// 15 pixels apart.
						if (index == 0) {
							mFont.drawStringFallback(mFont.fontBig, g, "c#yellow" + member.name + " (" + member.level + ")", 22,
									index * 15 + 9, 0, -1, -10275328);
						} else {
							mFont.drawStringFallback(mFont.fontBig, g, member.name + " (" + member.level + ")", 22, index * 15 + 9,
									0, -1, -10275328);
						}
					}
				} else {
					// A missing or empty party shows the party label with a count of 0.
					mFont.drawStringFallback(mFont.fontTitle, g, Caption.partyLabel + " (0)", this.cx + 4, 8, 0, -7812062, 0);
				}
			}
		} catch (Exception exception) {
		}

	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea event, int x, int y) {
		if (event.kind == 4000) {
			GameSrc.gI().openDialog(new PriviRio_SocialPanel(GameSrc.gI()));
		}

	}

	@Override
	public void update() {
		int count = 0;
		if (GameSrc.gI().party != null) {
			count = GameSrc.gI().party.members.size();
		}

		// Only six members are shown. Height is 16 per member with a minimum of 32, so 3 members
		// give 48 and 1 member gives 32.
		if (count > 6) {
			count = 6;
		}

		if (count != this.playerCount) {
			this.playerCount = count;
			count *= 16;
			if (count < 32) {
				count = 32;
			}

			this.setSize(this.width, count);
			this.dirty = false;
		}

	}

	@Override
	public Vector getTouchAreas() {
		Vector buttons = new Vector();
		// No touch area is offered while the panel is collapsed; otherwise one area of kind 4000
		// covers the whole widget.
		if (!GameSrc.gI().partyPanel.isExpanded()) {
			return buttons;
		} else {
			buttons.addElement(new PriviRio_TouchArea(4000, 0, 0, this.width, this.height, null, this));
			return buttons;
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}
}
