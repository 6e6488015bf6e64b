package wtf.smokevisuals.font;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Named registry of the fonts, exposed through the {@link Lazy}-cached slots below
 * (each implements {@link Supplier}, and {@code at(size)} binds it to a pixel size).
 */
public final class Fonts {

    /** Every slot built via {@link #of}, so {@link #reload()} can invalidate them all. */
    private static final List<Lazy> ALL = new ArrayList<>();
    /**
     * Each slot registers itself in ALL as it initialises, so ALL must stay declared above these
     * fields.
     */
    public static final Lazy REGULAR = of("regular");
    public static final Lazy MEDIUM = of("medium");
    public static final Lazy SEMIBOLD = of("semibold");
    public static final Lazy BOLD = of("bold");
    public static final Lazy ROUND_BOLD = of("roundbold");
    public static final Lazy COMFORTAA_LIGHT = of("comfortaa_light");
    public static final Lazy COMFORTAA_REGULAR = of("comfortaa_regular");
    public static final Lazy ICONS = of("icons");
    public static final Lazy HUD_ICONS = of("hud_icons");
    public static final Lazy LUPA = of("lupa");
    public static final Lazy DESIGN = of("design_icons");

    private Fonts() {
    }

    /** Defer construction until first use. */
    private static Lazy of(String fileName) {
        Lazy lazy = new Lazy(() -> MsdfFont.builder()
                .name(fileName)
                .data(fileName)
                .atlas(fileName)
                .build());
        // Registration is the only way reload() can reach this slot.
        ALL.add(lazy);
        return lazy;
    }

    /**
     * Forget every cached font so the next use re-fetches its data and atlas texture.
     */
    public static void reload() {
        // Only clears caches; each font is rebuilt lazily on its next get(), not here.
        ALL.forEach(Lazy::invalidate);
    }

    /** A supplier that invokes its factory at the first {@link #get()} and caches the result. */
    public static final class Lazy implements Supplier<MsdfFont> {
        private final Supplier<MsdfFont> factory;
        private MsdfFont value;

        private Lazy(Supplier<MsdfFont> factory) {
            this.factory = factory;
        }

        @Override
        public MsdfFont get() {
            // If the factory throws, value stays null and the next get() tries again.
            if (value == null) value = factory.get();
            return value;
        }

        /** Convenience for {@code get().at(size)}. */
        public Font at(float size) {
            // Builds a new Font on each call; the underlying MsdfFont is shared and cached.
            return get().at(size);
        }

        /** Drop the cached value so the next {@link #get()} rebuilds it. */
        private void invalidate() {
            value = null;
        }
    }
}
