package wtf.smokevisuals.render;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_11285;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import wtf.smokevisuals.feature.Features;

/**
 * Soap bubbles that drift up around the player's feet, drawn through one
 * {@link ScenePass} pass.
 *
 * <p>A CPU list tracks up to {@code MAX} bubbles. Each frame their world
 * centres are projected to screen UVs and uploaded, with colour, size and
 * distortion settings, into a uniform block for the shader.
 */
public final class Bubbles {

    /**
     * MAX also sizes the uniform block. The upload loops always write exactly MAX entries for each
     * of the two per-bubble arrays.
     */
    private static final int MAX = 48;

    // Dynamic std140 block: 2 vec4 header + 2 vec4 per bubble (48 max).
    private static final String BLOCK = "BubbleInfo";
    private static final RenderPipeline PIPELINE = ScenePass.pipeline("bubbles", BLOCK);
    private static final int BUFFER_SIZE;

    static {
        // 2 header vec4 plus 96 per-bubble vec4 make 98 vec4, which is 1568 bytes.
        Std140SizeCalculator size = new Std140SizeCalculator().putVec4().putVec4();
        for (int i = 0; i < MAX * 2; i++) {
            size.putVec4();
        }
        BUFFER_SIZE = size.get();
    }

    private static final class Bubble {
        double x, y, z;       // world position
        double lastX, lastY, lastZ; // position last tick, for interpolation
        double vx, vy, vz;    // velocity (blocks/tick)
        float radius;         // world radius at full size (blocks)
        float seed;           // 0..1 per-bubble variation
        float wobble;         // surface wobble amplitude
        float film;           // 0..1 per-bubble film variation
        int age, life;        // ticks
    }

    private static final List<Bubble> BUBBLES = new ArrayList<>();
    private static final Random RANDOM = new Random();
    private static final long START = System.currentTimeMillis();

    /** Fractional spawn accumulator so spawn rate isn't capped to ≤1/tick. */
    private static double spawnDebt = 0.0;

    private static class_11285 uniforms;

