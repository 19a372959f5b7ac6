/*
 * Carries an opaque byte array as a custom payload under the votivecarry:main id; the codec passes
 * those bytes through unchanged, so the carry messages inside are framed and parsed only by their
 * own reader.
 */
package ignis.carry;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Raw packet whose body is the serialized carry messages, passed through unchanged. */
public record CarryPayload(byte[] data) implements class_8710 {
    public static final class_8710.class_9154<CarryPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("votivecarry", "main"));

    public static final class_9139<class_9129, CarryPayload> CODEC = new class_9139<>() {
        @Override public CarryPayload decode(class_9129 buf) {
            // Decoding takes every byte still readable in the buffer as the message body.
            byte[] b = new byte[buf.readableBytes()];
            buf.method_52979(b);
            return new CarryPayload(b);
        }
        @Override public void encode(class_9129 buf, CarryPayload payload) {
            buf.method_52983(payload.data);
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
