// The stand-in's RenderPass: records what is bound and drawn; nothing is rasterised.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_12137;

public class RecordingRenderPass implements RenderPass {
    public RenderPipeline pipeline;
    public int drawnVertices;

    @Override
    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public void bindTexture(String name, GpuTextureView view, class_12137 sampler) {
    }

    @Override
    public void setUniform(String name, GpuBuffer buffer) {
    }

    /**
     * Only adds count to drawnVertices; the game's render pass issues a real draw call.
     */
    @Override
    public void draw(int first, int count) {
        drawnVertices += count;
    }

    @Override
    public void close() {
    }
}
