/*
 * Collects the pose effects for one player carrying another: a riding offset, body yaw, sit flag,
 * hip tilt, first-person hiding and the carrier's arm angles. Each hook finds a pair in CarryState
 * by the id from method_5667, by carrier for the carrier's hooks and by carried for the
 * passenger's. With no matching pair, a hook returns the vanilla value, null or false, or leaves
 * the pose untouched. With a pair, that pair's Params reshape the result. The arms hook also reads
 * the shared animLayer flag and a cached reflective emote lookup before it writes any angles.
 */
package ignis.carry.data;

import java.lang.reflect.Method;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_630;
import net.minecraft.class_7833;

/**
 * Все эффекты позы в одном месте.
 */
public final class CarryMath {
    private CarryMath() {}

    /**
     * Где сидит/висит пассажир на носильщике (по повороту его тела).
     */
    public static class_243 ridingPos(class_1309 vehicle, class_1297 passenger, class_243 vanilla) {
        // Returns null rather than vanilla when no pair applies: the vehicle must be a class_1657
        // whose pair's carried id is this passenger's.
        if (!(vehicle instanceof class_1657)) return null;
        CarryState.Pair p = CarryState.ofCarrier(vehicle.method_5667());
        if (p == null || !p.carried.equals(passenger.method_5667())) return null;
        Params c = p.params;
        float s = vehicle.method_55693();
        double yaw = Math.toRadians(vehicle.field_6283);
        double sin = Math.sin(yaw), cos = Math.cos(yaw);
        // Rotates the (x, z) offset by the body yaw field_6283 and scales it by s. For example,
        // yaw 0 gives dx = -x*s and dz = z*s, while yaw 90 gives dx = -z*s and dz = -x*s.
        double dx = (-cos * c.x() - sin * c.z()) * s;
        double dz = (-sin * c.x() + cos * c.z()) * s;
        // The y offset is only scaled by s, never rotated.
        return vanilla.method_1031(dx, c.y() * s, dz);
    }

    /** Пара, если эта сущность несома и едет на своём носильщике. */
    public static CarryState.Pair carriedPair(class_1309 e) {
        // A registered pair is not enough: the entity from method_5854 must also have the
        // carrier's id, so a passenger that is no longer riding its carrier yields null.
        CarryState.Pair p = CarryState.ofCarried(e.method_5667());
        if (p == null) return null;
        class_1297 v = e.method_5854();
        return v != null && v.method_5667().equals(p.carrier) ? p : null;
    }

    /**
     * Adds the pose yaw to the vanilla value for a carried entity; vanilla 30 with yaw 90 gives
     * 120.
     */
    public static float bodyYaw(class_1309 e, float vanilla) {
        CarryState.Pair p = carriedPair(e);
        return p == null ? vanilla : vanilla + p.params.yaw();
    }

    /** Несомый сидит, только если это задано в его позе. */
    public static boolean sitting(class_1309 e, boolean vanilla) {
        // Can only turn sitting off: a false vanilla value stays false, and a carried entity sits
        // only if its params set sit.
        if (!vanilla) return false;
        CarryState.Pair p = carriedPair(e);
        return p == null || p.params.sit();
    }

    /** Наклон несомого вокруг бедра. */
    public static void tilt(class_1309 e, class_4587 pose) {
        CarryState.Pair p = carriedPair(e);
        if (p == null) return;
        float pitch = p.params.pitch(), roll = p.params.roll();
        // Both angles zero means no transform at all.
        if (pitch == 0f && roll == 0f) return;

        // Moves up to HIP, applies pitch about field_40714 and then roll about field_40718, and
        // moves back down, so the rotation pivots at hip height; without either translation the
        // body would swing around the model base.
        pose.method_46416(0f, HIP, 0f);
        if (pitch != 0f) pose.method_22907(class_7833.field_40714.rotationDegrees(pitch));
        if (roll != 0f) pose.method_22907(class_7833.field_40718.rotationDegrees(roll));
        pose.method_46416(0f, -HIP, 0f);
    }

    // высота бедра над основанием модели
    private static final float HIP = 0.65f;
    // пока выставлен, руки носильщика не трогаем
    public static boolean animLayer = false;

    /**
     * Result of the one-time lookup; it stays null if the class or method can't be found.
     */
    private static Method isPlayingEmote;
    private static boolean emoteLookedUp;

