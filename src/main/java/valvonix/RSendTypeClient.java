/*
 * Connection thread: opens the socket, attaches its writer and reader, and waits for the session's
 * send and receive threads. It then clears isConnecting and notifies lockTimeOut, so the timeout
 * watcher leaves the session open. Next it chooses a storage path, sends the -113 client-info
 * message and calls the handler's onOpen. Any failure closes the session.
 */
package valvonix;

import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.Message;
import norvirix.Reader;
import norvirix.Session;
import norvirix.Utlis;
import norvirix.mConfig;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class RSendTypeClient implements Runnable {

    public Session session;
    public String host;
    public int port;

    public RSendTypeClient(Session session, String host, int port) {
        this.session = session;
        this.host = host;
        this.port = port;
    }

    public void run() {
        try {
            this.session.socket = new mSocket(host, port);
            this.session.writer = new Writer(session.socket.getOutputStream());
            this.session.reader = new Reader(session.socket.getInputStream());
            // If the session is not marked connected once the streams exist, it is closed and
            // nothing is sent.
            if (!this.session.isConnected) {
                this.session.close();
                return;
            }
            // wait until the send and receive threads are running
            while (true) {
                // Polls every 100 ms with no upper bound.
                if (this.session.threadSendMessage != null && this.session.threadSendMessage.isAlive() && this.session.threadRecvMessage != null && this.session.threadRecvMessage.isAlive()) {
                    break;
                }
                Utlis.sleep(100L);
            }
            Utlis.sleep((long) 100);
            // Must be cleared before the notify, because the waiter checks this flag after it
            // wakes.
            this.session.isConnecting = false;
            synchronized (this.session.lockTimeOut) {
                this.session.lockTimeOut.notify();
            }
            if (Gdx.files.isExternalStorageAvailable()) {
                if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                    Session.setStoragePath(this.session, Gdx.files.getExternalStoragePath());
                } else {
                    // On desktop, a random 15-character folder name is created once, saved under
                    // "arr_binary" and reused.
                    String path = Binary.readUTF("arr_binary");
                    if (path == null || path.length() == 0) {
                        path = Utlis.nextUTF(15);
                        Binary.writeUTF("arr_binary", path);
                    }
                    Session.setStoragePath(this.session, new StringBuilder().append(Gdx.files.getExternalStoragePath()).append(Gdx.files.getLocalStoragePath()).append(path).toString());
                }
            } else {
                Session.setStoragePath(this.session, Gdx.files.getLocalStoragePath());
            }
            DataCenter dc = DataCenter.gI();
            // The write order is the message layout; the fourth client value is written before the
            // third.
            Message m = new Message((byte) -113);
            m.writeByte(dc.typeClient);
            if (dc.useAltOSType) {
                // With useAltOSType set, 5 is sent in place of typeOS.
                m.writeByte(5);
            } else {
                m.writeByte(dc.typeOS);
            }
            m.writeShort(dc.widthScreen);
            m.writeShort(dc.heightScreen);
            m.writeByte(dc.zoomLevelScreen);
            m.writeByte(mConfig.gI().readByte(2));
            m.writeShort(dc.VER1);
            m.writeShort(dc.VER2);
            m.writeByte(dc.typeArr);
            m.writeInt(dc.clientInfoOne);
            m.writeInt(dc.clientInfoTwo);
            m.writeInt(dc.clientInfoFour);
            m.writeInt(dc.clientInfoThree);
            m.writeShort(2);
            this.session.sendMessage(m);
            // Called only after the handshake message has been queued.
            this.session.handler.onOpen();
        } catch (Exception ex) {
            this.session.close();
            Thread.currentThread().interrupt();
        }
    }

}
