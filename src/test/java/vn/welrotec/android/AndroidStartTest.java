package vn.welrotec.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.boot.GameM;
import com.tgame.model.Caption;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The Android start under Robolectric, from the manifest's application to libGDX's start. */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {
    /** What reached the handler that Diagnostics' handler chains to. */
    private static final List<Throwable> reachedPrevious = new CopyOnWriteArrayList<>();
    private static Thread.UncaughtExceptionHandler original;

    /**
     * Runs before StartupApplication installs Diagnostics' handler, which then chains to this one
     * instead of ending the JVM.
     */
    @BeforeClass
    public static void recordUncaughtCrashes() {
        original = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> reachedPrevious.add(crash));
    }

    /** Robolectric's runner sets java.awt.headless JVM-wide; the desktop start needs a display. */
    @AfterClass
    public static void restoreTheJvm() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        System.clearProperty("java.awt.headless");
    }

    @Test
    public void creatingTheActivityInstallsTheGameDataAndBindsTheGame() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class)
                    .putExtra("server_url", "http://127.0.0.1:" + server.getLocalPort() + "/");
            ActivityController<AndroidLauncher> controller =
                    Robolectric.buildActivity(AndroidLauncher.class, intent);
            // Robolectric has no GL: libGDX's start ends there, after everything before it ran.
            assertThrows(UnsatisfiedLinkError.class, controller::create);
            AndroidLauncher activity = controller.get();

            File files = activity.getFilesDir();
            assertTrue(new File(files, "bundle-20261027-wing18.ready").isFile());
            assertArrayEquals(Files.readAllBytes(Paths.get("src/main/data/data_item.txt")),
                    Files.readAllBytes(new File(files, "animesoft/data_item.bin").toPath()));
            assertTrue(MobileRuntime.haveNetwork());
            assertSame(activity, GameM.appEventListener);
            assertSame(activity, GameM.dialogTextListener);
            assertNotNull(Caption.loadingPrefix);
        }
    }

    @Test
    public void aCrashLeavesTheReportWithItsPhaseAndReachesThePreviousHandler() throws Exception {
        Diagnostics.phase("loading the map");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("map missing");
        }, "GLThread");
        thread.start();
        thread.join();

        String report = Diagnostics.read();
        assertTrue(report, report.contains("Phase: loading the map / thread: GLThread"));
        assertTrue(report, report.contains("IllegalStateException: map missing"));
        assertEquals("map missing", reachedPrevious.get(0).getMessage());
    }

    /** The Android version check reads its list from the bundle: it must name the bundled data as it is. */
    @Test
    public void theBundledCheckListMatchesTheBundledData() throws Exception {
        for (String line : Files.readAllLines(Paths.get("src/main/assets/android-manifest.txt"))) {
            String[] f = line.split("\\|");
            assertEquals(line, Long.parseLong(f[3]), Files.size(Paths.get("src/main/data", f[1] + ".txt")));
        }
    }
}
