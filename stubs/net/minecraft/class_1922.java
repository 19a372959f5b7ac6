// Stand-in for Minecraft 1.21's BlockView: only a parameter type of CameraMixin.
package net.minecraft;

public interface class_1922 {
}
