// The stand-in's CommandEncoder: buffer mapping works on memory; texture commands do nothing.
package com.mojang.blaze3d.systems;

import java.util.OptionalInt;
import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class MemoryCommandEncoder implements CommandEncoder {

    @Override
    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        return new GpuBuffer.MemoryView(buffer);
    }

    @Override
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, OptionalInt clearColor) {
        return new RecordingRenderPass();
    }

    /**
     * Empty in this stub, unlike the game's encoder, which copies or clears the texture on the
     * GPU; texture contents never change here.
     */
    @Override
    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
    }

    @Override
    public void clearColorTexture(GpuTexture texture, int clearColor) {
    }

    @Override
    public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
    }
}
