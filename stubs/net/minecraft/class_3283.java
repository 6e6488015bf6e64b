// Stand-in for Minecraft's ResourcePackManager (class_3283): the packs on offer and those enabled.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_3283 {
    private final Set<String> available = new LinkedHashSet<>(List.of("vanilla"));
    private final Set<String> enabled = new LinkedHashSet<>(List.of("vanilla"));

    /** Scans for packs: the stand-in has no pack folder and no mod registers a pack, so only the game's own stays. */
    public void method_14445() {
    }

    public class_3288 method_14449(String id) {
        // Each call builds a new empty profile, while Minecraft returns the profile it stored for
        // that id.
        return available.contains(id) ? new class_3288() : null;
    }

    public Collection<String> method_29210() {
        return new ArrayList<>(enabled);
    }

    public boolean method_49427(String id) {
        return available.contains(id) && enabled.add(id);
    }
}
