/*
 * Each client tick records the player's position into a newest-first history and moves a smoothed
 * facing vector toward the player's angle. Before the translucent pass, the renderer interpolates
 * the current position and facing by the partial tick, builds the drawn path from the history, and
 * emits three coloured quads per segment. Disabling the feature or losing the player clears the
 * history and the seed position. The renderer only reads what tick has recorded, so nothing is
 * drawn until at least one point exists.
 */
package wtf.smokevisuals.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4588;
import net.minecraft.class_746;

import org.joml.Matrix4f;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.feature.Features;

/**
 * Motion trail: a history of the player's recent positions, kept for up to
 * {@code Features.trailsLength()} points and drawn in third person as a vertical
 * ribbon of the player's height. The ribbon starts a little behind the player along
 * the smoothed facing direction and fades out towards the tail, with brighter bands
 * at the bottom and top edges.
 */
public final class Trails {
    /**
     * Minimum movement in blocks between recorded points, compared as a squared distance.
     */
    private static final double MIN_STEP = 0.05D;
    /**
     * Fraction of the ribbon height used by each bright band; a height of 1.8 gives 0.18.
     */
    private static final float EDGE = 0.1f;
    /**
     * Distance behind the interpolated position where the drawn ribbon begins.
     */
    private static final double BACK = 0.35D;

    /**
     * Position/color quads with additive-style LIGHTNING blend, no depth writes and a
     * LEQUAL depth test.
     */
    private static final class_1921 LAYER = class_1921.method_75940("sv_trails", class_12247.method_75927(
            RenderPipeline.builder(class_10799.field_60125)
                    .withLocation(SmokeVisuals.id("pipeline/trails"))
                    .withVertexShader("core/position_color")
                    .withFragmentShader("core/position_color")
                    .withBlend(BlendFunction.LIGHTNING)
                    .withDepthWrite(false)
                    .withDepthTestFunction(DepthTestFunction.LEQUAL_DEPTH_TEST)
                    .withCull(false)
                    .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                    .build()).method_75938());

    /**
     * Newest point at the head, oldest at the tail.
     */
    private static final Deque<class_243> POINTS = new ArrayDeque<>();
    private static class_243 lastPos;
    private static class_243 forward = new class_243(0, 0, 1);
    /**
     * The previous and current smoothed facings, kept so render can blend between them by the
     * partial tick.
     */
    private static class_243 lastForward = forward;

    private Trails() {
    }

