/*
 * Shows the start-up loading bar at the bottom of the screen and, once the bar is full, switches
 * to the login screen and finishes the launch steps. update advances the bar and sets finished
 * when progress reaches maxProgress; the next update then makes the switch. lastPercent and
 * lastChangeTime record when the shown percentage last changed.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Utlis;
import norvirix.mConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

public class PriviRio_LoadingScreen extends PriviRio_Dialog {
	
	public PriviRio_ProgressBar progressBar;
	
	public long lastChangeTime;
	
	public boolean finished;
	
	/**
	 * One-shot flag: when it is set, the next finish clears it and skips both the pending request
	 * and onLoadingFinished.
	 */
	public static boolean loginSkipped = false;
	
	public int lastPercent;
	
	public PriviRio_LoadingScreen(MainScreen screen) {
		this.mainScreen = screen;
		// The width rounds the screen width minus 240 down to a multiple of 14, then adds 192. An
		// 800-pixel screen gives 560 + 192 = 752.
		this.setSize((DataCenter.gI().widthScreen - 240) / 14 * 14 + 192, 26);
		this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - 30);
		this.progressBar = new PriviRio_ProgressBar(screen);
		this.progressBar.setSize(this.width, this.height);
		this.progressBar.maxProgress = 200;
		this.lastPercent = this.progressBar.getPercent();
		this.lastChangeTime = Utlis.time();
	}

	@Override
	public void onCommand(int id, Object data) {
	}

	@Override
	public void onCommandFrom(int id, Object data, PriviRio_View control) {
	}

	@Override
	public void update() {
		this.progressBar.update();
		if (this.finished) {
			DataCenter.loadingDone = true;
			MainScreen loginScreen = LoginPCScreen.getScreenLogin();
			DataCenter.gI().setScreen(loginScreen);
			mConfig.gI().writeBoolean(17, true);
			// The display settings dialog opens over the login screen while config flag 8 is
			// false.
			if(!mConfig.gI().readBoolean(8)) {
				loginScreen.openDialog(new PriviRio_DisplaySettings(loginScreen));
			}
			if(loginSkipped) {
				loginSkipped = false;
			} else {
				// A waiting request is handled and then cleared; without one, onLoadingFinished
				// runs instead.
				if(AppListener.gI().pendingRequest != null) {
				    AppListener.gI();
				    AppListener.handlePendingRequest();
					AppListener.gI().pendingRequest = null;
				} else {
					AppListener.gI().onLoadingFinished();
				}
			}
		} else {
			if (this.progressBar.progress >= this.progressBar.maxProgress) {
				this.finished = true;
			}
			
			if(this.progressBar.getPercent() != this.lastPercent) {
				this.lastPercent = this.progressBar.getPercent();
				this.lastChangeTime = Utlis.time();
			}
		}
	}

	@Override
	public void paint(Graphics g) {
	    // On iOS the bar can be hidden through DataCenter.hideLoadingBar.
	    if(DataCenter.hideLoadingBar && Gdx.app.getType() == Application.ApplicationType.iOS) {
	        return;
	    }
		this.progressBar.drawBar(g, this.cx, this.cy);
	}

	@Override
	public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
	}

	@Override
	public Vector getTouchAreas() {
		return new Vector();
	}

	public void setFastFill(boolean fast) {
		this.progressBar.fastFill = fast;
	}
}
