// Stand-in for Minecraft 1.21's TextFieldWidget: keeps its text, length limit and change listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 {
    private final class_327 font;
    private final int x, y, w, h;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private Consumer<String> listener;
    private boolean focused;

    public class_342(class_327 font, int x, int y, int w, int h, class_2561 message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void method_1880(int max) { maxLength = max; }

    public void method_1852(String s) {
        text = s.length() > maxLength ? s.substring(0, maxLength) : s;
        if (listener != null) listener.accept(text);
    }

    public void method_47404(class_2561 p) { placeholder = p; }

    public void method_1863(Consumer<String> l) { listener = l; }

    public boolean method_25405(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    public void method_25365(boolean f) { focused = f; }

    /**
     * Any mouse button counts here, where the game's widget reacts only to the left button.
     */
    public boolean method_25402(double mx, double my, int button) { return method_25405(mx, my); }

    public boolean method_25400(char chr, int modifiers) {
        // No cursor here: characters always go on the end, where the game inserts them at the
        // cursor.
        if (!focused || chr < ' ' || text.length() >= maxLength) return false;
        method_1852(text + chr);
        return true;
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        ctx.method_25294(x, y, x + w, y + h, 0xFF000000);
        ctx.method_49601(x, y, w, h, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        boolean empty = text.isEmpty() && placeholder != null;
        ctx.method_25303(font, empty ? placeholder.getString() : text + (focused ? "_" : ""), x + 4, y + (h - 8) / 2,
                empty ? 0xFF707070 : 0xFFE0E0E0);
    }
}
