/*
 * Runnable that turns one message's payload into sound. It reads a UTF string from the message,
 * decodes it to bytes, reinterprets the bytes as samples and plays them on a new thread. Errors
 * are printed and dropped.
 */
package valvonix;

import norvirix.GameSrc;
import norvirix.Message;
import norvirix.Utlis;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PriviRio_AudioMessageTask implements Runnable {
    public GameSrc game;
    public Message message;

    public PriviRio_AudioMessageTask(GameSrc gameSrc, Message message) {
        this.game = gameSrc;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = Utlis.decodeBytes(this.message.reader.readUTF());
            if (bytes != null) {
                // samples are 16-bit little-endian
                short[] samples = new short[bytes.length / 2];
                ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                buffer.asShortBuffer().get(samples);
                PriviRio_AudioData audioData = new PriviRio_AudioData(samples);
                (new Thread(new PriviRio_AudioPlayer(audioData))).start();
            }
        } catch (Exception exception) {
            Utlis.println(exception);
        }
    }
}
