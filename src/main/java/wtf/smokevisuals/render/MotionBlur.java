/*
 * Blends each rendered world frame with earlier ones after the main world pass, more strongly
 * while the camera turns. apply keeps a copy of the untouched frame in current and the last output
 * in history, then draws a full-screen pass that samples both and writes into the framebuffer
 * colour. The blended result is copied back into history, so trails build up over several frames.
 * All state is static and persists between frames; the textures follow the framebuffer size, and
 * historyReady keeps the pass from sampling a history that holds no frame.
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
import net.minecraft.class_1657;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.feature.Features;

public final class MotionBlur {

    private static final String BLOCK = "BlurInfo";
    /**
     * Size of the BlurInfo block: one std140 vec4 whose x carries the blend weight.
     */
    private static final int BUFFER_SIZE;

    static {
        final Std140SizeCalculator size = new Std140SizeCalculator();
        size.putVec4();
        BUFFER_SIZE = size.get();
    }

    /**
     * No depth test or depth write, and colour is written without alpha, so the pass changes only
     * the RGB of the framebuffer.
     */
    private static final RenderPipeline PIPELINE = RenderPipeline.builder()
            .withLocation(SmokeVisuals.id("pipeline/motion_blur"))
            .withVertexShader("core/screenquad")
            .withFragmentShader(SmokeVisuals.id("core/sv_motion_blur"))
            .withSampler("InSampler")
            .withSampler("HistorySampler")
            .withUniform(BLOCK, class_10789.field_60031)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withColorWrite(true, false)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    private static GpuTexture current;
    private static GpuTextureView currentView;
    private static GpuTexture history;
    /**
     * False until history holds a frame of the current size; cleared when the effect is off or the
     * textures are rebuilt.
     */
    private static boolean historyReady;
    private static class_11285 uniforms;
    private static float lastYaw;
    private static float lastPitch;
    /**
     * Smoothed per-frame change of the two angles, which drives the blend weight.
     */
    private static float speed;
    private static GpuTextureView historyView;

    private MotionBlur() {
    }

    public static void init() {
        WorldRenderEvents.END_MAIN.register((WorldRenderEvents.EndMain) context -> apply());
    }

    private static void apply() {
        final class_310 mc = class_310.method_1551();
        final class_1657 player = mc.field_1724;
        if (player == null || !Features.motionBlurEnabled()) {
            // Dropping the history here keeps an old frame from being blended in when the effect
            // is turned back on.
            historyReady = false;
            return;
        }

        final float deltaYaw = Math.abs(class_3532.method_15393(player.method_36454() - lastYaw));
        final float deltaPitch = Math.abs(player.method_36455() - lastPitch);
        lastYaw = player.method_36454();
        // The stored angles update on every call, so the deltas above always span one frame.
        lastPitch = player.method_36455();
        speed = class_3532.method_16439(0.35f, speed, deltaYaw + deltaPitch);

        // Example: strength 0.5 and speed 5 give 0.5 × (0.2 + 0.8 × 0.5) = 0.3; a still camera
        // keeps 20% of the strength, and speed 10 or more gives all of it.
        final float blend = Features.motionBlurStrength()
                * (0.2f + 0.8f * class_3532.method_15363(speed / 10f, 0f, 1f));

        final class_276 framebuffer = mc.method_1522();
        final GpuTexture color = framebuffer.method_30277();
        final GpuTextureView colorView = framebuffer.method_71639();
        if (color == null || colorView == null) {
            return;
        }

        final int width = framebuffer.field_1482;
        final int height = framebuffer.field_1481;
        // Both textures are rebuilt when the framebuffer size changes; free closes the old ones
        // first.
        if (current == null || current.getWidth(0) != width || current.getHeight(0) != height) {
            free();
            // usage flags 5: copy target that can be sampled
            current = RenderSystem.getDevice().createTexture(() -> "SmokeVisuals blur frame",
                    5, TextureFormat.RGBA8, width, height, 1, 1);
            currentView = RenderSystem.getDevice().createTextureView(current);
            history = RenderSystem.getDevice().createTexture(() -> "SmokeVisuals blur history",
                    5, TextureFormat.RGBA8, width, height, 1, 1);
            historyView = RenderSystem.getDevice().createTextureView(history);
            historyReady = false;
        }

        final CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Snapshot of the unblended frame, so the pass samples a separate texture rather than the
        // one it renders into.
        encoder.copyTextureToTexture(color, current, 0, 0, 0, 0, 0, width, height);

        // A negligible weight skips the pass, but history is still refreshed below.
        if (historyReady && blend > 0.001f) {
            if (uniforms == null) {
                uniforms = new class_11285(() -> "SmokeVisuals motion blur", 130, BUFFER_SIZE);
            }
            try (final GpuBuffer.MappedView mapped = encoder.mapBuffer(uniforms.method_71119(), false, true)) {
                // Only x carries the weight; the other components fill out the vec4.
                Std140Builder.intoBuffer(mapped.data()).putVec4(blend, 0f, 0f, 0f);
            }

            try (final RenderPass pass = encoder.createRenderPass(() -> "SmokeVisuals motion blur",
                    colorView, OptionalInt.empty())) {
                pass.setPipeline(PIPELINE);
                RenderSystem.bindDefaultUniforms(pass);
                pass.bindTexture("InSampler", currentView, RenderSystem.getSamplerCache()
                        .method_75294(FilterMode.LINEAR));
                pass.bindTexture("HistorySampler", historyView, RenderSystem.getSamplerCache()
                        .method_75294(FilterMode.LINEAR));
                pass.setUniform(BLOCK, uniforms.method_71119());
                pass.draw(0, 3);
            }
        }

        // Copying after the pass stores the blended output, which then feeds the next frame's
        // blend.
        encoder.copyTextureToTexture(color, history, 0, 0, 0, 0, 0, width, height);
        historyReady = true;
    }

    /**
     * Views are closed before the textures they were made from; the null checks cover the first
     * call.
     */
    private static void free() {
        if (currentView != null) {
            currentView.close();
        }
        if (current != null) {
            current.close();
        }
        if (historyView != null) {
            historyView.close();
        }
        if (history != null) {
            history.close();
        }
    }
}
