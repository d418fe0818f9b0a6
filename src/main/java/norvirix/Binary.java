package norvirix;

import valvonix.EarthGreenAssets;
import valvonix.UiRevisionAssets;
import valvonix.mFileHandle;
import vn.welrotec.android.MobileRuntime;

import com.badlogic.gdx.graphics.Pixmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The client's saved records and data files: each name is the file dataPath + name + ".bin".
 */
public class Binary {
	/** "userdata/animesoft/" on the desktop (the working folder), "animesoft/" in the Android files folder. */
	public static String dataPath = "userdata/animesoft/";

	public static byte[] read(String name) {
		return mFileHandle.external(dataPath + name + ".bin", false).read(0);
	}

	public static void write(String name, byte[] data) {
		mFileHandle.external(dataPath + name + ".bin", false).write(data, data.length, 0);
	}

	/** A file of another kind: dataPath + name + "." + extension. */
	public static void write(String name, byte[] data, String extension) {
		Utlis.external(dataPath + name + "." + extension).writeBytes(data, false);
	}

	/** Removes the saved files whose names start with the prefix. */
	public static void deleteStartsWith(String prefix) {
		for (com.badlogic.gdx.files.FileHandle file : Utlis.external(dataPath).list()) {
			if (file.name().startsWith(prefix)) {
				file.delete();
			}
		}
	}

	public static boolean readBoolan(String name) {
		byte[] data = read(name);
		return data != null && data.length > 0 && data[0] != 0;
	}

	public static void writeBoolean(String name, boolean value) {
		write(name, new byte[] {(byte) (value ? 1 : 0)});
	}

	/** -1 when the record is missing. */
	public static int readInt(String name) {
		byte[] data = read(name);
		return data != null && data.length >= 4 ? ByteBuffer.wrap(data).getInt() : -1;
	}

	public static void writeInt(String name, int value) {
		write(name, ByteBuffer.allocate(4).putInt(value).array());
	}

	/** "" when the record is missing. */
	public static String readUTF(String name) {
		byte[] data = read(name);
		return data == null ? "" : new String(data, StandardCharsets.UTF_8);
	}

	public static void writeUTF(String name, String value) {
		write(name, value.getBytes(StandardCharsets.UTF_8));
	}

	/** Removes a saved file, named in full (name.bin). */
	public static void delete(String fileName) {
		Utlis.external(dataPath + fileName).delete();
	}

	/**
	 * Removes the downloaded game data, which is loaded again at the next start; the player's own
	 * records (accounts, settings, server, window size, auto play, protection codes) stay.
	 */
	public static void deleteAll() {
		for (com.badlogic.gdx.files.FileHandle file : Utlis.external(dataPath).list(".bin")) {
			if (!file.name().matches(".*(?:arr_acc|arr_config|arr_server|arr_sc|arr_keys|auto|aupro).*")) {
				file.delete();
			}
		}
		// The desktop's bundled data (GameUpdater) is then extracted again at the next start.
		Utlis.external(dataPath + "../public-bundle-ui-2.ready").delete();
	}

	/** The window size that the settings saved (arr_sc: two shorts); the current size when none is saved. */
	public static short[] readScreenSize() {
		Reader r = createReader("arr_sc");
		if (r != null) {
			try {
				return new short[] {r.dis.readShort(), r.dis.readShort()};
			} catch (Exception e) {
				Utlis.println(e);
			} finally {
				r.close();
			}
		}
		return new short[] {(short) AppListener.gI().width, (short) AppListener.gI().height};
	}

	/** A reader over a saved record (as valvonix.Writer.close(name) saves it); null when it is missing. */
	public static Reader createReader(String name) {
		byte[] data = read(name);
		return data == null ? null : new Reader(new java.io.ByteArrayInputStream(data));
	}

	/** Downloads a text, trying up to tries times; null when every try fails. */
	public static String readText(String url, int tries) {
		for (int i = 0; i < tries; i++) {
			byte[] data = download(url);
			if (data != null) {
				return new String(data, StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** A text of the game's site: the code's https://game.example/ names the configured site. */
	public static String readUrl(String url, int tries) {
		return readText(url.replace("https://game.example/", "http://127.0.0.1/"), tries);
	}

	/**
	 * Downloads a file of the game's website; the code's loopback addresses are rewritten to the
	 * configured site. Null when it fails.
	 */
	public static byte[] download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(MobileRuntime.rewrite(url)).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				in.transferTo(out);
				return out.toByteArray();
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Utlis.println("download " + url + ": " + e);
			return null;
		}
	}

	/**
	 * A named client image: the bundled current UI art first, then the saved image file; null when
	 * neither has it.
	 */
	public static mImage createImage(String name) {
		byte[] data = UiRevisionAssets.read(name);
		if (data == null) {
			data = EarthGreenAssets.read(name);
		}
		if (data == null) {
			data = read(name);
		}
		return data == null ? placeholder(name) : mImage.createImage(data, 0, data.length);
	}

	/**
	 * The plain stand-in shipped for art that the client has nowhere else: the bundled
	 * /art/name.png, a pixel a unit, enlarged to the zoom; null without one.
	 */
	private static mImage placeholder(String name) {
		try (InputStream input = ResourceUpdater.openClasspathStream(Binary.class, "/art/" + name + ".png")) {
			if (input == null) {
				return null;
			}
			byte[] png = input.readAllBytes();
			mImage unit = mImage.createImage(png, 0, png.length);
			int zoom = DataCenter.gI().zoomLevel;
			mImage image = createImage(unit.width * zoom, unit.height * zoom);
			image.pixmap.setFilter(Pixmap.Filter.NearestNeighbour);
			image.pixmap.drawPixmap(unit.pixmap, 0, 0, unit.width, unit.height, 0, 0, image.width, image.height);
			unit.dispose();
			return image;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Frees an image that is no longer shown: its texture and its pixels. */
	public static void cleanImage(mImage image) {
		if (image != null) {
			// mImage.dispose frees both; the pixels are not freed twice.
			image.dispose();
		}
	}

	/** Frees the image's texture; the next draw makes it again from the pixels. */
	public static void disposeImage(mImage image) {
		image.disposeTexture();
	}

	/** A transparent image, width by height pixels. */
	public static mImage createImage(int width, int height) {
		return mImage.create(width, height);
	}

	/** An image from PNG (or JPEG, BMP) bytes. */
	public static mImage createImage(byte[] data) {
		return mImage.createImage(data, 0, data.length);
	}
}
