/*
 * Serializes values into a binary stream, either one the caller supplies or an in-memory buffer
 * that close(String) later saves to a path. Every write method forwards to the DataOutputStream:
 * byte arrays carry a length prefix, and strings are stored either as charset indices or as
 * standard UTF. A reader must therefore consume the fields in the same order they were written.
 */
package valvonix;

import norvirix.Binary;
import norvirix.Utlis;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Writer {

    public DataOutputStream dos = null;
    public ByteArrayOutputStream baos = null;

    public Writer(DataOutputStream dos) {
        this.dos = dos;
    }

    public void close() {
        try {
            if (dos != null) {
                dos.close();
            }
            if (baos != null) {
                baos.close();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    public Writer() {
        dos = null;
        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);
    }

    /**
     * Saves the buffered bytes before closing, so this relies on baos, which only the no-arg
     * constructor sets. Both fields are nulled afterwards, so a later close() skips them.
     */
    public void close(String path) {
        try {
            Binary.write(path, baos.toByteArray());
            if (dos != null) {
                dos.close();
                dos = null;
            }
            if (baos != null) {
                baos.close();
                baos = null;
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }

    /**
     * Writes a 4-byte length before the data. For example, a 3-byte array takes 7 bytes.
     */
    public void write(byte[] buffer) throws IOException {
        dos.writeInt(buffer.length);
        dos.write(buffer);
    }

    public void writeBoolean(boolean value) throws IOException {
        dos.writeBoolean(value);
    }

    public void writeByte(int value) throws IOException {
        dos.writeByte(value);
    }

    public void writeInt(int value) throws IOException {
        dos.writeInt(value);
    }

    public void writeLong(long value) throws IOException {
        dos.writeLong(value);
    }

    public void writeShort(int value) throws IOException {
        dos.writeShort(value);
    }

    public void writeUTF(String s) throws IOException {
        // Short strings are stored as indices into the font charset; others fall back to standard UTF
        if (s.length() > 0 && s.length() <= 255) {
            dos.writeByte(s.length());
            for (int i = 0; i < s.length(); i++) {
                int index = mFont.CHARSET.indexOf(s.charAt(i));
                // Characters missing from the charset are stored as index 0.
                if (index < 0) {
                    index = 0;
                }
                dos.writeByte(index);
            }
        } else {
            dos.writeByte(0);
            dos.writeUTF(s);
        }
    }
}
