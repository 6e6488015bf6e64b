/*
 * Records a circle each time the player leaves the ground upward while holding jump and not
 * flying, and removes circles once they outlive the lifetime of the current mode. Detection and
 * pruning happen on the client tick, and drawing happens before translucent world rendering. In
 * flat mode each circle becomes a camera-relative quad whose half-size and alpha follow its age.
 * In glass mode the oldest circles, up to JumpGlass.MAX of them, are turned into rings with a
 * radius, thickness and fade, and are passed to JumpGlass in a single call.
 */
package wtf.smokevisuals.render;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_746;

import org.joml.Matrix4f;

import wtf.smokevisuals.feature.Features;

/** Jump circles: a ring appears at the last ground height each time the player
 *  jumps. Rendered either as flat camera-relative quads or, in glass mode, as
 *  up to {@link JumpGlass#MAX} rings in one fullscreen pass ({@link JumpGlass}). */
public final class JumpCircles {
    /**
     * Position in world coordinates and birth time in milliseconds.
     */
    private record Circle(double x, double y, double z, long born) {
    }

    /**
     * Flat-mode lifetime in milliseconds, also used to normalize each circle's age when drawing.
     */
    private static final long LIFE = 1200;
    // glass-mode ring lifecycle: eased expand, then a slow fade while growing slightly
    private static final long GLASS_EXPAND = 800;
    private static final long GLASS_FADE = 1500;
    /**
     * Peak radius, base thickness and distortion strength of a glass ring, given in blocks where
     * they are lengths.
     */
    private static final float GLASS_RADIUS = 1.5f;
    private static final float GLASS_WIDTH = 1.0f;
    private static final float GLASS_STRENGTH = 2.0f;
    /**
     * Half-extents of the flat quad, so it grows from 0.6 to 2.3 blocks across.
     */
    private static final float START_SIZE = 0.3f;
    private static final float END_SIZE = 1.15f;
    /**
     * Raises each ring slightly above the ground height it was spawned at.
     */
    private static final double LIFT = 0.015;
    private static final List<Circle> CIRCLES = new ArrayList<>();
    /**
     * Starts true so that the player being airborne on the first tick still counts as a takeoff.
     */
    private static boolean wasOnGround = true;
    private static double groundY;

