// Stand-in for Minecraft's TextureManager (class_1060): textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    /** The texture with this id; an unknown id gets a plain texture, as a missing one would. */
    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, ignored -> new class_1044());
    }

    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /** The id of the texture behind this view, or null; the render state reads text back by it. */
    public class_2960 idOf(GpuTextureView view) {
        for (Map.Entry<class_2960, class_1044> e : textures.entrySet()) if (e.getValue().method_71659() == view) return e.getKey();
        return null;
    }
}
