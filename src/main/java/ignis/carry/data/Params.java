/*
 * Immutable pose of the carried player, also stored in presets: an x, y, z offset, yaw, pitch and
 * roll angles, an arm mode and a sit flag. Each with method returns a copy that differs in one
 * field. write and read serialize all eight fields in the same fixed order.
 */
package ignis.carry.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Поза несомого; пресеты хранят те же значения.
 */
public record Params(float x, float y, float z, float yaw, float pitch, float roll, int arms, boolean sit) {
    /**
     * The highest arm mode that has its own label in armsName and its own case in CarryMath.arms.
     */
    public static final int ARMS_MAX = 6;

    public Params withX(float v) { return new Params(v, y, z, yaw, pitch, roll, arms, sit); }

    public Params withY(float v) { return new Params(x, v, z, yaw, pitch, roll, arms, sit); }

    public Params withZ(float v) { return new Params(x, y, v, yaw, pitch, roll, arms, sit); }

    public Params withYaw(float v) { return new Params(x, y, z, v, pitch, roll, arms, sit); }

    public Params withPitch(float v) { return new Params(x, y, z, yaw, v, roll, arms, sit); }

    public Params withRoll(float v) { return new Params(x, y, z, yaw, pitch, v, arms, sit); }

    public Params withArms(int v) { return new Params(x, y, z, yaw, pitch, roll, v, sit); }

    public Params withSit(boolean v) { return new Params(x, y, z, yaw, pitch, roll, arms, v); }

    /** Порядок полей совпадает с read(). */
    public void write(DataOutput out) throws IOException {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(z);
        out.writeFloat(yaw);
        out.writeFloat(pitch);
        out.writeFloat(roll);
        // Only the low 8 bits of arms are written, and read sign-extends them: 0 to 6 round-trip
        // unchanged, but 200 comes back as -56.
        out.writeByte(arms);
        out.writeBoolean(sit);
    }

    public static Params read(DataInput in) throws IOException {
        // Arguments are evaluated left to right, matching the order used by write; a short stream
        // throws EOFException.
        return new Params(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(),
                in.readFloat(), in.readFloat(), in.readByte(), in.readBoolean());
    }

    public static String armsName(int arms) {
        return switch (arms) {
            case 1 -> "обе вперёд";
            case 2 -> "правая";
            case 3 -> "левая";
            case 4 -> "обе вверх";
            case 5 -> "за спину";
            case 6 -> "ведёт за плечо";
            // Zero, negative values and anything above ARMS_MAX all share this label.
            default -> "как есть";
        };
    }
}
