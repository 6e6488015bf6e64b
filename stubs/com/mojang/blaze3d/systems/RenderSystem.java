// Stand-in for blaze3d's RenderSystem: hands out the stand-in device and sampler cache.
package com.mojang.blaze3d.systems;

import net.minecraft.class_12136;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new MemoryGpuDevice();
    private static final class_12136 SAMPLERS = new class_12136();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static class_12136 getSamplerCache() {
        return SAMPLERS;
    }

    /**
     * Empty in this stub, unlike the game's, which binds its default uniform buffers to the pass.
     */
    public static void bindDefaultUniforms(RenderPass pass) {
    }
}
