// Stand-in for Minecraft 1.21's Screen: size, font, children, input passed to the child under the mouse or in focus.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    /** Host: whether Shift is held. */
    public static boolean shift;

    protected class_310 field_22787;
    public int field_22789, field_22790;
    protected class_327 field_22793;
    private final List<class_342> children = new ArrayList<>();
    private class_342 focused;

    protected class_437(class_2561 title) {
    }

    /** Host: the client sets the screen up at the window's size. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    public void method_25393() {}

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_342 c : children) c.method_25394(context, mouseX, mouseY, delta);
    }

    public boolean method_25402(double mx, double my, int button) {
        for (class_342 c : children) {
            if (c.method_25402(mx, my, button)) {
                method_25395(c);
                return true;
            }
        }
        return false;
    }

    // the text field, the only child here, takes no drag, release or wheel
    public boolean method_25403(double mx, double my, int button, double dx, double dy) { return false; }

    public boolean method_25406(double mx, double my, int button) { return false; }

    public boolean method_25401(double mx, double my, double horizontal, double vertical) { return false; }

    /** A typed character goes to the child in focus. */
    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    protected <T extends class_342> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public void method_25395(class_342 child) {
        if (focused != null) focused.method_25365(false);
        focused = child;
        if (child != null) child.method_25365(true);
    }

    public static boolean method_25442() { return shift; }
}
