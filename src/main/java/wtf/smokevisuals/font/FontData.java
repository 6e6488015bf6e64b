package wtf.smokevisuals.font;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The JSON layout msdf-atlas-gen writes next to an atlas, mapped by Gson. Plane bounds are in em
 * and atlas bounds in atlas pixels, both with msdf-atlas-gen's default y origin at the bottom.
 */
public record FontData(AtlasData atlas, MetricsData metrics, List<GlyphData> glyphs,
                       @SerializedName("kerning") List<KerningData> kernings) {

    /** Atlas size in pixels and the distance range the field was generated with. */
    public record AtlasData(@SerializedName("distanceRange") float range, float width, float height) {
    }

    /** The font-wide metrics block; none of its values are read yet. */
    public record MetricsData() {
    }

    /** One glyph. Glyphs without ink, such as the space, have no bounds (null). */
    public record GlyphData(int unicode, float advance, BoundsData planeBounds, BoundsData atlasBounds) {
    }

    /** An axis-aligned box with y growing upward. */
    public record BoundsData(float left, float bottom, float right, float top) {
    }

    /** Extra advance in em between two code points. */
    public record KerningData(@SerializedName("unicode1") int leftChar,
                              @SerializedName("unicode2") int rightChar, float advance) {
    }
}
