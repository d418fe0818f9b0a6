package norvirix;

import valvonix.DataDownloadTask;
import valvonix.DataFileInfo;
import valvonix.Graphics;
import valvonix.PriviRio_CheckVersionTask;
import valvonix.PriviRio_LoadingScreen;
import valvonix.PriviRio_ProgressBar;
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
	/** The main menu's Cập nhật notice, closed as this screen starts the check. */
	public static valvonix.PriviRio_Dialog notice;

	private final Vector downloadQueue = new Vector();
	private int downloaded;
	private boolean failed;
	private mImage logo;
	/** The loading bar; it hands over to the log-in screen once full. */
	private PriviRio_LoadingScreen bar;

	public CheckVersionScreen() {
		if (notice != null) {
			notice.closeScreen();
			notice = null;
		}
		// The check ends in the log-in screen: the game's connection is left on purpose, and the
		// bar waits for this check's data, not an earlier one's.
		if (Session.gI().isConnected()) {
			AppListener.logout();
		}
		loaded = false;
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
		// Made once the screen's size is known. The bar creeps up to half by itself, never behind
		// the share of files downloaded (up to 90%), and fills fast once the data is in.
		if (bar == null) {
			bar = new PriviRio_LoadingScreen(this);
		}
		PriviRio_ProgressBar p = bar.progressBar;
		p.progress = Math.max(p.progress, downloaded * p.maxProgress * 9 / 10 / Math.max(1, downloadQueue.size()));
		if (loaded && !DataCenter.gI().loading) {
			bar.setFastFill(true);
		}
		bar.update();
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
		if (AppListener.progressFillImage == null) {
			AppListener.progressFillImage = Binary.createImage("progress_fill");
			AppListener.progressFrameImage = Binary.createImage("progress_frame");
		}
		// The bar writes its percent, and the fonts are known once the loading thread has looked
		// for them.
		if (bar != null && mFont.fontTiny.index >= 0) {
			bar.paint(g);
			g.clean();
			if (failed) {
				mFont.drawString(mFont.fontSmall, g, Caption.noNetworkText, dc.widthScreen / 2, dc.heightScreen - 46, 2, -1, 0);
			}
		}
	}
}
