package ignis.carry.anim;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Dev-only (-Dvotivecarry.posedev) pose overrides read from votivecarry_poses.properties in the config dir.
 *
 * The file is checked at most once a second. Lines are {@code key = pitch yaw roll bendAxis bend};
 * absent keys use the coded default.
 */
final class PoseOverrides {
    /**
     * Read once at class load; setting the property later has no effect.
     */
    static final boolean ENABLED = Boolean.getBoolean("votivecarry.posedev");

    private static Map<String, CarryPoses.Part> parts = Map.of();
    private static long lastCheck;
    private static long lastModified = -1;

    private PoseOverrides() {}

    static CarryPoses.Part get(String key, CarryPoses.Part def) {
        // When disabled the file is never touched and the coded default always wins.
        if (!ENABLED) return def;
        refresh();
        CarryPoses.Part p = parts.get(key);
        return p != null ? p : def;
    }

    private static void refresh() {
        long now = System.currentTimeMillis();
        // File checks are throttled to once a second, so an edit shows up within about a second.
        if (now - lastCheck < 1000) return;
        lastCheck = now;
        Path file = FabricLoader.getInstance().getConfigDir().resolve("votivecarry_poses.properties");
        try {
            // A missing file counts as modified time 0 and clears the overrides.
            long modifiedAt = Files.isRegularFile(file) ? Files.getLastModifiedTime(file).toMillis() : 0L;
            if (modifiedAt == lastModified) return;
            // The time is recorded before parsing, so a malformed file is not reread until it
            // changes again. Meanwhile the previous overrides stay.
            lastModified = modifiedAt;
            Map<String, CarryPoses.Part> next = new HashMap<>();
            if (modifiedAt != 0L) {
                Properties props = new Properties();
                try (Reader reader = Files.newBufferedReader(file)) {
                    props.load(reader);
                }
                for (String key : props.stringPropertyNames()) {
                    String[] v = props.getProperty(key).trim().split("\\s+");
                    // Values that aren't exactly five numbers are skipped without error.
                    if (v.length != 5) continue;
                    next.put(key.trim(), new CarryPoses.Part(
                            Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
                            Float.parseFloat(v[3]), Float.parseFloat(v[4])));
                }
            }
            // The map is replaced whole only after every entry parsed. One bad number aborts the
            // reload and keeps the old map.
            parts = next;
        } catch (IOException | NumberFormatException ignored) {
            // unreadable or malformed file: keep the previous overrides
        }
    }
}
