// Stand-in for the game server's side of VotiveCarry: sends the S_* packets as bytes and keeps the client's.
package host;

import ignis.carry.data.CarryState;
import ignis.carry.data.Net;
import ignis.carry.data.Params;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class GameServer {
    private static final class_8710.class_9154<?> CHANNEL =
            new class_8710.class_9154<>(class_2960.method_60655("votivecarry", "main"));

    /** What the client sent, as bytes, oldest first. */
    public final List<byte[]> received = new ArrayList<>();

    public void connect() {
        ClientPlayNetworking.server = received::add;
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, class_310.method_1551());
    }

    public void disconnect() {
        ClientPlayNetworking.server = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, class_310.method_1551());
    }

    public void pair(UUID carrier, UUID carried, Params pose) {
        send(out -> {
            out.writeByte(Net.S_PAIR);
            uuid(out, carrier);
            uuid(out, carried);
            pose.write(out);
        });
    }

    public void unpair(UUID carrier) {
        send(out -> {
            out.writeByte(Net.S_UNPAIR);
            uuid(out, carrier);
        });
    }

    public void reset() { send(out -> out.writeByte(Net.S_RESET)); }

    public void openEditor() { send(out -> out.writeByte(Net.S_OPEN_EDITOR)); }

    public void presets(List<CarryState.Preset> list) {
        send(out -> {
            out.writeByte(Net.S_PRESETS);
            out.writeInt(list.size());
            for (CarryState.Preset p : list) {
                out.writeUTF(p.name());
                out.writeBoolean(p.custom());
                p.params().write(out);
            }
        });
    }

    /** Raw bytes on the channel, as any packet of the server's arrives. */
    public void send(byte[] bytes) { ClientPlayNetworking.receive(CHANNEL, bytes); }

    private void send(Body body) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            body.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        send(bytes.toByteArray());
    }

    private static void uuid(DataOutputStream out, UUID id) throws IOException {
        out.writeLong(id.getMostSignificantBits());
        out.writeLong(id.getLeastSignificantBits());
    }

    /** A client message read back from its bytes: kind, name, pose. */
    public static String describe(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        byte kind = in.readByte();
        return switch (kind) {
            case Net.C_UPDATE -> "C_UPDATE pose=" + Params.read(in);
            case Net.C_SAVE -> "C_SAVE name=" + in.readUTF() + " pose=" + Params.read(in);
            case Net.C_DELETE -> "C_DELETE name=" + in.readUTF();
            case Net.C_GET_PRESETS -> "C_GET_PRESETS";
            default -> "unknown " + kind;
        };
    }

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }
}
