package wtf.smokevisuals.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1309;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.hud.TargetTracker;
import wtf.smokevisuals.util.Anim;

/**
 * Target ESP: crystals circling the entity the player last hit ({@link TargetTracker}), either
 * in two rows turning opposite ways or in one row at mid height. They grow and fade in on a
 * target, follow it between ticks and fade out once the tracker lets it go. Each crystal is a
 * stretched octahedron; "Glass" makes its faces clearer and its upper tips shine towards white.
 */
public final class TargetEsp {
    private static final int PER_ROW = 6;
    /** Half-width and half-height of one crystal in blocks at full size. */
    private static final float WIDTH = 0.09f;
    private static final float HEIGHT = 0.2f;
    /** The ring runs this far outside the hitbox. */
    private static final float GAP = 0.35f;
    /** Turns of the ring per second, in radians. */
    private static final float SPIN = 1.6f;

    /**
     * Position/color quads with translucent blend, no depth writes and a LEQUAL depth test, so
     * walls hide the crystals; culling is off so every face shows from both sides.
     */
    private static final class_1921 LAYER = class_1921.method_75940("sv_target_esp", class_12247.method_75927(
            RenderPipeline.builder(class_10799.field_60125)
                    .withLocation(SmokeVisuals.id("pipeline/target_esp"))
                    .withVertexShader("core/position_color")
                    .withFragmentShader("core/position_color")
                    .withBlend(BlendFunction.TRANSLUCENT)
                    .withDepthWrite(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                    .build()).method_75938());

    private static final Anim SHOW = new Anim(0f, 10f);
    /** The entity drawn around: the tracked target, kept while the crystals fade out. */
    private static class_1309 shown;
    private static long last;

    private TargetEsp() {
    }

    public static void init() {
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(TargetEsp::render);
    }

    private static void render(WorldRenderContext context) {
        class_1309 target = Features.targetEspEnabled() ? TargetTracker.target() : null;
        // A new target takes over at once; a lost one stays drawn while the crystals fade.
        if (target != null) shown = target;

        long now = System.nanoTime();
        // The first frame advances nothing, and a step is capped at 0.1 s as in TotemReminder.
        float dt = last == 0 ? 0f : Math.min((now - last) / 1_000_000_000f, 0.1f);
        last = now;
        SHOW.set(target != null ? 1f : 0f);
        float show = SHOW.update(dt);
        if (show < 0.01f) {
            if (target == null) shown = null;
            return;
        }

        class_310 mc = class_310.method_1551();
        float tickDelta = mc.method_61966().method_60637(false);
        class_243 camera = mc.field_1773.method_19418().method_71156();
        // Vertices are relative to the camera, at the position interpolated between ticks.
        float x = (float) (class_3532.method_16436(tickDelta, shown.field_6014, shown.method_23317()) - camera.field_1352);
        float y = (float) (class_3532.method_16436(tickDelta, shown.field_6036, shown.method_23318()) - camera.field_1351);
        float z = (float) (class_3532.method_16436(tickDelta, shown.field_5969, shown.method_23321()) - camera.field_1350);
        float height = shown.method_17682();
        float radius = shown.method_17681() / 2f + GAP;
        float scale = 0.5f + 0.5f * Anim.easeOutCubic(show);

        Matrix4f matrix = context.matrices().method_23760().method_23761();
        class_4588 consumer = context.consumers().method_73477(LAYER);
        int rgb = Features.targetEspColor();
        float alpha = Features.targetEspAlpha() * show;
        float glass = Features.targetEspGlass();
        // Loops every 600 s so the angle keeps its float precision.
        float time = (System.currentTimeMillis() % 600_000L) / 1000f;
        if (Features.targetEspTwoRows()) {
            // The upper row sits half a step round from the lower one and turns the other way.
            row(consumer, matrix, x, y + height * 0.3f, z, radius, time * SPIN, scale, rgb, alpha, glass);
            row(consumer, matrix, x, y + height * 0.75f, z, radius, (float) Math.PI / PER_ROW - time * SPIN, scale, rgb, alpha, glass);
        } else {
            row(consumer, matrix, x, y + height * 0.55f, z, radius, time * SPIN, scale, rgb, alpha, glass);
        }
    }

    private static void row(class_4588 consumer, Matrix4f matrix, float x, float y, float z, float radius,
                            float turn, float scale, int rgb, float alpha, float glass) {
        for (int i = 0; i < PER_ROW; i++) {
            float angle = turn + i * (float) (Math.PI * 2 / PER_ROW);
            // Each crystal bobs a little out of step with its neighbours and spins on its own axis.
            float bob = class_3532.method_15374(turn * 2f + i) * 0.05f;
            crystal(consumer, matrix, x + class_3532.method_15362(angle) * radius, y + bob,
                    z + class_3532.method_15374(angle) * radius, angle * 2f, scale, rgb, alpha, glass);
        }
    }

    /** Eight faces from the top and bottom tips to four points round the middle. */
    private static void crystal(class_4588 consumer, Matrix4f matrix, float x, float y, float z, float spin,
                                float scale, int rgb, float alpha, float glass) {
        float w = WIDTH * scale, h = HEIGHT * scale;
        // Glass clears the faces (down to 40% of the alpha) and whitens the upper tip.
        float clear = alpha * (1f - 0.6f * glass);
        int body = WorldFx.argb(rgb, clear);
        int shine = WorldFx.argb(Theme.lerp(rgb, 0xffffff, 0.2f + 0.6f * glass), alpha);
        int shade = WorldFx.argb(Theme.lerp(rgb, 0, 0.35f), clear);
        for (int k = 0; k < 4; k++) {
            float a = spin + k * (float) (Math.PI / 2), b = a + (float) (Math.PI / 2);
            float ax = x + class_3532.method_15362(a) * w, az = z + class_3532.method_15374(a) * w;
            float bx = x + class_3532.method_15362(b) * w, bz = z + class_3532.method_15374(b) * w;
            face(consumer, matrix, x, y + h, z, shine, ax, y, az, bx, y, bz, body);
            face(consumer, matrix, x, y - h, z, shade, ax, y, az, bx, y, bz, body);
        }
    }

    /** A triangle as a quad whose last corner repeats, since the layer draws quads. */
    private static void face(class_4588 consumer, Matrix4f matrix, float tx, float ty, float tz, int tip,
                             float ax, float ay, float az, float bx, float by, float bz, int base) {
        consumer.method_22918(matrix, tx, ty, tz).method_39415(tip);
        consumer.method_22918(matrix, ax, ay, az).method_39415(base);
        consumer.method_22918(matrix, bx, by, bz).method_39415(base);
        consumer.method_22918(matrix, bx, by, bz).method_39415(base);
    }
}
