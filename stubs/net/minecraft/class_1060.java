// Stand-in for Minecraft's TextureManager (class_1060): textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** The texture with this id; an unknown id gets a plain texture, as a missing one would. */
    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, ignored -> new class_1044());
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }
}