    /**
     * Registers the tick and render callbacks, so it is meant to run once.
     */
    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(Trails::tick);
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(Trails::render);
    }

    private static void tick(class_310 mc) {
        class_746 p = mc.field_1724;
        if (p == null || !Features.trailsEnabled()) {
            POINTS.clear();
            lastPos = null;
            return;
        }

        // The angle is converted from degrees to radians and turned into a horizontal (y = 0)
        // target direction.
        float rad = p.method_73188() * (float) (Math.PI / 180D);
        class_243 target = new class_243(-class_3532.method_15374(rad), 0D, class_3532.method_15362(rad));
        lastForward = forward;
        // Moves a quarter of the way toward the target each tick; the length check below avoids
        // normalizing a near-zero vector.
        class_243 eased = forward.method_35590(target, 0.25D);
        forward = eased.method_1027() < 1.0E-6D ? target : eased.method_1029();

        class_243 current = new class_243(p.method_23317(), p.method_23318(), p.method_23321());
        // The first tick after a reset only seeds lastPos and records no point.
        if (lastPos == null) {
            lastPos = current;
            return;
        }
        // Moving more than 0.05 blocks adds a point, and every slower tick drops one from the
        // tail, so a still player's trail empties one point per tick.
        if (current.method_1025(lastPos) > MIN_STEP * MIN_STEP) {
            lastPos = current;
            POINTS.addFirst(current);
        } else {
            // Standing still shrinks the trail from the tail.
            POINTS.pollLast();
        }
        // Trims in a loop, so lowering the length setting cuts several points at once.
        int length = Features.trailsLength();
        while (POINTS.size() > length) {
            POINTS.pollLast();
        }
    }

    private static void render(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        if (p == null || POINTS.isEmpty() || !Features.trailsEnabled()
                || mc.field_1690.method_31044().method_31034()) {
            return;
        }

        // Blending the previous and current positions by the partial tick keeps the ribbon
        // attached to the player between ticks.
        float tickDelta = mc.method_61966().method_60637(false);
        class_243 currentPos = new class_243(
                class_3532.method_16436(tickDelta, p.field_6014, p.method_23317()),
                class_3532.method_16436(tickDelta, p.field_6036, p.method_23318()),
                class_3532.method_16436(tickDelta, p.field_5969, p.method_23321()));
        class_243 currentFacing = lastForward.method_35590(forward, tickDelta);
        class_243 renderForward = currentFacing.method_1027() < 1.0E-6D ? forward : currentFacing.method_1029();
        List<class_243> samples = behind(currentPos, renderForward);
        // At least two samples are needed to form a segment.
        if (samples.size() < 2) {
            return;
        }

        // Vertices are made relative to the camera position before the matrix is applied.
        class_243 camera = mc.field_1773.method_19418().method_71156();
        Matrix4f matrix = context.matrices().method_23760().method_23761();
        class_4588 consumer = context.consumers().method_73477(LAYER);
        int rgb = Features.trailsColor();
        float brightness = Features.trailsBrightness();
        final float layerHeight = p.method_17682();
        /* Each segment is a faint full-height body plus bright bottom and top bands
         * whose alpha fades towards the middle of the ribbon. */
        final int samplesCount = samples.size();
        final int segments = samplesCount - 1;
        // Cumulative distance along the path; samples 1 and 2 blocks apart give [0, 1, 3].
        float[] travelledRaw = new float[samplesCount];
        for (int i = 1; i < samplesCount; i++) {
            travelledRaw[i] = travelledRaw[i - 1] + (float) samples.get(i - 1).method_1022(samples.get(i));
        }
        // The small floor avoids dividing by zero when every sample is at the same spot.
        final float total = Math.max(travelledRaw[samplesCount - 1], 0.0001f);
        final float bandHeight = layerHeight * EDGE;
        for (int i = 0; i < segments; i++) {
            class_243 a = samples.get(i).method_1020(camera);
            class_243 b = samples.get(i + 1).method_1020(camera);
            // The fraction of path travelled sets the alpha: head 1, halfway 0.25, tail 0, then
            // scaled by brightness.
            float alphaA = fade(travelledRaw[i] / total) * brightness;
            float alphaB = fade(travelledRaw[i + 1] / total) * brightness;
            // The body spans the full height at 40 % of the edge alpha.
            quad(consumer, matrix, a, b, 0f, layerHeight, rgb, alphaA * 0.4f, alphaB * 0.4f, alphaA * 0.4f, alphaB * 0.4f);
            // The bottom band is opaque at its base and transparent at its top; the next quad
            // mirrors this for the top band.
            quad(consumer, matrix, a, b, 0f, bandHeight, rgb, alphaA, alphaB, 0f, 0f);
            quad(consumer, matrix, a, b, layerHeight - bandHeight, layerHeight, rgb, 0f, 0f, alphaA, alphaB);
        }
    }

    /* Builds the drawn path: starts at a point BACK behind the player, skips recorded
       points still in front of that start along the facing direction, inserts the
       crossing point where the path passes behind it, and drops near-duplicate points. */
    private static List<class_243> behind(class_243 currentPos, class_243 forward) {
        class_243 start = currentPos.method_1020(forward.method_1021(BACK));
        List<class_243> result = new ArrayList<>(POINTS.size() + 1);
        result.add(start);
        class_243 last = currentPos;
        // Because forward is a unit vector, the current position's depth starts at exactly BACK.
        double lastDepth = last.method_1020(start).method_1026(forward);
        boolean ahead = true;
        for (class_243 point : POINTS) {
            double depth = point.method_1020(start).method_1026(forward);
            if (ahead) {
                // Positive depth means the point is still in front of the start plane, so it is
                // skipped.
                if (depth > 0D) {
                    last = point;
                    lastDepth = depth;
                    continue;
                }
                double delta = lastDepth - depth;
                if (delta > 1.0E-6D) {
                    // The lerp factor puts the crossing on the start plane, e.g. depth 0.2 then
                    // -0.1 gives delta 0.3 and factor 0.667.
                    class_243 crossing = last.method_35590(point, lastDepth / delta);
                    if (result.get(result.size() - 1).method_1025(crossing) > 1.0E-4D) {
                        result.add(crossing);
                    }
                }
                // After the first crossing, every later point is kept even if it comes back in
                // front of the plane.
                ahead = false;
            }
            // Points within 0.01 blocks of the previous kept sample are dropped.
            if (result.get(result.size() - 1).method_1025(point) > 1.0E-4D) {
                result.add(point);
            }
        }
        return result;
    }

    private static float fade(float t) {
        float k = 1f - t;
        return k * k;
    }

    /**
     * Emits the vertices in the order a-bottom, a-top, b-top, b-bottom, each with its own alpha;
     * bottom and top are vertical offsets from each sample's y.
     */
    private static void quad(class_4588 consumer, Matrix4f matrix, class_243 a, class_243 b,
                             float bottom, float top, int rgb,
                             float bottomA, float bottomB, float topA, float topB) {
        consumer.method_22918(matrix, (float) a.field_1352, (float) a.field_1351 + bottom, (float) a.field_1350).method_39415(WorldFx.argb(rgb, bottomA));
        consumer.method_22918(matrix, (float) a.field_1352, (float) a.field_1351 + top, (float) a.field_1350).method_39415(WorldFx.argb(rgb, topA));
        consumer.method_22918(matrix, (float) b.field_1352, (float) b.field_1351 + top, (float) b.field_1350).method_39415(WorldFx.argb(rgb, topB));
        consumer.method_22918(matrix, (float) b.field_1352, (float) b.field_1351 + bottom, (float) b.field_1350).method_39415(WorldFx.argb(rgb, bottomB));
    }
}
