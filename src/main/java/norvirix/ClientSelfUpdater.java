/*
 * Builds and starts a Windows batch script that applies a staged client update once this JVM has
 * exited. scheduleApplyAndRestart writes the script into jre\bin and starts it through cmd.exe.
 * currentPid supplies the process id the script polls, escapeBatch keeps the root path literal,
 * and appendMove emits one copy-then-delete block for each staged file.
 */
package norvirix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;

import vn.welrotec.android.MobileRuntime;

public final class ClientSelfUpdater {

	private ClientSelfUpdater() {
	}

	/**
	 * Writes a batch script into jre\bin and starts it. The script waits for this JVM to exit,
	 * copies staged "_" files over the live ones, relaunches WelroTec.exe and then deletes itself.
	 * True only means the script was started; false if the helper folder cannot be made or any
	 * step throws.
	 */
	public static boolean scheduleApplyAndRestart() {
		try {
			File root = new File(System.getProperty("user.dir")).getCanonicalFile();
			diagnostic("Len lich cap nhat; pid=" + currentPid());
			File helper = new File(root, "jre" + File.separator + "bin");
			if (!helper.exists() && !helper.mkdirs()) {
				return false;
			}
			File script = new File(helper, "apply_privirio_update.cmd");
			String pid = currentPid();
			// Batch expands %, so each % in the root path is doubled to stay literal inside the
			// set line.
			String rootPath = escapeBatch(root.getAbsolutePath());
			StringBuilder b = new StringBuilder();
			b.append("@echo off\r\n");
			b.append("setlocal EnableExtensions\r\n");
			b.append("set \"ROOT=").append(rootPath).append("\"\r\n");
			b.append("set \"LOG=%ROOT%\\update-client.log\"\r\n");
			b.append("echo [%date% %time%] Bat dau ap dung cap nhat>>\"%LOG%\"\r\n");
			// Without a pid the script cannot poll for this JVM, so it only pauses before copying.
			if (pid.length() > 0) {
				b.append("set /a WAIT_COUNT=0\r\n");
				b.append(":wait_java\r\n");
				// find sets errorlevel 1 when tasklist does not list the pid, which means the JVM
				// has exited.
				b.append("tasklist /FI \"PID eq ").append(pid).append("\" 2>nul | find \"").append(pid).append("\" >nul\r\n");
				b.append("if errorlevel 1 goto apply_update\r\n");
				b.append("set /a WAIT_COUNT+=1\r\n");
				// From the fifteenth pass on, each pass force-kills the pid. The loop still leaves
				// only once tasklist stops listing it.
				b.append("if %WAIT_COUNT% GEQ 15 taskkill /PID ").append(pid).append(" /F >nul 2>&1\r\n");
				b.append(MobileRuntime.rewrite("ping 127.0.0.1 -n 2 >nul\r\n"));
				b.append("goto wait_java\r\n");
				b.append(":apply_update\r\n");
			} else {
				b.append(MobileRuntime.rewrite("ping 127.0.0.1 -n 3 >nul\r\n"));
			}
			appendMove(b, "jre\\bin\\_core.jar", "ninja_lib\\core.jar");
			appendMove(b, "jre\\bin\\_gdx.jar", "ninja_lib\\gdx.jar");
			appendMove(b, "jre\\bin\\_jasr.dll", "jre\\bin\\jasr.dll");
			appendMove(b, "jre\\bin\\_PriviRioChibi.exe", "PriviRioChibi.exe");
			b.append("echo [%date% %time%] Cap nhat hoan tat>>\"%LOG%\"\r\n");
			b.append("cd /d \"%ROOT%\"\r\n");
			b.append("if exist \"%ROOT%\\WelroTec.exe\" start \"\" \"%ROOT%\\WelroTec.exe\"\r\n");
			// %~f0 is the script's own full path, so the script deletes itself as its last step.
			b.append("del \"%~f0\"\r\n");
			OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(script), Charset.forName("UTF-8"));
			try {
				w.write(b.toString());
			} finally {
				w.close();
			}
			// /d skips cmd AutoRun commands. The process is not waited on, so this JVM can exit
			// and release the files.
			ProcessBuilder pb = new ProcessBuilder("cmd.exe", "/d", "/c", "call \"" + script.getAbsolutePath() + "\"");
			pb.directory(root);
			pb.start();
			diagnostic("Da khoi dong trinh ap dung cap nhat");
			return true;
		} catch (Exception e) {
			try {
				diagnostic("LOI updater: " + e.toString());
			} catch (Exception ignored) {
			}
			Utlis.println(e);
			return false;
		}
	}

	/**
	 * The staged file is deleted only when copy succeeded, so a failed copy leaves it in place.
	 * Copy output goes to the log.
	 */
	private static void appendMove(StringBuilder b, String s, String d) {
		b.append("if exist \"%ROOT%\\").append(s).append("\" (\r\n");
		b.append("  copy /Y \"%ROOT%\\").append(s).append("\" \"%ROOT%\\").append(d).append("\" >>\"%LOG%\" 2>&1\r\n");
		b.append("  if not errorlevel 1 del /Q \"%ROOT%\\").append(s).append("\"\r\n");
		b.append(")\r\n");
	}

	private static String currentPid() {
		try {
			String name = ManagementFactory.getRuntimeMXBean().getName();
			int at = name.indexOf('@');
			// The runtime name is commonly pid@host. A name without text before '@' gives an empty
			// pid.
			return at > 0 ? name.substring(0, at) : "";
		} catch (Exception e) {
			return "";
		}
	}

	private static String escapeBatch(String s) {
		return s.replace("%", "%%");
	}

	public static void diagnostic(String msg) {
		MobileRuntime.diagnostic(msg);
	}

	public static String rootPath(String relative) {
		// For example, "jre/bin" on Windows becomes user.dir\jre\bin. The result is absolute but
		// not canonical.
		return new File(System.getProperty("user.dir"), relative.replace('/', File.separatorChar)).getAbsolutePath();
	}
}
