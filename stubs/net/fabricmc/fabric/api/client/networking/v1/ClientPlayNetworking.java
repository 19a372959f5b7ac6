// Stand-in for Fabric API's ClientPlayNetworking: payloads pass as bytes through their registered codecs.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    /** Host: the open connection to the server, which takes the encoded bytes; null when there is none. */
    public static Consumer<byte[]> server;

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        return server != null && PayloadTypeRegistry.playC2S().codec(id) != null;
    }

    @SuppressWarnings("unchecked")
    public static void send(class_8710 payload) {
        class_9139<class_9129, class_8710> codec =
                (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playC2S().codec(payload.method_56479());
        if (server == null || codec == null) throw new IllegalStateException("cannot send " + payload.method_56479());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        server.accept(buf.toByteArray());
    }

    /** Host: bytes from the server on channel {@code id}, decoded and handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(class_8710.class_9154<?> id, byte[] bytes) {
        class_9139<class_9129, class_8710> codec = (class_9139<class_9129, class_8710>) PayloadTypeRegistry.playS2C().codec(id);
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        if (codec == null || handler == null) return;
        handler.receive(codec.decode(new class_9129(bytes)), class_310::method_1551);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
    }
}
