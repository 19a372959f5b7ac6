// Stand-in for Minecraft 1.21's MathHelper: the helpers the mod calls.
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    public static float method_15363(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    /** Degrees wrapped into [-180, 180). */
    public static float method_15393(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    public static float method_17821(float delta, float start, float end) {
        return start + delta * method_15393(end - start);
    }

    public static double method_16436(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /**
     * This is an exact cosine, whereas Minecraft's MathHelper.cos looks up a precomputed sine
     * table, so values differ slightly.
     */
    public static float method_15362(float rad) {
        return (float) Math.cos(rad);
    }
}
