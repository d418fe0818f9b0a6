/*
 * Serves PNG bytes for six client icons named "client_icon_<id>" from per-zoom classpath folders
 * z1 to z4. Bytes are cached per zoom level and icon. Identifiers that are unknown or malformed
 * return null.
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.ResourceUpdater;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UiRevisionAssets {
    private static final int[] IDS = {17, 19, 20, 37, 50, 57};
    /**
     * The first index is zoom - 1 and the second is the id's position in IDS.
     */
    private static final byte[][][] CACHE = new byte[4][IDS.length][];

    private UiRevisionAssets() {
    }

    public static byte[] read(String identifier) {
        if (identifier == null || !identifier.startsWith("client_icon_")) {
            return null;
        }
        int id;
        try {
            // substring(12) skips the 12-character prefix, so "client_icon_19" gives 19; a
            // non-numeric tail returns null.
            id = Integer.parseInt(identifier.substring(12));
        } catch (NumberFormatException ignored) {
            return null;
        }
        int index = -1;
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return null;
        }

        // Zoom is clamped to 1..4: zoomLevel 6 uses z4 and 0 uses z1.
        int zoom = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel));
        if (CACHE[zoom - 1][index] != null) {
            return CACHE[zoom - 1][index];
        }
        String path = "/ui-current/z" + zoom + "/" + identifier + ".png";
        try (InputStream input = ResourceUpdater.openClasspathStream(UiRevisionAssets.class, path);
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            if (input == null) throw new IOException("Missing approved UI " + path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            CACHE[zoom - 1][index] = output.toByteArray();
            return CACHE[zoom - 1][index];
        } catch (IOException error) {
            // A listed icon whose file is missing or unreadable throws IllegalStateException,
            // unlike unknown ids, which return null.
            throw new IllegalStateException(error);
        }
    }
}
