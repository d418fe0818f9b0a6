/*
 * Loads bundled PNG bytes for ten character icons and one client icon, choosing a folder by the
 * current zoom level. The bytes are cached per zoom and asset.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.ResourceUpdater;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EarthGreenAssets {

	// One slot per zoom level (1-4) and asset index
	private static final byte[][][] CACHE = new byte[4][11][];

	/**
	 * Maps "client_icon_1152" to 10 and "char_icon_8746".."char_icon_8755" to 0..9; e.g.
	 * "char_icon_8750" gives 4, and any other or malformed name gives -1.
	 */
	public static int index(String path) {
		if ("client_icon_1152".equals(path)) {
			return 10;
		}
		if (path != null && path.startsWith("char_icon_")) {
			try {
				int id = Integer.parseInt(path.substring("char_icon_".length()));
				return id >= 8746 && id <= 8755 ? id - 8746 : -1;
			} catch (NumberFormatException ignored) {
			}
		}
		return -1;
	}

	public static byte[] read(String path) {
		int index = index(path);
		if (index < 0) {
			return null;
		}
		// Zoom is clamped to 1..4 so it always indexes CACHE; zoom 2 with "char_icon_8750" reads
		// "/earth-green/z2/char_icon_8750.png".
		int zoom = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel));
		byte[] cached = CACHE[zoom - 1][index];
		if (cached != null) {
			return cached;
		}
		String assetPath = "/earth-green/z" + zoom + "/" + path + ".png";
		try (InputStream in = ResourceUpdater.openClasspathStream(EarthGreenAssets.class, assetPath);
				ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			if (in == null) {
				throw new IOException("Missing bundled green earth asset " + assetPath);
			}
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			byte[] data = out.toByteArray();
			CACHE[zoom - 1][index] = data;
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
