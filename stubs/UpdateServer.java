/*
 * A stand-in for the game's update server, for runs on this machine. It is not the real server.
 *
 * Run:   java stubs/UpdateServer.java <port> <folder>
 * Client: start it with -Dupdate_url=http://127.0.0.1:<port>/ (read by norvirix.ResourceUpdater).
 *
 * It serves what ResourceUpdater asks for, from <folder>, on 127.0.0.1 only:
 *   <folder>/<channel>/resources/<version>/<path>   an updated resource (channel "production")
 *   <folder>/<channel>/pc/<version>/<name>           a PC launcher file, e.g. _core.jar
 * GET /<channel>/manifest.txt is worked out from that folder at each request: one line a file,
 * "<kind> <version> <size> <sha256 hex> <path>", the highest version of each path. Any other GET
 * serves the file at that path under <folder>. An empty or missing folder offers nothing.
 *
 * It holds no private key of the product: /<channel>/manifest.sig is signed with a key pair made
 * at start, so the client refuses anything newer that it offers. With nothing newer than what the
 * client has installed, the client goes on to start the game.
 */

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		Path folder = Path.of(args[1]).toAbsolutePath().normalize();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		PrivateKey key = generator.generateKeyPair().getPrivate();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			Path file = folder.resolve(path.substring(1)).normalize();
			byte[] body = null;
			try {
				if (!file.startsWith(folder)) {
					// Outside the folder: not found.
				} else if (path.endsWith("/manifest.txt")) {
					body = manifest(file.getParent());
				} else if (path.endsWith("/manifest.sig")) {
					Signature signature = Signature.getInstance("SHA256withRSA");
					signature.initSign(key);
					signature.update(manifest(file.getParent()));
					body = Base64.getEncoder().encode(signature.sign());
				} else if (Files.isRegularFile(file)) {
					body = Files.readAllBytes(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println(exchange.getRequestMethod() + " " + path + " -> " + (body == null ? 404 : 200));
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		server.start();
		System.out.println("Update server stand-in on http://127.0.0.1:" + port + "/ serving " + folder);
	}

	static byte[] manifest(Path channel) throws Exception {
		StringBuilder b = new StringBuilder();
		for (String kind : new String[] {"resources", "pc"}) {
			Path kindDir = channel.resolve(kind);
			if (!Files.isDirectory(kindDir)) {
				continue;
			}
			List<Path> files;
			try (Stream<Path> walk = Files.walk(kindDir)) {
				files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
			}
			Map<String, Integer> latest = new TreeMap<>();
			for (Path f : files) {
				Path rel = kindDir.relativize(f);
				if (rel.getNameCount() > 1 && rel.getName(0).toString().matches("\\d{1,9}")) {
					String name = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
					latest.merge(name, Integer.parseInt(rel.getName(0).toString()), Math::max);
				}
			}
			for (Map.Entry<String, Integer> e : latest.entrySet()) {
				byte[] data = Files.readAllBytes(kindDir.resolve(e.getValue().toString()).resolve(e.getKey()));
				String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
				b.append(kind).append(' ').append(e.getValue()).append(' ').append(data.length).append(' ')
						.append(sha).append(' ').append(e.getKey()).append('\n');
			}
		}
		return b.toString().getBytes(StandardCharsets.UTF_8);
	}
}
