package wtf.smokevisuals.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.class_11285;

import org.joml.Matrix4f;

/** Fullscreen scene pass for the glass jump-circle mode: uploads the active
 *  rings and the inverse view-projection into one uniform block and draws. */
public final class JumpGlass {
    /**
     * Length of each of the three ring arrays in the uniform block. Both BUFFER_SIZE and the
     * padding loops in apply follow it.
     */
    public static final int MAX = 12;

    private static final String BLOCK = "JumpGlassInfo";
    private static final RenderPipeline PIPELINE = ScenePass.pipeline("jump_glass", BLOCK);
    private static final int BUFFER_SIZE;

    static {
        // fixed layout: inverse view-projection, count, then MAX entries for each ring array
        Std140SizeCalculator size = new Std140SizeCalculator()
                .putMat4f()   // invVP
                .putVec4();   // x = count
        for (int i = 0; i < MAX * 3; i++) size.putVec4(); // circleCenter + border + circleColor
        // With MAX at 12 this is 64 + 16 + 36 × 16 = 656 bytes.
        BUFFER_SIZE = size.get();
    }

    private static class_11285 uniforms;

    /** One ring in camera-relative world space with its look parameters. */
    public record Ring(float x, float y, float z, float radius, float thickness, float strength, float glow, int rgb) {
    }

    private JumpGlass() {
    }

    /** Uploads the inverse view-projection plus up to {@link #MAX} rings in list
     * order and draws the pass. */
    public static void apply(List<Ring> rings) {
        // With no rings, nothing is allocated or drawn.
        if (rings.isEmpty()) return;
        if (uniforms == null) uniforms = new class_11285(() -> "SmokeVisuals jump glass", 130, BUFFER_SIZE);
        // Projection times view, then inverted, so one matrix undoes both in that order.
        Matrix4f inverse = new Matrix4f(ScenePass.projection()).mul(ScenePass.view()).invert();
        int count = Math.min(rings.size(), MAX);
        // All writes happen inside this block, so the mapping is closed before the draw reads the
        // buffer.
        try (GpuBuffer.MappedView mapped = RenderSystem.getDevice().createCommandEncoder().mapBuffer(uniforms.method_71119(), false, true)) {
            Std140Builder builder = Std140Builder.intoBuffer(mapped.data());
            builder.putMat4f(inverse);
            builder.putVec4(count, 0f, 0f, 0f); // x = active count
            // The vec4 arrays are a fixed MAX wide; pad unused slots with zeros so
            // the block stays exactly BUFFER_SIZE.
            for (int i = 0; i < MAX; i++)
                if (i < count) {
                    Ring r = rings.get(i);
                    builder.putVec4(r.x(), r.y(), r.z(), r.radius()); // xyz center, w = radius
                } else
                    builder.putVec4(0f, 0f, 0f, 0f);
            for (int i = 0; i < MAX; i++)
                if (i < count) {
                    Ring r = rings.get(i);
                    builder.putVec4(r.thickness(), r.strength(), r.glow(), 0f); // x=thickness y=strength z=glow
                } else
                    builder.putVec4(0f, 0f, 0f, 0f);
            for (int i = 0; i < MAX; i++) {
                int c = i < count ? rings.get(i).rgb() : 0;
                // Only the low 24 bits are used and alpha is fixed at 1. For example, 0xFF8000
                // becomes (1, 0.502, 0, 1).
                builder.putVec4(((c >> 16) & 0xFF) / 255f, ((c >> 8) & 0xFF) / 255f, (c & 0xFF) / 255f, 1f);
            }
        }
        ScenePass.draw(PIPELINE, BLOCK, uniforms.method_71119());
        uniforms.method_71121();
    }
}
