package com.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import norvirix.CheckVersionScreen;
import norvirix.DataCenter;

import com.badlogic.gdx.Gdx;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;

/** Needs a display: .ci/run runs the tests under Xvfb. */
public class DesktopStartTest {
    @Test(timeout = 120000)
    public void theUpdateCheckPassesAndTheWindowLoadsTheGameData() throws Exception {
        // An update server with nothing to offer.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        System.setProperty("update_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Thread closer = new Thread(() -> {
            while (!CheckVersionScreen.loaded || DataCenter.gI().loading) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            Gdx.app.exit();
        });
        closer.setDaemon(true);
        closer.start();
        try {
            DesktopLauncher.main(new String[0]);
        } finally {
            server.stop(0);
            System.clearProperty("update_url");
        }
        assertTrue(new File("userdata/animesoft/data_item.bin").isFile());
        assertTrue(DataCenter.gI().currentScreen instanceof CheckVersionScreen);
        assertNotNull(GameM.dialogTextListener);
        assertEquals("Nón vải", DataCenter.gI().ItemTemplate[0].name);
        assertEquals(4, DataCenter.gI().af.length);
    }
}
