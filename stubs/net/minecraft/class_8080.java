// Stand-in for Minecraft 1.21's LimbAnimator: where the walk swing is and how fast it goes.
package net.minecraft;

public class class_8080 {
    public float pos, speed;

    public float method_48572(float tickDelta) { return pos; }

    public float method_48570(float tickDelta) { return speed; }
}
