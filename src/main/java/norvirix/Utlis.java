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

	/** Seconds since the epoch. */
	public static int currentTimeSeconds() {
		return (int) (time() / 1000);
	}

	/** Clears the frame to black, as GameM does before each paint: a screen that paints only this shows nothing. */
	public static void paintBlank() {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(com.badlogic.gdx.graphics.GL20.GL_COLOR_BUFFER_BIT);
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
	 * taken from the working directory; an absolute path stays as it is.
	 */
	public static FileHandle external(String path) {
		return Gdx.files == null || new java.io.File(path).isAbsolute() ? new FileHandle(path) : MobileRuntime.external(path);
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

	/** a / b rounded up (a >= 0, b > 0): the rows that a items fill at b a row. */
	public static int ceilDiv(int a, int b) {
		return (a + b - 1) / b;
	}

	/**
	 * Data before it is read: plain PNG, JPEG or BMP passes unchanged (returned). Encoded data (and
	 * any other) is not read by this client and is refused, so its caller takes it as missing.
	 */
	public static byte[] decode(byte[] data) {
		boolean png = data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
		boolean jpeg = data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
		boolean bmp = data.length > 1 && data[0] == 'B' && data[1] == 'M';
		if (!png && !jpeg && !bmp) {
			throw new IllegalArgumentException("encoded image data");
		}
		return data;
	}

	/** Whether (x, y) lies in the rectangle from (left, top) to (right, bottom), edges included. */
	public static boolean inRange(int left, int top, int right, int bottom, int x, int y) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	/**
	 * The text colour tag of an element (1 to 5, as Caption.elementNames: Hỏa, Thủy, Phong, Lôi,
	 * Thổ): the markup's element colours, wind in wood's green and thunder in metal's gold.
	 */
	public static String elementColor(int he) {
		String[] tags = {"c#hoa", "c#thuy", "c#moc", "c#kim", "c#tho"};
		return he >= 1 && he <= tags.length ? tags[he - 1] : "c#white";
	}

	/** The colour (ARGB) of element he's markup tag (elementColor); white for another. */
	public static int tierColor(int he) {
		return ((valvonix.PriviRio_TextTag) valvonix.PriviRio_TextTag.byText.get(elementColor(he))).color;
	}

	/** Whether two rectangles, each given as left, top, right, bottom, overlap (edges included). */
	public static boolean inRange(int left, int top, int right, int bottom, int left2, int top2, int right2, int bottom2) {
		return left <= right2 && left2 <= right && top <= bottom2 && top2 <= bottom;
	}

	/** The number with a dot between each group of three digits: 1200 gives "1.200". */
	public static String numberFormat(long number) {
		return String.format(java.util.Locale.ROOT, "%,d", number).replace(',', '.');
	}

	/** The text with its first "#" replaced by value, as the captions mark where a value goes. */
	/** A time span given in milliseconds, as "[d ngày ]hh:mm:ss". */
	public static String formatDuration(long millis) {
		long seconds = millis / 1000;
		long days = seconds / 86400;
		String time = String.format("%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
		return days > 0 ? days + " ngày " + time : time;
	}

	/** The text cut to at most length characters. */
	public static String cutString(String text, int length) {
		return text.length() <= length ? text : text.substring(0, length);
	}

	/** A span given in seconds, as formatDuration writes it. */
	/** A version number as its digits joined by dots: 123 is "1.2.3". */
	public static String formatVersion(int version) {
		String digits = String.valueOf(version);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			text.append(i > 0 ? "." : "").append(digits.charAt(i));
		}
		return text.toString();
	}

	public static String formatCountdown(int seconds) {
		return formatDuration(seconds * 1000L);
	}

	/** The seconds from now to a time of day given in seconds since midnight (negative once passed). */
	public static int secondsUntil(int secondOfDay) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		return secondOfDay - (now.get(java.util.Calendar.HOUR_OF_DAY) * 3600 + now.get(java.util.Calendar.MINUTE) * 60 + now.get(java.util.Calendar.SECOND));
	}

	/** A time of day given in seconds since midnight, as "hh:mm" (a whole day wraps to "00:00"). */
	public static String formatTime(long seconds) {
		return String.format("%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60);
	}

	/** A moment in milliseconds as "dd/MM/yyyy". */
	public static String formatDate(long millis) {
		return new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(millis));
	}

	/** A moment in milliseconds as "HH:mm dd/MM/yyyy". */
	public static String formatDateTime(long millis) {
		return new java.text.SimpleDateFormat("HH:mm dd/MM/yyyy").format(new java.util.Date(millis));
	}

	/** Today as the schedule counts days: 0 Monday to 6 Sunday. */
	public static int getDay() {
		return (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/** The text cut to at most max characters. */
	public static String limitLength(String text, int max) {
		return text.length() > max ? text.substring(0, max) : text;
	}

	public static String replaceAll(String text, String value) {
		int mark = text.indexOf('#');
		return mark < 0 ? text : text.substring(0, mark) + value + text.substring(mark + 1);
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
	/** Whether a server takes a connection on that port within two seconds. */
	public static boolean isReachable(String host, int port) {
		try (java.net.Socket socket = new java.net.Socket()) {
			socket.connect(new java.net.InetSocketAddress(host, port), 2000);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The saved accounts' form of a text (arr_acc): Base64 of its UTF-8 bytes; decodeString reverses it. */
	public static String encodeString(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static String decodeString(String text) {
		return new String(java.util.Base64.getDecoder().decode(text), java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The bytes of a voice message's text (Base64); null when the text is not Base64. */
	public static byte[] decodeBytes(String text) {
		try {
			return java.util.Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Stores a recorded voice on the server under key (command 106); false when not connected. */
	public static boolean uploadVoice(byte[] data, String key) {
		if (!Session.gI().isConnected) {
			return false;
		}
		try {
			Message message = new Message((byte) 106);
			message.writeUTF(key);
			message.writeUTF(java.util.Base64.getEncoder().encodeToString(data));
			message.send();
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	public static String trim(String line) {
		return line.trim();
	}

	/** A random text of length lower-case letters and digits (a folder name). */
	public static String nextUTF(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		java.util.Random random = new java.util.Random();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static final java.util.Random random = new java.util.Random();

	/** A random number from 0 to bound - 1. */
	public static int nextInt(int bound) {
		return bound <= 0 ? 0 : random.nextInt(bound);
	}

	public static boolean nextBoolean() {
		return random.nextBoolean();
	}

	/** A random number from min to max - 1 (min when max is not above it). */
	public static int nextInt(int min, int max) {
		return max <= min ? min : min + random.nextInt(max - min);
	}

	/** The distance between two points, rounded down, as getRange (the joystick's knob and the NPC hint compare it with a radius). */
	public static int getRange2(int x1, int y1, int x2, int y2) {
		return getRange(x1, y1, x2, y2);
	}

	/** The distance between two points, rounded down. */
	public static int getRange(int x1, int y1, int x2, int y2) {
		return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/** Where segment a-b crosses segment c-d, ends included; null when they don't meet or are parallel. */
	public static valvonix.XYEntity getIntersection(valvonix.XYEntity a, valvonix.XYEntity b, valvonix.XYEntity c, valvonix.XYEntity d) {
		long rx = b.cx - a.cx, ry = b.cy - a.cy, sx = d.cx - c.cx, sy = d.cy - c.cy;
		long den = rx * sy - ry * sx;
		if (den == 0) {
			return null;
		}
		long qx = c.cx - a.cx, qy = c.cy - a.cy;
		long t = qx * sy - qy * sx, u = qx * ry - qy * rx;
		if (den < 0) {
			den = -den;
			t = -t;
			u = -u;
		}
		if (t < 0 || t > den || u < 0 || u > den) {
			return null;
		}
		return valvonix.XYEntity.create((int) (a.cx + rx * t / den), (int) (a.cy + ry * t / den));
	}

	/** The point of segment a-b nearest to p. */
	public static valvonix.XYEntity nearestPointOnSegment(valvonix.XYEntity p, valvonix.XYEntity a, valvonix.XYEntity b) {
		long dx = b.cx - a.cx, dy = b.cy - a.cy;
		long len = dx * dx + dy * dy;
		if (len == 0) {
			return valvonix.XYEntity.create(a.cx, a.cy);
		}
		long t = (p.cx - a.cx) * dx + (p.cy - a.cy) * dy;
		t = Math.max(0, Math.min(len, t));
		return valvonix.XYEntity.create((int) (a.cx + dx * t / len), (int) (a.cy + dy * t / len));
	}

	/**
	 * A frame part's transform code (0 none, 1 mirror and 180, 2 mirror, 3 180, 4 mirror and 270, 5
	 * 90, 6 270, 7 mirror and 90) as the angle that Graphics.drawRegion takes.
	 */
	public static short transformNormal(byte code) {
		switch (code) {
		case 1: return -180;
		case 2: return -360;
		case 3: return 180;
		case 4: return -90;
		case 5: return 90;
		case 6: return 270;
		case 7: return -270;
		default: return 0;
		}
	}

	/** The code's transform, then mirrored left to right. */
	public static short transformMirrored(byte code) {
		int angle = transformNormal(code);
		return (short) (angle > 0 ? -angle : angle == 0 ? -360 : (-angle) % 360);
	}

	/** A map object's animation frame: its frames are shown in turn, one each 4 game ticks. */
	public static int animationFrame(byte frames) {
		return frames <= 1 ? 0 : DataCenter.gI().gameTick / 4 % frames;
	}

	/** Nothing of the map's entities is drawn while the game data is being read. */
	public static boolean skipEntityPaint() {
		return DataCenter.gI().loading;
	}

	public static boolean shadowsDisabled() {
		return DataCenter.gI().loading;
	}
}
