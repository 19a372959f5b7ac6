// Stand-in for Fabric Loader: which mods are loaded, the config folder, and the client's start.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.ClientModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The setting {@code stubs.mods} lists the other mods present, comma-separated. */
    public boolean isModLoaded(String id) {
        return Arrays.asList(System.getProperty("stubs.mods", "").split(",")).contains(id);
    }

    /** The setting {@code stubs.configDir}, by default {@code config}; made if missing. */
    public Path getConfigDir() {
        Path dir = Path.of(System.getProperty("stubs.configDir", "config"));
        try {
            Files.createDirectories(dir);
        } catch (IOException ignored) {
        }
        return dir;
    }

    /**
     * Host: starts the client side of the mod on the class path as Fabric does: loads every mixin class
     * that its mixin configs list, then creates each {@code client} entrypoint and calls it.
     */
    public void startClient() throws Exception {
        String mod = read("fabric.mod.json");
        for (String config : list(mod, "mixins")) {
            String json = read(config);
            Matcher pkg = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"").matcher(json);
            if (!pkg.find()) throw new IllegalStateException(config + ": no package");
            for (String mixin : list(json, "client")) Class.forName(pkg.group(1) + "." + mixin);
        }
        for (String entry : list(mod, "client")) {
            ((ClientModInitializer) Class.forName(entry).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    private static String read(String resource) throws IOException {
        try (InputStream in = FabricLoader.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("missing " + resource);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The strings of the array under {@code key}. */
    private static List<String> list(String json, String key) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
        if (m.find()) {
            Matcher s = Pattern.compile("\"([^\"]+)\"").matcher(m.group(1));
            while (s.find()) out.add(s.group(1));
        }
        return out;
    }
}
