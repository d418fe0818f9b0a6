package norvirix;

import valvonix.IMessageHandler;
import valvonix.MessageHandler;
import valvonix.RSendMessage;
import valvonix.RSendTypeClient;
import valvonix.RWaitTimeOut;
import valvonix.TRecvMessage;
import valvonix.Writer;
import valvonix.mSocket;

import java.util.Vector;

/**
 * The connection to the game server. connect() starts the receive thread, the send pump, the
 * 20 s connect timeout and the thread that opens the socket and sends the handshake. Received
 * messages wait in a queue until the handler's onUpdate hands them on, on the game thread.
 */
public class Session {

	private static Session instance;

	/** Received messages not yet handed on. */
	public static int pendingRequests;

	public mSocket socket;
	public Writer writer;
	public Reader reader;
	public IMessageHandler handler = new MessageHandler(this);
	public String storagePath;

	public volatile boolean isConnected;
	public volatile boolean isConnecting;
	public boolean waitThreadRecv;
	public boolean waitThreadSend;
	public Thread threadRecvMessage;
	public Thread threadSendMessage;

	public final Object lockSendMessage = new Object();
	public final Object lockTimeOut = new Object();
	/** Framed packets waiting for the send pump. */
	public Vector vMessage = new Vector();
	/** Bytes written to the socket since connect. */
	public volatile long countSend;
	/** Received messages waiting for onUpdate. */
	public final Vector<Message> received = new Vector<Message>();

	public static synchronized Session gI() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	/** Hands the received messages on, when a session exists; called once a frame. */
	public static void update() {
		if (instance != null) {
			instance.handler.onUpdate();
		}
	}

	public static void setStoragePath(Session session, String path) {
		session.storagePath = path;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void connect(String host, int port) {
		synchronized (lockSendMessage) {
			vMessage.clear();
		}
		received.clear();
		pendingRequests = 0;
		countSend = 0;
		socket = null;
		reader = null;
		writer = null;
		waitThreadRecv = true;
		waitThreadSend = true;
		isConnecting = true;
		isConnected = true;
		threadRecvMessage = new TRecvMessage(this);
		threadRecvMessage.start();
		threadSendMessage = new Thread(new RSendMessage(this));
		threadSendMessage.start();
		new Thread(new RWaitTimeOut(this)).start();
		new Thread(new RSendTypeClient(this, host, port)).start();
	}

	/** Frames the message and queues it for the send pump. */
	public void sendMessage(Message m) {
		byte[] data = m.getData();
		byte[] frame = new byte[5 + data.length];
		frame[0] = m.cmd;
		frame[1] = (byte) (data.length >>> 24);
		frame[2] = (byte) (data.length >>> 16);
		frame[3] = (byte) (data.length >>> 8);
		frame[4] = (byte) data.length;
		System.arraycopy(data, 0, frame, 5, data.length);
		synchronized (lockSendMessage) {
			vMessage.add(frame);
			lockSendMessage.notifyAll();
		}
	}

	/**
	 * Reads one message: the command byte, an int length, the payload. With direct it goes to the
	 * handler at once; otherwise it waits for onUpdate.
	 */
	public static void readMessage(Session session, Reader reader, boolean direct) throws Exception {
		byte cmd = reader.dis.readByte();
		byte[] data = new byte[reader.dis.readInt()];
		reader.dis.readFully(data);
		Message m = new Message(cmd, data);
		if (direct) {
			session.handler.onMessage(m);
		} else {
			session.received.add(m);
			pendingRequests = session.received.size();
		}
	}

	/**
	 * Closes the socket (also one that opened after a timeout); the handler hears of the end of a
	 * connection once, through onClose.
	 */
	public void close() {
		boolean wasConnected;
		synchronized (this) {
			wasConnected = isConnected;
			isConnected = false;
		}
		isConnecting = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			Utlis.println(e);
		}
		socket = null;
		reader = null;
		if (!wasConnected) {
			return;
		}
		synchronized (lockSendMessage) {
			vMessage.clear();
			lockSendMessage.notifyAll();
		}
		synchronized (lockTimeOut) {
			lockTimeOut.notifyAll();
		}
		handler.onClose();
	}
}
