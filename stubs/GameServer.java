/*
 * A stand-in for the game server, for runs on this machine. It is not the real server: it keeps
 * a small state of its own in memory (accounts and their characters) and answers the requests
 * below from it.
 *
 * Run:   java stubs/GameServer.java <port> [<port>...]   (ports below 32768: the list holds a short)
 * Client: its server list names 127.0.0.1:<port> for each port, all sharing one state; a session
 * connects to DataCenter's
 * ipServer/portServer.
 *
 * It listens on 127.0.0.1 only and speaks the client's framing (norvirix.Session): a message is
 * the command byte, the payload length as an int, then the payload. Strings are valvonix.Writer's
 * form: a byte count 1..255 then one byte a character, an index into the font charset below; or a
 * 0 byte then Java's writeUTF. A reply carries the command of its request.
 *   -113 handshake (client type, OS, screen, zoom, versions, client info)  -> -113 int connection number
 *   -76  log in with a token (UTF token, int VER1, int VER2)               -> -76 character list
 *   -124 log in (UTF user, UTF password, UTF code, int VER1, int VER2)     -> -76 character list
 *        an unknown token or user gets a new account; a wrong password     -> -124 UTF reason
 *   -128 create a character (byte class, UTF name)                        -> -76 list, or -124 reason
 *   -127 enter the game with a character (byte slot)                      -> -127 the character, then -56
 *   -56  the bag count (short)                                            -> -56 the inventory
 *   -48  send an item away (byte container, short slot), 1.000.000 silver -> -56, or -124 reason
 *   104  move the upgrade level (byte, short source; byte, short target;
 *        short material's bag slot; one material is used)                 -> -56, or -124 reason
 * The inventory (-56): short bag size, short extension size, long silver, bound silver, gold and
 * bound gold, then for the bag, the extension and the equipment (containers 0, 1, 2) a short count
 * and per item short slot, short id, boolean lock, long expiry, int amount, byte he, byte level,
 * UTF options.
 * A character list is a byte count, then per character: int id, UTF name, byte class, byte gender,
 * short level. Entering the game sends int id, UTF name, byte class, byte gender, short level,
 * short map, short x, short y.
 *   -87  take the event ranking's reward (once)                          -> -87 the ranking
 *   87   send a mail, 88 delete mails, 95 take a mail's silver and item, 96 mark a mail read
 *        (see mail())                                                     -> the same command: the
 *        mail list, or -124 the reason; entering the game also sends the list as 88. A new
 *        character finds a welcome mail with silver in its box.
 *   79   ask to be friends or accept (UTF name), 76 remove a friend, -18 remove an enemy (UTF
 *        name)                                                            -> the same command: the
 *        friend and enemy lists (sendSocial), or -124 the reason; entering the game sends them as 79
 *   41   make a party, 42 lock or unlock it (leader), 43 and 45 the party, 44 leave it, 46 put a
 *        member out (UTF name, leader), 47 make a member the leader (UTF name)
 *                                                                         -> the same command: the
 *        party (sendParty), or -124 the reason; entering the game sends it as 43
 *   -110 a gift code (UTF code: TANTHU, QUATANG), once a character   -> -110 UTF the answer (and -56)
 *   106  store a voice message (UTF key, UTF Base64 samples)              -> nothing
 *   109  hand the voice stored under a key to the players (UTF key)       -> 109 UTF samples, to all in the game
 * Combat: entering the game also sends 14 and 12; skills are those of src/main/data (run from the
 * project's folder), of the character's class (modulo 5, its element), at level 1.
 *   14   (sent) the skills: byte count, per skill short template, byte level; then int mp, int mpFull
 *   12   (sent) the map: short width, short height, byte count of monsters, per monster short id,
 *        short template, UTF name, byte type, short image, short level, int hp, int hpFull,
 *        short x, short y (image: the client's image id, 500 + template, placeholder art);
 *        sent again when a dead monster stands up (10 s after its death)
 *   61   use a skill (short template[, short monster id])                  -> 61 short monster id (-1),
 *        int damage (-1: refused, cooling down or short of mana), int monster's hp, int mp
 *   13   a monster's details (short id)                                    -> 13 short id, 26 ints
 *   48   the fallen character returns to the village                       -> -127 the character on map 0, 12
 *   -47  account protection (byte action, UTF code)                        -> -47 bool on, bool unlocked,
 *        int seconds until a reset ends; a refused action                  -> -124 UTF reason
 *   -115 top-up status                                                     -> -110 UTF "LLGO_TOPUP\n..."
 * Any other command is printed and not answered.
 * An HTTP "GET /serverlist.txt" on any of its ports gets the server list, naming each port.
 */

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    /** The client's font charset (valvonix.mFont.CHARSET), which its strings index. */
    static final String CHARSET = " 0123456789+-*='\"\\/_?.,ˋˊ~ˀ:;|<>[]{}!@#$%^&*()a"
            + "áàảãạâấầẩẫậăắằẳẵặbcdđeéèẻẽẹêếềểễệfghiíìỉĩịjklm"
            + "noóòỏõọôốồổỗộơớờởỡợpqrstuúùủũụưứừửữựvxyýỳỷỹỵzw"
            + "AÁÀẢÃẠÂẤẦẨẪẬĂẮẰẲẴẶBCDĐEÉÈẺẼẸÊẾỀỂỄỆFGHIÍÌỈĨỊJKLMNO"
            + "ÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTUÚÙỦŨỤƯỨỪỬỮỰVXYÝỲỶỸỴZW";

    static class Character {
        int id;
        String name;
        byte idClass;
        byte gender;
        short level = 1;
        short map = 0;
        short x = 100;
        short y = 100;
        /** Mana, and when each skill (by template) may be used again. */
        int mp = 100;
        int mpFull = 100;
        Map<Integer, Long> ready = new HashMap<>();
        /** Friends by name: 1 a friend, 0 asked by this character, 2 asking this character (79). */
        Map<String, Integer> friends = new java.util.LinkedHashMap<>();
        List<String> enemies = new ArrayList<>();
        /** The gift codes that the character used (-110). */
        java.util.Set<String> usedCodes = new java.util.HashSet<>();
        /** The character's party (shared by its members; the first is the leader), or null. */
        Party party;
        /** The character's mails, newest last; kinds number them. */
        List<Mail> mails = new ArrayList<>();
        short nextMailKind;
        /** Whether the event ranking's reward was taken (-87), and the gold that it gave. */
        boolean rewardTaken;
        int rewardGold;
        /** The inventory: bag, extension and equipment (container 0, 1, 2, as the client's TYPE_TEMP), and silver, bound silver, gold, bound gold. */
        Item[][] items = {new Item[18], new Item[3], new Item[19]};
        long[] money = {2000000, 0, 10, 0};

        Character() {
            items[0][0] = new Item(0, 1, "1,5");
            items[0][1] = new Item(1, 1, "1,10");
            items[0][1].level = 3;
            items[0][2] = new Item(5, 1, "0,8");
            items[0][3] = new Item(6, 5, "");
            items[0][4] = new Item(7, 3, "");
        }
    }

    /** An item as the client reads it (valvonix.Item.read). */
    static class Item {
        short id;
        boolean lock;
        long expiry = -1;
        int amount;
        byte he;
        byte level;
        String options;

        Item(int id, int amount, String options) {
            this.id = (short) id;
            this.amount = amount;
            this.options = options;
        }
    }

    static class Party {
        boolean locked;
        List<Character> members = new ArrayList<>();
    }

    /** A mail (the client's Thu): silver and an item that the receiver takes once (95). */
    static class Mail {
        short kind;
        boolean read;
        String title;
        String sender;
        String content;
        int silver;
        Item item;
    }

    static class Account {
        String password;
        List<Character> characters = new ArrayList<>();
        /** The character in the game on this account, once entered. */
        Character playing;
        /** Account protection: the code (null: off), unlocked in this session, when a reset ends. */
        String protectionCode;
        boolean protectionUnlocked;
        long protectionResetAt;
        /** What the account has topped up, in VND. */
        long toppedUp;
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static int nextCharacterId = 1;
    static int connections;
    static int[] ports;
    /** The stream to each connection in the game, and voice messages by upload key (106, 109). */
    static final Map<Integer, DataOutputStream> streams = new HashMap<>();
    static final Map<String, String> voices = new HashMap<>();
    /** The gift codes (-110) and the silver that each gives, once a character. */
    static final Map<String, Integer> giftCodes = Map.of("TANTHU", 10000, "QUATANG", 2000);

    public static void main(String[] args) throws IOException {
        ports = new int[args.length];
        for (int i = 0; i < args.length; i++) {
            ports[i] = Integer.parseInt(args[i]);
            ServerSocket server = new ServerSocket(ports[i], 50, InetAddress.getLoopbackAddress());
            System.out.println("Game server stand-in on 127.0.0.1:" + ports[i]);
            new Thread(() -> {
                while (true) {
                    try {
                        Socket socket = server.accept();
                        new Thread(() -> serve(socket)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
        }
    }

    static void serve(Socket socket) {
        int number;
        synchronized (accounts) {
            number = ++connections;
        }
        try (socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            in.mark(4);
            byte[] head = new byte[4];
            in.readFully(head);
            if (new String(head, StandardCharsets.ISO_8859_1).equals("GET ")) {
                serveHttp(in, out);
                return;
            }
            in.reset();
            Account account = null;
            while (true) {
                byte cmd = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                DataInputStream p = new DataInputStream(new ByteArrayInputStream(payload));
                synchronized (accounts) {
                    account = answer(cmd, p, out, account, number);
                }
            }
        } catch (IOException e) {
            System.out.println("connection " + number + " closed");
        } finally {
            synchronized (accounts) {
                streams.remove(number);
            }
        }
    }

    /** Answers one message; returns the account logged in on this connection. */
    static Account answer(byte cmd, DataInputStream p, DataOutputStream out, Account account, int number) throws IOException {
        switch (cmd) {
            case -113: {
                int typeClient = p.readByte();
                int typeOS = p.readByte();
                int width = p.readShort();
                int height = p.readShort();
                System.out.println("handshake " + number + ": client " + typeClient + ", OS " + typeOS + ", screen " + width + "x" + height);
                Frame f = new Frame(-113);
                f.data.writeInt(number);
                f.send(out);
                return account;
            }
            case -76:
            case -124: {
                String user = readUTF(p);
                String password = cmd == -124 ? readUTF(p) : null;
                Account found = accounts.get(user);
                if (found == null) {
                    found = new Account();
                    found.password = password;
                    accounts.put(user, found);
                    System.out.println("new account " + user);
                } else if (password != null && !password.equals(found.password)) {
                    reason(out, "Sai mật khẩu");
                    return account;
                }
                sendCharacters(out, found);
                return found;
            }
            case -128: {
                if (account == null) {
                    reason(out, "Chưa đăng nhập");
                    return null;
                }
                byte idClass = p.readByte();
                String name = readUTF(p);
                for (Account a : accounts.values()) {
                    for (Character c : a.characters) {
                        if (c.name.equalsIgnoreCase(name)) {
                            reason(out, "Tên nhân vật đã có");
                            return account;
                        }
                    }
                }
                Character c = new Character();
                c.id = nextCharacterId++;
                c.name = name;
                c.idClass = idClass;
                addMail(c, "Chào mừng", "Hệ thống", "Chào mừng " + name + " đến làng! Nhận quà tân thủ kèm thư này.", 5000, null);
                account.characters.add(c);
                sendCharacters(out, account);
                return account;
            }
            case -127: {
                int slot = p.readByte();
                if (account == null || slot < 0 || slot >= account.characters.size()) {
                    reason(out, "Không có nhân vật này");
                    return account;
                }
                Character c = account.characters.get(slot);
                Frame f = new Frame(-127);
                writeCharacter(f, c);
                f.data.writeShort(c.map);
                f.data.writeShort(c.x);
                f.data.writeShort(c.y);
                f.send(out);
                System.out.println("connection " + number + " enters the game as " + c.name);
                streams.put(number, out);
                account.playing = c;
                sendBag(out, c);
                sendMails(out, 88, c);
                sendSocial(out, 79, c);
                sendParty(out, 43, c);
                sendSkills(out, c);
                sendMap(out, c.map);
                return account;
            }
            case -56: {
                // The client's bag count, sent when the inventory opens: the inventory answers it.
                if (account != null && account.playing != null) {
                    sendBag(out, account.playing);
                }
                return account;
            }
            case -48: {
                // Send an item away (container byte, short slot) for 1.000.000 silver.
                Character c = account == null ? null : account.playing;
                int type = p.readByte();
                int index = p.readShort();
                Item item = item(c, type, index);
                if (item == null) {
                    reason(out, "Không có vật phẩm này");
                } else if (c.money[0] < 1000000) {
                    reason(out, "Không đủ bạc");
                } else {
                    c.money[0] -= 1000000;
                    c.items[type][index] = null;
                    sendBag(out, c);
                }
                return account;
            }
            case 104: {
                // Transfer the upgrade level: source (container, slot), target (container, slot), the material's bag slot.
                Character c = account == null ? null : account.playing;
                int sourceType = p.readByte();
                int sourceIndex = p.readShort();
                int targetType = p.readByte();
                int targetIndex = p.readShort();
                int materialIndex = p.readShort();
                Item source = item(c, sourceType, sourceIndex);
                Item target = item(c, targetType, targetIndex);
                Item material = item(c, 0, materialIndex);
                if (source == null || target == null || material == null || source == target) {
                    reason(out, "Không có vật phẩm này");
                    return account;
                }
                target.level = source.level;
                source.level = 0;
                if (--material.amount <= 0) {
                    c.items[0][materialIndex] = null;
                }
                sendBag(out, c);
                return account;
            }
            case -87: {
                // Take the event ranking's reward once, then the ranking again.
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                List<Character> ranking = ranking();
                if (!me.rewardTaken) {
                    me.rewardTaken = true;
                    me.rewardGold = reward(ranking.indexOf(me));
                    System.out.println(me.name + " takes the ranking's reward: " + me.rewardGold);
                }
                sendRanking(out, me, ranking);
                return account;
            }
            case 87:
            case 88:
            case 95:
            case 96: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String refused = mail(cmd, p, me);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                if (cmd == 87 || cmd == 95) {
                    sendBag(out, me);
                }
                sendMails(out, cmd, me);
                return account;
            }
            case 79:
            case 76:
            case -18: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String refused = friend(cmd, readUTF(p), me);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                sendSocial(out, cmd, me);
                return account;
            }
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String refused = party(cmd, p, me);
                if (refused != null) {
                    reason(out, refused);
                    return account;
                }
                sendParty(out, cmd, me);
                return account;
            }
            case -110: {
                Character me = account == null ? null : account.playing;
                if (me == null) {
                    reason(out, "Chưa vào game");
                    return account;
                }
                String code = readUTF(p).trim().toUpperCase();
                Integer silver = giftCodes.get(code);
                String text;
                if (silver == null) {
                    text = "Mã quà không đúng";
                } else if (!me.usedCodes.add(code)) {
                    text = "Mã quà này đã dùng";
                } else {
                    me.money[0] += silver;
                    text = "Nhận " + silver + " bạc";
                    sendBag(out, me);
                }
                Frame f = new Frame(-110);
                writeUTF(f.data, text);
                f.send(out);
                return account;
            }
            case 106:
                voices.put(readUTF(p), readUTF(p));
                return account;
            case 109: {
                String voice = voices.remove(readUTF(p));
                for (DataOutputStream to : voice == null ? new ArrayList<DataOutputStream>() : streams.values()) {
                    Frame f = new Frame(109);
                    writeUTF(f.data, voice);
                    f.send(to);
                }
                return account;
            }
            case 61: {
                // A skill's use, on a monster or on no one: mana and cooldown are checked here.
                Character c = account == null ? null : account.playing;
                int skillId = p.readShort();
                int target = p.available() >= 2 ? p.readShort() : -1;
                String[] skill = skill(skillId, 1);
                if (c == null || skill == null) {
                    reason(out, "Không có kỹ năng này");
                    return account;
                }
                boolean revived = revive(c.map);
                Monster m = monster(c.map, target);
                long now = System.currentTimeMillis();
                int mpUse = Integer.parseInt(skill[2]);
                int damage = -1;
                // A little slack for the time that the request takes to arrive.
                if (now >= c.ready.getOrDefault(skillId, 0L) && c.mp >= mpUse && (target < 0 || m != null && m.hp > 0)) {
                    c.mp -= mpUse;
                    c.ready.put(skillId, now + Integer.parseInt(skill[3]) - 150);
                    if (m != null) {
                        damage = 10 * Integer.parseInt(skill[1]) + 5 * c.level + (int) (now % 5);
                        m.hp = Math.max(0, m.hp - damage);
                        if (m.hp == 0) {
                            m.diedAt = now;
                        }
                    } else {
                        damage = 0;
                    }
                }
                System.out.println("connection " + number + ": skill " + skillId + " on monster " + target + ", damage " + damage + ", its hp " + (m == null ? 0 : m.hp) + ", mp " + c.mp);
                Frame f = new Frame(61);
                f.data.writeShort(target);
                f.data.writeInt(damage);
                f.data.writeInt(m == null ? 0 : m.hp);
                f.data.writeInt(c.mp);
                f.send(out);
                if (revived) {
                    sendMap(out, c.map);
                }
                return account;
            }
            case 13: {
                // A monster's details: attack, defence and HP, by its level; the other stats are 0.
                Character c = account == null ? null : account.playing;
                Monster m = c == null ? null : monster(c.map, p.readShort());
                if (m == null) {
                    reason(out, "Không có quái này");
                    return account;
                }
                Frame f = new Frame(13);
                f.data.writeShort(m.id);
                for (int i = 0; i < 26; i++) {
                    f.data.writeInt(i == 0 ? 10 + 4 * m.level : i == 1 ? 2 * m.level : i == 2 ? m.hpFull : 0);
                }
                f.send(out);
                return account;
            }
            case 48: {
                // The fallen character goes back to the village (map 0): it enters the game there.
                if (account == null || account.playing == null) {
                    return account;
                }
                Character c = account.playing;
                c.map = 0;
                c.x = 100;
                c.y = 100;
                Frame f = new Frame(-127);
                writeCharacter(f, c);
                f.data.writeShort(c.map);
                f.data.writeShort(c.x);
                f.data.writeShort(c.y);
                f.send(out);
                sendMap(out, c.map);
                return account;
            }
            case -47: {
                // Account protection: 0 remove and 2 unlock (with the code), 1 set (none yet; 4 to
                // 10 characters), 3 reset (without the code: protection ends after 7 days).
                int action = p.readByte();
                String code = readUTF(p);
                if (account == null) {
                    reason(out, "Chưa đăng nhập");
                    return null;
                }
                long now = System.currentTimeMillis();
                if (account.protectionResetAt > 0 && now >= account.protectionResetAt) {
                    account.protectionCode = null;
                    account.protectionResetAt = 0;
                }
                boolean active = account.protectionCode != null;
                if (action == 0 && active && code.equals(account.protectionCode)) {
                    account.protectionCode = null;
                    account.protectionResetAt = 0;
                } else if (action == 1 && !active && code.length() >= 4 && code.length() <= 10) {
                    account.protectionCode = code;
                    account.protectionUnlocked = true;
                } else if (action == 2 && active && code.equals(account.protectionCode)) {
                    account.protectionUnlocked = true;
                } else if (action == 3 && active) {
                    if (account.protectionResetAt == 0) {
                        account.protectionResetAt = now + 7L * 24 * 3600 * 1000;
                    }
                } else {
                    reason(out, action == 1 && !active ? "Mã bảo vệ gồm 4 đến 10 ký tự" : active && action != 3 ? "Sai mã bảo vệ" : "Không thể thực hiện");
                    return account;
                }
                Frame f = new Frame(-47);
                f.data.writeBoolean(account.protectionCode != null);
                f.data.writeBoolean(account.protectionUnlocked);
                f.data.writeInt(account.protectionResetAt > 0 ? (int) ((account.protectionResetAt - now) / 1000) : 0);
                f.send(out);
                return account;
            }
            case -115: {
                // The top-up status, as a -110 text that starts with the LLGO_TOPUP marker.
                if (account == null) {
                    return null;
                }
                Frame f = new Frame(-110);
                f.data.writeByte(0);
                f.data.writeUTF("LLGO_TOPUP\nĐã nạp: " + account.toppedUp + " VND.\nLiên hệ admin để nạp thêm.");
                f.send(out);
                return account;
            }
            default:
                System.out.println("connection " + number + ": command " + cmd + " not answered");
                return account;
        }
    }

    /** The item in a character's container at a slot, or null. */
    static Item item(Character c, int type, int index) {
        if (c == null || type < 0 || type >= c.items.length || index < 0 || index >= c.items[type].length) {
            return null;
        }
        return c.items[type][index];
    }

    /** -56: bag and extension sizes, the four currencies, then each container's items (short count, then short slot and the item). */
    static void sendBag(DataOutputStream out, Character c) throws IOException {
        Frame f = new Frame(-56);
        f.data.writeShort(c.items[0].length);
        f.data.writeShort(c.items[1].length);
        for (long m : c.money) {
            f.data.writeLong(m);
        }
        for (Item[] container : c.items) {
            int count = 0;
            for (Item item : container) {
                count += item == null ? 0 : 1;
            }
            f.data.writeShort(count);
            for (int i = 0; i < container.length; i++) {
                Item item = container[i];
                if (item != null) {
                    f.data.writeShort(i);
                    f.data.writeShort(item.id);
                    f.data.writeBoolean(item.lock);
                    f.data.writeLong(item.expiry);
                    f.data.writeInt(item.amount);
                    f.data.writeByte(item.he);
                    f.data.writeByte(item.level);
                    writeUTF(f.data, item.options);
                }
            }
        }
        f.send(out);
    }

    /**
     * The mail requests: 87 send (UTF content, UTF receiver, UTF title, int silver, short bag slot
     * or -1), 88 delete (short count, short kinds), 95 take what a mail holds (short kind), 96 mark
     * read (short kind). Returns the reason of a refusal, or null.
     */
    static String mail(int cmd, DataInputStream p, Character me) throws IOException {
        if (cmd == 87) {
            String content = readUTF(p);
            String name = readUTF(p);
            String title = readUTF(p);
            int silver = p.readInt();
            int slot = p.readShort();
            Character to = null;
            for (Account a : accounts.values()) {
                for (Character c : a.characters) {
                    if (c.name.equalsIgnoreCase(name)) {
                        to = c;
                    }
                }
            }
            if (to == null) {
                return "Không có người chơi " + name;
            }
            if (silver < 0 || silver > me.money[0]) {
                return "Không đủ bạc";
            }
            Item item = slot >= 0 && slot < me.items[0].length ? me.items[0][slot] : null;
            if (slot >= 0 && item == null) {
                return "Không có vật phẩm này";
            }
            if (item != null) {
                me.items[0][slot] = null;
            }
            me.money[0] -= silver;
            addMail(to, title, me.name, content, silver, item);
            return null;
        }
        if (cmd == 88) {
            for (int n = p.readShort(); n > 0; n--) {
                Mail m = findMail(me, p.readShort());
                if (m != null && m.silver == 0 && m.item == null) {
                    me.mails.remove(m);
                }
            }
            return null;
        }
        Mail m = findMail(me, p.readShort());
        if (m == null) {
            return "Không có thư này";
        }
        if (cmd == 96) {
            m.read = true;
            return null;
        }
        if (m.item != null) {
            int free = Arrays.asList(me.items[0]).indexOf(null);
            if (free < 0) {
                return "Túi đã đầy";
            }
            me.items[0][free] = m.item;
            m.item = null;
        }
        me.money[0] += m.silver;
        m.silver = 0;
        return null;
    }

    /** The party requests (see the top); returns the reason of a refusal, or null. */
    static String party(int cmd, DataInputStream p, Character me) throws IOException {
        Party party = me.party;
        if (cmd == 43 || cmd == 45) {
            return null;
        }
        if (cmd == 41) {
            if (party != null) {
                return "Đã ở trong nhóm";
            }
            me.party = new Party();
            me.party.members.add(me);
            return null;
        }
        if (party == null) {
            return "Chưa có nhóm";
        }
        if (cmd == 44) {
            party.members.remove(me);
            me.party = null;
            return null;
        }
        if (party.members.get(0) != me) {
            return "Chỉ nhóm trưởng làm được";
        }
        if (cmd == 42) {
            party.locked = !party.locked;
            return null;
        }
        String name = readUTF(p);
        for (Character c : party.members) {
            if (c.name.equals(name) && c != me) {
                party.members.remove(c);
                if (cmd == 46) {
                    c.party = null;
                } else {
                    party.members.add(0, c);
                }
                return null;
            }
        }
        return "Không có " + name + " trong nhóm";
    }

    /** The party: boolean locked, byte count (0: none), per member UTF name, short level. */
    static void sendParty(DataOutputStream out, int cmd, Character c) throws IOException {
        Frame f = new Frame(cmd);
        f.data.writeBoolean(c.party != null && c.party.locked);
        f.data.writeByte(c.party == null ? 0 : c.party.members.size());
        for (Character m : c.party == null ? new ArrayList<Character>() : c.party.members) {
            writeUTF(f.data, m.name);
            f.data.writeShort(m.level);
        }
        f.send(out);
    }

    /** 79 asks a player to be friends, or accepts its asking; 76 removes a friend; -18 an enemy. */
    static String friend(int cmd, String name, Character me) {
        if (cmd == -18) {
            me.enemies.remove(name);
            return null;
        }
        Character other = null;
        for (Account a : accounts.values()) {
            for (Character c : a.characters) {
                if (c.name.equalsIgnoreCase(name)) {
                    other = c;
                }
            }
        }
        if (other == null) {
            return "Không có người chơi " + name;
        }
        if (cmd == 76) {
            me.friends.remove(other.name);
            other.friends.remove(me.name);
            return null;
        }
        if (other == me) {
            return "Không thể kết bạn với chính mình";
        }
        Integer status = me.friends.get(other.name);
        if (status != null && status != 2) {
            return status == 1 ? other.name + " đã là bạn" : "Đã gửi lời mời tới " + other.name;
        }
        me.friends.put(other.name, status == null ? 0 : 1);
        other.friends.put(me.name, status == null ? 2 : 1);
        return null;
    }

    static boolean online(String name) {
        for (Account a : accounts.values()) {
            if (a.playing != null && a.playing.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Friends and enemies: short count, per friend UTF name, boolean online, byte type (0), byte
     * status; then short count, per enemy UTF name, boolean online, boolean pinned (false). */
    static void sendSocial(DataOutputStream out, int cmd, Character c) throws IOException {
        Frame f = new Frame(cmd);
        f.data.writeShort(c.friends.size());
        for (Map.Entry<String, Integer> e : c.friends.entrySet()) {
            writeUTF(f.data, e.getKey());
            f.data.writeBoolean(online(e.getKey()));
            f.data.writeByte(0);
            f.data.writeByte(e.getValue());
        }
        f.data.writeShort(c.enemies.size());
        for (String name : c.enemies) {
            writeUTF(f.data, name);
            f.data.writeBoolean(online(name));
            f.data.writeBoolean(false);
        }
        f.send(out);
    }

    static void addMail(Character to, String title, String sender, String content, int silver, Item item) {
        Mail m = new Mail();
        m.kind = to.nextMailKind++;
        m.title = title;
        m.sender = sender;
        m.content = content;
        m.silver = silver;
        m.item = item;
        to.mails.add(m);
    }

    static Mail findMail(Character c, int kind) {
        for (Mail m : c.mails) {
            if (m.kind == kind) {
                return m;
            }
        }
        return null;
    }

    /** The mail list (Thu.read each): short count, then short kind, boolean read, UTF title,
     * sender and content, int silver, three ints 0, long 0, int 1, and the item (id -1: none). */
    static void sendMails(DataOutputStream out, int cmd, Character c) throws IOException {
        Frame f = new Frame(cmd);
        f.data.writeShort(c.mails.size());
        for (Mail m : c.mails) {
            f.data.writeShort(m.kind);
            f.data.writeBoolean(m.read);
            writeUTF(f.data, m.title);
            writeUTF(f.data, m.sender);
            writeUTF(f.data, m.content);
            f.data.writeInt(m.silver);
            f.data.writeInt(0);
            f.data.writeInt(0);
            f.data.writeInt(0);
            f.data.writeLong(0);
            f.data.writeInt(1);
            Item item = m.item != null ? m.item : new Item(-1, 0, "");
            f.data.writeShort(item.id);
            f.data.writeBoolean(item.lock);
            f.data.writeLong(item.expiry);
            f.data.writeInt(item.amount);
            f.data.writeByte(item.he);
            f.data.writeByte(item.level);
            writeUTF(f.data, item.options);
        }
        f.send(out);
    }

    /** Every character, highest level first (the event's points are the level). */
    static List<Character> ranking() {
        List<Character> all = new ArrayList<>();
        for (Account a : accounts.values()) {
            all.addAll(a.characters);
        }
        all.sort((a, b) -> b.level - a.level);
        return all;
    }

    static int reward(int rank) {
        return rank == 0 ? 1000 : rank == 1 ? 500 : 200;
    }

    /** -87: boolean reward still to take, byte count, then per row UTF name, int points, int reward, int id. */
    static void sendRanking(DataOutputStream out, Character me, List<Character> ranking) throws IOException {
        Frame f = new Frame(-87);
        f.data.writeBoolean(!me.rewardTaken);
        int count = Math.min(ranking.size(), 127);
        f.data.writeByte(count);
        for (int i = 0; i < count; i++) {
            Character c = ranking.get(i);
            writeUTF(f.data, c.name);
            f.data.writeInt(c.level);
            f.data.writeInt(reward(i));
            f.data.writeInt(c.id);
        }
        f.send(out);
    }

    /** A monster on a map: it dies at hp 0 and stands again 10 s later. */
    static class Monster {
        short id, template, level, x, y;
        String name;
        byte type;
        int hp, hpFull;
        long diedAt;
    }

    /** The monsters of each map, placed on the map's first visit: the map's templates in a row. */
    static final Map<Integer, List<Monster>> monsters = new HashMap<>();
    static final String[] MONSTER_NAMES = {"Thỏ Rừng", "Sói Xám"};

    static synchronized List<Monster> monsters(int map) {
        return monsters.computeIfAbsent(map, k -> {
            List<Monster> list = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                Monster m = new Monster();
                m.id = (short) i;
                m.template = (short) (i % MONSTER_NAMES.length);
                m.name = MONSTER_NAMES[m.template];
                m.level = (short) (1 + 2 * m.template);
                m.hp = m.hpFull = 60 + 40 * m.template;
                m.x = (short) (220 + 90 * i);
                m.y = 100;
                list.add(m);
            }
            return list;
        });
    }

    static Monster monster(int map, int id) {
        for (Monster m : monsters(map)) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** Stands the monsters up that died 10 s ago or more; whether any did. */
    static synchronized boolean revive(int map) {
        boolean any = false;
        for (Monster m : monsters(map)) {
            if (m.hp == 0 && System.currentTimeMillis() - m.diedAt >= 10000) {
                m.hp = m.hpFull;
                any = true;
            }
        }
        return any;
    }

    static void sendMap(DataOutputStream out, int map) throws IOException {
        List<Monster> list = monsters(map);
        Frame f = new Frame(12);
        f.data.writeShort(1000);
        f.data.writeShort(400);
        f.data.writeByte(list.size());
        for (Monster m : list) {
            f.data.writeShort(m.id);
            f.data.writeShort(m.template);
            writeUTF(f.data, m.name);
            f.data.writeByte(m.type);
            f.data.writeShort(500 + m.template);
            f.data.writeShort(m.level);
            f.data.writeInt(m.hp);
            f.data.writeInt(m.hpFull);
            f.data.writeShort(m.x);
            f.data.writeShort(m.y);
        }
        f.send(out);
    }

    /** The rows of a data file of the client (src/main/data/NAME.txt), fields split by '|'. */
    static List<String[]> data(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("src/main/data", name + ".txt"))) {
                if (!line.trim().isEmpty()) {
                    rows.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            System.out.println("no data " + name + ": " + e);
        }
        return rows;
    }

    /** A skill's row (template, level, mpUse, coolDown, ranges, targets), or null. */
    static String[] skill(int template, int level) {
        for (String[] row : data("data_skill")) {
            if (Integer.parseInt(row[0]) == template && Integer.parseInt(row[1]) == level) {
                return row;
            }
        }
        return null;
    }

    /** The skills of the character's class, at level 1, then its mana. */
    static void sendSkills(DataOutputStream out, Character c) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (String[] row : data("data_skill_template")) {
            // Classes 5 to 8 are the second forms of 0 to 3: the same element, the same skills.
            if (Integer.parseInt(row[1]) == c.idClass % 5) {
                ids.add(Integer.parseInt(row[0]));
            }
        }
        Frame f = new Frame(14);
        f.data.writeByte(ids.size());
        for (int id : ids) {
            f.data.writeShort(id);
            f.data.writeByte(1);
        }
        f.data.writeInt(c.mp);
        f.data.writeInt(c.mpFull);
        f.send(out);
    }

    static void sendCharacters(DataOutputStream out, Account account) throws IOException {
        Frame f = new Frame(-76);
        f.data.writeByte(account.characters.size());
        for (Character c : account.characters) {
            writeCharacter(f, c);
        }
        f.send(out);
    }

    static void writeCharacter(Frame f, Character c) throws IOException {
        f.data.writeInt(c.id);
        writeUTF(f.data, c.name);
        f.data.writeByte(c.idClass);
        f.data.writeByte(c.gender);
        f.data.writeShort(c.level);
    }

    static void reason(DataOutputStream out, String text) throws IOException {
        Frame f = new Frame(-124);
        writeUTF(f.data, text);
        f.send(out);
    }

    static void serveHttp(DataInputStream in, OutputStream out) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            line.append((char) c);
        }
        String path = line.substring(0, Math.max(0, line.indexOf(" ")));
        byte[] body;
        String status;
        if (path.equals("/serverlist.txt")) {
            status = "200 OK";
            StringBuilder list = new StringBuilder("id=Máy chủ thử");
            for (int i = 0; i < ports.length; i++) {
                list.append("\r\nS").append(i + 1).append(" - Máy ").append(ports[i]).append('=').append(i + 1).append(":127.0.0.1:")
                        .append(ports[i]).append(':').append(ports[i]).append(":Mở:").append(i == 0);
            }
            body = list.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            status = "404 Not Found";
            body = new byte[0];
        }
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    static String readUTF(DataInputStream in) throws IOException {
        int length = in.readUnsignedByte();
        if (length == 0) {
            return in.readUTF();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARSET.charAt(in.readUnsignedByte()));
        }
        return sb.toString();
    }

    static void writeUTF(DataOutputStream out, String s) throws IOException {
        if (s.length() > 0 && s.length() <= 255) {
            out.writeByte(s.length());
            for (int i = 0; i < s.length(); i++) {
                out.writeByte(Math.max(0, CHARSET.indexOf(s.charAt(i))));
            }
        } else {
            out.writeByte(0);
            out.writeUTF(s);
        }
    }

    /** An outgoing message: written into data, then framed by send. */
    static class Frame {
        final byte cmd;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream(bytes);

        Frame(int cmd) {
            this.cmd = (byte) cmd;
        }

        void send(DataOutputStream out) throws IOException {
            out.writeByte(cmd);
            out.writeInt(bytes.size());
            bytes.writeTo(out);
            out.flush();
        }
    }
}
