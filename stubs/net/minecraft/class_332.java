// Stand-in for Minecraft 1.21's DrawContext: paints fills, borders and text into a Java2D image.
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class class_332 {
    private final Graphics2D g;

    /** Host: draws on {@code g}, already scaled from GUI pixels. */
    public class_332(Graphics2D g) {
        this.g = g;
        g.setFont(class_327.FONT);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_49601(int x, int y, int w, int h, int argb) {
        method_25294(x, y, x + w, y + 1, argb);
        method_25294(x, y + h - 1, x + w, y + h, argb);
        method_25294(x, y + 1, x + 1, y + h - 1, argb);
        method_25294(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    /**
     * Ignores the font argument, draws no shadow and returns nothing, unlike the game's call; y +
     * 7 turns the top edge into the Java2D baseline.
     */
    public void method_25303(class_327 font, String text, int x, int y, int argb) {
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 7);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int argb) {
        method_25303(font, text, centerX - font.method_1727(text) / 2, y, argb);
    }
}
