// Stand-in for Minecraft 1.21's Frustum: only a parameter type of a mixin handler.
package net.minecraft;

public class class_4604 {
}
