package ignis.carry.anim;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import ignis.carry.data.CarryMath;
import ignis.carry.data.CarryState;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3532;
import net.minecraft.class_742;

import org.slf4j.LoggerFactory;

/**
 * The carry pose for one player, as a PlayerAnimator layer.
 *
 * The weight eases 0→1 over {@link #FADE_MS} on enter and 1→0 on exit; the held {@link #pose} is kept
 * until the fade-out ends and is dropped exactly then.
 */
public final class CarryAnimation implements IAnimation {
    public static final int PRIORITY = 1600;

    /** Log pose target changes when -Dvotivecarry.debuganim=true. */
    private static final boolean DEBUG = Boolean.getBoolean("votivecarry.debuganim");

    /**
     * A full fade takes 220 ms. For example, a 16 ms gap between evaluations moves the weight by
     * about 0.073.
     */
    private static final float FADE_MS = 220f;

    private final class_742 player;
    private CarryPoses.Pose pose;     // last non-null pose, so the fade-out can keep playing it
    private boolean standing;
    private boolean target;           // whether the pose should currently apply (before fading)
    private float weight;
    private long lastNanos;
    /**
     * Starts at -1 so the first evaluation is never skipped by the millisecond gate.
     */
    private long lastEvalMs = -1;     // millisecond of the last evaluation

    public CarryAnimation(class_742 player) {
        this.player = player;
    }

    /** Re-evaluates the pose target and fade weight at most once per millisecond. */
    private void update() {
        long nowNs = System.nanoTime();
        if (pose == null && CarryState.isEmpty()) {   // nothing carried and nothing fading
            lastNanos = nowNs;                        // so the next pose eases in from now
            return;
        }
        // Both isActive and tick call update, possibly many times per millisecond. The gate makes
        // repeated calls within one millisecond no-ops.
        long ms = nowNs / 1_000_000;                        // quantize to 1ms, not per render call
        if (ms == lastEvalMs) return;
        lastEvalMs = ms;

        CarryPoses.Pose now = currentPose();
        // Yield to a playing emote.
        boolean emote = now != null && CarryMath.emotePlaying(player);
        // During an emote the target drops to false, so the carry pose fades out while the last
        // pose keeps playing.
        boolean nextTarget = now != null && !emote;
        if (DEBUG && nextTarget != target) {
            LoggerFactory.getLogger("VotiveCarry").info("[anim] {} pose={} emote={} target={} weight={}",
                    player.method_5477().getString(), now != null, emote, nextTarget, weight);
        }
        target = nextTarget;
        // The stored pose is only replaced, never cleared here, so a fade-out still has a pose to
        // blend.
        if (now != null) {
            pose = now;
            CarryState.Pair p = CarryMath.carriedPair(player);
            standing = p != null && !p.params.sit();   // carried but not seated
        }
        // With lastNanos still 0 the step is a full 1, so the first evaluation jumps straight to
        // its end weight. Otherwise a 55 ms gap gives step 0.25, four evaluations from 0 to 1.
        float dt = lastNanos == 0 ? FADE_MS : (nowNs - lastNanos) / 1_000_000f;
        lastNanos = nowNs;
        float step = Math.min(1f, dt / FADE_MS);
        weight = target ? Math.min(1f, weight + step) : Math.max(0f, weight - step);
        // The pose is dropped only once the weight reaches zero, never mid-fade.
        if (!target && weight == 0f) pose = null;   // fade finished: drop the pose
    }

    /** The pose to apply right now, or null if {@code player} has nothing to show. */
    private CarryPoses.Pose currentPose() {
        CarryState.Pair asCarrier = CarryState.ofCarrier(player.method_5667());
        if (asCarrier != null && player.method_5782()) {
            return CarryPoses.carrier(asCarrier.params.arms());
        }
        CarryState.Pair asCarried = CarryMath.carriedPair(player);
        if (asCarried != null) {
            CarryPoses.Pose p = CarryPoses.carried(asCarried.params);
            // A standing carried player with no arm pose still gets an empty Pose, so the layer
            // stays active and the standing transforms apply.
            if (p == null && !asCarried.params.sit()) return new CarryPoses.Pose(null, null, null, null);
            return p;
        }
        return null;
    }

    @Override
    public boolean isActive() {
        update();
        return pose != null && weight > 0f;
    }

    @Override
    public void tick() {
        update();
    }

    @Override
    public void setupAnim(float tickDelta) {
    }

