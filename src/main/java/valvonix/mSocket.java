/*
 * Opens a blocking TCP connection to the server, then wraps its streams in buffers for reading and
 * writing; close ends both.
 */
package valvonix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/** The session's TCP connection to the game server. */
public class mSocket {

	public Socket socket;

	public mSocket(String host, int port) throws IOException {
		socket = new Socket(host, port);
		// Turns Nagle's algorithm off, so small messages leave at once instead of being batched.
		socket.setTcpNoDelay(true);
	}

	public InputStream getInputStream() throws IOException {
		return new BufferedInputStream(socket.getInputStream());
	}

	public DataOutputStream getOutputStream() throws IOException {
		// Written bytes stay in the buffer until flush is called.
		return new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	public void close() throws IOException {
		socket.close();
	}
}
