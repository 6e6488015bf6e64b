// Stand-in for Minecraft's GpuSampler (class_12137): a plain holder of its filter.
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

public record class_12137(FilterMode filter) {
}