    /** Играет ли у игрока эмоция Emotecraft (метод ищется рефлексией один раз). */
    public static boolean emotePlaying(Object player) {
        if (!emoteLookedUp) {
            // Set before the lookup so that a failed lookup is never retried.
            emoteLookedUp = true;
            try {
                isPlayingEmote = Class.forName("io.github.kosmx.emotes.executor.emotePlayer.IEmotePlayerEntity")
                        .getMethod("isPlayingEmote");
            } catch (Throwable ignored) {
            }
        }
        // False when the lookup failed or the player does not implement the interface that
        // declares the method.
        if (isPlayingEmote == null || !isPlayingEmote.getDeclaringClass().isInstance(player)) return false;
        try {
            // Any failure during invocation is treated as not playing.
            return (Boolean) isPlayingEmote.invoke(player);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Overwrites all three fields, replacing whatever the model set on the part.
     */
    private static void set(class_630 part, float pitch, float yaw, float roll) {
        part.field_3654 = pitch;
        part.field_3675 = yaw;
        part.field_3674 = roll;
    }

    /**
     * Скрыть несомого в первом лице его носильщика.
     */
    public static boolean hideInFirstPerson(class_1297 entity) {
        // Hides only a carried class_1657 whose carrier is the local player field_1724, and only
        // while the options' method_31044().method_31034() check holds.
        if (!(entity instanceof class_1657 pe)) return false;
        CarryState.Pair p = CarryState.ofCarried(pe.method_5667());
        if (p == null) return false;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || !p.carrier.equals(mc.field_1724.method_5667())) return false;
        if (!mc.field_1690.method_31044().method_31034()) return false;

        // SHOW and HIDE decide outright; only AUTO reaches the geometric test below.
        ClientConfig.FirstPerson mode = ClientConfig.firstPerson();
        if (mode == ClientConfig.FirstPerson.SHOW) return false;
        if (mode == ClientConfig.FirstPerson.HIDE) return true;

        // AUTO: прятать, только если камера внутри туловища или ног несомого.
        float s = pe.method_55693();
        // Builds the passenger's axes from the carrier's body yaw plus the pose yaw, tilted by the
        // pose pitch: r is the side axis, u the tilted up axis and g the tilted forward axis. With
        // tilt 0, u is (0, 1, 0) and g is (fx, 0, fz).
        double yaw = Math.toRadians(mc.field_1724.field_6283 + p.params.yaw()), tilt = Math.toRadians(p.params.pitch());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw), rx = -Math.cos(yaw), rz = -Math.sin(yaw);
        double sinT = Math.sin(tilt), cosT = Math.cos(tilt);
        double ux = -fx * sinT, uy = cosT, uz = -fz * sinT;
        double gx = fx * cosT, gy = sinT, gz = fz * cosT;
        // камера в локальных осях несомого, от бедра, в единицах его масштаба
        class_243 rel = mc.field_1773.method_19418().method_19326().method_1020(pe.method_19538().method_1031(0, HIP * s, 0));
        // Projects rel onto each axis and divides by s, so the box limits below are in unscaled
        // model units; at scale 2, the same world distance counts as half.
        double lx = (rel.field_1352 * rx + rel.field_1350 * rz) / s;
        double ly = (rel.field_1352 * ux + rel.field_1351 * uy + rel.field_1350 * uz) / s;
        double lz = (rel.field_1352 * gx + rel.field_1351 * gy + rel.field_1350 * gz) / s;

        // Torso box: under 0.45 sideways, under 0.3 front or back, and from -0.15 to 1.1 along the
        // up axis.
        boolean torso = Math.abs(lx) < 0.45 && ly > -0.15 && ly < 1.1 && Math.abs(lz) < 0.3;
        // The leg box is tested only when sitting and extends along the forward axis instead:
        // under 0.3 sideways, under 0.2 vertically, and -0.15 to 0.85 forward.
        boolean legs = p.params.sit() && Math.abs(lx) < 0.3 && Math.abs(ly) < 0.2 && lz > -0.15 && lz < 0.85;
        return torso || legs;
    }

    /**
     * Returns true after posing the arms. It returns false without touching them while animLayer
     * is set, for a non-class_1657, during a swing above 0, when there is no carrier pair or arms
     * is 0, when method_5782 is false, or while an emote plays.
     */
    public static boolean arms(class_1309 e, class_630 right, class_630 left, float swing) {
        if (animLayer || !(e instanceof class_1657) || swing > 0f) return false;
        CarryState.Pair p = CarryState.ofCarrier(e.method_5667());
        if (p == null || p.params.arms() == 0 || !e.method_5782() || emotePlaying(e)) return false;
        // Modes 1 to 6 match the labels in Params.armsName; any other value returns false and
        // leaves both parts untouched.
        switch (p.params.arms()) {
            case 1 -> {
                set(right, -0.95f, -0.35f, 0f);
                set(left, -0.95f, 0.35f, 0f);
            }
            // Single-arm modes leave the other arm as the model set it.
            case 2 -> set(right, -0.75f, -0.45f, 0f);
            case 3 -> set(left, -0.75f, 0.45f, 0f);
            case 4 -> {
                set(right, -1.95f, -0.1f, 0f);
                set(left, -1.95f, 0.1f, 0f);
            }
            case 5 -> {
                set(right, 0.35f, 0f, 0.25f);
                set(left, 0.35f, 0f, -0.25f);
            }
            case 6 -> set(right, -1.3f, 0.05f, 0f);
            default -> { return false; }
        }
        return true;
    }
}
