package norvirix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.boot.GameM;

/**
 * The running application as the screens see it: the window size and the platform.
 */
public class AppListener {
	private static AppListener instance;

	public GameM app;
	/** The sign-in and payment SDK that the host hands in; none here (com.listener.SDKListener). */
	public com.listener.SDKListener listener;
	/** The window size in pixels. */
	public int width;
	public int height;
	/** The screen's left safe-area inset in screen units (0 on the desktop). */
	public int leftInset;
	/** Counted down by the character screen's paint; at 0 it leaves for the log-in screen. */
	public int exitDelay;
	/** Counted down once a frame; at 0 the version check runs again (the menus' update and reload). */
	public int checkVersionDelay;
	/** The screens' background art; null while there is none, and a plain colour shows. */
	public static mImage background;
	/** Units that the loading bar stands raised by twice over, for a host whose bottom edge is covered; 0 here. */
	public int loadingOffset;
	/** The loading bar's fill, and the left end of its frame (mirrored for the right). */
	public static mImage progressFillImage;
	public static mImage progressFrameImage;
	/** The sign-in SDK's token for the log-in (-76); null while the SDK has given none. */
	public String token;
	/** Counted down by the mobile log-in screen's paint; at 0 the game starts again from the version check. */
	public int restartDelay;
	/** A job that the host asked for before the game was loaded; it runs once the log-in screen is up. */
	public Runnable pendingRequest;

	public static void handlePendingRequest() {
		gI().pendingRequest.run();
	}

	/** Tells the host that loading is over and the log-in screen is up. */
	public void onLoadingFinished() {
		if (GameM.appEventListener != null) {
			GameM.appEventListener.notifyAppEvent();
		}
	}

	public static AppListener gI() {
		if (instance == null) {
			instance = new AppListener();
		}
		return instance;
	}

	/** Asks the host's sign-in SDK for a log-in; its answer comes to a PriviRio_LoginCallback. */
	public void requestLogin() {
		if (listener != null) {
			listener.login(new valvonix.PriviRio_LoginCallback(this));
		}
	}

	public static boolean isDesktop() {
		return Gdx.app.getType() == Application.ApplicationType.Desktop;
	}

	/** Leaves the account: the session closes on purpose (no lost-connection notice). */
	public static void logout() {
		DataCenter.gI().switchingServer = true;
		Session.gI().close();
	}

	public static void exit() {
		Gdx.app.exit();
	}
}
