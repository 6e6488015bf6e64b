/*
 * Repaints the top 16x8 block of the overlay texture with the hit-flash color each time the
 * configured color, or the enabled state, changes. The check runs at the end of every client tick.
 */
package wtf.smokevisuals.render;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;

import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.mixin.OverlayTextureAccessor;

/** Recolors the entity hit flash by repainting the top 16x8 hurt region of the
 *  overlay texture whenever the configured color changes. */
public final class HitColor {
    private static final int VANILLA = 0xB2FF0000;
    private static final int ALPHA = 0xB2000000; // fixed 70% flash strength
    /**
     * Starts equal to VANILLA, so nothing is repainted until the feature asks for a different
     * color.
     */
    private static int applied = VANILLA;

    private HitColor() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(HitColor::tick);
    }

    private static void tick(class_310 mc) {
        if (mc.field_1773 == null) return;
        // Keeps the configured RGB and forces the fixed alpha on it.
        int wanted = Features.hitColorEnabled() ? (ALPHA | (Features.hitColor() & 0xFFFFFF)) : VANILLA;
        // Skips the pixel writes and the texture upload when nothing changed.
        if (wanted == applied) return;
        class_1043 texture = ((OverlayTextureAccessor) mc.field_1773.method_22975()).smokevisuals$getTexture();
        class_1011 image = texture.method_4525();
        // With no image, applied is left unchanged, so the repaint is retried on the next tick.
        if (image == null) return;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) image.method_61941(x, y, wanted);
        }
        // Uploads the edited pixels, and only after that is the color recorded as applied.
        texture.method_4524();
        applied = wanted;
    }
}
