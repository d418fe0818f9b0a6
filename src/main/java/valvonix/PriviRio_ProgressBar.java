/*
 * Shows a loading bar whose fill is progress out of maxProgress (120) and whose label shows the
 * percentage. update raises progress by one per call until half, and with fastFill also adds a
 * tenth of the maximum per call. At the maximum it clears loadingBar when the owner screen is a
 * GameSrc. advance steps progress by one but caps it at 99%, so only the fastFill path reaches the
 * end. paint draws the loading background and then the bar.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.DataCenter;
import norvirix.GameSrc;
import norvirix.PriviRio_Images;
import norvirix.MainScreen;
import norvirix.Utlis;

import com.tgame.model.Caption;

import java.util.Vector;

public class PriviRio_ProgressBar extends PriviRio_Dialog {

    public int progress;

    public int totalTime;
    public long startTime;
    public String label;
    public int id;
    public PriviRio_Container owner;

    public int maxProgress;
    
    public boolean fastFill;

    public PriviRio_ProgressBar(MainScreen screen) {
        this.mainScreen = screen;
        // Width rounds the extra space down to a multiple of 14 and adds 192. For a 800-pixel
        // screen: 560 / 14 * 14 + 192 = 752.
        this.setSize((DataCenter.gI().widthScreen - 240) / 14 * 14 + 192, 26);
        this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - 35);
        this.progress = 0;
        this.maxProgress = 120;
    }

    /**
     * A bar that fills over timeOut milliseconds from creation and shows the reason with a
     * percentage.
     */
    public PriviRio_ProgressBar(MainScreen screen, int timeOut, String reason, int requestId) {
        this.mainScreen = screen;
        this.label = reason;
        this.id = requestId;
        // Remembers whichever dialog was current when the bar was created.
        this.owner = screen.currentDialog;
        this.setSize(150, 16);
        this.setXY(DataCenter.gI().widthScreen / 2 - 75, DataCenter.gI().heightScreen - 100);
        this.hasFooter = false;
        this.totalTime = timeOut;
        this.startTime = Utlis.time();
        this.maxProgress = 120;
    }

    @Override
    public void onCommand(int id, Object data) {
    }

    @Override
    public void onCommandFrom(int id, Object data, PriviRio_View control) {
    }

    @Override
    public void update() {
        // The automatic step stops at maxProgress / 2, which is 60.
        if (this.progress < this.maxProgress / 2) {
            ++this.progress;
        }

        if (this.progress >= this.maxProgress) {
            if (this.mainScreen instanceof GameSrc) {
                ((GameSrc) this.mainScreen).loadingBar = null;
            }
        } else {
        	// Each update adds 12. Starting from 60 this gives 72, 84, 96, 108 and 120 after five
        	// updates, and the following update clears loadingBar.
        	if(this.fastFill) {
        		this.progress += this.maxProgress / 10;
        	}
        	
            if (this.progress > this.maxProgress) {
                this.progress = this.maxProgress;
            }
        }

    }

    @Override
    public void paint(Graphics g) {
        g.clean();
        if (GameSrc.loadingBackground != null) {
            g.drawRegion(GameSrc.loadingBackground, 0, 0, GameSrc.loadingBackground.width, GameSrc.loadingBackground.height, 0, DataCenter.gI().widthScreen / 2, DataCenter.gI().heightScreen / 2, DataCenter.gI().widthScreen * DataCenter.gI().zoomLevel, DataCenter.gI().heightScreen * DataCenter.gI().zoomLevel, 3);
        }

        this.drawBar(g, this.cx, this.cy);
    }

    public void drawBar(Graphics g, int x, int y) {
        g.clean();
        // The origin is raised by half of loadingOffset.
        this.setOrigin(g, x, y - AppListener.gI().loadingOffset / 2);
        g.setColor(-16777216);
        // Black backing under the fill area, which starts at x 38 and spans the width less 76.
        g.fillRect(38, 13, this.width - 76, PriviRio_Images.getHeight(AppListener.progressFillImage));
        // The fill image is stretched to scaleWidth's result times zoomLevel.
        Binary2.drawImageAt(g, AppListener.progressFillImage, 0, 0, PriviRio_Images.getWidth(AppListener.progressFillImage), PriviRio_Images.getHeight(AppListener.progressFillImage), 0, 38, 13, this.scaleWidth(this.width - 76) * DataCenter.gI().zoomLevel, AppListener.progressFillImage.height, 20);
        Binary2.drawImageAt(g, AppListener.progressFrameImage, PriviRio_Images.getWidth(AppListener.progressFrameImage) - 1, 0, 1, PriviRio_Images.getHeight(AppListener.progressFrameImage), 0, PriviRio_Images.getWidth(AppListener.progressFrameImage), 0, (this.width - PriviRio_Images.getWidth(AppListener.progressFrameImage) * 2) * DataCenter.gI().zoomLevel, AppListener.progressFrameImage.height, 20);
        g.drawRegion(AppListener.progressFrameImage, 0, 0, AppListener.progressFrameImage.width, AppListener.progressFrameImage.height, 0, 0, 0, 20);
        g.drawRegion(AppListener.progressFrameImage, 0, 0, AppListener.progressFrameImage.width, AppListener.progressFrameImage.height, -360, this.width, 0, 24);
        mFont.drawStringFlag(mFont.fontTiny, g, Caption.loadingPrefix + this.getPercent() + "%", this.width / 2, 19, 2, -16711681);
    }

    public void advance() {
        ++this.progress;
        // The cap is 120 * 99 / 100 = 118 in integer arithmetic, so getPercent tops out at 98
        // through advance alone.
        if (this.progress > this.maxProgress * 99 / 100) {
            this.progress = this.maxProgress * 99 / 100;
        }
    }

    private int scaleWidth(int fullWidth) {
        int scaled;
        try {
            // For example, progress 60 with fullWidth 676 gives 338. A maxProgress of 0 throws,
            // and the catch yields 0.
            scaled = this.progress * fullWidth / this.maxProgress;
            if (scaled > fullWidth) {
                scaled = fullWidth;
            }
        } catch (Exception e) {
            scaled = 0;
        }

        if (scaled < 0) {
            scaled = 0;
        }

        return scaled;
    }

    @Override
    public void onRegionClicked(PriviRio_TouchArea area, int x, int y) {
    }

    @Override
    public Vector getTouchAreas() {
        return new Vector();
    }

    public int getPercent() {
        // Integer percentage: 118 * 100 / 120 = 98.
        return this.progress * 100 / this.maxProgress;
    }
}
