package wtf.smokevisuals;

import java.util.List;

/**
 * Color presets and the current accent color.
 */
public final class Theme {
    /** A named accent preset. */
    public record Preset(String name, int color, String note) {
    }

    /** The accent presets, in display order. */
    public static final List<Preset> PRESETS = List.of(
        new Preset("Main #1", 0xFF8BACFF, "Базовая синяя тема"),
        new Preset("Color #2", 0xFFFF4747, "Красный акцент"),
        new Preset("Color #3", 0xFFFFCC00, "Жёлтый акцент"),
        new Preset("Color #4", 0xFFBAF2AD, "Мягкий зелёный"),
        new Preset("Color #5", 0xFF9484FB, "Сиреневый акцент"),
        new Preset("Color #6", 0xFFFAAACB, "Розовый акцент"),
        new Preset("Color #7", 0xFF5E59F0, "Синий акцент")
    );

    /**
     * Same value as the first preset's color.
     */
    public static final int DEFAULT_ACCENT = 0xFF8BACFF;
    private static int accent = DEFAULT_ACCENT;

    /** The active accent color. */
    public static int accent() {
        return accent;
    }

    /** Sets the active accent, forcing it opaque. */
    public static void setAccent(int color) {
        // The OR forces alpha to 0xFF and discards the caller's alpha, for example 0x808BACFF
        // becomes 0xFF8BACFF.
        accent = color | 0xFF000000;
    }

    public static final int PANEL = 0xFF161616;
    public static final int OUTLINE = 0x59FFFFFF;
    public static final int TEXT = 0xFFFFFFFF;
    public static final int TEXT_DIM = 0xFF8E8E93;
    public static final int ENABLED = 0xFFBBFBA3;
    public static final int DISABLED = 0xFFFF4D4D;

    private Theme() {
    }

    /** Multiplies the alpha channel of an ARGB color. */
    public static int alpha(int argb, float alpha) {
        // The >>> shift and mask give alpha 0..255. The factor is clamped, so alpha can only drop,
        // for example 0x80 at 0.5 gives 0x40.
        int a = (int) (((argb >>> 24) & 0xFF) * clamp01(alpha));
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Linearly interpolates two ARGB colors channel-by-channel. */
    public static int lerp(int from, int to, float t) {
        t = clamp01(t);
        // The >>> shift already yields 0..255, so no mask is needed.
        int a = lerpChannel(from >>> 24, to >>> 24, t);
        int r = lerpChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int g = lerpChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int b = lerpChannel(from & 0xFF, to & 0xFF, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int lerpChannel(int from, int to, float t) {
        // The cast truncates toward zero, for example 0 to 255 at t 0.5 gives 127. The & 0xFF
        // keeps the result in one byte.
        return (int) (from + (to - from) * t) & 0xFF;
    }

    private static float clamp01(float v) {
        // NaN fails both comparisons and passes through. The int casts then turn it into 0.
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
