package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A file to fetch from the game's site (DataCenter.dataUrl + path) and save under key, where
 * Binary.createImage(key) then finds it. Requests wait in downloadQueue until processDownloads.
 */
public class PriviRio_DownloadRequest {
	public static final Vector downloadQueue = new Vector();
	private static boolean running;

	public int id;
	public String key;
	public String path;
	public Hashtable params;

	/** Fetches the queued files one after another on a thread of its own. */
	public static synchronized void processDownloads() {
		if (running) {
			return;
		}
		running = true;
		new Thread(() -> {
			while (true) {
				PriviRio_DownloadRequest request;
				synchronized (PriviRio_DownloadRequest.class) {
					if (downloadQueue.isEmpty()) {
						running = false;
						return;
					}
					request = (PriviRio_DownloadRequest) downloadQueue.remove(0);
				}
				byte[] data = Binary.download(DataCenter.gI().dataUrl + request.path);
				if (data != null) {
					Binary.write(request.key, data);
				}
			}
		}).start();
	}
}
