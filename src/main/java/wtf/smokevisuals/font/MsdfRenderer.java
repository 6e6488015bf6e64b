package wtf.smokevisuals.font;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_1044;
import net.minecraft.class_11231;
import net.minecraft.class_332;

import wtf.smokevisuals.render.GuiShape;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.render.SvPipelines;

/**
 * Draws {@link MsdfFont} text through the {@link SvPipelines#MSDF} pipeline, one
 * {@link class_11231} texture setup per string with a linearly filtered atlas.
 */
public final class MsdfRenderer {
    /**
     * Cap height as a fraction of the font's {@code size}; used by {@link #capTop} and
     * {@link #baselineFromCapTop}.
     */
    public static final float CAP_HEIGHT = 0.7891f;

    /**
     * Baseline depth below the top of the line box, as a fraction of {@code size}.
     */
    private static final float BASELINE_FACTOR = 0.7f;

    private static final float THICKNESS = 0.05f;

    /**
     * Default extra letter spacing after every advance, in pixels.
     */
    private static final float SPACING = 0.0f;

    private MsdfRenderer() {
    }

    /**
     * Draws {@code text} with the top of its line box at {@code y}; the baseline lands
     * {@code size * BASELINE_FACTOR} below it.
     */
    public static void drawText(class_332 context, MsdfFont font, String text, float x, float y, float size, int color) {
        drawText(context, font, text, x, y, size, color, SPACING);
    }

    /**
     * {@link #drawText} with an explicit per-call letter spacing (added after every glyph's
     * advance).
     */
    public static void drawText(class_332 context, MsdfFont font, String text, float x, float y, float size, int color, float spacing) {
        // Null or empty text draws nothing and binds no texture.
        if (text == null || text.isEmpty()) return;

        class_1044 texture = font.getTexture();
        GpuTextureView view = texture == null ? null : texture.method_71659();
        // With no texture or view, the call draws nothing.
        if (view == null) return;

        class_11231 textureSetup = class_11231.method_70900(
                view,
                RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR)
        );

        GuiShape shape = new GuiShape(context, SvPipelines.MSDF, textureSetup);
        // Thickness is 0.025 * size, 0.5 px per glyph at size 20; width and centeredX use the same
        // factor so measurement matches drawing.
        font.applyGlyphs(shape, text, size, 0.025f * size, spacing, x, y + size * BASELINE_FACTOR, RenderUtil.fade(color));
        // All glyphs of one string are submitted together in a single shape.
        shape.submit(context);
    }

    /** Cap line of text whose baseline is at {@code baselineY}. */
    public static float capTop(float baselineY, float size) {
        // Baseline 100 at size 20 gives a cap top of about 84.2.
        return baselineY - size * CAP_HEIGHT;
    }

    /** Baseline of text whose cap line is at {@code capTop}. */
    public static float baselineFromCapTop(float capTop, float size) {
        return capTop + size * CAP_HEIGHT;
    }

    /**
     * Draws {@code text} with its pen baseline at {@code baselineY}.
     */
    public static void drawBaseline(class_332 context, MsdfFont font, String text, float x, float baselineY, float size, int color) {
        drawBaseline(context, font, text, x, baselineY, size, color, SPACING);
    }

    /**
     * {@link #drawBaseline} with an explicit per-call letter spacing.
     */
    public static void drawBaseline(class_332 context, MsdfFont font, String text, float x, float baselineY, float size, int color, float spacing) {
        // Moves up by the baseline depth that drawText adds back, so the pen baseline lands on
        // baselineY.
        drawText(context, font, text, x, baselineY - size * BASELINE_FACTOR, size, color, spacing);
    }

    /**
     * Measured single-line width in pixels — shorthand for {@link MsdfFont#getWidth(String, float, float, float)}
     * with this renderer's per-glyph offset.
     */
    public static float width(MsdfFont font, String text, float size, float spacing) {
        // Returning early avoids giving -spacing for empty text; null also returns 0 here.
        if (text == null || text.isEmpty()) return 0f;
        // strip the trailing spacing (after the last char), keeping inter-character spacing
        return font.getWidth(text, size, 0.025f * size, spacing) - spacing;
    }

    /**
     * Left pen-X that lands {@code text}'s drawn ink (first quad's left edge to last quad's
     * right edge) centered on {@code centerX}. Unlike {@link #width}, this accounts for glyph
     * side-bearing.
     */
    public static float centeredX(MsdfFont font, String text, float centerX, float size, float spacing) {
        float[] ink = font.inkRange(text, size, 0.025f * size, spacing);
        // Shifts by the ink midpoint: ink [1, 41] centered on 100 gives pen x 79.
        return centerX - (ink[0] + ink[1]) / 2f;
    }

    /** Measured width without extra letter spacing. */
    public static float width(MsdfFont font, String text, float size) {
        // For non-empty text this equals the spacing overload with spacing 0; the thickness after
        // the last glyph stays in both.
        return font.getWidth(text, size, 0.025f * size, 0f);
    }
}
