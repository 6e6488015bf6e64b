package wtf.smokevisuals.font;

import wtf.smokevisuals.render.GuiShape;

/**
 * One glyph of an {@link MsdfFont}, decoded from its {@link FontData.GlyphData}: the advance, the
 * em-plane box around the baseline pen and the matching atlas UVs.
 */
public final class MsdfGlyph {
    /** Advance in em. */
    private final float advance;
    /** Plane box in em relative to the pen: left edge, top above the baseline, width, height. */
    private final float left, top, width, height;
    /** Atlas UVs with v growing downward: left, top, right, bottom. */
    private final float u0, v0, u1, v1;

    public MsdfGlyph(FontData.GlyphData data, float atlasWidth, float atlasHeight) {
        this.advance = data.advance();
        FontData.BoundsData plane = data.planeBounds();
        FontData.BoundsData atlas = data.atlasBounds();
        // Blank glyphs such as the space come without bounds. They keep a zero box, so they
        // advance the pen but draw nothing.
        if (plane == null || atlas == null) {
            left = top = width = height = 0f;
            u0 = v0 = u1 = v1 = 0f;
            return;
        }
        left = plane.left();
        top = plane.top();
        width = plane.right() - plane.left();
        height = plane.top() - plane.bottom();
        // Atlas bounds count from the bottom of the image, texture v from the top, so v is
        // flipped.
        u0 = atlas.left() / atlasWidth;
        v0 = 1f - atlas.top() / atlasHeight;
        u1 = atlas.right() / atlasWidth;
        v1 = 1f - atlas.bottom() / atlasHeight;
    }

    /** Advance in pixels at {@code size}. */
    public float getWidth(float size) {
        return advance * size;
    }

    /** {@code {u0, v0, u1, v1}}: the top-left and bottom-right atlas UVs. */
    public float[] uv() {
        return new float[]{u0, v0, u1, v1};
    }

    /** {@code {left, top, width, height}} in em; top is the height of the ink above the baseline. */
    public float[] planeBounds() {
        return new float[]{left, top, width, height};
    }

    /**
     * Adds this glyph's quad to {@code shape} with the pen at ({@code x}, {@code baselineY}).
     * {@code range} is the scaled atlas distance range, passed to the shader in the overlay slot.
     *
     * @return the advance in pixels
     */
    public float apply(GuiShape shape, int range, float size, float x, float baselineY, int color) {
        if (width > 0f && height > 0f) {
            float x0 = x + left * size;
            float x1 = x0 + width * size;
            float y0 = baselineY - top * size;
            float y1 = y0 + height * size;
            // Corners go top-left, bottom-left, bottom-right, top-right.
            shape.vertex(x0, y0, color, u0, v0, range, 0, 0, 0, 0f, 0f, 1f);
            shape.vertex(x0, y1, color, u0, v1, range, 0, 0, 0, 0f, 0f, 1f);
            shape.vertex(x1, y1, color, u1, v1, range, 0, 0, 0, 0f, 0f, 1f);
            shape.vertex(x1, y0, color, u1, v0, range, 0, 0, 0, 0f, 0f, 1f);
        }
        return getWidth(size);
    }
}
