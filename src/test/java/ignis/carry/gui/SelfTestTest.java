/*
 * Opens the editor through Host with the uitest and uidebug properties on, draws it again and
 * again into an offscreen image while capturing System.err, and then expects five PASS lines, no
 * FAIL and a reddish debug line near the image's bottom.
 */
package ignis.carry.gui;

import static ignis.carry.Host.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ignis.carry.Host;
import ignis.carry.data.Params;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.class_332;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15: with -Dvotivecarry.uitest=true the open editor tests itself; uidebug adds a debug line. */
class SelfTestTest {
    static {
        // Set in the static initializer, so both hold before the test method calls Host.start.
        System.setProperty("votivecarry.uitest", "true");
        System.setProperty("votivecarry.uidebug", "true");
    }

    @TempDir
    static Path dir;

    @Test
    void j15_editorDrivesItselfAndLogsPassForEachStep() throws Exception {
        Host.start(dir, "");
        Host.carry(new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, true));
        Host.server.openEditor();
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Capture begins only after the editor is open, and the finally restores stderr even if
        // drawing throws.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        BufferedImage image = new BufferedImage(640, 360, BufferedImage.TYPE_INT_RGB);
        try {
            // Draws every 8 ms until the captured log contains "готово" or 4500 ms have passed,
            // re-reading the whole log each round.
            for (long end = System.currentTimeMillis() + 4500; System.currentTimeMillis() < end
                    && !log.toString(StandardCharsets.UTF_8).contains("готово"); Thread.sleep(8)) {
                MC.field_1755.method_25394(new class_332(image.createGraphics()), 0, 0, 0f);
            }
        } finally {
            System.setErr(err);
        }
        String out = log.toString(StandardCharsets.UTF_8);
        // A limit of -1 keeps trailing empty pieces, so "aPASSbPASS" splits into 3 pieces and
        // counts as 2 matches.
        assertEquals(5, out.split("PASS", -1).length - 1, out);
        assertTrue(!out.contains("FAIL"), out);
        int debug = 0;
        for (int x = 0; x < 640; x++) {
            int rgb = image.getRGB(x, 354);
            // Counts pixels on row 354 with red above 200 and green below 140, so 0xE03020 counts
            // and 0xE0A020 does not.
            if ((rgb >> 16 & 255) > 200 && (rgb >> 8 & 255) < 140) debug++;
        }
        assertTrue(debug > 20, "debug line pixels " + debug);
    }
}
