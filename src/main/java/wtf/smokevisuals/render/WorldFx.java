package wtf.smokevisuals.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

import wtf.smokevisuals.SmokeVisuals;

/**
 * Shared plumbing for the 3D effect render layers (world effects and jump circles).
 * Every layer draws through the {@code sv_world} vertex shader and its own fragment
 * shader, with the jump circle texture bound to Sampler0.
 */
public final class WorldFx {
    public static final class_2960 CIRCLE = SmokeVisuals.id("textures/jump_circle.png");

    /**
     * The array order fixes the mode index, from 0 for plasma to 3 for cobweb.
     */
    private static final String[] EFFECTS = {"plasma", "nebula", "starfield", "cobweb"};
    private static final class_1921[] EFFECT_LAYERS = new class_1921[EFFECTS.length];

    public static final class_1921 CIRCLE_LAYER;

    static {
        for (int i = 0; i < EFFECTS.length; i++) {
            // Each name gives layer sv_fx_<name> and fragment shader core/sv_fx_<name>.
            EFFECT_LAYERS[i] = layer("sv_fx_" + EFFECTS[i], pipeline("fx_" + EFFECTS[i]));
        }
        CIRCLE_LAYER = layer("sv_jump_circle", pipeline("jump_circle"));
    }

    private WorldFx() {
    }

    public static class_1921 effect(int mode) {
        // Out-of-range modes clamp to the first or last effect.
        return EFFECT_LAYERS[Math.max(0, Math.min(EFFECT_LAYERS.length - 1, mode))];
    }

    private static RenderPipeline pipeline(String name) {
        return RenderPipeline.builder(class_10799.field_60125, class_10799.field_60126)
                .withLocation(SmokeVisuals.id("pipeline/" + name))
                .withVertexShader(SmokeVisuals.id("core/sv_world"))
                .withFragmentShader(SmokeVisuals.id("core/sv_" + name))
                .withSampler("Sampler0")
                .withBlend(BlendFunction.TRANSLUCENT)
                .withDepthWrite(false)
                .withCull(false)
                .withVertexFormat(class_290.field_1580, VertexFormat.class_5596.field_27382)
                .build();
    }

    private static class_1921 layer(String name, RenderPipeline pipeline) {
        return class_1921.method_75940(name,
                class_12247.method_75927(pipeline)
                        .method_76560("Sampler0", CIRCLE, () -> RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR))
                        .method_75937().method_75938());
    }

    /**
     * The light lane carries the effect strength (x1000, capped at 32) and a mask flag;
     * the overlay lane carries a clock looping every 600 seconds, as whole seconds and
     * the fraction scaled to 32767.
     */
    public static void vertex(class_4588 consumer, Matrix4f matrix, float x, float y, float z,
                              int color, float u, float v, float strength, boolean mask) {
        // The modulo keeps whole within 0 to 599. Example: 12.5 s gives whole 12 and part 16383.
        double seconds = (System.currentTimeMillis() % 600_000L) / 1000.0;
        int whole = (int) seconds;
        int part = (int) ((seconds - whole) * 32767D);
        // Strength 0.5 is sent as 500, and anything above 32 is sent as 32000.
        consumer.method_22918(matrix, x, y, z).method_39415(color).method_22913(u, v)
                .method_60796(Math.round(Math.min(strength, 32f) * 1000f), mask ? 1 : 0)
                .method_22921(whole, part).method_22914(0f, 1f, 0f);
    }

    public static int argb(int rgb, float alpha) {
        // Alpha is clamped to 0 to 1, so 0.5 becomes 128. Any high byte in rgb is discarded.
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255f);
        return (a << 24) | (rgb & 0xffffff);
    }
}
