/*
 * Drains a session's outgoing packet queue: under lockSendMessage it waits in 100 ms slices for a
 * packet, removes the oldest, then writes and flushes it outside the lock. The loop ends once
 * isConnected is false; an interrupt restores the thread's interrupt flag, and any other failure
 * closes the session.
 */
package valvonix;

import norvirix.Session;

/**
 * Writes queued packets of a session to its socket until the session disconnects.
 */
public final class MessageSendPump {
    private MessageSendPump() {}

    public static void run(Session session) {
        session.waitThreadSend = false;
        try {
            while (session.isConnected) {
                byte[] data;
                synchronized (session.lockSendMessage) {
                    while (session.isConnected && session.vMessage.isEmpty()) {
                        session.lockSendMessage.wait(100);
                    }
                    if (!session.isConnected) {
                        break;
                    }
                    data = (byte[]) session.vMessage.remove(0);
                }
                // Written outside the lock so producers can keep queueing during a slow write.
                session.writer.dos.write(data, 0, data.length);
                session.writer.dos.flush();
                session.countSend += data.length;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            session.close();
        }
    }
}
