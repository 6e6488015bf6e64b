package wtf.smokevisuals.render;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.DepthTestFunction;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_10799;
import net.minecraft.class_12247;
import net.minecraft.class_1297;
import net.minecraft.class_1684;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_290;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3959;
import net.minecraft.class_4588;

import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;
import org.joml.Vector4f;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfRenderer;

/**
 * Ender-pearl landing prediction: simulates every ender pearl in flight against the
 * world, draws its flight path and a ring at the landing spot in the 3D world, and
 * shows a HUD badge with the remaining flight time.
 */
public final class Predictions {

    private Predictions() {
    }

    private static final int MAX_TICKS = 160;
    private static final double GRAVITY = 0.03;
    private static final double DRAG = 0.99;

    private static final class_1799 PEARL = new class_1799(class_1802.field_8634);

    /** Radius of the ring in blocks. */
    private static final float RADIUS = 0.55f;
    private static final int CIRCLE_SEGMENTS = 40;

    /**
     * Translucent blend with no depth write or test, so the path and ring show through blocks;
     * culling is off so quads show whichever way their vertices wind.
     */
    private static final RenderPipeline PIPELINE = RenderPipeline
            .builder(class_10799.field_60125)
            .withLocation(SmokeVisuals.id("pipeline/predictions"))
            .withVertexShader("core/position_color")
            .withFragmentShader("core/position_color")
            .withBlend(BlendFunction.TRANSLUCENT)
            .withDepthWrite(false)
            .withDepthTestFunction(DepthTestFunction.NO_DEPTH_TEST)
            .withCull(false)
            .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
            .build();

    private static final class_1921 LAYER = class_1921.method_75940(
            "sv_predictions",
            class_12247.method_75927(PIPELINE).method_75938());

    public static void init() {
        // Added last so the badge draws over the other HUD elements.
        HudElementRegistry.addLast(SmokeVisuals.id("predictions"),
                (context, tickCounter) -> render(context));
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(Predictions::renderWorld);
    }

