// Host example: plays the part of Minecraft with Fabric (and, with -Dstubs.mods=playeranimator, PlayerAnimator)
// through the stand-ins, opens the editor as the server asks and uses it as a player would.
package host;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import ignis.carry.data.CarryState;
import ignis.carry.data.Params;
import ignis.carry.gui.CarryEditorScreen;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_742;

public final class Example {
    private static final class_310 MC = class_310.method_1551();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path config = Path.of("target", "example-config");
        if (Files.isDirectory(config)) {
            try (Stream<Path> old = Files.walk(config)) {
                old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        System.setProperty("stubs.configDir", config.toString());

        MC.field_1687 = new class_638();
        class_742 me = new class_742(MC.field_1687, UUID.randomUUID(), "Steve");
        class_742 friend = new class_742(MC.field_1687, UUID.randomUUID(), "Alex");
        MC.field_1687.players.addAll(List.of(me, friend));
        MC.field_1724 = me;
        me.setPos(0, 64, 0);
        friend.setPos(0, 64, 0);
        friend.ride(me);

        FabricLoader.getInstance().startClient();
        boolean animator = FabricLoader.getInstance().isModLoaded("playeranimator");
        System.out.println("mod started, PlayerAnimator " + (animator ? "loaded" : "not loaded"));
        Map<String, AnimationStack> stacks = new LinkedHashMap<>();
        if (animator) {
            for (class_742 p : MC.field_1687.players) {
                AnimationStack stack = new AnimationStack();
                PlayerAnimationAccess.REGISTER_ANIMATION_EVENT.invoker().registerAnimation(p, stack);
                stacks.put(p.method_5477().getString(), stack);
            }
        }

        GameServer server = new GameServer();
        server.connect();
        server.presets(List.of(
                new CarryState.Preset("на_руках", false, new Params(0f, 0.1f, 0.45f, 90f, 0f, 0f, 1, true)),
                new CarryState.Preset("мой", true, new Params(0.3f, 0f, -0.2f, 0f, 10f, 0f, 5, false))));
        state("S_PRESETS");
        server.pair(me.method_5667(), friend.method_5667(), new Params(0f, 0f, 0f, 0f, 0f, 0f, 0, true));
        state("S_PAIR");
        server.openEditor();
        state("S_OPEN_EDITOR");
        System.out.println("editor open: " + (MC.field_1755 instanceof CarryEditorScreen));
        stacks.forEach((name, stack) -> System.out.println("carry layer active for " + name + ": " + stack.isActive()));

        // Where a player sees the controls at 640×360.
        class_437 editor = MC.field_1755;
        editor.method_25402(124, 44, 0);             // «Вбок»: press on the track, drag, let go
        editor.method_25403(162, 44, 0, 38, 0);
        editor.method_25406(162, 44, 0);
        pose("dragging «Вбок»");
        editor.method_25402(124, 188, 0);
        pose("clicking «Руки»");
        editor.method_25402(60, 208, 0);
        pose("clicking «Сидя»");
        editor.method_25402(540, 34, 0);
        pose("clicking the preset «на руках»");
        editor.method_25402(80, 228, 0);             // the name field, then typing, then «Сохранить»
        for (char c : "у_стены".toCharArray()) editor.method_25400(c, 0);
        editor.method_25402(199, 228, 0);
        MC.tick();

        BufferedImage image = new BufferedImage(MC.width * 2, MC.height * 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x5A7A9A));             // the world is not drawn here
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.scale(2, 2);
        editor.method_25394(new class_332(g), 400, 200, 0f);
        Path png = Path.of("target", "editor.png");
        ImageIO.write(image, "png", png.toFile());
        editor.method_25402(180, 248, 0);            // «Готово»
        System.out.println("editor open after «Готово»: " + (MC.field_1755 != null));

        System.out.println("client -> server:");
        for (byte[] m : server.received) System.out.println("  " + GameServer.describe(m));
        System.out.println("editor PNG: " + png.toAbsolutePath());
        Path props = FabricLoader.getInstance().getConfigDir().resolve("votivecarry.properties");
        System.out.println("votivecarry.properties written: " + Files.isRegularFile(props) + " (" + props + ")");
    }

    private static void state(String after) {
        CarryState.Pair p = CarryState.local();
        System.out.println("after " + after + ": " + (p == null ? "no pair"
                : name(p.carrier) + " carries " + name(p.carried) + ", " + p.params)
                + "; presets " + CarryState.presets().stream().map(CarryState.Preset::name).toList());
    }

    private static void pose(String after) {
        System.out.println("pose after " + after + ": " + CarryState.local().params);
    }

    private static String name(UUID id) {
        return MC.field_1687.method_18470(id).method_5477().getString();
    }
}
