package wtf.smokevisuals.clickgui;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.OptionalInt;

import net.minecraft.class_10789;
import net.minecraft.class_11285;
import net.minecraft.class_276;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_6367;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.render.ScenePass;

/**
 * Captures one frame of the ClickGUI into an offscreen target and then draws it
 * as a quad in world space in front of the camera that shrinks and fades out.
 *
 * Flow:
 *   - begin()        start capturing on the next frame
 *   - beforeGui()    clear the snapshot target
 *   - target()       redirects GUI rendering into the snapshot target
 *   - afterGui()     copy the snapshot onto the main target, store the view
 *                    parameters and start the animation
 *   - renderWorld()  draw the flying quad over the world
 */
public final class MenuSnapshot {

    /**
     * Milliseconds; progress runs from 0 to 1 over this time.
     */
    private static final float DURATION = 1600f;
    /**
     * The animation ends once progress reaches this fraction, so only the first 640 ms of the 1600
     * ms are ever drawn.
     */
    private static final float VISIBLE_PART = 0.4f;
    private static final float DISTANCE = 1.5f;

    /**
     * Cycle: begin() sets CAPTURE, afterGui() sets CAPTURED, the first renderWorld() sets FLYING,
     * and the end of the animation returns to IDLE.
     */
    private enum State {IDLE, CAPTURE, CAPTURED, FLYING}

    private static State state = State.IDLE;
    private static class_6367 target;
    private static long start;
    private static final Vector3f CENTER = new Vector3f();
    private static final Vector3f RIGHT = new Vector3f();
    private static final Vector3f UP = new Vector3f();
    private static float baseHeight;
    private static float aspect;

