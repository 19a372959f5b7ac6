package ignis.carry.anim;

import ignis.carry.data.Params;

/**
 * Carry pose lookup for the PlayerAnimator layer.
 *
 * Right limbs are authored; left limbs mirror them. With -Dvotivecarry.posedev each part can be
 * overridden through {@link PoseOverrides}.
 */
public final class CarryPoses {

    /** What one model part does: pitch/yaw/roll rotation plus bend axis and bend. */
    public record Part(float pitch, float yaw, float roll, float bendAxis, float bend) {}

    /** Four independently authored limbs; null fields leave those parts untouched. */
    public record Pose(Part rightArm, Part leftArm, Part rightLeg, Part leftLeg) {
        /**
         * Names other than the four limbs, such as torso or head, give null, so callers leave
         * those parts untouched.
         */
        Part get(String part) {
            return switch (part) {
                case "rightArm" -> rightArm;
                case "leftArm" -> leftArm;
                case "rightLeg" -> rightLeg;
                case "leftLeg" -> leftLeg;
                default -> null;
            };
        }
    }

    /**
     * Used as a bend axis. Mirroring negates it, so left limbs bend about -IN.
     */
    private static final float IN = (float) Math.PI / 2f;   // quarter turn

    private CarryPoses() {}

    public static Pose carrier(int arms) {
        // Paired arms: the right arm is authored and mirrors onto the left.
        return switch (arms) {
            case 1 -> pair("carrier.1", new Part(-0.55f, -0.3f, 0.05f, 0f, -1.05f));
            case 2 -> new Pose(ov("carrier.2.rightArm", new Part(-0.25f, -0.45f, 0.1f, 0f, -1.35f)), null, null, null);
            case 3 -> new Pose(null, mirror(ov("carrier.2.rightArm", new Part(-0.25f, -0.45f, 0.1f, 0f, -1.35f))), null, null);
            case 4 -> pair("carrier.4", new Part(-2.45f, -0.2f, 0.0f, 0f, -0.95f));
            case 5 -> pair("carrier.5", new Part(0.6f, 0f, 0.35f, 0f, -0.6f));
            case 6 -> new Pose(ov("carrier.6.rightArm", new Part(-1.3f, 0.05f, 0f, 0f, -0.35f)), null, null, null);
            default -> null;
        };
    }

    public static Pose carried(Params params) {
        // Seated legs; arms == 4 uses its own leg pose.
        Part rightLeg = null, leftLeg = null;
        // The arms == 4 test must come before the plain sit branch, or it would never be reached.
        if (params.sit() && params.arms() == 4) {
            rightLeg = ov("carried.legs4.rightLeg", new Part(-1.15f, 0.62f, 0.1f, 0f, 1.4f));
            leftLeg = mirror(rightLeg);
        } else if (params.sit()) {
            rightLeg = ov("carried.legs.rightLeg", new Part(-1.4f, 0.12f, 0.06f, 0f, 1.25f));
            leftLeg = mirror(rightLeg);
        }

        Part right = null, left = null;
        switch (params.arms()) {
            case 1 -> {
                Part near = ov("carried.1.near", new Part(-2.35f, -0.55f, 0f, IN, -1.2f));
                Part far = ov("carried.1.far", new Part(-0.75f, 0.35f, 0f, -IN, -1.0f));
                // Zero yaw counts as positive. Negative yaw mirrors both parts and swaps them,
                // putting the near arm on the left.
                if (params.yaw() >= 0) { right = near; left = far; }
                else { right = mirror(far); left = mirror(near); }   // negative yaw: swap sides
            }
            // Arms 2 and 3 share one carried arm pose and override key.
            case 2, 3 -> {
                right = ov("carried.2.rightArm", new Part(-1.35f, -0.4f, 0f, IN, -1.3f));
                left = mirror(right);
            }
            case 4 -> {
                right = ov("carried.4.rightArm", new Part(-0.45f, -0.35f, 0f, IN, -0.8f));
                left = mirror(right);
            }
            case 5 -> {
                right = ov("carried.5.rightArm", new Part(-0.85f, -0.15f, 0f, IN, -1.6f));
                left = mirror(right);
            }
            case 6 -> {
                right = ov("carried.6.rightArm", new Part(0.45f, 0f, -0.12f, IN, -1.25f));
                left = mirror(right);
            }
            default -> {
            }
        }
        // Only rightLeg is tested because leftLeg is always set together with it. A standing carry
        // with arms outside 1..6 yields null.
        if (right == null && left == null && rightLeg == null) return null;
        return new Pose(right, left, rightLeg, leftLeg);
    }

    private static Pose pair(String key, Part right) {
        // The override is applied before mirroring, so one key changes both arms.
        Part r = ov(key + ".rightArm", right);
        return new Pose(r, mirror(r), null, null);
    }

    /** The part mirrored on X: yaw, roll and bend axis change sign; pitch and bend stay. */
    static Part mirror(Part p) {
        return new Part(p.pitch(), -p.yaw(), -p.roll(), -p.bendAxis(), p.bend());
    }

    private static Part ov(String key, Part def) {
        return PoseOverrides.get(key, def);
    }

}
