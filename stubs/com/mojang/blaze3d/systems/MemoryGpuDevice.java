// The stand-in's GpuDevice: creates the plain texture and encoder holders.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class MemoryGpuDevice implements GpuDevice {

    /**
     * Usage, depth and mipLevels are ignored here, unlike the game's device, which allocates with
     * them.
     */
    @Override
    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height,
                                    int depth, int mipLevels) {
        return new GpuTexture(label.get(), format, width, height);
    }

    @Override
    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }

    @Override
    public CommandEncoder createCommandEncoder() {
        return new MemoryCommandEncoder();
    }
}
