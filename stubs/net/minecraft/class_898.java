// Stand-in for Minecraft 1.21's EntityRenderDispatcher: only a mixin target here.
package net.minecraft;

public class class_898 {
}
