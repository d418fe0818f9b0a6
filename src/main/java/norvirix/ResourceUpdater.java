package norvirix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;

/**
 * Cập nhật tài nguyên và bản PC từ máy chủ cập nhật.
 * <p>
 * Under {@code <url><channel>/} the server serves {@code manifest.txt}, one line a file:
 * {@code <kind> <version> <size> <sha256 hex> <path>} with kind {@code resources} or {@code pc};
 * {@code manifest.sig}, the base64 SHA256withRSA signature of manifest.txt; and each file at
 * {@code <kind>/<version>/<path>}. Installed versions are kept in userData. A file is installed only
 * when it is newer than the installed one and the manifest verifies with the configured public key.
 */
public final class ResourceUpdater {

	public interface ProgressListener {
		void onProgress(String text);
	}

	private static File userData;
	private static String baseUrl;
	private static String channel;
	private static String publicKey;

	private ResourceUpdater() {
	}

	public static void configure(File userData, String url, String channel, String publicKeyBase64) {
		ResourceUpdater.userData = userData;
		// The system property update_url, when set, points the updater at another server.
		baseUrl = System.getProperty("update_url", url);
		ResourceUpdater.channel = channel;
		publicKey = publicKeyBase64;
	}

	/**
	 * Installs into userData/resources every resource newer than the installed one; a file never
	 * updated counts as bundledVersion, the version shipped in the client.
	 */
	public static void updateResources(int bundledVersion, ProgressListener progress) throws IOException {
		progress.onProgress("Đang kiểm tra tài nguyên...");
		int count = install("resources", new File(userData, "resources"), bundledVersion, progress);
		progress.onProgress(count == 0 ? "Tài nguyên đã là bản mới nhất." : "Đã cập nhật " + count + " tệp tài nguyên.");
	}

	/**
	 * Stages newer PC launcher files in dir/jre/bin under their "_" names for ClientSelfUpdater.
	 *
	 * @return true when something was staged and the launcher must restart to apply it
	 */
	public static boolean updatePcCore(File dir, ProgressListener progress) throws IOException {
		progress.onProgress("Đang kiểm tra bản cập nhật PC...");
		return install("pc", new File(dir, "jre" + File.separator + "bin"), 0, progress) > 0;
	}

	/** An updated file installed in userData comes first, else the classpath resource; null when neither exists. */
	public static InputStream openClasspathStream(Class<?> owner, String path) {
		String name = path.startsWith("/") ? path.substring(1) : owner.getPackageName().replace('.', '/') + "/" + path;
		if (userData != null) {
			File installed = new File(userData, "resources" + File.separator + name);
			if (installed.isFile()) {
				try {
					return new FileInputStream(installed);
				} catch (IOException ignored) {
				}
			}
		}
		return owner.getResourceAsStream(path);
	}

	private static int install(String kind, File root, int floor, ProgressListener progress) throws IOException {
		byte[] manifest = fetch("manifest.txt");
		File versionsFile = new File(userData, "update-versions.properties");
		Properties versions = new Properties();
		if (versionsFile.isFile()) {
			try (InputStream in = new FileInputStream(versionsFile)) {
				versions.load(in);
			}
		}
		List<String[]> newer = new ArrayList<>();
		for (String line : new String(manifest, StandardCharsets.UTF_8).split("\n")) {
			String[] f = line.trim().split(" ", 5);
			if (f.length == 5 && f[0].equals(kind)
					&& Integer.parseInt(f[1]) > Integer.parseInt(versions.getProperty(kind + "/" + f[4], String.valueOf(floor)))) {
				newer.add(f);
			}
		}
		if (newer.isEmpty()) {
			return 0;
		}
		// Only now is the signature needed: nothing is downloaded from a manifest that does not verify.
		verify(manifest, fetch("manifest.sig"));
		for (int i = 0; i < newer.size(); i++) {
			String[] f = newer.get(i);
			File target = new File(root, f[4]);
			if (!target.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
				throw new IOException("Đường dẫn cập nhật không hợp lệ: " + f[4]);
			}
			progress.onProgress("Đang tải bản cập nhật " + (i + 1) + "/" + newer.size() + "...");
			byte[] data = fetch(kind + "/" + f[1] + "/" + f[4]);
			if (data.length != Long.parseLong(f[2]) || !MessageDigest.isEqual(sha256(data), HexFormat.of().parseHex(f[3]))) {
				throw new IOException("Tệp cập nhật bị hỏng: " + f[4]);
			}
			Files.createDirectories(target.getParentFile().toPath());
			File part = new File(target.getPath() + ".part");
			Files.write(part.toPath(), data);
			Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			versions.setProperty(kind + "/" + f[4], f[1]);
		}
		Files.createDirectories(userData.toPath());
		try (OutputStream out = new FileOutputStream(versionsFile)) {
			versions.store(out, null);
		}
		return newer.size();
	}

	private static byte[] fetch(String name) throws IOException {
		String url = baseUrl + (baseUrl.endsWith("/") ? "" : "/") + channel + "/" + name;
		HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Máy chủ cập nhật trả lỗi " + connection.getResponseCode() + " cho " + name);
			}
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static void verify(byte[] manifest, byte[] signature) throws IOException {
		try {
			Signature check = Signature.getInstance("SHA256withRSA");
			check.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			check.update(manifest);
			if (check.verify(Base64.getMimeDecoder().decode(signature))) {
				return;
			}
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			// A malformed signature is refused like a wrong one.
		}
		throw new IOException("Chữ ký bản cập nhật không hợp lệ, không cài đặt.");
	}

	private static byte[] sha256(byte[] data) throws IOException {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
