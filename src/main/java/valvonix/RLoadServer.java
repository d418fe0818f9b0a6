/*
 * Downloads a server list, parses it into ArrayServer groups stored in DataCenter and picks a
 * default server, then always tries to restore the saved server. Each group starts with "id=" and
 * a name line, and each later line reads label=id:ip:port:portCheck[:status[:select]], where the
 * label may be TEXT:name. A built-in list replaces a failed download. Any parse error skips to the
 * finally block, which selects the saved "ip:port" entry, or else defaultServer.
 */
package valvonix;

import norvirix.AppListener;
import norvirix.ArrayServer;
import norvirix.Binary;
import norvirix.DataCenter;
import norvirix.Server;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.tgame.model.Caption;

import java.util.Vector;

public class RLoadServer implements Runnable {

    AppListener appListener;

    public RLoadServer(AppListener appListener) {
        this.appListener = appListener;
    }

    public void run() {
        try {
            Vector arrayServers = new Vector();
            String data;
            // The mobile list is used only when the flag is set and the app is not on desktop.
            if (DataCenter.useMobileServerList && !AppListener.isDesktop()) {
                if (Gdx.app.getType() == Application.ApplicationType.iOS) {
                    data = Binary.readUrl("https://game.example/serverios.txt", 2);
                } else {
                    data = Binary.readUrl("https://game.example/serverios.txt", 2);
                }
            } else {
                data = Binary.readUrl("https://game.example/serverlist.txt", 2);
            }
            if (data != null) {
                data.length();
            }
            // Reset so that only a selecting entry from this parse, or the fallback below, sets
            // it.
            DataCenter.gI().defaultServer = null;
            String text = data != null ? data : "id = Cụm Máy Chủ\r\nS1 - Konoha = 100:s1.game.example:2907:2908:Mở:true\r\nS2 - Suna = 102:s1.game.example:0:0:Đóng:false\r\nS3 - Kiri = 103:s1.game.example:0:0:Đóng:false";
            // Strips spaces around '=' so the splits below match.
            text = text.replaceAll(" =", "=").replaceAll("= ", "=");
            // Blank chunks, such as the text before the first "id=", are skipped.
            String[] SERVER = text.split("id=");
            boolean BREAK = true;
            for (int i = 0; i < SERVER.length; i++) {
                if (SERVER[i].trim().length() > 0) {
                    // Lines are split on CRLF only; the first line is the group name.
                    String[] subserver = SERVER[i].trim().split("\r\n");
                    ArrayServer arrayServer = new ArrayServer();
                    arrayServer.nameServers = subserver[0];
                    Vector cSERVER = new Vector();
                    for (int j = 1; j < subserver.length; j++) {
                        if (subserver[j].trim().length() > 0) {
                            String[] server = subserver[j].split("=");
                            String[] ns = server[0].split(":");
                            String[] infoServer = server[1].split(":");
                            // Overwritten for every parsed line, hidden entries included, so the
                            // last line wins.
                            DataCenter.gI().ipServer = infoServer[1];
                            DataCenter.gI().portServer = Integer.parseInt(infoServer[2]);
                            Server s = new Server();
                            if (ns.length <= 1) {
                                s.name = server[0];
                            } else {
                                s.TEXT = ns[0];
                                s.name = ns[1];
                            }
                            // Entries whose upper-cased TEXT equals the hidden tag are left out of
                            // every list.
                            if (!s.TEXT.toUpperCase().equals(Caption.hiddenServerTag)) {
                                s.id = Short.parseShort(infoServer[0]);
                                s.ip = infoServer[1];
                                s.port = Short.parseShort(infoServer[2]);
                                s.portCheck = Short.parseShort(infoServer[3]);
                                if (infoServer.length > 4) {
                                    s.STR_STATUS = infoServer[4];
                                }
                                if (infoServer.length > 5) {
                                    s.SELECT = Boolean.parseBoolean(infoServer[5]);
                                }
                                // Id 101 becomes selectServer and is not added to the group.
                                if (s.id == 101) {
                                    DataCenter.gI().selectServer = s;
                                    BREAK = false;
                                } else {
                                    cSERVER.add(s);
                                    BREAK = true;
                                }
                            }
                        }
                    }
                    // BREAK carries across groups, so a group with no listed servers is kept
                    // unless the last parsed entry had id 101.
                    if (BREAK || cSERVER.size() > 0) {
                        arrayServer.servers = new Server[cSERVER.size()];
                        for (int j = 0; j < cSERVER.size(); j++) {
                            arrayServer.servers[j] = (Server) cSERVER.get(j);
                            // When several entries select, the last one wins.
                            if (arrayServer.servers[j].SELECT) {
                                DataCenter.gI().defaultServer = arrayServer.servers[j];
                            }
                        }
                        arrayServers.add(arrayServer);
                    }
                }
            }
            DataCenter.gI().arrayServers = new ArrayServer[arrayServers.size()];
            for (int i = 0; i < arrayServers.size(); i++) {
                DataCenter.gI().arrayServers[i] = (ArrayServer) arrayServers.get(i);
            }
            if (DataCenter.gI().defaultServer == null) {
                // Fallback is the last server of the last group; an empty list throws here and is
                // caught.
                DataCenter.gI().defaultServer = DataCenter.gI().arrayServers[DataCenter.gI().arrayServers.length - 1].servers[DataCenter.gI().arrayServers[DataCenter.gI().arrayServers.length - 1].servers.length - 1];
            }
        } catch (Exception e) {
            // the saved or default server is selected below
        } finally {
            try {
                // The stored value is "ip:port"; the ip is compared without case and the port as a
                // number.
                String temp = Binary.readUTF("arr_server");
                String[] info = temp.split(":");
                for (int i = 0; i < DataCenter.gI().arrayServers.length; i++) {
                    for (int j = 0; j < DataCenter.gI().arrayServers[i].servers.length; j++) {
                        Server server = DataCenter.gI().arrayServers[i].servers[j];
                        if (server.ip.toLowerCase().equals(info[0].toLowerCase()) && server.port == Integer.parseInt(info[1])) {
                            DataCenter.gI().setServer(server);
                            // Returning from the finally block skips the default assignment below.
                            return;
                        }
                    }
                }
            } catch (Exception e2) {
            }
            // Reached when no saved entry matches or reading it failed; it can pass null if
            // parsing failed first.
            DataCenter.gI().setServer(DataCenter.gI().defaultServer);
        }
    }
}
