package ignis.carry;

import host.GameServer;

import io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayerEntity;

import ignis.carry.data.Params;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;

/** The stand-in host for tests: two players, the mod started as Fabric starts it, the server connected. */
public final class Host {
    public static final class_310 MC = class_310.method_1551();
    public static Emoting me;
    public static Emoting friend;
    public static GameServer server;

    private Host() {}

    public static void start(Path config, String mods) throws Exception {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("stubs.configDir", config.toString());
        System.setProperty("stubs.mods", mods);
        MC.field_1687 = new class_638();
        me = player("Steve");
        friend = player("Alex");
        MC.field_1724 = me;
        FabricLoader.getInstance().startClient();
        server = new GameServer();
        server.connect();
    }

    public static Emoting player(String name) {
        Emoting p = new Emoting(name);
        MC.field_1687.players.add(p);
        return p;
    }

    /** The local player carries {@code friend} in {@code pose}, as the server pairs them. */
    public static void carry(Params pose) {
        friend.ride(me);
        server.pair(me.method_5667(), friend.method_5667(), pose);
    }

    /** The client's messages to the server, read back from their bytes. */
    public static List<String> sent() throws IOException {
        List<String> out = new ArrayList<>();
        for (byte[] b : server.received) out.add(GameServer.describe(b));
        return out;
    }

    /** A player that Emotecraft may be animating. */
    public static final class Emoting extends class_742 implements IEmotePlayerEntity {
        public boolean emote;

        Emoting(String name) {
            super(MC.field_1687, UUID.randomUUID(), name);
        }

        @Override
        public boolean isPlayingEmote() { return emote; }
    }
}
