// Stand-in for Minecraft 1.21's Text: a literal string.
package net.minecraft;

@FunctionalInterface
public interface class_2561 {
    String getString();

    static class_2561 method_43470(String s) {
        return () -> s;
    }
}
