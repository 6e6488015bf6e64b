/*
 * Draws a red edge vignette while the low-health feature is on and the player's method_6032 value
 * is at or below a threshold from Features.lowHealthHearts(). Each call works out a target
 * strength, eases INTENSITY toward it over the real elapsed time, and paints four gradient strips
 * whose alpha pulses faster as the strength rises.
 */
package wtf.smokevisuals.render;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.util.Anim;

public final class LowHealth {

    private static final int RED = 0x00e01010;
    private static final float EDGE = 0.30f;
    private static final Anim INTENSITY = new Anim(0f, 5f);
    private static long last;

    private LowHealth() {
    }

    public static void render(final class_332 context) {
        final class_310 mc = class_310.method_1551();
        final class_746 player = mc.field_1724;

        float target = 0f;
        if (Features.lowHealthEnabled() && player != null && player.method_5805()
                && !player.method_68878() && !player.method_7325()) {
            final float threshold = Math.max(1f, Features.lowHealthHearts() * 2f);
            if (player.method_6032() <= threshold) {
                // Strength grows as the value drops but starts at 0.35 once inside the threshold:
                // with 3 hearts the threshold is 6, so a value of 3 gives 0.5 and a value of 5
                // gives 0.35 rather than 0.17.
                target = Math.max(0.35f, 1f - player.method_6032() / threshold);
            }
        }

        final long now = System.nanoTime();
        // A last of zero marks the first call and gives dt 0; the 0.1 s cap keeps a long pause
        // from jumping the fade.
        final float dt = last == 0 ? 0f : Math.min((now - last) / 1_000_000_000f, 0.1f);
        last = now;
        INTENSITY.set(target);
        final float intensity = INTENSITY.update(dt);
        if (intensity < 0.01f) {
            return;
        }

        final double time = now / 1_000_000_000.0;
        final float pulse = 0.55f + 0.45f * (float) Math.sin(time * (2.5 + 3.0 * intensity));
        final float alpha = Math.min(1f, intensity * (0.35f + 0.65f * pulse) * 0.8f);
        // RED has a zero alpha byte, so bottom is fully transparent and each strip fades from
        // top's alpha to nothing.
        final int top = Math.round(255 * alpha) << 24 | (RED & 0x00ffffff);
        final int bottom = RED;

        final int width = context.method_51421();
        final int height = context.method_51443();
        final float edge = Math.min(width, height) * EDGE;
        final Radius square = Radius.all(0f);

        RenderUtil.drawRoundedRectV(context, 0, 0, width, edge, square, top, bottom);
        RenderUtil.drawRoundedRectV(context, 0, height - edge, width, edge, square, bottom, top);
        RenderUtil.drawRoundedRectH(context, 0, 0, edge, height, square, top, bottom);
        RenderUtil.drawRoundedRectH(context, width - edge, 0, edge, height, square, bottom, top);
    }
}
