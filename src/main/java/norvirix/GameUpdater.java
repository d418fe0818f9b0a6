/*
 * Prepares the game before launch. On first run it unpacks approved cache files from game-data.zip
 * in the working directory into a userdata folder. It then points ResourceUpdater at that folder
 * to sync resources and check for a PC core update, while a non-modal Swing dialog shows its
 * progress text. If a core update starts, ClientSelfUpdater is asked to apply it and the process
 * exits. Any exception closes the dialog, shows an error box and returns false.
 */
package norvirix;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class GameUpdater {
	/**
	 * Passed as the last argument to ResourceUpdater.configure.
	 */
	private static final String publicKey = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAtBm0H7onTordF+oRE9QdI31MtOJePZEMGwkHabSB+MTBomuuLCKyiP25EkeiM7mLev85uxXgvg6ZrubiMQSQfgT/CCXu/QgdSfTy4J/viQXx2taWqNDZJzTGzodaiD/2CLrmQZIMrIwQNeDfEFM31p2QFWqRkMOu1KYMWPcVsz/IHi8tYETNHt47v8iFTkmZaLOx6TbF5U04S7yemFJ89sOA6iWa/F+Z+IxJCCbTP0Wow+oNoNTMro+Fm2Ixl15DFp/8LbRSYeBU6CbuesBDGw8L1XDw4HeBToEZQXeQngLGjt45VH9w2ADeRshhGR9pxJ9PNkCZ5JMQ+8bGUO4GnwsLtkfCVHJmbMvs3QPhe4bYJuxxFfz6mz2TBsjdozrdR2sIasOJ3fEQr5XoEWh5pEDxtFjM6pf9Z1zzmTxM5qo7q1pt43zTjHY5ldsQt635XLg0wbtbJiVH6BvLD16P3BcOnPZO3ObjIRm0dVyiIzHs34n2d+Jd51Uuxy8swEb3AgMBAAE=";

	private GameUpdater() {
	}

	private static void extractBundle(File dir, File userData) throws IOException {
		// The marker is written only after every entry is copied, so an interrupted or rejected
		// extraction runs again on the next start.
		File marker = new File(userData, "public-bundle-ui-2.ready");
		if (marker.isFile()) {
			return;
		}
		if (!userData.isDirectory() && !userData.mkdirs()) {
			throw new IOException("Cannot create private game cache");
		}
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(dir, "game-data.zip")))) {
			byte[] buffer = new byte[65536];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					continue;
				}
				String name = entry.getName();
				// Each entry must be a .bin file directly under animesoft whose name uses only
				// letters, digits and underscores, such as animesoft/map_01.bin. A name containing
				// any listed substring is refused. One bad entry aborts the rest, though files
				// already written stay on disk.
				if (!name.matches("animesoft/[A-Za-z0-9_]+\\.bin")
						|| name.matches(".*(?:arr_acc|arr_config|arr_server|arr_sc|auto|aupro).*")) {
					throw new IOException("Unapproved bundled cache file");
				}
				File output = new File(userData, name);
				// The trailing separator keeps a sibling such as userdata2 from passing the prefix
				// test.
				if (!output.getCanonicalPath().startsWith(userData.getCanonicalPath() + File.separator)) {
					throw new IOException("Invalid cache path");
				}
				if (!output.getParentFile().isDirectory() && !output.getParentFile().mkdirs()) {
					throw new IOException("Cannot create cache directory");
				}
				try (OutputStream outputStream = new FileOutputStream(output)) {
					int bytesRead;
					// read returns -1 at the end of the current entry, so this copies only that
					// entry.
					while ((bytesRead = zip.read(buffer)) != -1) {
						outputStream.write(buffer, 0, bytesRead);
					}
				}
			}
		}
		Files.write(marker.toPath(), new byte[] {1});
	}

	/**
	 * Runs on the event thread through invokeAndWait. The close button does nothing, so the user
	 * cannot dismiss the dialog during the update.
	 */
	private static void showProgressDialog(JDialog dialog, JLabel label) {
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.add(label);
		dialog.setSize(450, 110);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	private static void setLabelText(JLabel label, String text) {
		label.setText(text);
	}

	private static void setLabelTextLater(JLabel label, String text) {
		// Progress may be reported off the event thread, so the label change is queued onto it.
		SwingUtilities.invokeLater(() -> setLabelText(label, text));
	}

	private static void disposeAfterRestart(JDialog dialog) {
		dialog.dispose();
	}

	private static void disposeOnSuccess(JDialog dialog) {
		dialog.dispose();
	}

	private static void disposeOnError(JDialog dialog) {
		dialog.dispose();
	}

	/**
	 * Kiểm tra cập nhật trước khi khởi động game: giải nén dữ liệu đi kèm, đồng bộ tài nguyên và kiểm tra bản cập nhật PC.
	 *
	 * @return true khi game có thể khởi động bình thường; false khi gặp lỗi hoặc cần khởi động lại để cập nhật
	 */
	public static boolean checkForUpdates() {
		JDialog dialog = new JDialog((Frame) null, "Làng Lá Go · Cập nhật", false);
		JLabel label = new JLabel("Đang chuẩn bị game...", SwingConstants.CENTER);
		try {
			// Blocks until the dialog is shown; the work below then runs on the calling thread.
			SwingUtilities.invokeAndWait(() -> showProgressDialog(dialog, label));
			File dir = new File(System.getProperty("user.dir")).getCanonicalFile();
			File userData = new File(dir, "userdata");
			extractBundle(dir, userData);
			ResourceUpdater.configure(userData, "https://updates.example/", "production", publicKey);
			ResourceUpdater.ProgressListener progress = text -> setLabelTextLater(label, text);
			ResourceUpdater.updateResources(1, progress);
			// A true result means a core update was prepared and the client must restart to apply
			// it.
			boolean launcherUpdateStarted = ResourceUpdater.updatePcCore(dir, progress);
			if (launcherUpdateStarted) {
				if (!ClientSelfUpdater.scheduleApplyAndRestart()) {
					throw new IOException("Không thể khởi động trình cập nhật PC.");
				}
				SwingUtilities.invokeAndWait(() -> disposeAfterRestart(dialog));
				System.exit(0);
				return false;
			}
			SwingUtilities.invokeAndWait(() -> disposeOnSuccess(dialog));
			return true;
		} catch (Exception error) {
			try {
				// Failures while disposing are ignored, so the error box below is still shown.
				SwingUtilities.invokeAndWait(() -> disposeOnError(dialog));
			} catch (Exception ignored) {
			}
			// A modal box with no parent, which blocks until the user closes it.
			JOptionPane.showMessageDialog(null,
					"Không thể kiểm tra cập nhật.\n" + error.getMessage() + "\nVui lòng thử lại hoặc liên hệ admin.",
					"Làng Lá Go", JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
