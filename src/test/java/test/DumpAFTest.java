/*
 * Runs DumpAF.main on game data extracted from the built game-data.zip, and on an empty folder,
 * with stdout and stderr captured into one buffer, then asserts on the printed text. The fields
 * snapshot System.out, System.err, Binary.dataPath and Gdx.files when the test instance is made.
 * run changes all four globally, so @After puts them back after each test.
 */
package test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import norvirix.Binary;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;

public class DumpAFTest {
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private final String dataPath = Binary.dataPath;
    private final Files files = Gdx.files;

    @After
    public void restore() {
        System.setOut(out);
        System.setErr(err);
        Binary.dataPath = dataPath;
        Gdx.files = files;
    }

    private static String run(File data) {
        // The tool runs without libGDX, whatever an earlier test of this JVM started.
        Gdx.files = null;
        // The tool reads from data/animesoft/, so the zip's entries have to sit under an animesoft
        // folder.
        Binary.dataPath = data.getPath() + "/animesoft/";
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, with out and err sharing one buffer, so an error report such as the
        // missing-file message is captured too.
        PrintStream stream = new PrintStream(printed, true);
        System.setOut(stream);
        System.setErr(stream);
        DumpAF.main(new String[0]);
        return printed.toString();
    }

    @Test
    public void printsTheActionsOfTheBundledData() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("dumpaf").toFile();
        // The bundle that the build makes and the desktop start extracts.
        try (ZipFile zip = new ZipFile("game-data.zip")) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates any parent folders the zip has no entry for, so writing the file doesn't
                // fail.
                target.getParentFile().mkdirs();
                try (FileOutputStream output = new FileOutputStream(target)) {
                    zip.getInputStream(entry).transferTo(output);
                }
            }
        }
        String printed = run(dir);
        // The printed text is the failure message, so a mismatch shows the whole output.
        assertTrue(printed, printed.contains("Total actions in af: 4"));
        assertTrue(printed, printed.contains("Action 0: [0, 1, 2, 1]"));
    }

    @Test
    public void aMissingDataFileIsReportedAndNothingPrinted() throws Exception {
        String printed = run(java.nio.file.Files.createTempDirectory("dumpaf-empty").toFile());
        // With no data files, the report names data_item.bin, and no action count follows.
        assertTrue(printed, printed.contains("data_item.bin"));
        assertFalse(printed, printed.contains("Total actions"));
    }
}
