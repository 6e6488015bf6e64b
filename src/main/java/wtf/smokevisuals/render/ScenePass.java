package wtf.smokevisuals.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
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

import net.minecraft.class_10789;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix4f;

import wtf.smokevisuals.SmokeVisuals;

/**
 * The shared mechanics of every pass that draws onto the game frame.
 *
 * <p>Each such pass first copies the framebuffer into a scratch texture and
 * samples that while drawing into the frame. The copy is reused across passes
 * and only reallocated when the framebuffer size changes.</p>
 *
 * <p>The view/projection pair is stored as copies via {@link #capture}.</p>
 */
public final class ScenePass {

    /**
     * These are fixed instances. capture() copies into them, so later changes to the caller's
     * matrices do not leak in.
     */
    private static final Matrix4f VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();

    private static GpuTexture copy;
    private static GpuTextureView copyView;

    private ScenePass() {
    }

    /** Stores copies of the given view and projection matrices. */
    public static void capture(Matrix4f view, Matrix4f projection) {
        VIEW.set(view);
        PROJECTION.set(projection);
    }

    /**
     * This returns the shared instance, not a copy. Mutating it changes what every later caller
     * sees until the next capture().
     */
    public static Matrix4f view() {
        return VIEW;
    }

    public static Matrix4f projection() {
        return PROJECTION;
    }

    /**
     * A fullscreen effect pipeline: no depth test or write, the screen-quad
     * vertex shader, the frame copy ({@code InSampler}) and depth
     * ({@code DepthSampler}) samplers, plus one uniform block.
     *
     * @param name        the fragment shader name ({@code core/sv_<name>})
     * @param uniformBlock the interface block the fragment shader reads
     */
    public static RenderPipeline pipeline(String name, String uniformBlock) {
        // For example, name "blur" gives fragment shader core/sv_blur and pipeline location
        // pipeline/blur.
        class_2960 id = SmokeVisuals.id("core/sv_" + name);
        return RenderPipeline.builder()
                .withLocation(SmokeVisuals.id("pipeline/" + name))
                .withVertexShader("core/screenquad")
                .withFragmentShader(id)
                .withSampler("InSampler")
                .withSampler("DepthSampler")
                .withUniform(uniformBlock, class_10789.field_60031)
                .withDepthWrite(false)
                .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
                .withColorWrite(true, false)
                .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
                .build();
    }

    /**
     * Runs one fullscreen pass: snapshots the frame, then draws
     * {@code pipeline} into it with the given uniform block bound.
     */
    public static void draw(RenderPipeline pipeline, String uniformBlock, GpuBuffer uniforms) {
        class_276 framebuffer = class_310.method_1551().method_1522();
        GpuTexture color = framebuffer.method_30277();
        GpuTextureView colorView = framebuffer.method_71639();
        GpuTextureView depth = framebuffer.method_71640();
        // All three targets are required, because the pipeline binds both colour and depth
        // samplers.
        if (color == null || colorView == null || depth == null) {
            return;
        }

        int width = framebuffer.field_1482;
        int height = framebuffer.field_1481;

        // The copy must match the current framebuffer size before the texture-to-texture copy
        // below.
        ensureCopy(width, height);

        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // This snapshots the frame so the pass reads unchanged pixels while writing into
        // colorView.
        encoder.copyTextureToTexture(color, copy, 0, 0, 0, 0, 0, width, height);

        try (RenderPass pass = encoder.createRenderPass(
                () -> "SmokeVisuals " + pipeline.getLocation(), colorView, OptionalInt.empty())) {
            pass.setPipeline(pipeline);
            RenderSystem.bindDefaultUniforms(pass);
            pass.bindTexture("InSampler", copyView,
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            // Depth uses nearest sampling, so each pixel reads one stored depth rather than a
            // blend across edges.
            pass.bindTexture("DepthSampler", depth,
                    RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
            pass.setUniform(uniformBlock, uniforms);
            pass.draw(0, 3);
        }
    }

    private static void ensureCopy(int width, int height) {
        // The existing copy is reused whenever the size is unchanged.
        if (copy != null && copy.getWidth(0) == width && copy.getHeight(0) == height) {
            return;
        }

        // The old view is closed before the texture it was created from.
        if (copyView != null) {
            copyView.close();
        }
        if (copy != null) {
            copy.close();
        }

        copy = RenderSystem.getDevice().createTexture(() -> "SmokeVisuals scene copy",
                5, TextureFormat.RGBA8, width, height, 1, 1);
        copyView = RenderSystem.getDevice().createTextureView(copy);
    }
}
