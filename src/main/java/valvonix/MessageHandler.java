package valvonix;

import norvirix.DataCenter;
import norvirix.Message;
import norvirix.Session;
import norvirix.Utlis;

/**
 * The session's handler: received messages are handed on once a frame, on the game thread, to the
 * code that reads their command.
 */
public class MessageHandler implements IMessageHandler {

    private final Session session;

    public MessageHandler(Session session) {
        this.session = session;
    }

    public void onOpen() {
        Utlis.println("Session: connected");
    }

    /** Hands the message to the code that reads its command; a command that none reads is dropped. */
    public void onMessage(Message msg) {
        Utlis.println("Session: no reader for command " + msg.cmd);
    }

    public void onUpdate() {
        while (!session.received.isEmpty()) {
            Message msg = session.received.remove(0);
            Session.pendingRequests = session.received.size();
            onMessage(msg);
            msg.close();
        }
    }

    /** A close on purpose (a server switch) is quiet; a lost connection makes the login screen try again. */
    public void onClose() {
        session.received.clear();
        Session.pendingRequests = 0;
        DataCenter dc = DataCenter.gI();
        if (dc.switchingServer) {
            dc.switchingServer = false;
        } else {
            DataCenter.autoLoginCount++;
        }
        Utlis.println("Session: closed");
    }
}
