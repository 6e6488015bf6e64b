/*
 * Applies the configured saturation factor to the finished world frame at the end of main world
 * rendering. init hooks apply onto the END_MAIN event; apply bails out when there is no player,
 * the feature is off or the factor is near 1, then copies the framebuffer colour into a private
 * texture, writes the factor into a uniform buffer and draws a fullscreen pass that samples the
 * copy and writes back into the framebuffer. The copy texture and its view persist between frames
 * and are rebuilt through free only when the framebuffer size changes, while the uniform buffer is
 * made once and reused.
 */
package wtf.smokevisuals.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalInt;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10789;
import net.minecraft.class_11285;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.feature.Features;

/**
 * Global saturation for the game frame.
 *
 * <p>A fullscreen pass at {@link WorldRenderEvents#END_MAIN} copies the frame
 * (the pass samples the copy while writing the framebuffer) and draws it back
 * through the saturation shader with the configured factor. A factor of about
 * 1 skips the pass.</p>
 */
public final class Saturation {

    /**
     * The same string names the block when the pipeline is built and when the buffer is bound in
     * apply, so both must change together.
     */
    private static final String BLOCK = "SaturationInfo";

    // float factor + 3 floats of padding -> one std140 vec4.
    private static final int BUFFER_SIZE;

    static {
        // Under std140 one vec4 takes 16 bytes, enough for the factor plus padding.
        Std140SizeCalculator size = new Std140SizeCalculator();
        size.putVec4();
        BUFFER_SIZE = size.get();
    }

    /**
     * Colour is written but alpha is not, so the framebuffer keeps its alpha channel; depth is
     * neither tested nor written.
     */
    private static final RenderPipeline PIPELINE = RenderPipeline.builder()
            .withLocation(SmokeVisuals.id("pipeline/saturation"))
            .withVertexShader("core/screenquad")
            .withFragmentShader(SmokeVisuals.id("core/sv_saturation"))
            .withSampler("InSampler")
            .withUniform(BLOCK, class_10789.field_60031)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withColorWrite(true, false)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    /**
     * Null before the first pass and after free; otherwise sized to the framebuffer seen at the
     * last reallocation.
     */
    private static GpuTexture frame;
    private static GpuTextureView frameView;
    private static class_11285 uniforms;

    private Saturation() {
    }

    public static void init() {
        WorldRenderEvents.END_MAIN.register((WorldRenderEvents.EndMain) context -> apply());
    }

    private static void apply() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || !Features.saturationEnabled()) {
            return;
        }

        float factor = Features.saturationFactor();
        // For example 1.004 differs by 0.004 and is skipped, while 0.99 differs by 0.01 and runs
        // the pass.
        if (Math.abs(factor - 1.0f) < 0.005f) {
            return;
        }

        class_276 framebuffer = mc.method_1522();
        GpuTexture color = framebuffer.method_30277();
        GpuTextureView colorView = framebuffer.method_71639();
        if (color == null || colorView == null) {
            return;
        }

        int width = framebuffer.field_1482;
        int height = framebuffer.field_1481;

        // After a resize such as 1920x1080 to 1280x720 the width check fails, so the old pair is
        // closed and a new one is created at the new size.
        if (frame == null || frame.getWidth(0) != width || frame.getHeight(0) != height) {
            free();
            frame = RenderSystem.getDevice().createTexture(() -> "SmokeVisuals saturation frame",
                    5, TextureFormat.RGBA8, width, height, 1, 1);
            frameView = RenderSystem.getDevice().createTextureView(frame);
        }

        if (uniforms == null) {
            uniforms = new class_11285(() -> "SmokeVisuals saturation", 130, BUFFER_SIZE);
        }

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The copy has to happen before the pass, because the pass samples the copy rather than
        // the texture it writes.
        encoder.copyTextureToTexture(color, frame, 0, 0, 0, 0, 0, width, height);

        // Only x carries the factor; the mapping closes at the end of this block, before the pass
        // binds the buffer.
        try (GpuBuffer.MappedView mapped = encoder.mapBuffer(uniforms.method_71119(), false, true)) {
            Std140Builder.intoBuffer(mapped.data()).putVec4(factor, 0.0F, 0.0F, 0.0F);
        }

        try (RenderPass pass = encoder.createRenderPass(() -> "SmokeVisuals saturation", colorView, OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            RenderSystem.bindDefaultUniforms(pass);
            pass.bindTexture("InSampler", frameView,
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.setUniform(BLOCK, uniforms.method_71119());
            // Draws three vertices from index zero; no vertex buffer is set here.
            pass.draw(0, 3);
        }
    }

    /**
     * The view is closed before its texture, and both fields are nulled so the next apply
     * allocates afresh.
     */
    private static void free() {
        if (frameView != null) {
            frameView.close();
            frameView = null;
        }
        if (frame != null) {
            frame.close();
            frame = null;
        }
    }
}
