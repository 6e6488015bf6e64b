// Stand-in for Minecraft's SamplerCache (class_12136): only what the mod calls.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

import com.mojang.blaze3d.textures.FilterMode;

public class class_12136 {
    private final Map<FilterMode, class_12137> samplers = new EnumMap<>(FilterMode.class);

    public class_12137 method_75294(FilterMode filterMode) {
        return samplers.computeIfAbsent(filterMode, class_12137::new);
    }
}
