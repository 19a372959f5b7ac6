// Stand-in for Minecraft 1.21's BipedEntityModel: the arms and the hand swing.
package net.minecraft;

public class class_572<T extends class_1309> {
    public final class_630 field_3401 = new class_630();
    public final class_630 field_27433 = new class_630();
    public float field_3447;
}
