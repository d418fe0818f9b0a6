/*
 * Drives Session and Message over a loopback ServerSocket, with the test playing the server. The
 * class swaps Gdx.files for Lwjgl3Files and Gdx.app for a proxy, then puts both back after the
 * class. listen points DataCenter at the socket, and waitFor polls a condition for about ten
 * seconds. The tests cover wire framing (a command byte, an int length, then the payload), the
 * handshake sent before a log-in, draining the receive queue through update, closing on a lost
 * connection, a Writer/Binary record round trip, and the RWaitTimeOut connect limit.
 */
package norvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import valvonix.RWaitTimeOut;

/** The session against a server socket of the test: framing, handshake, queue, close and timeout. */
public class SessionTest {

    /**
     * The libGDX globals as they were before this class, so restore can put them back for later
     * tests.
     */
    private static com.badlogic.gdx.Files files;
    private static Application app;

    @BeforeClass
    public static void desktop() {
        files = Gdx.files;
        app = Gdx.app;
        Gdx.files = new Lwjgl3Files();
        // The proxy answers Desktop to getType and null to every other call, so no real
        // application is needed.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
    }

    @AfterClass
    public static void restore() {
        Gdx.files = files;
        Gdx.app = app;
    }

    private static ServerSocket listen() throws Exception {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Accept gives up after 10 s, so a client that never connects fails the test instead of
        // hanging it.
        server.setSoTimeout(10000);
        // The session's connect paths read these two fields, so they must point at this socket.
        DataCenter.gI().ipServer = "127.0.0.1";
        DataCenter.gI().portServer = server.getLocalPort();
        return server;
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Up to 100 tries of 100 ms each, about 10 s in all. A timeout returns silently, so
        // callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Utlis.sleep(100L);
        }
    }

    /** Logs in through createSession; each side reads what the other framed and wrote. */
    @Test
    public void handshakeLoginAndAnswer() throws Exception {
        try (ServerSocket server = listen()) {
            // 320 is later read back from bytes 2 and 3 of the handshake.
            DataCenter.gI().widthScreen = 320;
            Message login = Message.create((byte) -76);
            login.writeUTF("Trần Văn A");
            login.writeInt(7);
            // createSession runs on its own thread while this thread accepts and reads as the
            // server.
            Thread client = new Thread(login::createSession);
            client.start();
            try (Socket peer = server.accept()) {
                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(-113, in.readByte());
                byte[] handshake = new byte[in.readInt()];
                in.readFully(handshake);
                assertEquals(31, handshake.length);
                // Big-endian unsigned: 320 is 0x0140, so handshake[2] is 1 and handshake[3] is 64,
                // and (1 << 8) | 64 gives 320.
                assertEquals(320, ((handshake[2] & 0xFF) << 8) | (handshake[3] & 0xFF));
                assertEquals(-76, in.readByte());
                // Wrapping the payload in a Message decodes it with the same readUTF and readInt
                // the client used to write it.
                Message read = new Message((byte) -76, in.readNBytes(in.readInt()));
                assertEquals("Trần Văn A", read.readUTF());
                assertEquals(7, read.readInt());

                // A 300-character string followed by a negative short checks that the reader keeps
                // field boundaries after a long value and sign-extends the short.
                String longText = "x".repeat(300);
                DataOutputStream out = new DataOutputStream(peer.getOutputStream());
                Message answer = new Message((byte) -71);
                answer.writeUTF(longText);
                answer.writeShort(-2);
                byte[] data = answer.getData();
                // The answer is framed by hand in the same layout the client used: command byte,
                // int length, then payload.
                out.writeByte(-71);
                out.writeInt(data.length);
                out.write(data);
                out.flush();

                Session session = Session.gI();
                waitFor(() -> !session.received.isEmpty());
                // The answer counts as pending while it sits in received, and update drains it
                // back to zero.
                assertEquals(1, Session.pendingRequests);
                Message got = session.received.get(0);
                assertEquals(-71, got.cmd);
                assertEquals(longText, got.readUTF());
                assertEquals(-2, got.readShort());
                Session.update();
                assertTrue(session.received.isEmpty());
                assertEquals(0, Session.pendingRequests);
                // The handshake and log-in frames have already been sent, so the send counter is
                // positive.
                assertTrue(session.countSend > 0);
                session.close();
            }
            client.join(5000);
        }
    }

    /** The server goes away: the receive thread closes the session, and the close counts as lost unless a switch was meant. */
    @Test
    public void lostConnectionClosesSession() throws Exception {
        // Runs twice. With no switch intended, the loss bumps autoLoginCount by one. With a switch
        // intended, the count stays the same and switchingServer is reset to false.
        for (boolean switching : new boolean[] {false, true}) {
            try (ServerSocket server = listen()) {
                Session session = Session.gI();
                session.connect(DataCenter.gI().ipServer, DataCenter.gI().portServer);
                // Accepting lets the connect finish, so isConnecting can fall.
                Socket peer = server.accept();
                waitFor(() -> !session.isConnecting);
                assertTrue(session.isConnected());
                int lost = DataCenter.autoLoginCount;
                DataCenter.gI().switchingServer = switching;
                // Closing the server side ends the client's blocked read, which is how the receive
                // thread finds the loss.
                peer.close();
                // The handler hears of the close (onClose) just after the session marks itself closed.
                waitFor(() -> switching ? !DataCenter.gI().switchingServer : DataCenter.autoLoginCount != lost);
                assertFalse(session.isConnected());
                // For example, with lost at 3, the plain loss gives 4 and the switch keeps 3.
                assertEquals(switching ? lost : lost + 1, DataCenter.autoLoginCount);
                assertFalse(DataCenter.gI().switchingServer);
                // Once the session has closed, its send thread must end too.
                session.threadSendMessage.join(2000);
                assertFalse(session.threadSendMessage.isAlive());
            }
        }
    }

    /** A record saved through Writer reads back through Binary.createReader; a missing one gives null. */
    @Test
    public void savedRecordReadsBack() throws Exception {
        // Writes a short and then a UTF string, stored under the name given to close. The reader
        // must read them back in the same order.
        valvonix.Writer writer = new valvonix.Writer();
        writer.writeShort(1);
        writer.writeUTF("Đạt");
        writer.close("test_record");
        Reader reader = Binary.createReader("test_record");
        assertEquals(1, reader.dis.readShort());
        assertEquals("Đạt", reader.readUTF());
        // A record that was never written gives null, not an empty reader.
        assertEquals(null, Binary.createReader("test_record_missing"));
    }

    /** A session still connecting after 20 s is closed; one whose connect was signalled stays open. */
    @Test
    public void connectTimeout() throws Exception {
        // Two fresh sessions are both flagged as connected and still connecting, as if a connect
        // had just started.
        Session stuck = new Session();
        Session done = new Session();
        for (Session s : new Session[] {stuck, done}) {
            s.isConnected = true;
            s.isConnecting = true;
        }
        Thread stuckWait = new Thread(new RWaitTimeOut(stuck));
        Thread doneWait = new Thread(new RWaitTimeOut(done));
        stuckWait.start();
        doneWait.start();
        Utlis.sleep(200L);
        // Cleared before the notify, so when the waiter wakes the connect already reads as
        // finished and the session stays open.
        done.isConnecting = false;
        // notify must be called while holding the object's monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (done.lockTimeOut) {
            done.lockTimeOut.notify();
        }
        doneWait.join(2000);
        assertFalse(doneWait.isAlive());
        assertTrue(done.isConnected());
        // A 25 s join covers the 20 s limit with room to spare. Once it passes, the stuck session
        // must be closed.
        stuckWait.join(25000);
        assertFalse(stuck.isConnected());
    }
}
