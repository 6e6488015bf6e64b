package wtf.smokevisuals.font;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.render.GuiShape;

/**
 * A loaded MSDF font: the atlas texture and the glyph tables it encodes.
 *
 * <p>Text is drawn with {@link MsdfRenderer}, which lays the per-glyph {@link MsdfGlyph}s
 * into a {@link GuiShape} for the MSDF pipeline.
 */
public final class MsdfFont {
    private final String name;
    /** The atlas texture id; the texture itself is resolved lazily in {@link #texture()}. */
    private final class_2960 atlasId;

    private final FontData.AtlasData atlas;
    private final FontData.MetricsData metrics;

    /** unicode code point -> glyph */
    private final Map<Integer, MsdfGlyph> glyphs;

    /** left code point -> (right code point -> advance in em) */
    private final Map<Integer, Map<Integer, Float>> kernings;

    /** The atlas texture, resolved on first use — see {@link #texture()}. */
    private class_1044 texture;

    private MsdfFont(String name, class_2960 atlasId, FontData.AtlasData atlas,
                     FontData.MetricsData metrics, Map<Integer, MsdfGlyph> glyphs,
                     Map<Integer, Map<Integer, Float>> kernings) {
        this.name = name;
        this.atlasId = atlasId;
        this.atlas = atlas;
        this.metrics = metrics;
        this.glyphs = glyphs;
        this.kernings = kernings;
    }

    /**
     * The atlas texture, looked up through the texture manager once and cached.
     */
    private class_1044 texture() {
        if (texture == null) {
            // A null result is not cached, so the lookup repeats on the next call.
            texture = class_310.method_1551().method_1531().method_4619(atlasId);
        }
        return texture;
    }

    /** The atlas texture id. */
    public class_2960 getAtlasId() {
        return atlasId;
    }

    /**
     * Atlas UV for {@code code}, or null if unmapped.
     */
    public float[] glyphUv(int code) {
        MsdfGlyph glyph = glyphs.get(code);
        return glyph == null ? null : glyph.uv();
    }

    /** the atlas texture, for callers binding it themselves (e.g. MsdfRenderer). */
    public class_1044 getTexture() {
        return texture();
    }

