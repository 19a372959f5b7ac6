// Stand-in for Minecraft 1.21's Entity (intermediary names): only what the mod calls, plus the host's setters.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_1297 {
    private final class_1937 world;
    private final UUID uuid;
    private final String name;
    private class_1297 vehicle;
    private final List<class_1297> passengers = new ArrayList<>();
    public double field_6014, field_6036, field_5969;
    private double x, y, z;
    public float pitch;

    public class_1297(class_1937 world, UUID uuid, String name) {
        this.world = world;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() { return uuid; }

    public class_1297 method_5854() { return vehicle; }

    public boolean method_5782() { return !passengers.isEmpty(); }

    public boolean method_5765() { return vehicle != null; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public class_1937 method_37908() { return world; }

    public class_2561 method_5477() { return class_2561.method_43470(name); }

    /**
     * Ignores tickDelta and returns the current pitch, where the game interpolates between the
     * previous and current pitch.
     */
    public float method_5695(float tickDelta) { return pitch; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /** Host: places the entity, its previous position too. */
    public void setPos(double x, double y, double z) {
        field_6014 = this.x = x;
        field_6036 = this.y = y;
        field_5969 = this.z = z;
    }

    /** Host: this entity mounts {@code v} (null dismounts). */
    public void ride(class_1297 v) {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = v;
        if (v != null) v.passengers.add(this);
    }
}
