// Stand-in for blaze3d's GpuDevice: what the mod asks of the device; MemoryGpuDevice answers it.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public interface GpuDevice {
    GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height,
                             int depth, int mipLevels);

    GpuTextureView createTextureView(GpuTexture texture);

    CommandEncoder createCommandEncoder();
}
