// Stand-in for Minecraft 1.21's AbstractClientPlayerEntity, the player type PlayerAnimator hands over.
package net.minecraft;

import java.util.UUID;

public class class_742 extends class_1657 {
    public class_742(class_638 world, UUID uuid, String name) {
        super(world, uuid, name);
    }
}
