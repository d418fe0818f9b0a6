/*
 * Adjusts a server-list dialog through reflection. prepare sorts each group's servers by trimmed
 * name and selects the second tab. clearLegacyTags blanks TEXT on the three named servers, and
 * blockChoice refuses picks of servers that closed() reports. name and paintName show known
 * servers with an open or closed suffix and a drawn badge, while other servers show their own
 * status text. The reflective methods share two Field handles that fields() caches lazily, so each
 * of them calls fields() before reading either handle.
 */
package valvonix;

import norvirix.ArrayServer;
import norvirix.Server;
import norvirix.Utlis;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

public final class ServerDirectory {

    /**
     * Ids 102 and 103 and the zero ports here match the cases that closed() treats as closed.
     */
    public static final String CONFIG =
            "id = Làng Lá Go\r\n" +
            "S1 - Konoha = 100:s1.server.example:2907:2908:Mở:true\r\n" +
            "S2 - Suna = 102:s1.server.example:0:0:Đóng:false\r\n" +
            "S3 - Kiri = 103:s1.server.example:0:0:Đóng:false";
    /**
     * Cached reflective handles stay null until the first fields() call; both are set in the same
     * block, so checking groupsField alone is enough.
     */
    private static Field groupsField;
    private static Field tabsField;

    private ServerDirectory() {
    }

    public static boolean blockChoice(ServerListScreen dialog, PriviRio_TouchArea event) {
        // Only kind 1002 events with a target and a non-negative hitIndex are inspected; every
        // other event is let through by returning false.
        if (event == null || event.kind != 1002 || event.target == null || event.target.hitIndex < 0) {
            return false;
        }
        try {
            fields();
            ArrayServer[] groups = (ArrayServer[]) groupsField.get(dialog);
            PriviRio_TabMenu tab = (PriviRio_TabMenu) tabsField.get(dialog);
            int index = event.target.hitIndex;
            // The tab list's selected index is the group's. If it is out of range,
            // the choice is not blocked.
            int group = tab.list.selectedIndex;
            if (group < 0 || group >= groups.length) {
                return false;
            }
            Server[] servers = groups[group].servers;
            // An index past the end of the group's list is not blocked: for example, hitIndex 3 in
            // a group of 3 servers returns false.
            return index < servers.length && closed(servers[index]);
        } catch (Exception error) {
            // Any reflection or cast failure blocks the choice rather than letting it through.
            return true;
        }
    }

    public static void clearLegacyTags(ServerListScreen dialog) {
        try {
            fields();
            ArrayServer[] groups = (ArrayServer[]) groupsField.get(dialog);
            for (ArrayServer group : groups) {
                if (group == null || group.servers == null) {
                    continue;
                }
                for (Server server : group.servers) {
                    if (server != null && server.name != null && known(server.name.trim())) {
                        // Only servers whose trimmed name starts with a known prefix lose their
                        // TEXT; all others keep it.
                        server.TEXT = "";
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A server is closed when its id is 102 or 103 or its port is zero or less, so id 100 on port
     * 2907 is open; null is never closed.
     */
    public static boolean closed(Server server) {
        return server != null && (server.id == 102 || server.id == 103 || server.port <= 0);
    }

    // The server groups and the tab bar are private fields of the dialog.
    private static void fields() throws Exception {
        if (groupsField == null) {
            groupsField = ServerListScreen.class.getDeclaredField("serverGroups");
            groupsField.setAccessible(true);
            tabsField = ServerListScreen.class.getDeclaredField("listBox");
            tabsField.setAccessible(true);
        }
    }

    /**
     * This is a prefix match, so names that already carry a suffix added by name() still match.
     */
    private static boolean known(String name) {
        return name.startsWith("S1 - Konoha")
                || name.startsWith("S2 - Suna")
                || name.startsWith("S3 - Kiri");
    }

    public static String name(Server server) {
        // Known names get their suffix from closed() and ignore STR_STATUS; other names append
        // STR_STATUS in parentheses only when it is non-empty. For example, "S3 - Kiri" becomes
        // "S3 - Kiri (Đóng)".
        String raw = server.name == null ? "" : server.name.trim();
        if (known(raw)) {
            return raw + (closed(server) ? " (Đóng)" : " (Mở)");
        }
        return raw + (server.STR_STATUS == null || server.STR_STATUS.length() <= 0 ? "" : " (" + server.STR_STATUS + ")");
    }

    public static boolean online(String host, int port) {
        // A port of zero or less returns false without calling isReachable.
        return port > 0 && Utlis.isReachable(host, port);
    }

    public static void paintName(mFont font, Graphics graphics, String name, int right, int y, int width, int visible) {
        // Names without a known prefix are drawn unchanged with the caller's visible flag.
        if (!known(name)) {
            mFont.drawStringFlag(font, graphics, name, right, y, width, visible);
            return;
        }

        // The badge state comes from the name prefix, not from closed(): S2 and S3 are always
        // drawn as blocked and S1 never is, whatever the port.
        boolean blocked = name.startsWith("S2 -") || name.startsWith("S3 -");
        // This strips the " (...)" suffix that name() added, so only the bare label is drawn and
        // the status shows in the badge. The badge is fixed at x 139 with width 42, and its text
        // is centred at 160.
        int suffix = name.lastIndexOf(" (");
        String label = suffix < 0 ? name : name.substring(0, suffix);

        mFont.drawStringFlag(font, graphics, label, right, y, width, blocked ? -1517882 : -1);
        graphics.setColor(blocked ? -9159882 : -14392506);
        graphics.fillRect(139, y - 8, 42, 16);
        graphics.setColor(blocked ? -2322042 : -8463962);
        graphics.drawRect(139, y - 8, 42, 16);
        mFont.drawStringAt(font, graphics, blocked ? "ĐÓNG" : "MỞ", 160, y, 2, -1, 0);
    }

    public static void prepare(ServerListScreen dialog) {
        try {
            fields();
            ArrayServer[] groups = (ArrayServer[]) groupsField.get(dialog);
            for (ArrayServer group : groups) {
                if (group == null || group.servers == null) {
                    continue;
                }
                // Sorting trims names. A null name throws, and the catch swallows it, so the
                // remaining groups stay unsorted and no tab is selected.
                Arrays.sort(group.servers, new Comparator<Server>() {
                    @Override
                    public int compare(Server left, Server right) {
                        return left.name.trim().compareTo(right.name.trim());
                    }
                });
            }
            // The second tab is selected only when at least two groups exist.
            if (groups.length > 1) {
                ((PriviRio_TabMenu) tabsField.get(dialog)).selectItem(1);
            }
        } catch (Exception ignored) {
        }
    }
}
