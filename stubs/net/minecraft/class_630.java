// Stand-in for Minecraft 1.21's ModelPart: its rotation.
package net.minecraft;

public class class_630 {
    public float field_3654, field_3675, field_3674;

    public void method_17138(class_630 part) {
        field_3654 = part.field_3654;
        field_3675 = part.field_3675;
        field_3674 = part.field_3674;
    }
}
