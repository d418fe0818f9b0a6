package norvirix;

import valvonix.Writer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * One packet: a command byte and a payload. An outgoing message is written through its writer and
 * queued with send(); a received one is read through its reader. On the wire a message is the
 * command byte, the payload's length as an int, then the payload.
 */
public class Message {

	public byte cmd;
	public Writer writer;
	public Reader reader;

	public Message(byte cmd) {
		this.cmd = cmd;
		this.writer = new Writer();
	}

	public Message(byte cmd, byte[] data) {
		this.cmd = cmd;
		this.reader = new Reader(new ByteArrayInputStream(data));
	}

	public static Message create(byte cmd) {
		return new Message(cmd);
	}

	public static Message createCommand(byte cmd) {
		return create(cmd);
	}

	public static Message createMessage(byte cmd) {
		return create(cmd);
	}

	public static Message createRequest(byte cmd) {
		return create(cmd);
	}

	public static Message createSubMessage(byte cmd) {
		return create(cmd);
	}

	/** The payload written so far. */
	public byte[] getData() {
		return writer.baos.toByteArray();
	}

	public void send() {
		Session.gI().sendMessage(this);
	}

	/**
	 * Connects the session to DataCenter's server when it is not connected, waits until the
	 * handshake has been written, then sends this message (the login). Nothing is sent when the
	 * connection fails.
	 */
	public void createSession() {
		Session session = Session.gI();
		if (!session.isConnected) {
			session.connect(DataCenter.gI().ipServer, DataCenter.gI().portServer);
		}
		while (session.isConnected && session.countSend == 0) {
			Utlis.sleep(100L);
		}
		if (session.isConnected) {
			send();
		}
	}

	public void close() {
		if (writer != null) {
			writer.close();
		}
		if (reader != null) {
			reader.close();
		}
	}

	public boolean readBoolean() throws IOException {
		return reader.dis.readBoolean();
	}

	public byte readByte() throws IOException {
		return reader.dis.readByte();
	}

	public short readShort() throws IOException {
		return reader.dis.readShort();
	}

	public int readInt() throws IOException {
		return reader.dis.readInt();
	}

	public long readLong() throws IOException {
		return reader.dis.readLong();
	}

	public String readUTF() throws IOException {
		return reader.readUTF();
	}

	public void writeBoolean(boolean value) throws IOException {
		writer.writeBoolean(value);
	}

	public void writeByte(int value) throws IOException {
		writer.writeByte(value);
	}

	public void writeShort(int value) throws IOException {
		writer.writeShort(value);
	}

	public void writeInt(int value) throws IOException {
		writer.writeInt(value);
	}

	public void writeLong(long value) throws IOException {
		writer.writeLong(value);
	}

	public void writeUTF(String value) throws IOException {
		writer.writeUTF(value);
	}
}
