package com.boot;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.Session;
import valvonix.Canvas;
import valvonix.Graphics;
import valvonix.InputCanvas;
import valvonix.MyViewport;
import vn.welrotec.android.MobileRuntime;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Scaling;
import com.listener.AppEventListener;
import com.listener.IDialogTextListener;

/**
 * The libGDX application: sets the screen size and zoom, then updates and paints DataCenter's
 * current screen once a frame, starting with the version check screen.
 */
public class GameM implements ApplicationListener {
	private static GameM instance;
	/** The platform's answers to the game (set by the launcher before the start). */
	public static AppEventListener appEventListener;
	public static IDialogTextListener dialogTextListener;

	private OrthographicCamera camera;
	private MyViewport viewport;
	private Graphics graphics;
	private boolean paused;
	/** Takes the input and drives the current screen's panels each frame. */
	private Canvas canvas;

	public static GameM getInstance() {
		if (instance == null) {
			instance = new GameM();
		}
		return instance;
	}

	public static void setAppEventListener(AppEventListener listener) {
		appEventListener = listener;
	}

	public static void setDialogTextListener(IDialogTextListener listener) {
		dialogTextListener = listener;
	}

	/** True while the application is paused: nothing is drawn then. */
	public boolean isPaused() {
		return paused;
	}

	@Override
	public void create() {
		AppListener.gI().app = this;
		if (!AppListener.isDesktop()) {
			Binary.dataPath = "animesoft/";
		}
		graphics = new Graphics();
		camera = new OrthographicCamera();
		camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		viewport = new MyViewport(Scaling.fit, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), camera);
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		canvas = new InputCanvas();
		Gdx.input.setInputProcessor(new InputAdapter() {
			// Pointer positions come in pixels with y down; the screens work in units of zoomLevel pixels.
			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				canvas.pointerPressed(x / DataCenter.gI().zoomLevel, y / DataCenter.gI().zoomLevel);
				return true;
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				canvas.pointerDragged(x / DataCenter.gI().zoomLevel, y / DataCenter.gI().zoomLevel);
				return true;
			}

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				canvas.pointerReleased(x / DataCenter.gI().zoomLevel, y / DataCenter.gI().zoomLevel);
				return true;
			}

			@Override
			public boolean keyDown(int keycode) {
				canvas.keyPressed(keycode);
				return true;
			}

			@Override
			public boolean keyUp(int keycode) {
				canvas.keyReleased(keycode);
				return true;
			}

			@Override
			public boolean keyTyped(char character) {
				canvas.charTyped(character);
				return true;
			}
		});
		DataCenter.gI().setScreen(new CheckVersionScreen());
	}

	@Override
	public void resize(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		AppListener.gI().width = width;
		AppListener.gI().height = height;
		DataCenter dc = DataCenter.gI();
		// The screen's level is 1 up to 640 pixels high, 2 up to 960, and so on up to 6; a screen
		// unit is as many pixels as the zoom that the player chose for it (config 2, display settings).
		dc.zoomLevelScreen = Math.max(1, Math.min(6, height / 320));
		dc.zoomLevel = valvonix.PriviRio_DisplaySettings.zoomFor(dc.zoomLevelScreen, norvirix.mConfig.gI().readByte(2));
		dc.widthScreen = width / dc.zoomLevel;
		dc.heightScreen = height / dc.zoomLevel;
		viewport.setWorldSize(width, height);
		viewport.update(width, height, true);
	}

	@Override
	public void render() {
		MobileRuntime.beginFrame();
		DataCenter dc = DataCenter.gI();
		dc.frameCount++;
		dc.gameTick++;
		Session.update();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (dc.currentScreen == null) {
			return;
		}
		AppListener listener = AppListener.gI();
		if (listener.checkVersionDelay > 0 && --listener.checkVersionDelay == 0) {
			dc.setScreen(new CheckVersionScreen());
		}
		canvas.update();
		viewport.apply();
		graphics.begin(camera.combined);
		canvas.paint(graphics);
		graphics.end();
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void dispose() {
		// Quitting leaves on purpose: the closed socket ends the session's reader and sender threads.
		if (Session.gI().isConnected()) {
			AppListener.logout();
		}
		graphics.dispose();
	}
}