    private static void render(class_332 context) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1690.field_1842) return;
        if (!Features.predictionsEnabled()) return;

        class_243 cam = mc.field_1773.method_19418().method_71156();
        Matrix4f viewProj = new Matrix4f(ScenePass.projection()).mul(ScenePass.view());
        float sw = context.method_51421();
        float sh = context.method_51443();

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof class_1684 pearl)) continue;

            Landing landing = simulate(pearl);
            if (landing == null) continue;

            // project the landing spot to screen; draw a badge with the flight time
            Vector4f clip = viewProj.transform(new Vector4f(
                    (float) (landing.pos.field_1352 - cam.field_1352),
                    (float) (landing.pos.field_1351 - cam.field_1351),
                    (float) (landing.pos.field_1350 - cam.field_1350), 1.0f));
            // Points behind or almost on the camera plane give a tiny or negative w, which would
            // flip or blow up the divide below.
            if (clip.w <= 0.05f) continue; // behind the camera
            // Clip to screen: NDC x of -1..1 maps to 0..sw, so x = 0 lands at sw / 2.
            float sx = (clip.x / clip.w * 0.5f + 0.5f) * sw;
            // NDC y points up and screen y points down, hence the flip.
            float sy = (1.0f - (clip.y / clip.w * 0.5f + 0.5f)) * sh;
            // The badge sits 26 px above the landing spot, and ticks become seconds at 20 per
            // second, so 30 ticks shows "1.5".
            drawTag(context, sx, sy - 26f, landing.ticks / 20.0f);
        }
    }

    /** A small rounded badge showing the pearl icon and seconds until landing. */
    private static void drawTag(class_332 context, float cx, float cy, float seconds) {
        float size = 22f;
        float x = cx - size / 2f;
        float y = cy - size / 2f;
        int accent = Theme.accent();

        RenderUtil.drawShadow(context, x, y + 1f, size, size, Radius.all(4.5f), 5f, 0x73000000);
        RenderUtil.drawRoundedRectV(context, x, y, size, size, Radius.all(4.5f), 0xEE1C1B18, 0xEE111010);
        RenderUtil.drawRoundedOutline(context, x, y, size, size, Radius.all(4.5f), 1f,
                Theme.alpha(accent, 0.45f));

        // pearl icon
        float icon = 9f;
        Matrix3x2fStack m = context.method_51448();
        m.pushMatrix();
        // Rounded to whole pixels so the icon stays sharp.
        m.translate(Math.round(x + (size - icon) / 2f), Math.round(y + 3f));
        // Items draw at 16 px, so this scales the icon down to 9 px.
        m.scale(icon / 16f, icon / 16f);
        context.method_51427(PEARL, 0, 0);
        m.popMatrix();

        String text = String.format(Locale.ROOT, "%.1f", Math.max(0f, seconds));
        float ts = 6f;
        float tw = MsdfRenderer.width(Fonts.SEMIBOLD.get(), text, ts);
        MsdfRenderer.drawBaseline(context, Fonts.SEMIBOLD.get(), text, x + (size - tw) / 2f,
                y + size - 3.5f, ts, Theme.alpha(accent, 1f));
    }

    /** steps a pearl forward, returns where it lands (or null if it hits nothing within MAX_TICKS) */
    private static Landing simulate(class_1684 pearl) {
        class_310 mc = class_310.method_1551();
        class_243 pos = pearl.method_73189();
        class_243 vel = pearl.method_18798();
        List<class_243> path = new ArrayList<>();
        path.add(pos);

        // MAX_TICKS of 160 caps a prediction at 8 seconds of flight.
        for (int t = 1; t <= MAX_TICKS; t++) {
            class_243 next = pos.method_1019(vel);
            // Traces only the span moved this tick and passes the pearl so it is not hit by its
            // own trace.
            class_239 hit = mc.field_1687.method_17742(new class_3959(pos, next,
                    class_3959.class_3960.field_17558, class_3959.class_242.field_1348, pearl));
            if (hit.method_17783() != class_239.class_240.field_1333) {
                // land at the impact point
                class_243 impact = hit.method_17784();
                // The impact point replaces this tick's end point, so the path stops on the
                // surface. A pearl landing on tick t leaves t + 1 points.
                path.add(impact);
                return new Landing(impact, t, path);
            }
            path.add(next);
            pos = next;
            // The pearl moves first, then its velocity gets drag and then gravity. Starting from a
            // vertical speed of 0, that gives -0.03 after one tick and -0.0597 after two.
            vel = vel.method_1021(DRAG).method_1023(0, GRAVITY, 0);
        }
        return null;
    }

    // ------------------------------------------------------------------

    /** draws a fading line and a small ring at each pearl's landing spot */
    private static void renderWorld(WorldRenderContext context) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        if (!Features.predictionsEnabled()) return;

        class_243 cam = mc.field_1773.method_19418().method_71156();
        Matrix4f matrix = context.matrices().method_23760().method_23761();
        // One buffer serves every pearl, so every segment and ring quad uses this layer's
        // settings.
        class_4588 consumer = context.consumers().method_73477(LAYER);
        int rgb = Theme.accent();

        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof class_1684 pearl)) continue;
            Landing landing = simulate(pearl);
            if (landing == null) continue;
            line(consumer, matrix, landing.path(), cam, rgb);
            // the surface ring is always drawn for every pearl, alongside the line
            circle(consumer, matrix, landing.pos(), cam, rgb);
        }
    }

    /** draws a fading line along the flight path, each segment drawn as a flat quad (LINE_STRIP has no width) */
    private static void line(class_4588 consumer, Matrix4f matrix, List<class_243> path, class_243 cam, int rgb) {
        float thickness = 0.05f;
        for (int i = 0; i + 1 < path.size(); i++) {
            class_243 a = path.get(i);
            class_243 b = path.get(i + 1);
            class_243 dir = b.method_1020(a);
            // Skips the near-zero last segment when the impact point matches the previous
            // position.
            if (dir.method_1027() < 1.0e-8) continue; // degenerate segment near the hit point
            // cross with the direction to the camera so the ribbon faces the viewer
            class_243 side = dir.method_1036(cam.method_1020(a.method_1019(b).method_1021(0.5)));
            // The cross product is zero when the segment points straight at the camera, so there
            // is no side to widen along.
            if (side.method_1027() < 1.0e-8) continue;
            side = side.method_1029().method_1021(thickness * 0.5);
            // Alpha falls from 0.85 at the start toward 0.5 at the end. For a 10-point path, the
            // first segment runs from 0.85 to 0.815.
            float fadeA = 0.85f - 0.35f * i / path.size();
            float fadeB = 0.85f - 0.35f * (i + 1) / path.size();
            vertex(consumer, matrix, a.method_1020(side), cam, rgb, fadeA);
            vertex(consumer, matrix, a.method_1019(side), cam, rgb, fadeA);
            vertex(consumer, matrix, b.method_1019(side), cam, rgb, fadeB);
            vertex(consumer, matrix, b.method_1020(side), cam, rgb, fadeB);
        }
    }

    /** draws a thin ring just above the point the pearl lands on */
    private static void circle(class_4588 consumer, Matrix4f matrix, class_243 center, class_243 cam, int rgb) {
        // The ring is lifted 0.02 above the impact height.
        double y = center.field_1351 + 0.02;
        // thin band: inner ring radius is RADIUS - thickness, outer is RADIUS
        double thickness = 0.07;
        // 40 segments of 9 degrees each. Each quad spans radius 0.48 to 0.55.
        for (int i = 0; i < CIRCLE_SEGMENTS; i++) {
            double a0 = (i / (double) CIRCLE_SEGMENTS) * Math.PI * 2;
            double a1 = ((i + 1) / (double) CIRCLE_SEGMENTS) * Math.PI * 2;
            // inner then outer vertex for each segment
            vertex(consumer, matrix, ring(center, y, a0, RADIUS - thickness), cam, rgb, 0.75f);
            vertex(consumer, matrix, ring(center, y, a0, RADIUS), cam, rgb, 0.75f);
            vertex(consumer, matrix, ring(center, y, a1, RADIUS), cam, rgb, 0.75f);
            vertex(consumer, matrix, ring(center, y, a1, RADIUS - thickness), cam, rgb, 0.75f);
        }
    }

    /**
     * The angle runs in the x-z plane, and y is fixed for the whole ring.
     */
    private static class_243 ring(class_243 center, double y, double angle, double radius) {
        return new class_243(center.field_1352 + Math.cos(angle) * radius, y,
                center.field_1350 + Math.sin(angle) * radius);
    }

    private static void vertex(class_4588 consumer, Matrix4f matrix, class_243 world,
                               class_243 cam, int rgb, float alpha) {
        // The camera is subtracted in double before the cast to float, so large world coordinates
        // keep their precision.
        consumer.method_22918(matrix, (float) (world.field_1352 - cam.field_1352),
                (float) (world.field_1351 - cam.field_1351),
                (float) (world.field_1350 - cam.field_1350)).method_39415(WorldFx.argb(rgb, alpha));
    }

    /** result of simulating a pearl: landing point, total ticks, and the flight path */
    private record Landing(class_243 pos, int ticks, List<class_243> path) {}
}
