/*
 * Encodes and decodes the mod's payload bytes: each message is one type byte followed by fields in
 * DataOutput format. handle applies server messages 1 to 5 to CarryState and reports whether the
 * seating editor should open. The send helpers build client messages 20 to 23 and pass them to
 * ClientPlayNetworking as a CarryPayload. Params.read and Params.write define the pose layout used
 * in both directions.
 */
package ignis.carry.data;

import ignis.carry.CarryPayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class Net {
    private Net() {}

    /**
     * Server-to-client ids, read from the first byte of each incoming payload.
     */
    public static final byte S_PAIR = 1;
    public static final byte S_UNPAIR = 2;
    public static final byte S_RESET = 3;
    public static final byte S_PRESETS = 4;

    /** Сервер просит открыть окно посадки. */
    public static final byte S_OPEN_EDITOR = 5;

    /**
     * Client-to-server ids, written first by each send helper.
     */
    public static final byte C_UPDATE = 20;
    public static final byte C_SAVE = 21;
    public static final byte C_DELETE = 22;
    public static final byte C_GET_PRESETS = 23;

    /** @return правда — сервер просит открыть окно посадки. */
    public static boolean handle(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        switch (in.readByte()) {
            // Arguments are evaluated left to right, so the carrier UUID is read before the
            // carried UUID and then the Params.
            case S_PAIR -> CarryState.put(uuid(in), uuid(in), Params.read(in));
            case S_UNPAIR -> CarryState.remove(uuid(in));
            case S_RESET -> CarryState.clear();
            case S_PRESETS -> {
                int n = in.readInt();
                // Rejects negative counts and counts above 200 before allocating; the exception
                // leaves the previous presets in place.
                if (n < 0 || n > 200) throw new IOException("presets " + n);
                List<CarryState.Preset> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    // Each preset is read as a name, then the custom flag, then its Params.
                    list.add(new CarryState.Preset(in.readUTF(), in.readBoolean(), Params.read(in)));
                }
                CarryState.setPresets(list);
            }
            case S_OPEN_EDITOR -> {
                return true;
            }
            // Unknown ids are ignored, and handle returns false.
            default -> {
            }
        }
        return false;
    }

    private static UUID uuid(DataInputStream in) throws IOException {
        // Reads the most significant long first, then the least significant.
        return new UUID(in.readLong(), in.readLong());
    }

    public static void sendUpdate(Params p) {
        send(out -> {
            out.writeByte(C_UPDATE);
            p.write(out);
        });
    }

    public static void sendSave(String name, Params p) {
        send(out -> {
            out.writeByte(C_SAVE);
            out.writeUTF(name);
            p.write(out);
        });
    }

    public static void sendDelete(String name) {
        send(out -> {
            out.writeByte(C_DELETE);
            out.writeUTF(name);
        });
    }

    public static void requestPresets() {
        send(out -> out.writeByte(C_GET_PRESETS));
    }

    private static void send(Writer w) {
        // Nothing is sent unless the channel for CarryPayload.ID can be sent on.
        if (!ClientPlayNetworking.canSend(CarryPayload.ID)) return;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(64);
        // try-with-resources closes, and so flushes, the stream before toByteArray is read; an
        // IOException from the writer drops the message.
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            w.write(out);
        } catch (IOException ignored) {
            return;
        }
        ClientPlayNetworking.send(new CarryPayload(bytes.toByteArray()));
    }

    /**
     * Lambda target for the send helpers; unlike Consumer, it may throw IOException.
     */
    private interface Writer {
        void write(DataOutputStream out) throws IOException;
    }
}
