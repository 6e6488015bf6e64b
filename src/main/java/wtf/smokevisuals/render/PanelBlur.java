/*
 * Blurs the world image behind up to MAX screen rectangles queued by other rendering code. add and
 * addStrong append panels to NEXT; at the end of each main world render, apply takes and clears
 * that list, copies the framebuffer colour, packs a header and per-panel data into one std140
 * uniform block, and runs a single full-screen pass that writes the result back. Panel coordinates
 * are scaled by toPixels into framebuffer pixels, and any panel queued after apply has run waits
 * for the next frame.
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

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1041;
import net.minecraft.class_10789;
import net.minecraft.class_11285;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;

import wtf.smokevisuals.SmokeVisuals;

public final class PanelBlur {

    /**
     * Upper bound on panels per frame; further add calls are dropped without notice. It also fixes
     * the length of both uniform arrays.
     */
    private static final int MAX = 16;
    private static final String BLOCK = "BlurPanels";
    private static final float RADIUS = 5f;
    private static final int BUFFER_SIZE;

    static {
        final Std140SizeCalculator size = new Std140SizeCalculator();
        // header, one rect per panel, one radius/blur entry per panel
        for (int i = 0; i < MAX * 2 + 1; i++) {
            size.putVec4();
        }
        BUFFER_SIZE = size.get();
    }

    private static final RenderPipeline PIPELINE = RenderPipeline.builder()
            .withLocation(SmokeVisuals.id("pipeline/panel_blur"))
            .withVertexShader("core/screenquad")
            .withFragmentShader(SmokeVisuals.id("core/sv_panel_blur"))
            .withSampler("InSampler")
            .withUniform(BLOCK, class_10789.field_60031)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withColorWrite(true, false)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    private static final List<Panel> NEXT = new ArrayList<>();
    private static GpuTexture copy;
    private static GpuTextureView copyView;
    private static class_11285 uniforms;

    public static boolean manual;

    /**
     * The right radius comes before the left here, and the add overloads pass them in that order.
     */
    private record Panel(float x, float y, float w, float h, float radiusRight, float radiusLeft,
                         float blur) {
    }

    private PanelBlur() {
    }

    public static void init() {
        WorldRenderEvents.END_MAIN.register((WorldRenderEvents.EndMain) context -> apply());
    }

    public static void add(final float x, final float y, final float width, final float height,
                           final float radius) {
        add(x, y, width, height, radius, radius);
    }

    public static void add(final float x, final float y, final float width, final float height,
                           final float radiusLeft, final float radiusRight) {
        // Panels 2 units or less wide or high are ignored, as are any beyond MAX; blur 0 marks a
        // plain panel, unlike the explicit pixel amount from addStrong.
        if (NEXT.size() < MAX && width > 2f && height > 2f) {
            NEXT.add(new Panel(x, y, width, height, radiusRight, radiusLeft, 0f));
        }
    }

    public static void addStrong(final float x, final float y, final float width, final float height,
                                 final float radius, final float blurPixels) {
        if (NEXT.size() < MAX && width > 2f && height > 2f) {
            NEXT.add(new Panel(x, y, width, height, radius, radius, blurPixels));
        }
    }

    private static void apply() {
        final class_310 mc = class_310.method_1551();
        // Draining the queue before any early return means panels never carry over past one apply,
        // even when the pass is skipped.
        final List<Panel> panels = new ArrayList<>(NEXT);
        NEXT.clear();
        if (panels.isEmpty() || mc.field_1687 == null) {
            return;
        }

        final class_276 framebuffer = mc.method_1522();
        final GpuTexture color = framebuffer.method_30277();
        final GpuTextureView colorView = framebuffer.method_71639();
        if (color == null || colorView == null) {
            return;
        }

        final int width = framebuffer.field_1482;
        final int height = framebuffer.field_1481;
        // The snapshot texture is rebuilt, view first, whenever the framebuffer size changes.
        if (copy == null || copy.getWidth(0) != width || copy.getHeight(0) != height) {
            if (copyView != null) {
                copyView.close();
            }
            if (copy != null) {
                copy.close();
            }
            // usage flags 5: copy target that can be sampled
            copy = RenderSystem.getDevice().createTexture(() -> "SmokeVisuals panel blur",
                    5, TextureFormat.RGBA8, width, height, 1, 1);
            copyView = RenderSystem.getDevice().createTextureView(copy);
        }

        final class_1041 window = mc.method_22683();
        // Example: a 1920-pixel framebuffer with method_4486 returning 960 gives 2, so a panel at
        // x 100 lands at pixel 200.
        final float toPixels = width / (float) window.method_4486();
        // The header radius scales with height against 1440: 5 at 1440 and 3.75 at 1080.
        final float radius = RADIUS * height / 1440f;

        if (uniforms == null) {
            uniforms = new class_11285(() -> "SmokeVisuals panel blur uniforms", 130, BUFFER_SIZE);
        }

        final CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // The pass samples this copy while rendering into the framebuffer colour.
        encoder.copyTextureToTexture(color, copy, 0, 0, 0, 0, 0, width, height);

        try (final GpuBuffer.MappedView mapped = encoder.mapBuffer(uniforms.method_71119(), false, true)) {
            final Std140Builder builder = Std140Builder.intoBuffer(mapped.data());
            // Header: panel count as a float, framebuffer width and height, and the scaled radius.
            builder.putVec4(panels.size(), width, height, radius);
            // All MAX slots are written every frame; empty ones get zeros so the previous frame's
            // rectangles are overwritten.
            for (int i = 0; i < MAX; i++) {
                final Panel p = i < panels.size() ? panels.get(i) : null;
                if (p == null) {
                    builder.putVec4(0f, 0f, 0f, 0f);
                } else {
                    builder.putVec4(p.x * toPixels, p.y * toPixels,
                            p.w * toPixels, p.h * toPixels);
                }
            }
            for (int i = 0; i < MAX; i++) {
                // Second array: x is the right radius and y the left, both in pixels, and z is
                // blur scaled by height / 1440, so addStrong with 8 at height 1080 sends 6; w is
                // padding.
                builder.putVec4(i < panels.size() ? panels.get(i).radiusRight * toPixels : 0f,
                        i < panels.size() ? panels.get(i).radiusLeft * toPixels : 0f,
                        i < panels.size() ? panels.get(i).blur * height / 1440f : 0f, 0f);
            }
        }

        try (final RenderPass pass = encoder.createRenderPass(() -> "SmokeVisuals panel blur",
                colorView, OptionalInt.empty())) {
            pass.setPipeline(PIPELINE);
            RenderSystem.bindDefaultUniforms(pass);
            pass.bindTexture("InSampler", copyView,
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.setUniform(BLOCK, uniforms.method_71119());
            pass.draw(0, 3);
        }
    }
}
