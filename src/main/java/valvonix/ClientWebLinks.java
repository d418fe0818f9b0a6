/*
 * Decides how the client opens web links and shows top-up messages. base() resolves the configured
 * site with a fixed fallback, and target() turns shortcut names and same-site links into URLs.
 * open() hands a URL to libGDX Net or, when none can be opened, starts the top-up flow or shows a
 * contact notice. handlePacket peeks at cmd -110 packets and shows top-up status text through
 * notice().
 */
package valvonix;

import norvirix.DataCenter;
import norvirix.MainScreen;
import norvirix.Message;
import norvirix.Session;

import com.badlogic.gdx.Net;

import java.net.URI;
import java.util.Locale;

public final class ClientWebLinks {
    public static final String CONTACT_NOTICE = "Vui lòng liên hệ admin Làng Lá Go để được hỗ trợ. Thông tin chính thức được cập nhật trên trang chủ của game.";
    public static final String TOPUP_NOTICE = "Liên hệ admin để nạp VND.\n"
            + "Gặp Ngân khố quan > Đổi tiền đã nạp > Quy đổi sang vàng (từ 1.000 VND).\n"
            + "Quà gửi qua Thư sau lần đổi đầu tiên.\n"
            + "Mỗi nhân vật chỉ được cấp quà một lần.";

    private ClientWebLinks() {
    }

    public static String base() {
        String webUrl = DataCenter.gI().webUrl;
        try {
            URI uri = new URI(webUrl == null ? "" : webUrl.trim());
            if (web(uri) && !legacyHost(uri.getHost())) {
                webUrl = webUrl.trim();
                if (!webUrl.endsWith("/")) {
                    return webUrl + "/";
                }
                return webUrl;
            }
        } catch (Exception ex) {
        }
        return "https://game-portal.example/";
    }

    public static boolean handlePacket(Message md) {
        if (md == null || md.cmd != -110 || md.reader == null) {
            return false;
        }
        try {
            // Peek the first string and rewind so the packet can still be handled elsewhere
            md.reader.dis.mark(8192);
            String topupStatus;
            // The finally block rewinds even when readUTF throws; reading past the 8192-byte mark
            // limit can make reset fail, which ends in false.
            try {
                topupStatus = md.reader.readUTF();
            } finally {
                md.reader.dis.reset();
            }
            if (!ClientWebLinks.isTopupStatus(topupStatus)) {
                return false;
            }
            ClientWebLinks.notice(ClientWebLinks.statusBody(topupStatus));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isTopupStatus(String topupStatus) {
        // A newline or a space may follow the tag; the bare tag alone does not match.
        return topupStatus != null && (topupStatus.startsWith("LLGO_TOPUP\n") || topupStatus.startsWith("LLGO_TOPUP "));
    }

    private static boolean legacyHost(String host) {
        String current = host == null ? "" : host.toLowerCase(Locale.ROOT);
        // Matches each listed domain and its subdomains case-insensitively; a null host becomes ""
        // and never matches.
        return current.equals("oldgame.example") || current.endsWith(".oldgame.example")
                || current.equals("firstpublisher.example") || current.endsWith(".firstpublisher.example")
                || current.equals("secondpublisher.example") || current.endsWith(".secondpublisher.example");
    }

    private static void notice(String content) {
        try {
            MainScreen screen = DataCenter.gI().currentScreen;
            if (screen == null) {
                return;
            }
            // Width is capped at 260 and kept 16 pixels inside the screen; text wraps 30 pixels
            // narrower.
            int width = Math.min(260, DataCenter.gI().widthScreen - 16);
            String[] lines = mFont.splitLines(mFont.fontTiny, content, width - 30);
            PriviRio_MessageDialog dialog = new PriviRio_MessageDialog(content, screen);
            // Allows 12 per wrapped line over a base of 100, at least 140 and at most screen
            // height minus 16: 2 lines give 124, raised to 140, and 5 lines give 160.
            int height = Math.min(DataCenter.gI().heightScreen - 16, Math.max(140, 100 + (lines.length * 12)));
            dialog.resize(width, height);
            dialog.children.clear();
            dialog.addCenterButton("Đóng", -7);
            screen.openDialog(dialog);
        } catch (Exception ignored) {
        }
    }

    public static boolean open(Net net, String requestURL) {
        String target = target(requestURL);
        // A target is opened only when net is non-null, and openURI's result is returned; every
        // other path returns false.
        if (target != null && net != null) {
            return net.openURI(target);
        }
        if (payment(requestURL)) {
            topup();
        } else {
            notice("Vui lòng liên hệ admin Làng Lá Go để được hỗ trợ. Thông tin chính thức được cập nhật trên trang chủ của game.");
        }
        return false;
    }

    private static boolean payment(String requestURL) {
        String link = requestURL == null ? "" : requestURL.toLowerCase(Locale.ROOT);
        // Plain substring checks on the lowercased URL, so any link containing "topup" or
        // "nap-tien" counts.
        return link.contains("nap.") || link.contains("nap-tien") || link.contains("topup")
                || link.contains("payment") || link.contains("firstpublisher") || link.contains("secondpublisher");
    }

    public static String statusBody(String topupStatus) {
        if (!ClientWebLinks.isTopupStatus(topupStatus)) {
            return topupStatus;
        }
        // Example: "LLGO_TOPUP Done" drops the 10-character tag to " Done" and trims to "Done".
        return topupStatus.substring("LLGO_TOPUP".length()).trim();
    }

    public static String target(String requestURL) {
        if ("llgo:register".equals(requestURL)) {
            return ClientWebLinks.base() + "register/";
        }
        if ("llgo:home".equals(requestURL)) {
            return ClientWebLinks.base();
        }
        try {
            // Only links on the same site as base() are opened, except the top-up page
            URI uri = new URI(requestURL == null ? "" : requestURL.trim());
            URI parent = new URI(ClientWebLinks.base());
            if (web(uri) && uri.getHost().equalsIgnoreCase(parent.getHost())
                    && uri.getPort() == parent.getPort()
                    && uri.getScheme().equalsIgnoreCase(parent.getScheme())) {
                String path = uri.getPath() == null ? "/" : uri.getPath();
                // Returning null for /nap-tien makes open() fall through to payment(), which
                // matches "nap-tien" and calls topup() instead of opening the page.
                if (!(path.equals("/nap-tien") || path.startsWith("/nap-tien/"))) {
                    return uri.toASCIIString();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static void topup() {
        try {
            if (Session.gI().isConnected()) {
                // When connected, a -115 message with nothing written to it is sent and no notice
                // appears; without a connection, or if sending throws, TOPUP_NOTICE is shown.
                Message.create((byte) -115).send();
                return;
            }
        } catch (Exception ignored) {
        }
        notice(TOPUP_NOTICE);
    }

    private static boolean web(URI uri) {
        return uri.getHost() != null && uri.getUserInfo() == null
                && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }
}
