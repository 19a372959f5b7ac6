// Stand-in for Minecraft 1.21's ClientWorld: the players in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class class_638 extends class_1937 {
    public final List<class_742> players = new ArrayList<>();

    public class_638() {
        super(true);
    }

    public class_1657 method_18470(UUID id) {
        for (class_742 p : players) {
            if (p.method_5667().equals(id)) return p;
        }
        return null;
    }
}
