package wtf.smokevisuals.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_10799;
import net.minecraft.class_290;

import wtf.smokevisuals.SmokeVisuals;

/**
 * The GUI pipelines behind {@link GuiShape}. Every one takes the full vertex layout GuiShape
 * writes (position, color, uv, overlay, light, normal) as quads through the shared sv_gui vertex
 * shader; each has its own fragment shader that reads the shape from those attributes.
 */
public final class SvPipelines {
    public static final RenderPipeline RECT = gui("rect", false);
    public static final RenderPipeline OUTLINE = gui("outline", false);
    public static final RenderPipeline SHADOW = gui("shadow", false);
    public static final RenderPipeline GLOW = gui("glow", false);
    public static final RenderPipeline ARC = gui("arc", false);
    public static final RenderPipeline TEXTURE = gui("texture", true);
    public static final RenderPipeline MSDF = gui("msdf", true);

    private SvPipelines() {
    }

    /** Pipeline {@code pipeline/gui_<name>} drawn by fragment shader {@code core/sv_<name>}. */
    private static RenderPipeline gui(String name, boolean sampled) {
        RenderPipeline.Builder builder = RenderPipeline.builder(class_10799.field_60125)
                .withLocation(SmokeVisuals.id("pipeline/gui_" + name))
                .withVertexShader(SmokeVisuals.id("core/sv_gui"))
                .withFragmentShader(SmokeVisuals.id("core/sv_" + name))
                .withBlend(BlendFunction.TRANSLUCENT)
                .withVertexFormat(class_290.field_1580, VertexFormat.class_5596.field_27382)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withCull(false);
        if (sampled) builder.withSampler("Sampler0");
        return builder.build();
    }
}
