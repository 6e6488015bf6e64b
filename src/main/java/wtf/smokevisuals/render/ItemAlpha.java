package wtf.smokevisuals.render;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_11245;

/** Carries the current GUI alpha to item rendering: states submitted while the
 *  alpha is below one are remembered, and their vertex color is replaced once. */
public final class ItemAlpha {
    /**
     * Weak keys let states that are never consumed drop out once nothing else references them.
     */
    private static final Map<class_11245, Float> ALPHA = new WeakHashMap<>();

    private ItemAlpha() {
    }

    public static void remember(class_11245 state) {
        float alpha = RenderUtil.alpha();
        if (alpha < 1f) ALPHA.put(state, alpha);
    }

    /** Consumes the pending alpha so the entry lives exactly one frame. */
    public static int color(class_11245 state, int color) {
        Float alpha = ALPHA.remove(state);
        if (alpha == null) return color;
        int a = Math.round(alpha * 255f);
        // All four channels become the alpha, discarding the given color: 0.5 gives 128, so the
        // result is 0x80808080.
        return (a << 24) | (a << 16) | (a << 8) | a;
    }
}
