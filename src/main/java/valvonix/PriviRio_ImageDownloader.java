/*
 * Downloads every image named in DataCenter's list, saves each one, and stores under "arr_full"
 * whether all of them arrived. Afterwards it clears the loading state, reloads captions and the
 * current map, and clears busy.
 */
package valvonix;

import norvirix.Binary;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.GameSrc;

import com.tgame.model.Caption;

class PriviRio_ImageDownloader implements Runnable
{
    @Override
    public void run() {
        try {
            // download every listed image, then reload captions and the current map
            boolean complete = true;
            for (int i = 0; i < DataCenter.gI().imageNames.size(); ++i) {
                final String path = (String)DataCenter.gI().imageNames.get(i);
                // In the image path each "img" is replaced by "imgios", followed by the folder
                // from getFolderIndex plus one and then the name, so folder 0 gives ".../1/name".
                final byte[] d = Binary.downloadFile(DataCenter.gI().serverUrl + DataCenter.gI().imagePath.replaceAll("img", "imgios") + (DataCenter.getFolderIndex(path) + 1) + "/" + path);
                if (d != null) {
                    Binary.saveImages(d, true);
                } else {
                    complete = false;
                }
            }
            PriviRio_ItemHelper.downloadingImages = false;
            Binary.writeBoolean("arr_full", complete);
            DataCenter.gI().setLoading(false);
            DataCenter.resourceState = 1;
            Caption.loadVN();
            final GameSrc src = GameSrc.gI();
            // A failed map load is ignored, so busy is still cleared.
            try {
                src.mapManager.loadMap(src.mapID);
            }
            catch (Exception ex) {}
            DataCenter.gI().busy = false;
        }
        catch (Exception e) {
            // Any other failure switches to a version-check screen, and busy stays as it was.
            DataCenter.gI().setScreen(new CheckVersionScreen());
        }
    }
}
