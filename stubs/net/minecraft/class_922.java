// Stand-in for Minecraft 1.21's LivingEntityRenderer: only a mixin target here.
package net.minecraft;

public abstract class class_922 {
}