    /**
     * lays {@code text} into {@code shape} as textured quads at pen ({@code x}, {@code baselineY}),
     * with kerning and per-glyph extra advance.
     * {@link MsdfRenderer#drawText} wraps this with its baseline and thickness conventions.
     *
     * @param thickness extra pixels added after every glyph's advance
     * @param spacing   extra letter spacing added after every glyph's advance
     * @return the advance consumed, so callers can continue a run
     */
    public float applyGlyphs(GuiShape shape, String text, float size, float thickness, float spacing,
                              float x, float baselineY, int color) {
        // Atlas range is scaled by 16 and rounded: 4 gives 64, 0.1 gives 2.
        int range = Math.round(atlas.range() * 16.0f);
        float x0 = x;
        // -1 marks no previous glyph, so the first glyph gets no kerning from a real pair.
        int prev = -1;
        // When true, the current char is the code letter after a section sign and is dropped; a
        // trailing section sign simply ends the walk.
        boolean colorCode = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // the section sign opens a 2-char color code ("§f", "§r", ...);
            // skip both chars rather than render the code as glyphs
            if (colorCode) {
                colorCode = false;
                continue;
            }
            if (ch == '§') {
                colorCode = true;
                continue;
            }
            // Lookup is per UTF-16 char, so a code point above U+FFFF is looked up as two separate
            // surrogate halves.
            MsdfGlyph glyph = glyphs.get((int) ch);
            // Unmapped chars add no advance and leave prev unchanged, so kerning pairs the glyphs
            // on either side.
            if (glyph == null) continue;
            Map<Integer, Float> kerning = kernings.get(prev);
            // Kerning is stored in em and scaled by size: -0.05 em at size 20 moves the pen 1 px
            // left.
            if (kerning != null) x += kerning.getOrDefault((int) ch, 0f) * size;
            x += glyph.apply(shape, range, size, x, baselineY, color) + thickness + spacing;
            prev = ch;
        }
        // Includes thickness and spacing after the last glyph too.
        return x - x0;
    }

    /**
     * Measured single-line width using real glyph advances (plus kerning), in pixels.
     * Code points the font has no glyph for and color codes are skipped, matching
     * {@link #applyGlyphs}.
     */
    public float getWidth(String text, float size) {
        return getWidth(text, size, 0f, 0f);
    }

    /**
     * @param thickness the same per-glyph offset passed to {@link #applyGlyphs}, so measurement matches
     * @param spacing   the same extra spacing added after every glyph's advance
     */
    public float getWidth(String text, float size, float thickness, float spacing) {
        // Must keep the same skip, kerning and advance steps as applyGlyphs, or measured widths
        // drift from drawn text.
        float width = 0f;
        int prev = -1;
        boolean colorCode = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (colorCode) {
                colorCode = false;
                continue;
            }
            if (ch == '§') {
                colorCode = true;
                continue;
            }
            MsdfGlyph glyph = glyphs.get((int) ch);
            if (glyph == null) continue;
            Map<Integer, Float> kerning = kernings.get(prev);
            if (kerning != null) width += kerning.getOrDefault((int) ch, 0f) * size;
            // Thickness and spacing are added after the last glyph as well, matching applyGlyphs.
            width += glyph.getWidth(size) + thickness + spacing;
            prev = ch;
        }
        return width;
    }

    /**
     * Ink extents of {@code text} as {@code [minX, maxX]} in pen-space pixels — the bounds of
     * the drawn quads, so side-bearing slack falls outside. Same walk and offsets as
     * {@link #getWidth}; used to center labels on their ink rather than their advance box.
     */
    public float[] inkRange(String text, float size, float thickness, float spacing) {
        float x = 0f;
        // Start inverted so that, if no glyph has ink, min stays above max.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int prev = -1;
        boolean colorCode = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (colorCode) {
                colorCode = false;
                continue;
            }
            if (ch == '§') {
                colorCode = true;
                continue;
            }
            MsdfGlyph glyph = glyphs.get((int) ch);
            if (glyph == null) continue;
            Map<Integer, Float> kerning = kernings.get(prev);
            if (kerning != null) x += kerning.getOrDefault((int) ch, 0f) * size;
            float[] bounds = glyph.planeBounds();
            // bounds[2] is used as the glyph's plane width; glyphs with none, such as blanks,
            // advance the pen but never widen the range.
            if (bounds[2] > 0) {
                min = Math.min(min, x + bounds[0] * size);
                max = Math.max(max, x + (bounds[0] + bounds[2]) * size);
            }
            x += glyph.getWidth(size) + thickness + spacing;
            prev = ch;
        }
        // Empty text, text of blanks only, or only unmapped chars yields [0, 0].
        return min > max ? new float[]{0f, 0f} : new float[]{min, max};
    }

    /**
     * em-plane bounds for {@code code}, or null if unmapped.
     */
    public float[] glyphBounds(int code) {
        MsdfGlyph glyph = glyphs.get(code);
        return glyph == null ? null : glyph.planeBounds();
    }

    /** Bind this font to a pixel size; see {@link Font}. */
    public Font at(float size) {
        return new Font(this, size);
    }

    public String getName() {
        return name;
    }

    public FontData.AtlasData getAtlas() {
        return atlas;
    }

    public FontData.MetricsData getMetrics() {
        return metrics;
    }

    /**
     * Builds an {@link MsdfFont} by decoding the bundled data into an {@link Map} of glyphs and an
     * {@code (int, int)} {@link Map} of kernings.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Stays "?" unless name() is called.
         */
        private String name = "?";
        private class_2960 dataId;
        private class_2960 atlasId;

        private Builder() {
        }

        /** for logging and debugging */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** the {@code .json} glyph data under {@code fonts/msdf/}. */
        public Builder data(String fileName) {
            this.dataId = SmokeVisuals.id("fonts/msdf/" + fileName + ".json");
            return this;
        }

        /** the matching {@code .png} atlas under {@code fonts/msdf/}. */
        public Builder atlas(String fileName) {
            this.atlasId = SmokeVisuals.id("fonts/msdf/" + fileName + ".png");
            return this;
        }

        public MsdfFont build() {
            // A parse failure throws here; through Fonts.Lazy it surfaces at the first get().
            FontData data = ResourceProvider.fromJson(dataId, FontData.class);
            if (data == null) throw new IllegalStateException("Failed to parse font data: " + dataId);

            float atlasWidth = data.atlas().width();
            float atlasHeight = data.atlas().height();
            // Duplicate unicode entries keep the first glyph; without the merge function toMap
            // would throw.
            Map<Integer, MsdfGlyph> builtGlyphs = data.glyphs().stream().collect(Collectors.toMap(
                    FontData.GlyphData::unicode,
                    glyph -> new MsdfGlyph(glyph, atlasWidth, atlasHeight),
                    (a, b) -> a
            ));

            Map<Integer, Map<Integer, Float>> builtKernings = new HashMap<>();
            for (FontData.KerningData kerning : data.kernings()) {
                // A repeated left/right pair keeps the last advance, since put overwrites.
                builtKernings.computeIfAbsent(kerning.leftChar(), k -> new HashMap<>())
                        .put(kerning.rightChar(), kerning.advance());
            }

            return new MsdfFont(name, atlasId, data.atlas(), data.metrics(), builtGlyphs, builtKernings);
        }
    }
}
