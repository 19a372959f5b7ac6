// Stand-in for Minecraft 1.21's MatrixStack: one matrix, translated and rotated.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    public final Matrix4f matrix = new Matrix4f();

    public void method_46416(float x, float y, float z) { matrix.translate(x, y, z); }

    public void method_22907(Quaternionf q) { matrix.rotate(q); }
}
