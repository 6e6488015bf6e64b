/*
 * Draws cross and check marks from Icons designs in a size-by-size box at x, y.
 */
package wtf.smokevisuals.render;

import net.minecraft.class_332;

public final class Marks {

    private Marks() {
    }

    public static void cross(final class_332 context, final float x, final float y,
                             final float size, final float line, final int color) {
        Icons.drawDesign(context, Icons.D_CROSS, x, y, size, size, color);
    }

    public static void check(final class_332 context, final float x, final float y,
                             final float size, final float line, final int color) {
        // The check is inset 8% on each side, so size 20 gives a 16.8 box drawn at x + 1.6, still
        // centred in the same square.
        final float inset = size * 0.08f;
        Icons.drawDesign(context, Icons.D_CHECK, x + inset, y + inset,
                size - inset * 2f, size - inset * 2f, color);
    }
}
