/*
 * Draws one cosmetic into a GUI rectangle as a 3D view projected on the CPU. Quads from
 * CosmeticMesh are centred on cached bounds and rotated by a fixed tilt plus the given yaw. Back
 * faces are dropped and the rest are shaded against a fixed light. The remaining faces are sorted
 * far to near and sent as one batch. Bounds are measured once per cosmetic id at animation time
 * zero and set the scale so the model fills the box.
 */
package wtf.smokevisuals.cosmetics;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1044;
import net.minecraft.class_10799;
import net.minecraft.class_11231;
import net.minecraft.class_290;
import net.minecraft.class_332;

import org.joml.Matrix3f;
import org.joml.Vector3f;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.render.GuiShape;
import wtf.smokevisuals.render.RenderUtil;

/**
 * Immediate-mode 3D preview of one cosmetic in the GUI, painted through the
 * sv_cosmetic fragment shader. Without a depth test, front faces are sorted
 * far to near by summed corner depth (painter's algorithm on the 2D batch).
 */
public final class CosmeticPreview {
    /**
     * Culling is off because draw drops back faces itself; depth testing is off because the
     * far-to-near sort sets the paint order.
     */
    private static final RenderPipeline PIPELINE = RenderPipeline.builder(class_10799.field_60125)
            .withLocation(SmokeVisuals.id("pipeline/cosmetic_preview"))
            .withVertexShader(SmokeVisuals.id("core/sv_gui"))
            .withFragmentShader(SmokeVisuals.id("core/sv_cosmetic"))
            .withSampler("Sampler0")
            .withBlend(BlendFunction.TRANSLUCENT)
            .withVertexFormat(class_290.field_1580, VertexFormat.class_5596.field_27382)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withCull(false)
            .build();
    /**
     * Fixed light direction; faces whose rotated normal points along it get full brightness.
     */
    private static final Vector3f LIGHT = new Vector3f(-0.45f, -0.8f, -0.55f).normalize();

    /** cx/cy/cz: centre of the mesh's bounding box to rotate about; radius: half its diagonal. */
    private record Bounds(float cx, float cy, float cz, float radius) {
    }

    /**
     * xy holds four projected screen corners, uv the copied texture coordinates, depth the sum of
     * corner z (larger is farther), and color packs alpha with a grey shade.
     */
    private record Face(float[] xy, float[] uv, float depth, int color) {
    }

    /**
     * Keyed by cosmetic id and never cleared, so each id keeps its first measurement.
     */
    private static final Map<Integer, Bounds> BOUNDS = new HashMap<>();

    private CosmeticPreview() {
    }

    public static void draw(class_332 context, Cosmetic cosmetic, float x, float y, float w, float h,
                            float yaw, float seconds, float alpha) {
        class_1044 texture = cosmetic.textureObject();
        if (texture == null) {
            return;
        }
        GpuTextureView view = texture.method_71659();
        if (view == null) {
            return;
        }
        BedrockAnimation animation = cosmetic.animation(Cosmetic.Motion.GUI);
        // Measured once, with the GUI animation at time 0.
        Bounds bounds = BOUNDS.computeIfAbsent(cosmetic.id(), id -> measure(cosmetic, animation));
        // A zero radius comes from measure finding no quads.
        if (bounds.radius <= 0) {
            return;
        }

        // Applied to a vector, the yaw about Y happens first, then the fixed 18° tilt about X.
        Matrix3f rotation = new Matrix3f().rotateX((float) Math.toRadians(-18.0))
                .rotateY((float) Math.toRadians(yaw));
        // The bounding radius maps to 46% of the shorter side. Example: a 100×80 box and radius 10
        // give scale 3.68, so the bounding sphere spans about 74 of 80 pixels.
        float scale = Math.min(w, h) * 0.46f / bounds.radius;
        float centerX = x + w / 2.0f;
        float centerY = y + h / 2.0f;
        // The combined alpha is clamped to 0..1; example: 0.5 with a global alpha of 1 gives
        // round(127.5) = 128.
        int alphaByte = Math.round(Math.max(0, Math.min(1, alpha * RenderUtil.alpha())) * 255.0f);

        List<Face> faces = new ArrayList<>();
        Vector3f point = new Vector3f();
        Vector3f normal = new Vector3f();
        float vOffset = cosmetic.frameOffset(seconds * 20.0f);
        CosmeticMesh.build(cosmetic, animation, seconds, vOffset, (positions, uvs, nx, ny, nz) -> {
            rotation.transform(normal.set(nx, ny, nz));
            // After rotation, a normal with z ≥ 0 points away from the viewer.
            if (normal.z >= 0) {
                return; // back-facing
            }
            float[] xy = new float[8];
            float depth = 0;
            for (int k = 0; k < 4; k++) {
                // Corners are centred on the bounds before rotating so the model spins in place.
                point.set(positions[k * 3] - bounds.cx, positions[k * 3 + 1] - bounds.cy,
                        positions[k * 3 + 2] - bounds.cz);
                rotation.transform(point);
                xy[k * 2] = centerX + point.x * scale;
                xy[k * 2 + 1] = centerY + point.y * scale;
                depth += point.z;
            }
            // The diffuse term is clamped at zero and added to 0.55, so shade stays within
            // 0.55..1; a face perpendicular to the light gets round(0.55 × 255) = 140.
            float light = 0.55f + 0.45f * Math.max(0, normal.dot(LIGHT));
            int shade = Math.round(light * 255.0f);
            int color = (alphaByte << 24) | (shade << 16) | (shade << 8) | shade;
            // uvs is cloned because the mesh builder reuses that array for the next quad.
            faces.add(new Face(xy, uvs.clone(), depth, color));
        });
        if (faces.isEmpty()) {
            return;
        }
        // Far faces are drawn first so nearer ones paint over them.
        faces.sort((a, b) -> Float.compare(b.depth, a.depth)); // far first

        class_11231 setup = class_11231.method_70900(view,
                RenderSystem.getSamplerCache().method_75294(FilterMode.NEAREST));
        GuiShape shape = new GuiShape(context, PIPELINE, setup);
        for (Face face : faces) {
            for (int k = 0; k < 4; k++) {
                shape.vertex(face.xy[k * 2], face.xy[k * 2 + 1], face.color,
                        face.uv[k * 2], face.uv[k * 2 + 1], 0, 0, 0, 0, 0, 0, 0);
            }
        }
        shape.submit(context);
    }

    private static Bounds measure(Cosmetic cosmetic, BedrockAnimation animation) {
        // Seeding min above max lets the check below detect a mesh with no quads.
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        CosmeticMesh.build(cosmetic, animation, 0, 0, (positions, uvs, nx, ny, nz) -> {
            for (int k = 0; k < 12; k++) {
                int axis = k % 3;
                min[axis] = Math.min(min[axis], positions[k]);
                max[axis] = Math.max(max[axis], positions[k]);
            }
        });
        if (min[0] > max[0]) {
            return new Bounds(0, 0, 0, 0);
        }
        float dx = max[0] - min[0], dy = max[1] - min[1], dz = max[2] - min[2];
        // Half the box diagonal; example: an 8×4×8 box gives sqrt(144) / 2 = 6.
        float radius = (float) Math.sqrt(dx * dx + dy * dy + dz * dz) / 2.0f;
        return new Bounds((min[0] + max[0]) / 2.0f, (min[1] + max[1]) / 2.0f,
                (min[2] + max[2]) / 2.0f, radius);
    }
}
