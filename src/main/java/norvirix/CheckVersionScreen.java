package norvirix;

import valvonix.Graphics;
import valvonix.PriviRio_CheckVersionTask;
import valvonix.mFont;

import com.tgame.model.Caption;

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

	private mImage logo;
	private int progress;

	public CheckVersionScreen() {
		new Thread(new PriviRio_CheckVersionTask(this)).start();
	}

	/** Runs on the check thread: reads the game data, then reports through onLoaded. */
	public static void startCheck(CheckVersionScreen screen) {
		DataCenter.gI().setLoading(true);
		new PriviRio_LoadDataTask(DataCenter.gI(), false).run();
	}

	public static void onLoaded() {
		loaded = true;
	}

	@Override
	public void update() {
		// The bar creeps up to 90% while loading and fills once the data is in.
		if (loaded && !DataCenter.gI().loading) {
			progress = 100;
		} else if (progress < 90) {
			progress++;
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
			mFont.drawString(mFont.fontSmall, g, Caption.loadingData, dc.widthScreen / 2, barY - 16, 2, -1, 0);
		}
	}
}
