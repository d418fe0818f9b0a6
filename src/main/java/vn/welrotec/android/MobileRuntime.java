/*
 * Static helpers for the Android build: they pace the render loop, resolve asset paths through
 * libGDX file handles, unpack bundled game data into app storage once per bundle version, and map
 * loopback URLs onto a configured server base. haveNetwork, host and rewrite all read the base set
 * by configure.
 */
package vn.welrotec.android;

import android.content.Context;

import norvirix.Binary;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class MobileRuntime {

    private static String base = "";
    /**
     * Deadline in System.nanoTime units for the next frame; zero means no frame has been paced
     * yet.
     */
    private static long nextFrame;

    /** Paces frames to roughly 60 per second, resetting after long stalls. */
    public static void beginFrame() {
        long now = System.nanoTime();
        // A deadline lagging more than 100 ms restarts pacing from now, which avoids a burst of
        // unslept frames trying to catch up.
        if (nextFrame == 0 || now - nextFrame > 100_000_000L) nextFrame = now;
        long wait = nextFrame - now;
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The next deadline is one 60 Hz period (16,666,667 ns) later, but never before now, so a
        // slow frame does not leave a deadline in the past.
        nextFrame = Math.max(nextFrame + 16_666_667L, System.nanoTime());
    }

    public static void configure(String v) { base = v; }

    public static void diagnostic(String message) { Logger.getLogger("WelroTec").info(message); }

    public static FileHandle external(String r) {
        return Gdx.files.local(r.replace('\\', '/'));
    }

    public static boolean haveNetwork() {
        try {
            URI uri = URI.create(base);
            int port = uri.getPort();
            // Without an explicit port, https uses 443 and anything else uses 80; the connect
            // waits up to 3 seconds, and any failure returns false.
            if (port < 0) port = "https".equals(uri.getScheme()) ? 443 : 80;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
            }
            return true;
        } catch (Exception e) {
            Logger.getLogger("WelroTec").log(Level.WARNING, "Cannot reach game website", e);
            return false;
        }
    }

    /** The game server's host: the configured site's. */
    public static String host() { return URI.create(base).getHost(); }

    public static void installAssets(Context context) throws Exception {
        final String version = "20261027-wing18";
        // A new bundle version does not find the old marker, so it extracts again.
        final String marker = "bundle-" + version + ".ready";
        File root = context.getFilesDir(), ready = new File(root, marker);
        if (ready.isFile()) { repairLogo(context); return; }
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open("game-data.zip"))) {
            ZipEntry entry; byte[] buffer = new byte[32768];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Each entry must resolve inside the files directory; a name that climbs out of it
                // aborts the whole install.
                if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator))
                    throw new IOException("Invalid asset path");
                if (entry.isDirectory()) out.mkdirs();
                else {
                    out.getParentFile().mkdirs();
                    try (OutputStream target = new FileOutputStream(out)) {
                        for (int read; (read = zip.read(buffer)) != -1;)
                            target.write(buffer, 0, read);
                    }
                }
            }
        }
        // The marker is written only after all entries are extracted, so an interrupted install
        // repeats on the next call.
        try (OutputStream target = new FileOutputStream(ready)) { target.write(1); }
        repairLogo(context);
    }

    public static FileHandle internal(String r) {
        r = r.replace('\\', '/');
        if (r.startsWith("C:/PriviRio/")) r = r.substring(10);
        if (!r.contains("/")) r = "resource/" + r;
        return Gdx.files.internal(r);
    }

    public static String manifest(String r, int salt) {
        // Only this name comes from the bundled manifest; other names go through Binary.readText
        // with the caller's salt.
        if (r.endsWith("checkandroid.txt"))
            return Gdx.files.internal("android-manifest.txt").readString("UTF-8");
        return Binary.readText(r, salt);
    }

    /** Replaces the installed logo with the bundled one when its SHA-256 matches a known hash. */
    private static void repairLogo(Context ctx) throws Exception {
        final String sha = "6baa3a12e561bb83fbbbe3d2af6211cc79a9c59ef4662acc375db338a4d83023";
        File logo = new File(ctx.getFilesDir(), "animesoft/client_icon_37.bin");
        if (!logo.isFile()) return;
        StringBuilder hex = new StringBuilder();
        for (byte value : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(logo.toPath())))
            hex.append(String.format(Locale.ROOT, "%02x", value & 0xFF));
        // Only a file whose digest equals the constant is overwritten.
        if (!hex.toString().equals(sha)) return;
        try (InputStream source = ctx.getAssets().open("resource/client-logo-37.bin");
             OutputStream target = new FileOutputStream(logo)) {
            byte[] buffer = new byte[8192]; int read;
            while ((read = source.read(buffer)) != -1) target.write(buffer, 0, read);
        }
    }

    public static String rewrite(String v) {
        // The full prefix is replaced first so that base supplies the slash; any bare loopback
        // address left after that gets only the host.
        return v.replace("http://127.0.0.1/", base).replace("127.0.0.1", host());
    }

    /** Normalizes and validates an http(s) endpoint, ensuring a trailing slash. */
    public static String validate(String endpoint) throws Exception {
        // The trimmed input needs a host and an http or https scheme, with no user info, query or
        // fragment.
        URI uri = new URI(endpoint.trim());
        if (uri.getHost() == null || uri.getUserInfo() != null
                || uri.getQuery() != null || uri.getFragment() != null
                || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())))
            throw new Exception("Invalid endpoint");
        return endpoint.trim().endsWith("/") ? endpoint.trim() : endpoint.trim() + "/";
    }
}
