/*
 * Records startup progress and crash reports. install wraps the default uncaught-exception handler
 * so a crash writes device details, the last phase and the stack trace to last-startup-error.txt
 * in the files dir; read returns that text and clear deletes it. install must run before clear,
 * since file() needs the stored context.
 */
package vn.welrotec.android;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

public final class Diagnostics {
    private static Context context;
    /**
     * Volatile because the crash handler may read it on a different thread from the one that set
     * it.
     */
    private static volatile String phase = "starting";

    public static void install(Context applicationContext) {
        // A second call keeps the first context and does not wrap the handler twice.
        if (context != null) {
            return;
        }
        context = applicationContext.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            save(thread, throwable);
            // Chaining to the earlier handler keeps the platform's own crash handling; without one
            // the process is killed outright.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        });
    }

    public static void clear() {
        file().delete();
    }

    public static void phase(String value) {
        phase = value;
        Log.i("WelroTec", value);
    }

    public static String read() {
        try {
            final File input = file();
            if (!input.isFile()) {
                return null;
            }
            try (InputStream stream = new FileInputStream(input);
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                final byte[] buffer = new byte[4096];
                int read;
                // The 64 KB limit is checked before each write, so the text can exceed it by up to
                // one 4096-byte buffer.
                while ((read = stream.read(buffer)) > 0 && output.size() < 64 * 1024) {
                    output.write(buffer, 0, read);
                }
                return new String(output.toByteArray(), "UTF-8");
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    private static File file() {
        return new File(context.getFilesDir(), "last-startup-error.txt");
    }

    private static void save(Thread thread, Throwable throwable) {
        try {
            final StringWriter text = new StringWriter();
            final PrintWriter writer = new PrintWriter(text);
            writer.println("Làng Lá Go Android test 0.2.1-production");
            writer.println(Build.MANUFACTURER + " " + Build.MODEL
                    + " / Android " + Build.VERSION.RELEASE + " / API " + Build.VERSION.SDK_INT);
            writer.println("ABI: " + Arrays.toString(Build.SUPPORTED_ABIS));
            writer.println("Phase: " + phase + " / thread: " + thread.getName());
            writer.println("Java heap limit: " + Runtime.getRuntime().maxMemory());
            throwable.printStackTrace(writer);
            writer.flush();
            // Each crash overwrites the previous report rather than appending.
            try (Writer output = new OutputStreamWriter(new FileOutputStream(file()), "UTF-8")) {
                output.write(text.toString());
            }
        } catch (Throwable ignored) {
        }
    }
}