    private JumpCircles() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(JumpCircles::tick);
        WorldRenderEvents.BEFORE_TRANSLUCENT.register(JumpCircles::render);
    }

    /** Spawns a ring where the player stands, without jump detection. */
    public static void spawnAtPlayer() {
        class_746 player = class_310.method_1551().field_1724;
        // Uses the player's current position instead of the stored ground height.
        if (player != null) CIRCLES.add(new Circle(player.method_23317(), player.method_23318() + LIFT, player.method_23321(), System.currentTimeMillis()));
    }

    private static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        // Disabling the feature or leaving the world drops every ring and resets takeoff
        // detection.
        if (player == null || !Features.jumpCirclesEnabled()) {
            CIRCLES.clear();
            wasOnGround = true;
            return;
        }
        boolean onGround = player.method_24828();
        if (wasOnGround && !onGround && player.method_18798().field_1351 > 0 && mc.field_1690.field_1903.method_1434() && !player.method_31549().field_7479) {
            // left the ground upward while holding jump and not flying: ring at the last ground height
            CIRCLES.add(new Circle(player.field_6014, groundY + LIFT, player.field_5969, System.currentTimeMillis()));
        }
        // Updated after the takeoff check, so a jump uses the height from the last grounded tick
        // rather than the first airborne one.
        if (onGround) groundY = player.method_23318();
        wasOnGround = onGround;
        long now = System.currentTimeMillis();
        // Switching modes changes the pruning age right away, for example from 1200 to 2300
        // milliseconds.
        long life = Features.jumpCirclesGlass() ? GLASS_EXPAND + GLASS_FADE : LIFE;
        CIRCLES.removeIf(circle -> now - circle.born() > life);
    }

    private static void render(WorldRenderContext context) {
        // Also checks the feature flag here, because circles can remain until the next tick clears
        // them.
        if (CIRCLES.isEmpty() || !Features.jumpCirclesEnabled()) return;
        if (Features.jumpCirclesGlass()) {
            renderGlass();
            return;
        }
        // shader mode only swaps the render layer
        boolean shader = Features.jumpCirclesShader();
        class_1921 layer = shader ? WorldFx.effect(Features.jumpCirclesEffect()) : WorldFx.CIRCLE_LAYER;
        class_310 mc = class_310.method_1551();
        class_243 camera = mc.field_1773.method_19418().method_71156();
        class_4587 matrices = context.matrices();
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_4588 consumer = context.consumers().method_73477(layer);
        int rgb = Features.jumpCirclesColor();
        float alpha = Features.jumpCirclesAlpha();
        long now = System.currentTimeMillis();
        for (Circle circle : CIRCLES) {
            // For example, an age of 600 milliseconds gives t = 0.5, grow = 1 - 0.125 = 0.875, and
            // size = 0.3 + 0.85 * 0.875 ≈ 1.04.
            float t = Math.min(1f, (now - circle.born()) / (float) LIFE);
            float grow = 1f - (1f - t) * (1f - t) * (1f - t); // ease-out cubic
            float size = START_SIZE + (END_SIZE - START_SIZE) * grow;
            // short linear fade-in, then a 1.6-power fall-off
            float fade = t < 0.08f ? t / 0.08f : (float) Math.pow(1f - (t - 0.08f) / 0.92f, 1.6f);
            int color = WorldFx.argb(rgb, alpha * fade);
            // flat camera-relative quad
            float x = (float) (circle.x() - camera.field_1352);
            float y = (float) (circle.y() - camera.field_1351);
            float z = (float) (circle.z() - camera.field_1350);
            // UVs run from (0,0) to (1,1) across the four corners in winding order.
            WorldFx.vertex(consumer, matrix, x - size, y, z - size, color, 0f, 0f, 1f, true);
            WorldFx.vertex(consumer, matrix, x - size, y, z + size, color, 0f, 1f, 1f, true);
            WorldFx.vertex(consumer, matrix, x + size, y, z + size, color, 1f, 1f, 1f, true);
            WorldFx.vertex(consumer, matrix, x + size, y, z - size, color, 1f, 0f, 1f, true);
        }
    }

    private static void renderGlass() {
        class_243 camera = class_310.method_1551().field_1773.method_19418().method_71156();
        int rgb = Features.jumpCirclesColor();
        float alpha = Features.jumpCirclesAlpha();
        long now = System.currentTimeMillis();
        long total = GLASS_EXPAND + GLASS_FADE;
        // all visible rings feed the one fullscreen pass (at most JumpGlass.MAX)
        List<JumpGlass.Ring> rings = new ArrayList<>();
        for (Circle circle : CIRCLES) {
            // Circles are appended in spawn order, so when the cap is hit the oldest ones are
            // kept.
            if (rings.size() >= JumpGlass.MAX) break;
            long age = now - circle.born();
            float radius;
            float fade;
            if (age < GLASS_EXPAND) {
                // For example, an age of 400 milliseconds gives t = 0.5, a radius of 1.5 * 0.875 ≈
                // 1.31, and a fade of 0.875.
                float t = age / (float) GLASS_EXPAND;
                float grow = 1f - (1f - t) * (1f - t) * (1f - t); // ease-out cubic
                radius = GLASS_RADIUS * grow;
                fade = grow; // fades in while expanding
            } else {
                // For example, an age of 1550 milliseconds gives t ≈ 0.49, a radius of about 1.63,
                // and a fade of about 0.26.
                float t = Math.min(1f, (age - GLASS_EXPAND) / (float) GLASS_FADE);
                radius = GLASS_RADIUS * (1f + 0.18f * t); // keeps growing slightly while fading
                fade = (1f - t) * (1f - t);
            }
            // Skips rings at the very start or end of life that would contribute nothing.
            if (radius <= 1e-3f || fade <= 1e-3f) continue;
            // ring thins over its lifetime
            float thickness = GLASS_WIDTH * (1f - 0.5f * Math.min(1f, age / (float) total));
            rings.add(new JumpGlass.Ring((float) (circle.x() - camera.field_1352), (float) (circle.y() - camera.field_1351),
                    (float) (circle.z() - camera.field_1350), radius, thickness, GLASS_STRENGTH * fade, alpha * fade, rgb));
        }
        // Returns without drawing when the list is empty.
        JumpGlass.apply(rings);
    }
}
