/*
 * When run, refreshes fonts, reads game data with readFlag and notifies the version screen.
 * Loading is cleared only after these steps.
 */
package norvirix;

import valvonix.mFont;

public class PriviRio_LoadDataTask implements Runnable {

    DataCenter dataCenter;
    boolean readFlag;

    public PriviRio_LoadDataTask(DataCenter dataCenter, boolean readFlag) {
        this.dataCenter = dataCenter;
        this.readFlag = readFlag;
    }

    @Override
    public void run() {
        mFont.refreshAvailable();
        dataCenter.readArrDataGame(readFlag);
        CheckVersionScreen.onLoaded();
        dataCenter.setLoading(false);
    }
}
