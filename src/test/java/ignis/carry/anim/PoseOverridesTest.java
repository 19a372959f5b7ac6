/*
 * With posedev set in a static initializer, `CarryPoses` lets lines of
 * `votivecarry_poses.properties` in the config directory replace coded pose parts, rechecking the
 * file at most once a second. So `write()` sets a new modification time and waits 1050 ms before
 * the next read. Nothing else is started, so only the directory property is needed.
 */
package ignis.carry.anim;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J14: with -Dvotivecarry.posedev=true the poses file overrides the coded parts. */
class PoseOverridesTest {
    static {
        System.setProperty("votivecarry.posedev", "true");
    }

    @TempDir
    static Path dir;
    static Path file;
    static final CarryPoses.Part ONE_TO_FIVE = new CarryPoses.Part(1f, 2f, 3f, 4f, 5f);

    @BeforeAll
    static void config() {
        System.setProperty("stubs.configDir", dir.toString());
        file = dir.resolve("votivecarry_poses.properties");
    }

    static void write(String text) throws Exception {
        Files.writeString(file, text);
        // Adding the text length makes writes of different lengths get different modification
        // times, even within one millisecond.
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + text.length()));
        Thread.sleep(1050);
    }

    @Test
    void j14_posesFileOverridesTheCodedPartsAtMostOnceASecond() throws Exception {
        Files.deleteIfExists(file);
        Thread.sleep(1050);
        CarryPoses.Part coded1 = CarryPoses.carrier(1).rightArm();
        CarryPoses.Part coded4 = CarryPoses.carrier(4).rightArm();
        // Arms 1 gets all five numbers. The arms 4 line has only two, and `coded4` staying shows
        // that such a short line is not applied.
        write("carrier.1.rightArm = 1 2 3 4 5\ncarrier.4.rightArm = 1 2\n");
        assertEquals(ONE_TO_FIVE, CarryPoses.carrier(1).rightArm());
        // The left arm mirrors the override: yaw, roll and bend axis negated.
        assertEquals(new CarryPoses.Part(1f, -2f, -3f, -4f, 5f), CarryPoses.carrier(1).leftArm());
        assertEquals(coded4, CarryPoses.carrier(4).rightArm());
        Files.delete(file);
        // Deleted, yet still overridden: the file is not rechecked until the second has passed.
        assertEquals(ONE_TO_FIVE, CarryPoses.carrier(1).rightArm());
        Thread.sleep(1050);
        assertEquals(coded1, CarryPoses.carrier(1).rightArm());
    }

    @Test
    void malformedNumberKeepsThePreviousOverrides() throws Exception {
        write("carrier.1.rightArm = 1 2 3 4 5\n");
        CarryPoses.carrier(1);
        // `x` fails to parse, so none of this read is applied and 1 2 3 4 5 stays.
        write("carrier.1.rightArm = 9 9 9 9 x\n");
        assertEquals(ONE_TO_FIVE, CarryPoses.carrier(1).rightArm());
    }
}
