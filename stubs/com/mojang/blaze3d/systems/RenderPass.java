// Stand-in for blaze3d's RenderPass: what the mod binds and draws; RecordingRenderPass records it.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_12137;

public interface RenderPass extends AutoCloseable {
    void setPipeline(RenderPipeline pipeline);

    void bindTexture(String name, GpuTextureView view, class_12137 sampler);

    void setUniform(String name, GpuBuffer buffer);

    void draw(int first, int count);

    @Override
    void close();
}