    /** The transform for one model part, blended from {@code value} toward the pose by {@link #weight}. */
    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value) {
        CarryPoses.Pose p = pose;
        if (p == null || weight <= 0f) return value;
        if (standing) {
            Vec3f v = standing(modelName, type, tickDelta, p);
            // Standing transforms are blended by weight too, so they fade with the rest of the
            // pose.
            if (v != null) return weighted(value, v);
        }
        CarryPoses.Part part = p.get(modelName);
        if (part == null) return value;
        return switch (type) {
            case ROTATION -> lerp(value, part.pitch(), part.yaw(), part.roll(), weight);
            // Bend keeps the incoming Z; only the bend axis and bend amount move toward the pose.
            case BEND -> lerp(value, part.bendAxis(), part.bend(), value.getZ(), weight);
            default -> value; // leave position (and any other transform) untouched
        };
    }

    /** Absolute transforms used while carried standing, or null to fall through to the pose parts. */
    private Vec3f standing(String part, TransformType type, float tickDelta, CarryPoses.Pose p) {
        if (type == TransformType.POSITION) {
            return switch (part) {
                case "rightArm" -> new Vec3f(-5f, 2f, 0f);
                case "leftArm" -> new Vec3f(5f, 2f, 0f);
                case "rightLeg" -> new Vec3f(-1.9f, 12f, 0.1f);
                case "leftLeg" -> new Vec3f(1.9f, 12f, 0.1f);
                case "torso", "head" -> Vec3f.ZERO;
                default -> null;
            };
        }
        if (type == TransformType.BEND) {
            return switch (part) {
                // Arms with an authored part return null here and keep their pose bend; arms
                // without one get zero bend.
                case "rightArm", "leftArm" -> p.get(part) == null ? Vec3f.ZERO : null;
                case "rightLeg", "leftLeg" -> Vec3f.ZERO;
                case "torso" -> Vec3f.ZERO;
                default -> null;
            };
        }
        if (type != TransformType.ROTATION) return null;
        if (part.equals("torso")) return Vec3f.ZERO;     // keep the torso upright
        if (part.equals("head")) {
            // Head yaw relative to the mount's body plus the carry yaw, limited to ±85°.
            class_1297 mount = player.method_5854();
            // With no living mount the base yaw is 0.
            float base = mount instanceof class_1309 b
                    ? class_3532.method_17821(tickDelta, b.field_6220, b.field_6283) : 0f;
            float body = CarryMath.bodyYaw(player, base);
            float yaw = class_3532.method_15393(
                    class_3532.method_17821(tickDelta, player.field_6259, player.field_6241) - body);
            float limit = 85f;
            // 0.017453292 is π/180, converting degrees to radians.
            return new Vec3f(player.method_5695(tickDelta) * 0.017453292F,
                    class_3532.method_15363(yaw, -limit, limit) * 0.017453292F, 0f);
        }
        // Walk swing for legs, and for arms without a pose part.
        boolean leg = part.equals("rightLeg") || part.equals("leftLeg");
        boolean arm = part.equals("rightArm") || part.equals("leftArm");
        // Returns null for arms that have a pose part, so the authored rotation wins over the walk
        // swing.
        if (!leg && !(arm && p.get(part) == null)) return null;
        float pos = 0f, speed = 0f;
        if (player.method_5854() instanceof class_1309 b) {
            pos = b.field_42108.method_48572(tickDelta);   // the mount's limbs drive the swing
            speed = Math.min(1f, b.field_42108.method_48570(tickDelta));
        }
        boolean right = part.startsWith("right");
        // right == leg gives phase 0 to the right leg and left arm, and π to the left leg and
        // right arm, so each arm swings against the leg on its side.
        float phase = pos * 0.6662f + (right == leg ? 0f : (float) Math.PI);  // opposite phase per side
        // Legs swing up to 1.4 rad and arms up to 1 rad, scaled by speed capped at 1. Without a
        // living mount both pos and speed stay 0, so the limbs rest.
        return new Vec3f(class_3532.method_15362(phase) * (leg ? 1.4f : 1f) * speed, 0f, 0f);
    }

    /** {@code value} lerped to {@code target} by {@link #weight}. */
    private Vec3f weighted(Vec3f value, Vec3f target) {
        return lerp(value, target.getX(), target.getY(), target.getZ(), weight);
    }

    private static Vec3f lerp(Vec3f value, float x, float y, float z, float w) {
        // At full weight the target is returned exactly, without interpolation rounding.
        if (w >= 1f) return new Vec3f(x, y, z);
        return new Vec3f(value.getX() + (x - value.getX()) * w,
                value.getY() + (y - value.getY()) * w,
                value.getZ() + (z - value.getZ()) * w);
    }
}
