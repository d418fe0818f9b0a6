package valvonix;

import norvirix.DataCenter;
import norvirix.GameSrc;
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
        DataCenter dc = DataCenter.gI();
        try {
            switch (msg.cmd) {
                case -124:
                    // The log-in or the new character refused: the server's reason.
                    dc.currentScreen.dismissLoading();
                    dc.currentScreen.showMessage(msg.readUTF());
                    return;
                case -76: {
                    // The account's characters: after a log-in the account is kept and the
                    // character screen opens; after a creation the open one reads them again.
                    dc.currentScreen.dismissLoading();
                    if (dc.currentScreen instanceof LoginPCScreen) {
                        LoginPCScreen login = (LoginPCScreen) dc.currentScreen;
                        login.saveAccount(login.accountBox.getText().trim(), login.passwordBox.getText());
                    }
                    SelectCharScreen screen = dc.currentScreen instanceof SelectCharScreen ? (SelectCharScreen) dc.currentScreen : new SelectCharScreen();
                    screen.read(msg);
                    dc.setScreen(screen);
                    return;
                }
                case -127: {
                    // Entering the game: the player's character and where it stands.
                    Char me = Char.gI();
                    me.idChar = msg.readInt();
                    me.read(msg);
                    GameSrc game = GameSrc.gI();
                    game.reset();
                    game.mapID = msg.readShort();
                    me.setXY(msg.readShort(), msg.readShort());
                    dc.currentScreen.dismissLoading();
                    dc.setScreen(game);
                    return;
                }
                default:
                    Utlis.println("Session: no reader for command " + msg.cmd);
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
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
