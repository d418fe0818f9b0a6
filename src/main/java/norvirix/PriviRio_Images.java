package norvirix;

import valvonix.Graphics;

import java.util.Hashtable;

/**
 * The client's images by id, and the painter that draws them. An id's image is the client icon of
 * that id (Binary.createImage("client_icon_" + id)), unless something put another in images. The
 * transform is Graphics.drawRegion's; sizes are in pixels unless said otherwise.
 */
public class PriviRio_Images {
	/** Loaded images by id (Short). */
	public static final Hashtable images = new Hashtable();
	/** The 1x1 transparent image that stands for one that isn't there. */
	public static final mImage blankImage = mImage.create(1, 1);

	/** The image of the id; blankImage when the client has none. */
	public static mImage get(int id) {
		Short key = Short.valueOf((short) id);
		mImage image = (mImage) images.get(key);
		if (image == null) {
			image = Binary.createImage("client_icon_" + id);
			if (image == null) {
				Utlis.println("no image " + id);
				image = blankImage;
			}
			images.put(key, image);
		}
		return image;
	}

	/** Draws the image of the id with its anchor point at (x, y); returns its size in units {w, h}. */
	public static short[] drawImage(Graphics g, int id, int transform, int x, int y, int anchor) {
		mImage image = get(id);
		g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, anchor);
		return new short[] { (short) getWidth(image), (short) getHeight(image) };
	}

	/**
	 * Draws the part at (sx, sy), sw by sh units, of the id's image, stretched to dw by dh pixels;
	 * a source of 0 by 0 is the whole image.
	 */
	public static void drawRegion(Graphics g, int id, int transform, int x, int y, int dw, int dh, int sx, int sy, int sw, int sh, int anchor) {
		mImage image = get(id);
		int zoom = DataCenter.gI().zoomLevel;
		if (sw == 0 && sh == 0) {
			g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, dw, dh, anchor);
		} else {
			g.drawRegion(image, sx * zoom, sy * zoom, sw * zoom, sh * zoom, transform, x, y, dw, dh, anchor);
		}
	}

	/** Draws the id's image at percent of its size, with its anchor point at (x, y). */
	public static void paintBox(Graphics g, int id, int transform, int x, int y, int percent, int anchor) {
		mImage image = get(id);
		float own = g.scale;
		g.scale = own * percent / 100f;
		g.drawRegion(image, 0, 0, image.width, image.height, transform, x, y, anchor);
		g.scale = own;
	}

	/**
	 * A box w by h units at (x, y): the cap image at its left, the middle image stretched between,
	 * and the cap mirrored at its right.
	 */
	public static void drawBox(Graphics g, int capId, int midId, int x, int y, int w, int h) {
		int zoom = DataCenter.gI().zoomLevel;
		int cap = getWidth(get(capId));
		drawRegion(g, midId, 0, x + cap, y, (w - 2 * cap) * zoom, h * zoom, 0, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegion(g, capId, 0, x, y, cap * zoom, h * zoom, 0, 0, 0, 0, Graphics.TOP | Graphics.LEFT);
		drawRegion(g, capId, -360, x + w, y, cap * zoom, h * zoom, 0, 0, 0, 0, Graphics.TOP | Graphics.RIGHT);
	}

	/** The map blocks' frames by template id (Short): art map_block_<id>_<frame>, else the one map_block. */
	private static final Hashtable blockFrames = new Hashtable();

	/**
	 * Draws frame of the map block template, stretched to width by height units, with its anchor
	 * point at (x, y); a frame past the template's last wraps round, and g.mirrored flips it.
	 */
	public static void paintBlock(Graphics g, short templateId, int frame, short x, short y, short width, short height, int anchor) {
		Short key = Short.valueOf(templateId);
		mImage[] frames = (mImage[]) blockFrames.get(key);
		if (frames == null) {
			java.util.Vector found = new java.util.Vector();
			mImage image;
			while ((image = Binary.createImage("map_block_" + templateId + "_" + found.size())) != null) {
				found.addElement(image);
			}
			if (found.isEmpty()) {
				found.addElement(Binary.createImage("map_block"));
			}
			frames = new mImage[found.size()];
			found.copyInto(frames);
			blockFrames.put(key, frames);
		}
		mImage image = frames[Utlis.positive(frame) % frames.length];
		if (image == null) {
			return;
		}
		int zoom = DataCenter.gI().zoomLevel;
		g.drawRegion(image, 0, 0, image.width, image.height, g.mirrored ? -360 : 0, x, y, width * zoom, height * zoom, anchor);
	}

	/** The image's width in units. */
	public static int getWidth(mImage image) {
		return image.width / DataCenter.gI().zoomLevel;
	}

	/** The image's height in units. */
	public static int getHeight(mImage image) {
		return image.height / DataCenter.gI().zoomLevel;
	}
}
