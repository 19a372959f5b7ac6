/*
 * Holds three client settings in static fields: the first-person mode for the carried player, and
 * the seating editor camera's view name and distance. load overwrites the defaults from
 * votivecarry.properties in the Fabric config directory, if that file exists. Each setter saves
 * all three values at once.
 */
package ignis.carry.data;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/** Клиентские настройки: первое лицо и камера окна посадки. */
public final class ClientConfig {
    private ClientConfig() {}

    /**
     * Как показывать несомого в первом лице носильщика.
     */
    public enum FirstPerson {
        AUTO("авто"),
        SHOW("видно"),
        HIDE("скрыт");

        public final String label;

        FirstPerson(String label) {
            this.label = label;
        }

        public FirstPerson next() {
            // Wraps around, so HIDE.next() is AUTO.
            return values()[(ordinal() + 1) % values().length];
        }

        public FirstPerson prev() {
            // Adds the length before subtracting, so AUTO.prev() gives index 2 (HIDE) rather than
            // a negative index.
            return values()[(ordinal() + values().length - 1) % values().length];
        }
    }

    private static FirstPerson firstPerson = FirstPerson.AUTO;
    private static String editorView = "FRONT";
    private static float editorDistance = 3.6f;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("votivecarry.properties");
    }

    public static void load() {
        Path f = file();
        // A missing file keeps the defaults, and no file is created until a setter saves.
        if (!Files.isRegularFile(f)) return;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f)) {
            p.load(r);
            // firstPerson is read first, so an unknown name here leaves all three at their
            // defaults. A bad distance, which throws NumberFormatException (an
            // IllegalArgumentException), keeps the values already read.
            firstPerson = FirstPerson.valueOf(p.getProperty("firstPerson", "AUTO"));
            editorView = p.getProperty("editorView", editorView);
            editorDistance = Float.parseFloat(p.getProperty("editorDistance", String.valueOf(editorDistance)));
        } catch (IOException | IllegalArgumentException e) {
            // сломанный конфиг: дальше не читаем, остальное по умолчанию
        }
    }

    public static FirstPerson firstPerson() { return firstPerson; }

    public static void setFirstPerson(FirstPerson v) {
        firstPerson = v;
        save();
    }

    public static String editorView() { return editorView; }

    public static float editorDistance() { return editorDistance; }

    /**
     * The view string is stored as given; load reads it back without checking it.
     */
    public static void setEditorCamera(String view, float distance) {
        editorView = view;
        editorDistance = distance;
        save();
    }

    private static void save() {
        Properties p = new Properties();
        p.setProperty("firstPerson", firstPerson.name());
        p.setProperty("editorView", editorView);
        p.setProperty("editorDistance", String.valueOf(editorDistance));
        // A failed write is dropped, and the in-memory values still apply for this session.
        try (Writer w = Files.newBufferedWriter(file())) {
            p.store(w, "VotiveCarry: firstPerson = AUTO | SHOW | HIDE (несомый в виде от первого лица несущего); editorView/editorDistance - камера окна посадки");
        } catch (IOException ignored) {
        }
    }
}
