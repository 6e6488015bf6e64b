// Stand-in for Minecraft's VertexConsumerProvider (class_4597): one buffer per render layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 method_73477(class_1921 layer);

    /** A provider that keeps one recording buffer per layer. */
    static class_4597 recording() {
        Map<class_1921, class_287> buffers = new LinkedHashMap<>();
        return layer -> buffers.computeIfAbsent(layer, l -> new class_287());
    }
}
