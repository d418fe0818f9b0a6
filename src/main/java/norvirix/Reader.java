package norvirix;

import valvonix.mFont;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a DataInputStream: a socket's stream, a message's payload or a bundled file. Strings are
 * read in the form that valvonix.Writer writes them.
 */
public class Reader {

	public DataInputStream dis;

	public Reader(InputStream in) {
		dis = new DataInputStream(in);
	}

	/**
	 * A leading byte of 1..255 is the character count, each character then one byte indexing the
	 * font charset; a 0 is followed by standard writeUTF data.
	 */
	public String readUTF() throws IOException {
		int length = dis.readUnsignedByte();
		if (length == 0) {
			return dis.readUTF();
		}
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = mFont.CHARSET.charAt(dis.readUnsignedByte());
		}
		return new String(chars);
	}

	/** Everything left in the stream. */
	public byte[] readFully() throws IOException {
		return dis.readAllBytes();
	}

	public void close() {
		try {
			dis.close();
		} catch (Exception e) {
			Utlis.println(e);
		}
	}
}