    // Fullscreen copy of the snapshot onto the main target
    private static final RenderPipeline BLIT = RenderPipeline.builder()
            .withLocation(SmokeVisuals.id("pipeline/menu_blit"))
            .withVertexShader("core/screenquad")
            .withFragmentShader("core/blit_screen")
            .withSampler("InSampler")
            .withBlend(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    // World-space quad textured with the snapshot
    private static final String BLOCK = "MenuFly";
    private static final RenderPipeline FLY = RenderPipeline.builder()
            .withLocation(SmokeVisuals.id("pipeline/menu_fly"))
            .withVertexShader(SmokeVisuals.id("core/sv_menu_fly"))
            .withFragmentShader(SmokeVisuals.id("core/sv_menu_fly"))
            .withSampler("InSampler")
            .withUniform(BLOCK, class_10789.field_60031)
            .withBlend(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withCull(false)
            .withVertexFormat(class_290.field_60033, VertexFormat.class_5596.field_27379)
            .build();

    // mat4 view-projection, 4 corner positions, alpha
    private static final int BUFFER_SIZE = new Std140SizeCalculator()
            .putMat4f()
            .putVec4().putVec4().putVec4().putVec4()
            .putVec4()
            .get();
    private static class_11285 uniforms;

    private MenuSnapshot() {}

    /** Whether a new snapshot animation can be started. */
    public static boolean available() {
        // A new animation needs a loaded world and no capture or flight in progress.
        return class_310.method_1551().field_1687 != null && state == State.IDLE;
    }

    /**
     * Does not check available(), so callers should check it first or a running flight is
     * restarted.
     */
    public static void begin() {
        state = State.CAPTURE;
    }

    /**
     * Has a side effect: a pending capture is dropped to IDLE as soon as the open screen is not a
     * ClickGuiScreen.
     */
    public static boolean capturing() {
        // Cancel the capture if the ClickGUI is no longer open
        if (state == State.CAPTURE && !(class_310.method_1551().field_1755 instanceof ClickGuiScreen)) {
            state = State.IDLE;
        }
        return state == State.CAPTURE;
    }

    public static boolean captured() {
        return state == State.CAPTURED || state == State.FLYING;
    }

    /** Prepares and clears the snapshot target before the GUI is drawn. */
    public static void beforeGui() {
        if (!capturing()) return;
        class_310 mc = class_310.method_1551();
        class_276 main = mc.method_1522();
        // Created lazily at the main target's size and resized whenever the window size changes,
        // so the blit and sampling cover the same pixels.
        if (target == null) {
            target = new class_6367("SmokeVisuals menu snapshot", main.field_1482, main.field_1481, true);
        } else if (target.field_1482 != main.field_1482 || target.field_1481 != main.field_1481) {
            target.method_1234(main.field_1482, main.field_1481);
        }
        // Color is cleared to 0 (fully transparent) so only what the GUI draws shows up in the
        // premultiplied-alpha blits, and depth is cleared to 1.0.
        RenderSystem.getDevice().createCommandEncoder()
                .clearColorAndDepthTextures(target.method_30277(), 0, target.method_30278(), 1.0);
    }

    /** The render target GUI drawing should use while capturing. */
    public static class_276 target(class_276 original) {
        // Does not call capturing(), so it never cancels a capture and only redirects while a
        // target exists.
        return state == State.CAPTURE && target != null ? target : original;
    }

    /** Finishes the capture after the GUI is drawn. */
    public static void afterGui() {
        // Skips when the capture was cancelled or beforeGui() never created a target.
        if (!capturing() || target == null) return;
        class_310 mc = class_310.method_1551();
        class_276 main = mc.method_1522();

        // Show the captured frame on the main target as well
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Empty clear color, so the main target keeps the frame already drawn and the snapshot is
        // blended over it.
        try (RenderPass pass = encoder.createRenderPass(() -> "SmokeVisuals menu snapshot blit",
                main.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(BLIT);
            RenderSystem.bindDefaultUniforms(pass);
            pass.bindTexture("InSampler", target.method_71639(),
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            // Three vertices with no vertex buffer bound: one fullscreen triangle.
            pass.draw(0, 3);
        }

        // Fix the screen plane in front of the current camera
        class_4184 camera = mc.field_1773.method_19418();
        // Minecraft angles: yaw 0 faces +Z and positive pitch looks down. yaw 0, pitch 0 gives
        // look (0, 0, 1) and yaw 90 gives (-1, 0, 0).
        double yaw = Math.toRadians(camera.method_19330());
        double pitch = Math.toRadians(camera.method_19329());
        Vector3f look = new Vector3f(
                (float) (-Math.sin(yaw) * Math.cos(pitch)),
                (float) (-Math.sin(pitch)),
                (float) (Math.cos(yaw) * Math.cos(pitch))
        ).normalize();
        // RIGHT is look crossed with world up, so the quad stays level with the horizon.
        RIGHT.set(look).cross(0, 1, 0).normalize();
        // UP is perpendicular to both RIGHT and look and points up in the view.
        UP.set(RIGHT).cross(look).normalize();
        // Stored in absolute world coordinates, so the quad stays where it was captured while the
        // camera moves.
        CENTER.set((float) camera.method_71156().field_1352, (float) camera.method_71156().field_1351, (float) camera.method_71156().field_1350).add(new Vector3f(look).mul(DISTANCE));
        // Height of the visible view at DISTANCE from the camera (2 * DISTANCE / m11)
        baseHeight = (3.0f / ScenePass.projection().m11());
        // Math.max avoids dividing by zero for a zero-height target. 1920x1080 gives about 1.78.
        aspect = (float) main.field_1482 / Math.max(1, main.field_1481);
        start = System.currentTimeMillis();
        // CAPTURED rather than FLYING: the flight starts on the next renderWorld() call.
        state = State.CAPTURED;
    }

    /** Draws the flying snapshot over the rendered world. */
    public static void renderWorld() {
        if (state == State.CAPTURED) state = State.FLYING;
        if (state != State.FLYING || target == null) return;

        // Example: 320 ms gives progress 0.2 and t 0.5, and t reaches 1 at 640 ms.
        float progress = Math.min(1f, (System.currentTimeMillis() - start) / DURATION);
        float t = Math.min(1f, progress / VISIBLE_PART);
        // The target is kept for reuse by the next capture, and the quad is never drawn at t = 1.
        if (t >= 1f || class_310.method_1551().field_1687 == null) {
            // Animation finished or no world left to draw into
            state = State.IDLE;
            return;
        }

        // y1 is negative, so eased dips below 0 early on and alpha and size briefly go above their
        // starting values.
        float eased = bezier(0.62f, -0.16f, 0.8f, 0.37f, t);
        float alpha = 1f - eased;
        // Shrinks from full size to 3.3 / 4.3 of it as the quad fades
        float height = baseHeight * (3.3f + alpha) / 4.3f;
        float width = height * aspect;

        class_310 mc = class_310.method_1551();
        // Corners relative to the camera position
        Vector3f camera = new Vector3f(
                (float) mc.field_1773.method_19418().method_71156().field_1352,
                (float) mc.field_1773.method_19418().method_71156().field_1351,
                (float) mc.field_1773.method_19418().method_71156().field_1350
        );
        // Subtracting the current camera position each frame keeps the world-anchored quad in
        // place as the camera moves.
        Vector3f center = new Vector3f(CENTER).sub(camera);
        Vector3f right = new Vector3f(RIGHT).mul(width / 2);
        Vector3f up = new Vector3f(UP).mul(height / 2);
        // Corner order must match the four vec4 slots written to the MenuFly block.
        Vector3f topLeft = new Vector3f(center).sub(right).add(up);
        Vector3f bottomLeft = new Vector3f(center).sub(right).sub(up);
        Vector3f bottomRight = new Vector3f(center).add(right).sub(up);
        Vector3f topRight = new Vector3f(center).add(right).add(up);

        // Created once and rewritten every frame.
        if (uniforms == null) uniforms = new class_11285(() -> "SmokeVisuals menu fly", 130, BUFFER_SIZE);
        // Projection times view, so a point is transformed by the view first.
        Matrix4f viewProjection = new Matrix4f(ScenePass.projection()).mul(ScenePass.view());
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        // Mapped for writing only, with no reading.
        try (GpuBuffer.MappedView mapped = encoder.mapBuffer(uniforms.method_71119(), false, true)) {
            Std140Builder.intoBuffer(mapped.data())
                    .putMat4f(viewProjection)
                    .putVec4(new Vector4f(topLeft, 1f))
                    .putVec4(new Vector4f(bottomLeft, 1f))
                    .putVec4(new Vector4f(bottomRight, 1f))
                    .putVec4(new Vector4f(topRight, 1f))
                    .putVec4(alpha, 0, 0, 0);
        }

        class_276 main = mc.method_1522();
        try (RenderPass pass = encoder.createRenderPass(() -> "SmokeVisuals menu fly", main.method_71639(), OptionalInt.empty())) {
            pass.setPipeline(FLY);
            RenderSystem.bindDefaultUniforms(pass);
            pass.bindTexture("InSampler", target.method_71639(),
                    RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR));
            pass.setUniform(BLOCK, uniforms.method_71119());
            // Six vertices make two triangles, and the corner positions come from the MenuFly
            // block because no vertex buffer is bound.
            pass.draw(0, 6);
        }
        uniforms.method_71121();
    }

    /** Cubic Bézier easing: solves x(u) = t by Newton iteration and returns y(u). */
    private static float bezier(float x1, float y1, float x2, float y2, float t) {
        // Starts at u = t and runs at most 8 steps. It stops once the error is below 1e-5 or the
        // slope is near zero, which avoids a huge step. u is clamped to [0, 1].
        float u = t;
        for (int i = 0; i < 8; i++) {
            float x = curve(x1, x2, u) - t;
            float dx = derivative(x1, x2, u);
            if (Math.abs(x) < 1.0E-5f || Math.abs(dx) < 1.0E-6f) break;
            u = Math.max(0f, Math.min(1f, u - x / dx));
        }
        return curve(y1, y2, u);
    }

    /**
     * One axis of a cubic Bézier from 0 to 1 with control values a and b. At t = 0.5 this is
     * 0.375a + 0.375b + 0.125.
     */
    private static float curve(float a, float b, float t) {
        float inv = 1f - t;
        return 3 * inv * inv * t * a + 3 * inv * t * t * b + t * t * t;
    }

    /**
     * Exact derivative of curve() with respect to t, used as the Newton slope.
     */
    private static float derivative(float a, float b, float t) {
        float inv = 1f - t;
        return 3 * inv * inv * a + 6 * inv * t * (b - a) + 3 * t * t * (1 - b);
    }
}
