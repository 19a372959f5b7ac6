// Stand-in for Minecraft 1.21's TextRenderer: measures text in the font the draw context paints with.
package net.minecraft;

import java.awt.Font;
import java.awt.font.FontRenderContext;

public class class_327 {
    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    public int method_1727(String text) {
        return (int) Math.ceil(FONT.getStringBounds(text, FRC).getWidth());
    }
}
