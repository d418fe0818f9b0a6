/*
 * Fetches one data file on a background runnable and reports to the version-check screen. The
 * file's path is appended to the shared dataUrl. After a successful download the bytes are saved
 * under the file's name unless the arr_savemap flag is set. The byte count is then stored under
 * arr_check_ plus the numeric id, the game data is reloaded and the file is marked downloaded
 * before onDownloadDone.
 */
package valvonix;

import norvirix.Binary;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.Utlis;

public class DataDownloadTask implements Runnable {

    public CheckVersionScreen screen;
    public DataFileInfo info;

    public DataDownloadTask(CheckVersionScreen screen, DataFileInfo info) {
        this.screen = screen;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            // up to three attempts, one second apart
            byte[] b = Binary.download(DataCenter
                    .gI().dataUrl + info.path);
            if (b == null) {
                Utlis.sleep(1000);
                b = Binary.download(DataCenter.gI().dataUrl
                        + info.path);
                if (b == null) {
                    Utlis.sleep(1000);
                    b = Binary
                            .download(DataCenter
                                    .gI().dataUrl
                                    + info.path);
                    if (b == null) {
                        // Three null results report failure without clearing the queue or setting
                        // downloadFailed, which only the exception path does.
                        CheckVersionScreen.onDownloadFailed(screen);
                        return;
                    }
                }
            }
            if (Binary.readBoolan("arr_savemap") == false) {
                Binary.write(info.fileName, b);
            }
            Binary.writeInt(
                    "arr_check_" + (int) info.id,
                    b.length);
            DataCenter.gI().readArrDataGame(true);
            info.downloaded = true;
            CheckVersionScreen.onDownloadDone(screen);
        } catch (Exception e) {
            CheckVersionScreen.onDownloadFailed(screen);
            CheckVersionScreen.getDownloadQueue(screen).clear();
            CheckVersionScreen.downloadFailed = true;
        }
    }
}
