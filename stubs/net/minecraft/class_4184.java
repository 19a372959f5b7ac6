// Stand-in for Minecraft 1.21's Camera: its position, set by the host.
package net.minecraft;

public class class_4184 {
    public class_243 pos = new class_243(0, 0, 0);

    public class_243 method_19326() { return pos; }
}
