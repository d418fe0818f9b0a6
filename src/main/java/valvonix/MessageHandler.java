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
                    // The account's characters: after a log-in the account is kept; the
                    // character screen opens with them, also after a creation.
                    dc.currentScreen.dismissLoading();
                    if (dc.currentScreen instanceof LoginPCScreen) {
                        LoginPCScreen login = (LoginPCScreen) dc.currentScreen;
                        login.saveAccount(login.accountBox.getText().trim(), login.passwordBox.getText());
                    }
                    SelectCharScreen screen = new SelectCharScreen();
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
                    // A protection code remembered for this character unlocks it again.
                    PriviRio_Protection.restoreSaved();
                    return;
                }
                case -87: {
                    // The event ranking: the open one reads its rows again, else it opens.
                    for (Object panel : dc.currentScreen.panels) {
                        if (panel instanceof PriviRio_RankDialog) {
                            ((PriviRio_RankDialog) panel).loadEntries(msg);
                            return;
                        }
                    }
                    dc.currentScreen.showDialog(new PriviRio_RankDialog(dc.currentScreen, msg));
                    return;
                }
                case 79:
                case 76:
                case -18:
                    // The friend and enemy lists, after asking, accepting or removing.
                    GameSrc.gI().readSocial(msg);
                    return;
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    // The player's party, after making, locking, leaving or changing it.
                    GameSrc.gI().readParty(msg);
                    return;
                case 87:
                case 88:
                case 95:
                case 96:
                    // The mail list, after sending, deleting, taking from or reading a mail.
                    GameSrc.gI().readMails(msg);
                    return;
                case 109:
                    // A voice message: its samples are played on their own thread.
                    new PriviRio_AudioMessageTask(GameSrc.gI(), msg).run();
                    return;
                case -56:
                    // The player's inventory: bag, extension, equipment and money.
                    Char.gI().readBag(msg);
                    return;
                case 14:
                    // The player's skills and mana.
                    GameSrc.gI().readSkills(msg);
                    return;
                case 12:
                    // The map's size and monsters.
                    GameSrc.gI().readMap(msg);
                    return;
                case 13:
                    // A monster's details.
                    GameSrc.gI().readMobInfo(msg);
                    return;
                case 61:
                    // A skill's hit on a monster.
                    GameSrc.gI().readHit(msg);
                    return;
                case -121:
                    // A skill's impact (41 to 45) that plays where the server says.
                    SkillImpactVisual.handlePacket(msg);
                    return;
                case -110:
                    // A text from the server: the top-up status is shown by ClientWebLinks, any
                    // other (the answer to a gift code, PriviRio_TextSubmit) as a notice.
                    if (!ClientWebLinks.handlePacket(msg)) {
                        dc.currentScreen.showMessage(msg.readUTF());
                    }
                    return;
                case -47:
                    // Account protection's state: its panel opens, or replaces the open one.
                    dc.currentScreen.dismissLoading();
                    if (dc.currentScreen.currentDialog instanceof PriviRio_Protection) {
                        dc.currentScreen.panels.removeElement(dc.currentScreen.currentDialog);
                    }
                    dc.currentScreen.showDialog(new PriviRio_Protection(dc.currentScreen, msg));
                    return;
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
