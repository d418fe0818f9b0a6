package norvirix;

import vn.welrotec.android.MobileRuntime;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.Vector;

/**
 * Small helpers shared by the whole client: logging, time, files and the network check.
 */
public class Utlis {

	public static void println(Object message) {
		if (message instanceof Throwable) {
			((Throwable) message).printStackTrace();
		} else {
			System.out.println(message);
		}
	}

	/** Milliseconds since the epoch. */
	public static long time() {
		return System.currentTimeMillis();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * A writable file of the client. Before libGDX has started (command-line tools), the path is
	 * taken from the working directory.
	 */
	public static FileHandle external(String path) {
		return Gdx.files == null ? new FileHandle(path) : MobileRuntime.external(path);
	}

	/** A file bundled with the client. */
	public static FileHandle internal(String path) {
		return MobileRuntime.internal(path);
	}

	public static boolean haveNetwork() {
		return MobileRuntime.haveNetwork();
	}

	/** The distance of v from 0. */
	public static int positive(int v) {
		return v < 0 ? -v : v;
	}

	/** Splits s at each occurrence of sep, taken as plain text; empty pieces are kept. */
	public static String[] split(String s, String sep) {
		Vector<String> parts = new Vector<String>();
		int start = 0;
		for (int at = s.indexOf(sep); at >= 0; at = s.indexOf(sep, start)) {
			parts.addElement(s.substring(start, at));
			start = at + sep.length();
		}
		parts.addElement(s.substring(start));
		return parts.toArray(new String[parts.size()]);
	}

	/** A wrapped line without the blanks around it. */
	public static String e(String line) {
		return line.trim();
	}
}
