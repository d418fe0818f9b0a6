/*
 * Runs ResourceUpdater against a loopback HTTP server that serves whatever the served map holds
 * and records every requested path. Offers signed with a key other than the one given to
 * configure, or whose file bytes don't match the manifest, throw IOException and leave nothing
 * written, and installed files win over classpath resources. offer writes manifest lines "kind
 * version size sha256 path", signs them with SHA256withRSA, and serves the manifest, its base64
 * signature and each file under /production/kind/version/path. @Before gives each test a new
 * server and new temporary folders, and @After stops the server.
 */
package norvirix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class ResourceUpdaterTest {
	/**
	 * Both key pairs are generated once per class. PRODUCT's public key is the one passed to
	 * configure, and OTHER signs the offers that the tests expect to be refused.
	 */
	private static final KeyPair PRODUCT = keys();
	private static final KeyPair OTHER = keys();
	/**
	 * A listener that drops all progress text.
	 */
	private static final ResourceUpdater.ProgressListener QUIET = text -> {
	};

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Maps a request path to its body. Any path not in the map gets a 404 with no body.
	 */
	private final Map<String, byte[]> served = new HashMap<>();
	/**
	 * Every path in arrival order, so tests can prove that a file was never fetched.
	 */
	private final List<String> requested = new ArrayList<>();
	private HttpServer server;
	private File userData;
	private File dir;

	@Before
	public void start() throws IOException {
		// Removes any update_url left in this JVM before the updater is configured.
		System.clearProperty("update_url");
		// Port 0 lets the system pick a free port, which is read back when the base URL is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// A length of -1 tells HttpServer to send no response body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		userData = tmp.newFolder("userdata");
		dir = tmp.newFolder("game");
		// The last argument is the X.509 encoding of PRODUCT's public key, base64-encoded, under
		// the "production" channel.
		ResourceUpdater.configure(userData, "http://127.0.0.1:" + server.getAddress().getPort(), "production",
				Base64.getEncoder().encodeToString(PRODUCT.getPublic().getEncoded()));
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void nothingNewerInstallsNothing() throws Exception {
		// Version "1" equals the installed resources version passed to updateResources(1), so the
		// file is never requested and nothing is written. There is no pc entry, so updatePcCore
		// returns false.
		offer(OTHER, "resources", "1", "robolectric.properties", "new");
		ResourceUpdater.updateResources(1, QUIET);
		assertFalse(ResourceUpdater.updatePcCore(dir, QUIET));
		assertFalse(requested.contains("/production/resources/1/robolectric.properties"));
		assertFalse(new File(userData, "resources").exists());
		assertFalse(new File(dir, "jre").exists());
	}

	@Test
	public void unverifiedOrCorruptOfferIsRefusedAndNotWritten() throws Exception {
		// Version 2 is newer but signed by OTHER. Both calls throw, and neither file is requested,
		// so the signature is checked before anything is downloaded.
		offer(OTHER, "resources", "2", "a.png", "x", "pc", "1", "_core.jar", "y");
		assertThrows(IOException.class, () -> ResourceUpdater.updateResources(1, QUIET));
		assertThrows(IOException.class, () -> ResourceUpdater.updatePcCore(dir, QUIET));
		assertFalse(requested.contains("/production/resources/2/a.png"));
		assertFalse(requested.contains("/production/pc/1/_core.jar"));
		offer(PRODUCT, "resources", "2", "a.png", "x");
		// A properly signed manifest whose file is then swapped: "tampered" differs from "x" in
		// both size (8 bytes, not 1) and SHA-256, so the install is refused.
		served.put("/production/resources/2/a.png", "tampered".getBytes(UTF_8));
		assertThrows(IOException.class, () -> ResourceUpdater.updateResources(1, QUIET));
		assertFalse(new File(userData, "resources/a.png").exists());
		// The core file is still absent because the OTHER-signed pc offer above was refused.
		assertFalse(new File(dir, "jre/bin/_core.jar").exists());
	}

	@Test
	public void installedFileComesBeforeTheClasspath() throws Exception {
		// Before any install, the classpath copy is read, and a resource that is not there gives
		// null rather than an exception.
		assertEquals("sdk=35", read("/robolectric.properties").trim());
		assertNull(ResourceUpdater.openClasspathStream(getClass(), "/missing.png"));
		offer(PRODUCT, "resources", "2", "robolectric.properties", "updated", "pc", "1", "_core.jar", "core");
		ResourceUpdater.updateResources(1, QUIET);
		assertTrue(ResourceUpdater.updatePcCore(dir, QUIET));
		// The file installed under the user data folder now shadows the classpath copy at the same
		// path.
		assertEquals("updated", read("/robolectric.properties"));
		assertEquals("core", Files.readString(new File(dir, "jre/bin/_core.jar").toPath()));
		// The installed versions are kept: the same offer is nothing newer, whoever signed it.
		offer(OTHER, "resources", "2", "robolectric.properties", "other", "pc", "1", "_core.jar", "other");
		ResourceUpdater.updateResources(1, QUIET);
		assertFalse(ResourceUpdater.updatePcCore(dir, QUIET));
		// The installed content stays as it was after the rejected re-offer.
		assertEquals("updated", read("/robolectric.properties"));
	}

	/** Serves a manifest of kind, version, path, content quadruples, signed by signer, and its files. */
	private void offer(KeyPair signer, String... entries) throws Exception {
		// Entries come in fours; any other count runs past the array. For example, ("resources",
		// "2", "a.png", "x") gives the line "resources 2 1 <sha of x> a.png" and serves "x" at
		// /production/resources/2/a.png.
		StringBuilder manifest = new StringBuilder();
		for (int i = 0; i < entries.length; i += 4) {
			byte[] data = entries[i + 3].getBytes(UTF_8);
			String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
			manifest.append(String.join(" ", entries[i], entries[i + 1], "" + data.length, sha, entries[i + 2])).append('\n');
			served.put("/production/" + entries[i] + "/" + entries[i + 1] + "/" + entries[i + 2], data);
		}
		// The signature covers exactly the manifest bytes that are served.
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(signer.getPrivate());
		signature.update(manifest.toString().getBytes(UTF_8));
		served.put("/production/manifest.txt", manifest.toString().getBytes(UTF_8));
		served.put("/production/manifest.sig", Base64.getEncoder().encode(signature.sign()));
	}

	/**
	 * Reads through the same lookup the game uses, installed file first, so it is only called with
	 * paths that exist.
	 */
	private String read(String path) throws IOException {
		try (InputStream in = ResourceUpdater.openClasspathStream(getClass(), path)) {
			return new String(in.readAllBytes(), UTF_8);
		}
	}

	/**
	 * Generates 2048-bit RSA pairs. Checked exceptions are wrapped so the method can initialize
	 * static fields.
	 */
	private static KeyPair keys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
