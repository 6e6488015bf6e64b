/*
 * Before translucent geometry is drawn, fills a box around the block under the crosshair while the
 * block highlight feature is on. render checks the target, builds a camera-relative box from the
 * block's outline bounds, and picks the render layer, colour and strength from the feature
 * settings. faces then splits the box into six quads, and quad sends each corner through
 * WorldFx.vertex.
 */
package wtf.smokevisuals.render;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

import wtf.smokevisuals.feature.Features;

/**
 * Fills the faces of the targeted block's outline bounding box through the
 * {@link WorldFx} effects, expanded slightly to avoid z-fighting.
 */
public final class BlockHighlightRenderer {

    /** How far past the block face the quad sits, to avoid z-fighting. */
    private static final double EXPAND = 0.002;

    private BlockHighlightRenderer() {}

    /**
     * Call once; each call registers another listener on the event, so a second call would draw
     * the box twice per frame.
     */
    public static void init() {
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(BlockHighlightRenderer::render);
    }

    private static void render(WorldRenderContext context) {
        if (!Features.blockHighlightEnabled()) return;

        class_310 mc = class_310.method_1551();
        // Returns early with no world loaded, or when the crosshair result is not a block hit of
        // the accepted type, such as aiming at an entity or at empty sky.
        if (mc.field_1687 == null || !(mc.field_1765 instanceof class_3965 hit)
                || hit.method_17783() != class_239.class_240.field_1332) return;

        class_2338 pos = hit.method_17777();
        class_2680 state = mc.field_1687.method_8320(pos);
        // Blocks whose state or outline shape reports empty have no faces to fill.
        if (state.method_26215()) return;
        class_265 shape = state.method_26218(mc.field_1687, pos);
        if (shape.method_1110()) return;

        // World-space box: the shape's bounds offset to the block position,
        // made camera-relative, then nudged outward.
        class_243 cam = mc.field_1773.method_19418().method_71156();
        // Example: a full block at 10,64,-3 seen from a camera at 10.5,65.6,-2.5 gives min
        // -0.502,-1.602,-0.502 and max 0.502,-0.598,0.502 after the 0.002 expansion.
        class_238 box = shape.method_1107()
                .method_989(pos.method_10263(), pos.method_10264(), pos.method_10260())
                .method_989(-cam.field_1352, -cam.field_1351, -cam.field_1350)
                .method_1014(EXPAND);

        class_4587 matrices = context.matrices();
        Matrix4f matrix = matrices.method_23760().method_23761();
        // The highlight mode setting selects the WorldFx layer, so all six faces share one effect.
        class_4588 consumer = context.consumers().method_73477(
                WorldFx.effect(Features.blockHighlightMode()));
        int color = WorldFx.argb(Features.blockHighlightColor(), Features.blockHighlightAlpha());
        float strength = Features.blockHighlightStrength();

        faces(consumer, matrix, box, color, strength);
    }

    private static void faces(class_4588 b, Matrix4f m, class_238 box, int color, float strength) {
        float x0 = (float) box.field_1323, y0 = (float) box.field_1322, z0 = (float) box.field_1321;
        float x1 = (float) box.field_1320, y1 = (float) box.field_1325, z1 = (float) box.field_1324;
        // bottom (-Y) and top (+Y) faces.
        quad(b, m, color, strength, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        quad(b, m, color, strength, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
        // four side faces of the same box.
        quad(b, m, color, strength, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
        quad(b, m, color, strength, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        // The x0 and x1 faces close the box on its remaining two sides.
        quad(b, m, color, strength, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        quad(b, m, color, strength, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
    }

    private static void quad(class_4588 b, Matrix4f m, int color, float strength,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz) {
        // Corners get UV 0,0 then 1,0, 1,1 and 0,1 in vertex order, so each face maps the full
        // 0..1 square; every vertex passes false as the last flag.
        WorldFx.vertex(b, m, ax, ay, az, color, 0f, 0f, strength, false);
        WorldFx.vertex(b, m, bx, by, bz, color, 1f, 0f, strength, false);
        WorldFx.vertex(b, m, cx, cy, cz, color, 1f, 1f, strength, false);
        WorldFx.vertex(b, m, dx, dy, dz, color, 0f, 1f, strength, false);
    }
}
