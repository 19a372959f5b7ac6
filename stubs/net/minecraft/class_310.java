// Stand-in for Minecraft 1.21's MinecraftClient: the one game client, as far as the mod reaches into it.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_742 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_437 field_1755;
    public final class_757 field_1773 = new class_757();
    /** Host: the window, in GUI pixels. */
    public int width = 640, height = 360;

    public static class_310 method_1551() { return INSTANCE; }

    /** Sets the screen and initialises it at the window's size; null closes it. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, width, height);
    }

    public boolean method_1569() { return true; }

    public void execute(Runnable task) { task.run(); }

    /** Host: one client tick, the open screen first. */
    public void tick() {
        if (field_1755 != null) field_1755.method_25393();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
