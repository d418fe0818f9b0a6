package norvirix;

import valvonix.DataDownloadTask;
import valvonix.DataFileInfo;
import valvonix.Graphics;
import valvonix.LoginPCScreen;
import valvonix.PriviRio_CheckVersionTask;
import valvonix.mFont;
import vn.welrotec.android.MobileRuntime;

import com.tgame.model.Caption;

import java.util.Vector;

/**
 * The first screen: the logo and a progress bar while the version check and the game data load
 * run on their own thread.
 */
public class CheckVersionScreen extends MainScreen {
	public static boolean forceUpdate;
	public static boolean pending;
	public static boolean charSelectOpened;
	public static boolean returnToLogin;
	public static boolean downloadFailed;
	/** Set once the game data is read. */
	public static volatile boolean loaded;

	private final Vector downloadQueue = new Vector();
	private int downloaded;
	private boolean failed;
	private mImage logo;
	private int progress;

	public CheckVersionScreen() {
		new Thread(new PriviRio_CheckVersionTask(this)).start();
	}

	/**
	 * Runs on the check thread: the version check compares the data file list (checkpc.txt on the
	 * game's website, checkandroid.txt bundled on Android; lines "id|fileName|path|size") with the
	 * saved data and downloads what changed, then the game data is read and onLoaded reports it.
	 */
	public static void startCheck(CheckVersionScreen screen) {
		DataCenter dc = DataCenter.gI();
		dc.setLoading(true);
		String list = MobileRuntime.manifest(dc.dataUrl + (AppListener.isDesktop() ? "checkpc.txt" : "checkandroid.txt"), 2);
		for (String line : list == null ? new String[0] : list.split("\n")) {
			String[] f = line.trim().split("\\|");
			if (f.length < 4) {
				continue;
			}
			// A file without a download record (the bundled data) counts by its own size.
			int size = Binary.readInt("arr_check_" + f[0]);
			byte[] saved = size < 0 ? Binary.read(f[1]) : null;
			if ((saved != null ? saved.length : size) != Integer.parseInt(f[3])) {
				DataFileInfo info = new DataFileInfo();
				info.id = Byte.parseByte(f[0]);
				info.fileName = f[1];
				info.path = f[2];
				screen.downloadQueue.add(info);
			}
		}
		if (!screen.downloadQueue.isEmpty() && Utlis.haveNetwork()) {
			for (Object info : new Vector(screen.downloadQueue)) {
				new DataDownloadTask(screen, (DataFileInfo) info).run();
			}
		}
		new PriviRio_LoadDataTask(dc, false).run();
	}

	public static Vector getDownloadQueue(CheckVersionScreen screen) {
		return screen.downloadQueue;
	}

	public static void onDownloadDone(CheckVersionScreen screen) {
		screen.downloaded++;
	}

	public static void onDownloadFailed(CheckVersionScreen screen) {
		screen.failed = true;
	}

	public static void onLoaded() {
		loaded = true;
	}

	@Override
	public void update() {
		// The bar creeps up to 90% while loading, never behind the share of files downloaded, and
		// fills once the data is in.
		if (loaded && !DataCenter.gI().loading) {
			// The full bar shows for a frame, then the log-in screen takes over.
			if (progress == 100) {
				DataCenter.gI().setScreen(LoginPCScreen.getScreenLogin());
			}
			progress = 100;
		} else if (progress < 90) {
			progress = Math.max(progress + 1, downloaded * 90 / Math.max(1, downloadQueue.size()));
		}
	}

	@Override
	public void paint(Graphics g) {
		DataCenter dc = DataCenter.gI();
		g.setColor(0x10202c);
		g.fillRect(0, 0, dc.widthScreen, dc.heightScreen);
		if (logo == null) {
			logo = Binary.createImage("client_icon_37");
		}
		if (logo != null) {
			g.drawImage(logo, dc.widthScreen / 2, dc.heightScreen / 2 - 20, Graphics.HCENTER | Graphics.VCENTER);
		}
		int barWidth = dc.widthScreen / 2;
		int barX = (dc.widthScreen - barWidth) / 2;
		int barY = dc.heightScreen - 30;
		g.setColor(0x3a4a58);
		g.fillRect(barX, barY, barWidth, 8);
		g.setColor(0xf0b030);
		g.fillRect(barX, barY, barWidth * progress / 100, 8);
		// The fonts are known once the loading thread has looked for them.
		if (mFont.fontSmall.index >= 0) {
			String text = failed ? Caption.noNetworkText : Caption.loadingPrefix + progress + "%";
			mFont.drawString(mFont.fontSmall, g, text, dc.widthScreen / 2, barY - 16, 2, -1, 0);
		}
	}
}
