// Stand-in for Minecraft 1.21's KeyBinding: counts presses until they are consumed.
package net.minecraft;

public class class_304 {
    public final String id;
    private int presses;

    /**
     * Type, code and category are ignored here, unlike Minecraft's KeyBinding.
     */
    public class_304(String id, class_3675.class_307 type, int code, String category) {
        this.id = id;
    }

    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    /** Host: the key went down once. */
    public void press() { presses++; }
}
