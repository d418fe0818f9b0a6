/*
 * Corner minimap that shows a scaled image of the current map around the player, plus dots for
 * party members and the player. setMapId creates the viewport that paint and update read, and
 * marks a new map so that the next paint releases the old image and loads mapscale_<mapID>,
 * queuing a download when the image is not available. update centres the viewport on the player
 * each tick. paint clamps that window to the image, draws it, and then draws the dots. The image
 * is static, so all instances share it.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.mConfig;
import norvirix.mImage;

import java.util.Hashtable;
import java.util.Vector;

public class PriviRio_MiniMap extends PriviRio_Control {
	private PriviRio_ScrollView2D viewport;
	public int mapId = -1;
	private static mImage mapImage;
	/**
	 * Divisor from world coordinates to viewport units: twice the map's tile scale.
	 */
	private int zoom;

	@Override
	public void onRegionClicked(PriviRio_TouchArea event, int x, int y) {
	}

	public void setMapId(int id) {
		this.mapId = id;
		// Scroll extents are the world size divided by zoom; for example, maxX 3200 with zoom 8
		// gives 400.
		this.viewport = new PriviRio_ScrollView2D((byte) 2, 0, 0, this.width, this.height, GameSrc.gI().maxX / this.zoom,
				GameSrc.gI().maxY / this.zoom);
	}

	public PriviRio_MiniMap(int x, int y, int mapWidth, int mapHeight, PriviRio_Container parent) {
		this.setXY(0, y);
		this.setSize(84, 50);
		this.parent = parent;
		this.zoom = GameSrc.gI().tileScale * 2;
	}

	@Override
	public void paint(Graphics g) {
		// config option 18 turns the map image off
		if (!mConfig.gI().readBoolean(18)) {
			// A non-negative mapId marks a pending load; resetting it to -1 makes the load happen
			// only once per setMapId call.
			if (this.mapId >= 0) {
				this.mapId = -1;
				Binary.cleanImage(mapImage);

				try {
					String key = "mapscale_" + GameSrc.gI().mapID;
					mapImage = Binary.createImage(key);
					// When the image is not available locally, a download of mapscale/<id>.png is
					// queued under the same key and processing is started; in that case this paint
					// draws no map.
					if (mapImage == null) {
						PriviRio_DownloadRequest request = new PriviRio_DownloadRequest();
						request.params = new Hashtable();
						request.id = GameSrc.gI().mapID;
						request.path = "mapscale/" + GameSrc.gI().mapID + ".png";
						request.key = key;
						PriviRio_DownloadRequest.downloadQueue.add(request);
						PriviRio_DownloadRequest.processDownloads();
					}
				} catch (Exception exception) {
				}
				if (mapImage != null) {
					Binary.disposeImage(mapImage);
				}
			}

			this.setOrigin(g, this.cx + this.viewport.cx, this.cy + this.viewport.cy);
			int srcX = this.viewport.offset;
			int srcY = this.viewport.secondaryOffset;
			// Negative scroll offsets are clamped to 0. A window running past the image's right or
			// bottom edge is slid back so it ends at that edge; for example, a width of 84 at
			// offset 30 on a 100-wide image starts at 16.
			if (srcX < 0) {
				srcX = 0;
			}

			if (srcY < 0) {
				srcY = 0;
			}

			int srcRight = srcX + this.viewport.width;
			int srcBottom = srcY + this.viewport.height;
			if (mapImage != null && srcRight > PriviRio_Images.getWidth(mapImage)) {
				srcRight = PriviRio_Images.getWidth(mapImage);
				srcX = srcRight - this.viewport.width;
			}

			if (mapImage != null && srcBottom > PriviRio_Images.getHeight(mapImage)) {
				srcBottom = PriviRio_Images.getHeight(mapImage);
				srcY = srcBottom - this.viewport.height;
			}

			// The source size is the window size times the zoom level. If that exceeds the image,
			// the whole image dimension is drawn from 0; for example, 84 at level 2 gives 168, so
			// a 100-wide image is drawn from x 0 at width 100.
			int srcWidth = (srcRight - srcX) * DataCenter.gI().zoomLevel;
			int srcHeight = (srcBottom - srcY) * DataCenter.gI().zoomLevel;
			if (mapImage != null) {
				if (this.viewport.width * DataCenter.gI().zoomLevel > mapImage.width) {
					srcWidth = mapImage.width;
					srcX = 0;
				}

				if (this.viewport.height * DataCenter.gI().zoomLevel > mapImage.height) {
					srcHeight = mapImage.height;
					srcY = 0;
				}

				g.drawRegion(mapImage, srcX, srcY, srcWidth, srcHeight, 0, 0, 0, 0);
			}

			this.setOrigin(g, this.cx, this.cy);
		}

		int translateX = g.translateX;
		this.setOrigin(g, this.getX(), this.getY());
		this.paintSkin(g, this.viewport);
		int index;
		Char member;
		int dotX;
		int dotY;
		if (GameSrc.gI().party != null) {
			for (index = 0; index < GameSrc.gI().party.members.size(); ++index) {
				PriviRio_PartyMember partyMember = (PriviRio_PartyMember) GameSrc.gI().party.members.elementAt(index);
				member = GameSrc.gI().findChar(partyMember.name);
				if (member != null && !member.name.equals(Char.gI().name)) {
					// Positions are divided by 8 to place dots. Each member other than the player
					// gets a 4x4 square, with its name drawn 7 pixels above.
					dotX = member.cx / 8;
					dotY = member.cy / 8;
					g.setColor(-16711681);
					g.fillRect(dotX - 2, dotY - 2, 4, 4);
					mFont.drawString(mFont.fontBig, g, member.name, dotX, dotY - 7, 2, -16711681, -13553359);
				}
			}
		}

		int playerX = Char.gI().cx / 8;
		int playerY = Char.gI().cy / 8;
		// the player's dot blinks
		if (DataCenter.gI().gameTick % 30 < 10) {
			g.setColor(-1);
		} else {
			g.setColor(-16742145);
		}

		// The player's square is centred on its scaled position: 2 pixels left and 2 up, 4 pixels
		// wide.
		dotX = playerX - 2;
		dotY = playerY - 2;
		g.fillRect(dotX, dotY, 4, 4);
		this.paintTranslated(g);
	}

	@Override
	public void update() {
		if (this.viewport != null) {
			// The viewport start is the player's position in viewport units minus half the view,
			// which centres the player; for example, cx 800 with zoom 4 and width 84 gives 200 -
			// 42 = 158.
			this.viewport.index = Char.gI().cx / this.zoom - this.viewport.width / 2;
			this.viewport.secondaryIndex = Char.gI().cy / this.zoom - this.viewport.height / 2;
			this.viewport.animate();
		}
	}

	@Override
	public Vector getTouchAreas() {
		// Returns null, so the minimap contributes no touch areas.
		return null;
	}
}