    private Bubbles() {}

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(Bubbles::tick);
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(Bubbles::render);
    }

    private static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (player == null || !Features.bubblesEnabled()) {
            BUBBLES.clear();
            return;
        }
        // Freeze the simulation while paused.
        if (mc.method_1493()) return;

        // Move existing bubbles: rise and drift with horizontal drag; drop them at end of life.
        for (int i = BUBBLES.size() - 1; i >= 0; i--) {
            Bubble b = BUBBLES.get(i);
            b.lastX = b.x; b.lastY = b.y; b.lastZ = b.z;
            b.x += b.vx; b.y += b.vy; b.z += b.vz;
            // Drag applies only horizontally. The upward speed stays constant for the bubble's
            // whole life.
            b.vx *= 0.95; b.vz *= 0.95;
            b.age++;
            if (b.age >= b.life) BUBBLES.remove(i);
        }

        // Spawn more the faster the player moves horizontally.
        double dx = player.method_23317() - player.field_6014;
        double dz = player.method_23321() - player.field_5969;
        // This is the player's horizontal movement over the last tick, in blocks.
        double speed = Math.sqrt(dx * dx + dz * dz);
        double rate;
        if (speed > 0.03) {
            // For example, a speed of 0.2 gives a scale of 0.6. Any speed of 1/3 or more gives the
            // full rate.
            double scale = Math.min(1.0, speed * 3.0); // 0→1 with speed
            rate = Features.bubblesAmount() * 0.35 * scale;
        } else {
            rate = 0.04; // faint trail when standing still
        }
        spawnDebt += rate;
        // At the idle rate of 0.04, one bubble spawns every 25 ticks.
        while (spawnDebt >= 1.0 && BUBBLES.size() < MAX) {
            spawnDebt -= 1.0;
            spawn(player);
        }
        // Without this clamp, debt would keep growing while at MAX and then release a burst of
        // spawns.
        spawnDebt = Math.min(spawnDebt, 1.0); // don't bank a burst while capped
    }

    private static void spawn(class_746 player) {
        Bubble b = new Bubble();
        double ang = RANDOM.nextDouble() * Math.PI * 2.0;
        double dist = 0.2 + RANDOM.nextDouble() * 0.5;
        b.x = player.field_6014 + Math.cos(ang) * dist;
        b.z = player.field_5969 + Math.sin(ang) * dist;
        b.y = player.method_23318() + 0.08 + RANDOM.nextDouble() * 0.45;
        b.lastX = b.x; b.lastY = b.y; b.lastZ = b.z; // spawn in place (no first-frame sweep)
        b.vx = (RANDOM.nextDouble() - 0.5) * 0.025;
        b.vz = (RANDOM.nextDouble() - 0.5) * 0.025;
        b.vy = 0.002 + RANDOM.nextDouble() * 0.008;
        // Varied sizes, biased small.
        float t = RANDOM.nextFloat();
        // For example, t = 0.5 gives a radius of 0.05 + 0.07 = 0.12.
        b.radius = 0.05f + t * t * 0.28f; // 0.05..~0.33 blocks, squared → mostly small
        b.seed = RANDOM.nextFloat();
        b.wobble = 0.02f + RANDOM.nextFloat() * 0.05f;
        b.film = RANDOM.nextFloat();
        // This gives 40..89 ticks.
        b.life = 40 + RANDOM.nextInt(50); // 2-4.5 s
        BUBBLES.add(b);
    }

    private static void render(WorldRenderContext ctx) {
        if (BUBBLES.isEmpty() || !Features.bubblesEnabled()) return;

        class_310 mc = class_310.method_1551();
        class_243 cam = mc.field_1773.method_19418().method_71156();
        // Partial tick, used to interpolate between the last and current tick positions.
        float pt = mc.method_61966().method_60637(false);
        float sizeMul = Features.bubblesSize();
        float alpha = Features.bubblesAlpha();

        // World→clip from the ScenePass matrices; the aspect is passed on so
        // the disc stays round.
        Matrix4f proj = ScenePass.projection();
        Matrix4f viewProj = new Matrix4f(proj).mul(ScenePass.view());
        // This is the aspect ratio, taken from the projection's two scale terms.
        float aspect = proj.m11() / proj.m00();

        record Shape(float u, float v, float view, float gw, float alpha, float seed, float wobble, float film) {}
        List<Shape> shapes = new ArrayList<>(BUBBLES.size());
        for (Bubble b : BUBBLES) {
            float a = b.age + pt;
            float norm = class_3532.method_15363(a / b.life, 0f, 1f);
            // At norm 0.94, pop is 1.15 and fade is 0.5. At norm 0.05, grow is about 0.33 and fade
            // is 0.5.
            float grow = norm < 0.15f ? norm / 0.15f : 1f;                              // pop-in
            float pop = norm > 0.88f ? 1f + 0.30f * (norm - 0.88f) / 0.12f : 1f;        // scale-up before pop
            float fade = norm < 0.10f ? norm / 0.10f : norm > 0.88f ? 1f - (norm - 0.88f) / 0.12f : 1f;
            // Slow side-to-side drift so adjacent bubbles slide past each other.
            float wobble = class_3532.method_15374(a * 0.18f + b.seed * 20f) * 0.03f;
            double x = class_3532.method_16436(pt, b.lastX, b.x) - cam.field_1352 + wobble;
            double y = class_3532.method_16436(pt, b.lastY, b.y) - cam.field_1351;
            double z = class_3532.method_16436(pt, b.lastZ, b.z) - cam.field_1350 + class_3532.method_15362(a * 0.15f + b.seed * 20f) * 0.03f;
            float worldRadius = b.radius * sizeMul * (0.35f + 0.65f * grow) * pop;

            // Project the centre to screen UV; the radius in UV units is capped.
            Vector4f clip = viewProj.transform(new Vector4f((float) x, (float) y, (float) z, 1f));
            // This skips bubbles behind or right at the camera, where dividing by w would blow up
            // or flip.
            if (clip.w <= 0.05f) continue;
            float u = clip.x / clip.w * 0.5f + 0.5f;
            float v = clip.y / clip.w * 0.5f + 0.5f;
            // Radius in V units, capped at 0.45 so a bubble next to the camera cannot cover the
            // whole screen.
            float gw = Math.min(worldRadius * proj.m11() / clip.w * 0.5f, 0.45f);
            // The margin of gw keeps bubbles whose disc still overlaps the screen edge.
            if (u < -gw || u > 1f + gw || v < -gw || v > 1f + gw) continue;

            // Depth of the bubble's near surface along the camera ray.
            double lenC = Math.sqrt(x * x + y * y + z * z);
            // This scales the centre onto its near surface. For example, at distance 10 with
            // radius 0.5, eye is 0.95.
            float eye = (float) Math.max(0.0, (lenC - worldRadius) / Math.max(lenC, 1e-4));
            Vector4f eyeClip = viewProj.transform(new Vector4f((float) x * eye, (float) y * eye, (float) z * eye, 1f));
            // NDC depth mapped from -1..1 into 0..1.
            float view = eyeClip.z / eyeClip.w * 0.5f + 0.5f;

            shapes.add(new Shape(u, v, view, gw, alpha * fade, b.seed, b.wobble, b.film));
        }
        if (shapes.isEmpty()) return;
        // Sorted farthest first. Only the first MAX entries are uploaded.
        shapes.sort(java.util.Comparator.comparingDouble(Shape::view).reversed());

        if (uniforms == null) uniforms = new class_11285(() -> "SmokeVisuals bubbles", 130, BUFFER_SIZE);

        int col = Features.bubblesColor();
        // Time wraps every hour, so it stays within 0..3600 s and keeps float precision.
        float time = (System.currentTimeMillis() - START) % 3_600_000L / 1000f;
        // shapes cannot exceed MAX because BUBBLES never does, but the min still bounds the
        // upload.
        int count = Math.min(shapes.size(), MAX);
        var device = RenderSystem.getDevice();
        try (GpuBuffer.MappedView view = device.createCommandEncoder()
                .mapBuffer(uniforms.method_71119(), false, true)) {
            Std140Builder b = Std140Builder.intoBuffer(view.data());
            // Header layout: count, aspect, time, and distortion scaled by 0.35.
            b.putVec4(count, aspect, time, Features.bubblesDistortion() * 0.35f);
            // The colour's own alpha is ignored. Per-bubble alpha is carried in the second array.
            b.putVec4(((col >> 16) & 0xFF) / 255f, ((col >> 8) & 0xFF) / 255f, (col & 0xFF) / 255f, 1f);
            for (int i = 0; i < MAX; i++) {   // fixed 48 — keeps the std140 layout static
                if (i < count) { Shape s = shapes.get(i); b.putVec4(s.u(), s.v(), s.view(), s.gw()); }
                else b.putVec4(0f, 0f, 0f, 0f); // unused slot
            }
            for (int i = 0; i < MAX; i++) {
                if (i < count) { Shape s = shapes.get(i); b.putVec4(s.alpha(), s.seed(), s.wobble(), s.film()); }
                else b.putVec4(0f, 0f, 0f, 0f);
            }
        }
        ScenePass.draw(PIPELINE, BLOCK, uniforms.method_71119());
        uniforms.method_71121();
    }
}
