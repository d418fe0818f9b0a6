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
 *   -127 enter the game with a character (byte slot)                      -> -127 the character
 * A character list is a byte count, then per character: int id, UTF name, byte class, byte gender,
 * short level. Entering the game sends int id, UTF name, byte class, byte gender, short level,
 * short map, short x, short y. Any other command is printed and not answered.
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
    }

    static class Account {
        String password;
        List<Character> characters = new ArrayList<>();
    }

    static final Map<String, Account> accounts = new HashMap<>();
    static int nextCharacterId = 1;
    static int connections;
    static int[] ports;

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
                return account;
            }
            default:
                System.out.println("connection " + number + ": command " + cmd + " not answered");
                return account;
        }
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
