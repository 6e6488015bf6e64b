// Stand-in for blaze3d's CommandEncoder: the commands the mod records; MemoryCommandEncoder carries them out.
package com.mojang.blaze3d.systems;

import java.util.OptionalInt;
import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public interface CommandEncoder {
    GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write);

    RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor);

    void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
                              int sourceX, int sourceY, int width, int height);

    void clearColorTexture(GpuTexture texture, int clearColor);

    void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth);
}
