// Stand-in for Minecraft 1.21's LivingEntity (intermediary names).
package net.minecraft;

import java.util.UUID;

public class class_1309 extends class_1297 {
    public float field_6283, field_6220, field_6241, field_6259;
    public final class_8080 field_42108 = new class_8080();
    public float scale = 1f;

    public class_1309(class_1937 world, UUID uuid, String name) {
        super(world, uuid, name);
    }

    /**
     * Plain field here; the game computes scale.
     */
    public float method_55693() { return scale; }
}
