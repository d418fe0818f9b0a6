package com.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import norvirix.AppListener;
import norvirix.Binary;
import norvirix.CheckVersionScreen;
import norvirix.DataCenter;
import norvirix.Session;
import norvirix.Utlis;
import valvonix.LoginPCScreen;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.Test;

/** Needs a display: .ci/run runs the tests under Xvfb. */
public class DesktopStartTest {
    @Test(timeout = 120000)
    public void theUpdateCheckPassesTheWindowLoadsTheGameDataAndQuittingClosesTheConnection() throws Exception {
        // An update server with nothing to offer, that is also the game's site: its version check
        // lists a changed experience table.
        byte[] exps = "7\n8\n".getBytes(StandardCharsets.UTF_8);
        // A first start: nothing extracted or downloaded yet.
        deleteUserData();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/checkpc.txt") ? "7|data_exp|data/exp.bin|4\n".getBytes(StandardCharsets.UTF_8)
                    : path.equals("/data/exp.bin") ? exps : new byte[0];
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("update_url", site);
        System.setProperty("server_url", site);
        ServerSocket game = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread closer = new Thread(() -> {
            while (!CheckVersionScreen.loaded || DataCenter.gI().loading) {
                Utlis.sleep(50L);
            }
            // Connected to the game, the player quits (the main menu's Thoát game).
            Session.gI().connect("127.0.0.1", game.getLocalPort());
            while (Session.gI().isConnecting) {
                Utlis.sleep(50L);
            }
            AppListener.exit();
        });
        closer.setDaemon(true);
        closer.start();
        try {
            DesktopLauncher.main(new String[0]);
        } finally {
            server.stop(0);
            System.clearProperty("update_url");
            System.clearProperty("server_url");
        }
        // The server sees the connection end, and the session's threads are over.
        try (ServerSocket listener = game; Socket peer = game.accept()) {
            peer.setSoTimeout(10000);
            peer.getInputStream().readAllBytes();
        }
        Session.gI().threadRecvMessage.join(2000);
        Session.gI().threadSendMessage.join(2000);
        assertFalse(Session.gI().threadRecvMessage.isAlive() || Session.gI().threadSendMessage.isAlive());
        assertTrue(new File("userdata/animesoft/data_item.bin").isFile());
        // The first screen stays until the data is in, then hands over to the log-in screen.
        assertTrue(DataCenter.gI().currentScreen instanceof CheckVersionScreen || DataCenter.gI().currentScreen instanceof LoginPCScreen);
        assertNotNull(GameM.dialogTextListener);
        assertEquals("Đá cấp 1", DataCenter.gI().ItemTemplate[0].name);
        assertEquals(4, DataCenter.gI().af.length);
        assertEquals(8L, DataCenter.gI().exps[1]);
        assertEquals(4, Binary.readInt("arr_check_7"));
        // The next start extracts the real game data again.
        deleteUserData();
    }

    private static void deleteUserData() throws Exception {
        if (new File("userdata").exists()) {
            try (Stream<Path> files = Files.walk(Paths.get("userdata"))) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }
}
