package wtf.smokevisuals.render;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.minecraft.class_1044;
import net.minecraft.class_11231;
import net.minecraft.class_332;

/**
 * The shared render backend for rounded rectangles, outlines, shadows, glows,
 * arcs and textured quads.
 *
 * <p>Colours are straight-alpha ARGB. Rectangles carry per-corner colours and
 * per-corner radii. Outlines, soft shadows and textured quads are separate
 * pipelines.</p>
 *
 * <p>The <em>alpha stack</em> fades whole subtrees: wrap them in
 * {@link #pushAlpha}/{@link #popAlpha} and every draw inside inherits the
 * multiplier.</p>
 */
public final class RenderUtil {

    /** Anti-aliasing padding added around each quad. */
    private static final float AA_PADDING = 2.0f;

    /**
     * At most 32 pushes can be nested; a 33rd push indexes past the end of this array and throws.
     */
    private static final float[] ALPHA_STACK = new float[32];
    private static int alphaDepth;
    private static float alpha = 1.0f;

    private RenderUtil() {
    }

    // -------------------------------------------------------------------
    // Alpha stack
    // -------------------------------------------------------------------

    public static void pushAlpha(float value) {
        // Saves the previous value rather than dividing it back out later, so popping restores it
        // exactly even after a push of 0.
        ALPHA_STACK[alphaDepth++] = alpha;
        // The value is clamped to [0, 1], so nested fades multiply and never brighten: push(0.5)
        // inside push(0.5) gives 0.25.
        alpha *= Math.max(0.0f, Math.min(1.0f, value));
    }

    public static void popAlpha() {
        // A pop without a matching push is ignored, and the current multiplier stays as it is.
        if (alphaDepth > 0) {
            alpha = ALPHA_STACK[--alphaDepth];
        }
    }

    public static float alpha() {
        return alpha;
    }

    /**
     * Applies the current alpha multiplier to an ARGB colour. Returns the
     * colour unchanged when nothing is faded.
     */
    public static int fade(int color) {
        // Alpha never exceeds 1 because pushes are clamped, so this takes the path where no push
        // is active or every push was 1.
        if (alpha >= 1.0f) {
            return color;
        }

        // Only the alpha byte is scaled and RGB is kept, as colours are straight-alpha: 0x80 (128)
        // at a multiplier of 0.5 becomes 64.
        int a = Math.round((color >>> 24 & 0xFF) * alpha);
        return a << 24 | (color & 0x00FF_FFFF);
    }

    // -------------------------------------------------------------------
    // Rectangles
    // -------------------------------------------------------------------

    public static void drawRoundedRect(class_332 context, float x, float y, float width, float height, float radius, int color) {
        drawRoundedRect(context, x, y, width, height, Radius.all(radius), color);
    }

    public static void drawRoundedRect(class_332 context, float x, float y, float width, float height, Radius radius, int color) {
        drawRoundedRect(context, x, y, width, height, radius, color, color, color, color);
    }

    /** Horizontal gradient: {@code left} at the left edge, {@code right} at the right. */
    public static void drawRoundedRectH(class_332 context, float x, float y, float width, float height, Radius radius, int left, int right) {
        // Corner order is top-left, bottom-left, bottom-right, top-right, so the left pair takes
        // left and the right pair takes right.
        drawRoundedRect(context, x, y, width, height, radius, left, left, right, right);
    }

    /** Vertical gradient: {@code top} at the top edge, {@code bottom} at the bottom. */
    public static void drawRoundedRectV(class_332 context, float x, float y, float width, float height, Radius radius, int top, int bottom) {
        // In the same corner order, top-left and top-right take top, and the two bottom corners
        // take bottom.
        drawRoundedRect(context, x, y, width, height, radius, top, bottom, bottom, top);
    }

    /** {@code topLeft}/{@code bottomLeft}/{@code bottomRight}/{@code topRight}. */
    public static void drawRoundedRect(class_332 context, float x, float y, float width, float height, Radius radius, int topLeft, int bottomLeft, int bottomRight, int topRight) {
        // An empty or negative size draws nothing and also registers no blur region.
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        // The clamped radii are used both for the blur region and for the quad.
        Radius r = radius.clamp(width, height);

        // A uniform fill in the panel colour with enough opacity also registers a blur
        // region behind it, unless blur regions are being managed manually.
        if (!PanelBlur.manual && topLeft == bottomRight && topLeft == bottomLeft && topLeft == topRight
                && (topLeft & 0x00FF_FFFF) == 0x000A_0A0B && (topLeft >>> 24) > 48) {
            PanelBlur.add(x, y, width, height, r.max());
        }

        // A plain fill passes no shader parameters (n0 = n1 = 0) and only the anti-aliasing
        // padding.
        box(context, SvPipelines.RECT, x, y, width, height, AA_PADDING, r, topLeft, bottomLeft, bottomRight, topRight, 0.0f, 0.0f);
    }

    public static void drawRoundedOutline(class_332 context, float x, float y, float width, float height, float radius, float thickness, int color) {
        drawRoundedOutline(context, x, y, width, height, Radius.all(radius), thickness, color);
    }

    /** Anti-aliased rounded outline. */
    public static void drawRoundedOutline(class_332 context, float x, float y, float width, float height, Radius radius, float thickness, int color) {
        if (width <= 0.0f || height <= 0.0f || thickness <= 0.0f) {
            return;
        }

        Radius r = radius.clamp(width, height);
        // Thickness is sent as a fraction of 16 pixels: 2 px gives 0.125.
        box(context, SvPipelines.OUTLINE, x, y, width, height, AA_PADDING, r, color, color, color, color, thickness / 16.0f, 0.0f);
    }

    // -------------------------------------------------------------------
    // Shapes: soft shadows and textures
    // -------------------------------------------------------------------

    /**
     * A soft shadow under a rounded rect: the silhouette blurred outwards by
     * {@code spread}. The quad grows by twice {@code spread} all round, so the
     * blur has room to fall off.
     */
    public static void drawShadow(class_332 context, float x, float y, float width, float height, Radius radius, float spread, int color) {
        if (width <= 0.0f || height <= 0.0f || spread <= 0.0f) {
            return;
        }

        Radius r = radius.clamp(width, height);
        // The quad must reach past the silhouette by twice the spread. For example, spread 8 gives
        // pad 18, so a 100x40 rect becomes a 136x76 quad.
        float pad = spread * 2.0f + AA_PADDING;
        // The shader factor saturates at spread 64. A larger spread still widens the quad through
        // pad but does not soften the shadow further.
        box(context, SvPipelines.SHADOW, x, y, width, height, pad, r, color, color, color, color, Math.min(spread, 64.0f) / 64.0f, 0.0f);
    }

    /**
     * A radial glow centred on {@code (centerX, centerY)}, clipped to the
     * rounded rect {@code (clipX, clipY, clipW, clipH)} with {@code clipRadius}.
     */
    public static void drawGlow(class_332 context, float clipX, float clipY, float clipW, float clipH, float clipRadius, float centerX, float centerY, float halfW, float halfH, float sigma, int color) {
        if (clipW <= 0.0f || clipH <= 0.0f || sigma <= 0.0f) {
            return;
        }

        // The quad covers the clip rect, not the glow itself, so the glow can only show inside the
        // clip.
        float hx = clipW * 0.5f + AA_PADDING;
        float hy = clipH * 0.5f + AA_PADDING;
        float cx = clipX + clipW * 0.5f;
        float cy = clipY + clipH * 0.5f;
        // These vertices bypass box(), so the alpha stack is applied here.
        int c = fade(color);
        // Offset and half-size are packed as integers in quarter-pixel units: an offset of 2.3 px
        // becomes 9.
        int ox = Math.round((centerX - cx) * 4.0f);
        int oy = Math.round((centerY - cy) * 4.0f);
        int sx = Math.round(halfW * 4.0f);
        int sy = Math.round(halfH * 4.0f);
        // Sigma is normalised against a 128 cap. The clip radius is first limited to half the
        // shorter side, then to 64: radius 20 on a 30x100 clip gives 15/64.
        float n0 = Math.min(sigma, 128.0f) / 128.0f;
        float n1 = Math.min(Math.min(clipRadius, Math.min(clipW, clipH) * 0.5f), 64.0f) / 64.0f;

        new GuiShape(context, SvPipelines.GLOW, class_11231.method_70899())
                .vertex(cx - hx, cy - hy, c, -hx, -hy, ox, oy, sx, sy, n0, n1, 0.0f)
                .vertex(cx - hx, cy + hy, c, -hx, hy, ox, oy, sx, sy, n0, n1, 0.0f)
                .vertex(cx + hx, cy + hy, c, hx, hy, ox, oy, sx, sy, n0, n1, 0.0f)
                .vertex(cx + hx, cy - hy, c, hx, -hy, ox, oy, sx, sy, n0, n1, 0.0f)
                .submit(context);
    }

    /**
     * An anti-aliased ring sector: {@code sweep} degrees starting at degree
     * {@code start}, centred on the line at {@code radius} and
     * {@code thickness} wide.
     */
    public static void drawArc(class_332 context, float centerX, float centerY, float radius,
                               float thickness, float start, float sweep, int color) {
        // A zero or negative sweep draws nothing, because arcs only run in the positive direction
        // from start.
        if (radius <= 0.0f || thickness <= 0.0f || sweep <= 0.0f) {
            return;
        }

        // Cap the sweep just below a full circle.
        float span = Math.min(sweep, 359.9f);
        // The quad's half-size reaches the ring's outer edge plus padding: radius 10 and thickness
        // 4 give 14.
        float half = radius + thickness * 0.5f + AA_PADDING;
        int c = fade(color);
        // Radius and thickness are packed in eighth-pixel units: 2.5 px becomes 20.
        int ra = Math.round(radius * 8.0f);
        int th = Math.round(thickness * 8.0f);
        // Aperture is half the span in radians, times 4000: a 90-degree sweep gives 0.785 * 4000,
        // about 3142.
        int aperture = Math.round((float) Math.toRadians(span) * 0.5f * 4000.0f);

        // Rotation towards the middle of the arc, wrapped to [-pi, pi].
        double rotation = Math.PI - Math.toRadians(start + span * 0.5f);
        rotation = Math.atan2(Math.sin(rotation), Math.cos(rotation));

        // Rotation uses the same 4000 scale as the aperture. Wrapping keeps it within about
        // ±12566. For example, start 0 and sweep 90 give 3pi/4, which becomes 9425.
        int rot = (int) Math.round(rotation * 4000.0);

        new GuiShape(context, SvPipelines.ARC, class_11231.method_70899())
                .vertex(centerX - half, centerY - half, c, -half, -half, ra, th, aperture, rot, 0.0f, 0.0f, 0.0f)
                .vertex(centerX - half, centerY + half, c, -half, half, ra, th, aperture, rot, 0.0f, 0.0f, 0.0f)
                .vertex(centerX + half, centerY + half, c, half, half, ra, th, aperture, rot, 0.0f, 0.0f, 0.0f)
                .vertex(centerX + half, centerY - half, c, half, -half, ra, th, aperture, rot, 0.0f, 0.0f, 0.0f)
                .submit(context);
    }

    /** A texture blitted through a rounded-box mask, whole-texture UVs. */
    public static void drawRoundedTexture(class_332 context, class_1044 texture, float x, float y, float width, float height, Radius radius, int color) {
        drawRoundedTexture(context, texture, x, y, width, height, radius, color, 0.0f, 0.0f, 1.0f, 1.0f);
    }

    public static void drawRoundedTexture(class_332 context, class_1044 texture, float x, float y, float width, float height, Radius radius, int color, float u0, float v0, float u1, float v1) {
        drawRoundedTexture(context, texture, x, y, width, height, radius, color, u0, v0, u1, v1, false);
    }

    /**
     * A texture blitted through a rounded-box mask. {@code linear} selects
     * linear filtering instead of nearest sampling. {@code color} modulates
     * the texture.
     */
    public static void drawRoundedTexture(class_332 context, class_1044 texture, float x, float y, float width, float height, Radius radius, int color, float u0, float v0, float u1, float v1, boolean linear) {
        // A null texture, or one without a GPU view yet, draws nothing.
        if (width <= 0.0f || height <= 0.0f || texture == null) {
            return;
        }

        GpuTextureView view = texture.method_71659();
        if (view == null) {
            return;
        }

        Radius r = radius.clamp(width, height);

        float hx = width * 0.5f + AA_PADDING;
        float hy = height * 0.5f + AA_PADDING;
        float cx = x + width * 0.5f;
        float cy = y + height * 0.5f;
        int c = fade(color);
        // UVs are packed as fixed point over 0..32767, so 0.5 becomes 16384.
        int tu0 = Math.round(u0 * 32767.0f);
        int tv0 = Math.round(v0 * 32767.0f);
        int tu1 = Math.round(u1 * 32767.0f);
        int tv1 = Math.round(v1 * 32767.0f);
        // The mask receives a single radius, taken from the top-left corner and capped at 64.
        float n0 = Math.min(r.topLeft(), 64.0f) / 64.0f;
        // The filter choice also reaches the shader as n1, alongside the sampler below.
        float n1 = linear ? 1.0f : 0.0f;

        class_11231 setup = class_11231.method_70900(
                view, RenderSystem.getSamplerCache().method_75294(linear ? FilterMode.LINEAR : FilterMode.NEAREST));

        new GuiShape(context, SvPipelines.TEXTURE, setup)
                .vertex(cx - hx, cy - hy, c, -hx, -hy, tu0, tv0, tu1, tv1, n0, n1, 0.0f)
                .vertex(cx - hx, cy + hy, c, -hx, hy, tu0, tv0, tu1, tv1, n0, n1, 0.0f)
                .vertex(cx + hx, cy + hy, c, hx, hy, tu0, tv0, tu1, tv1, n0, n1, 0.0f)
                .vertex(cx + hx, cy - hy, c, hx, -hy, tu0, tv0, tu1, tv1, n0, n1, 0.0f)
                .submit(context);
    }

    // -------------------------------------------------------------------
    // Batches
    // -------------------------------------------------------------------

    /** Starts a batch of same-pipeline shapes under one draw call. */
    public static GuiShape batch(class_332 context, RenderPipeline pipeline) {
        // Nothing is submitted here. The add* helpers only append vertices, so the caller submits
        // the returned shape once all shapes are added.
        return new GuiShape(context, pipeline, class_11231.method_70899());
    }

    public static GuiShape rectBatch(class_332 context) {
        return batch(context, SvPipelines.RECT);
    }

    public static GuiShape softBatch(class_332 context) {
        return batch(context, SvPipelines.SHADOW);
    }

    public static GuiShape outlineBatch(class_332 context) {
        return batch(context, SvPipelines.OUTLINE);
    }

    /** A rounded rect with a vertical gradient and horizontal skew, into a batch. */
    public static void addRect(GuiShape shape, float x, float y, float width, float height, float radius, int top, int bottom, float skew) {
        if (width <= 0.0f || height <= 0.0f) {
            return;
        }

        // Batched rects use one radius for every corner, limited to half the shorter side.
        float r = Math.min(radius, Math.min(width, height) * 0.5f);
        // Quarter-pixel units, as in box(): radius 6.5 becomes 26.
        int q = Math.round(r * 4.0f);
        float hx = width * 0.5f + AA_PADDING;
        float hy = height * 0.5f + AA_PADDING;
        float cx = x + width * 0.5f;
        float cy = y + height * 0.5f;
        // Skew is the horizontal shift across the full height; height > 0 is checked above. Skew 4
        // on height 20 gives k = 0.2, so the padded top edge (hy = 12) moves +2.4 px and the
        // bottom edge -2.4 px.
        float k = skew / height;
        // The top and bottom colours are faded separately, because the vertical gradient
        // interpolates between them.
        int ct = fade(top);
        int cb = fade(bottom);

        shape.vertex(cx - hx + k * hy, cy - hy, ct, -hx, -hy, q, q, q, q, 0.0f, 0.0f, 0.0f)
                .vertex(cx - hx - k * hy, cy + hy, cb, -hx, hy, q, q, q, q, 0.0f, 0.0f, 0.0f)
                .vertex(cx + hx - k * hy, cy + hy, cb, hx, hy, q, q, q, q, 0.0f, 0.0f, 0.0f)
                .vertex(cx + hx + k * hy, cy - hy, ct, hx, -hy, q, q, q, q, 0.0f, 0.0f, 0.0f);
    }

    /** Soft shadow (shadow pipeline) into a batch. */
    public static void addSoft(GuiShape shape, float x, float y, float width, float height, float radius, float spread, int color) {
        if (width <= 0.0f || height <= 0.0f || spread <= 0.0f) {
            return;
        }

        float r = Math.min(radius, Math.min(width, height) * 0.5f);
        int q = Math.round(r * 4.0f);
        // Here the spread is capped at 64 for the padding as well as the shader factor, so the
        // quad grows by at most 130 px per side.
        float sigma = Math.min(spread, 64.0f);
        float pad = sigma * 2.0f + AA_PADDING;
        float hx = width * 0.5f + pad;
        float hy = height * 0.5f + pad;
        float cx = x + width * 0.5f;
        float cy = y + height * 0.5f;
        int c = fade(color);
        float n0 = sigma / 64.0f;

        shape.vertex(cx - hx, cy - hy, c, -hx, -hy, q, q, q, q, n0, 0.0f, 0.0f)
                .vertex(cx - hx, cy + hy, c, -hx, hy, q, q, q, q, n0, 0.0f, 0.0f)
                .vertex(cx + hx, cy + hy, c, hx, hy, q, q, q, q, n0, 0.0f, 0.0f)
                .vertex(cx + hx, cy - hy, c, hx, -hy, q, q, q, q, n0, 0.0f, 0.0f);
    }

    /** AA outline (outline pipeline) into a batch. */
    public static void addOutline(GuiShape shape, float x, float y, float width, float height, float radius, float thickness, int color) {
        if (width <= 0.0f || height <= 0.0f || thickness <= 0.0f) {
            return;
        }

        float r = Math.min(radius, Math.min(width, height) * 0.5f);
        int q = Math.round(r * 4.0f);
        float hx = width * 0.5f + AA_PADDING;
        float hy = height * 0.5f + AA_PADDING;
        float cx = x + width * 0.5f;
        float cy = y + height * 0.5f;
        int c = fade(color);
        // Thickness is capped at 16 px before normalising, so n0 stays within [0, 1].
        float n0 = Math.min(thickness, 16.0f) / 16.0f;

        shape.vertex(cx - hx, cy - hy, c, -hx, -hy, q, q, q, q, n0, 0.0f, 0.0f)
                .vertex(cx - hx, cy + hy, c, -hx, hy, q, q, q, q, n0, 0.0f, 0.0f)
                .vertex(cx + hx, cy + hy, c, hx, hy, q, q, q, q, n0, 0.0f, 0.0f)
                .vertex(cx + hx, cy - hy, c, hx, -hy, q, q, q, q, n0, 0.0f, 0.0f);
    }

    /**
     * Vertices carry screen position plus the local offset from the rect centre (including pad),
     * which the pipeline uses to shape the edge.
     */
    private static void box(class_332 context, RenderPipeline pipeline, float x, float y, float width, float height, float pad, Radius r, int topLeft, int bottomLeft, int bottomRight, int topRight, float n0, float n1) {
        float hx = width * 0.5f + pad;
        float hy = height * 0.5f + pad;
        float cx = x + width * 0.5f;
        float cy = y + height * 0.5f;

        // Radii are packed as quarter pixels in the order tl, tr, br, bl. This order differs from
        // the colour arguments' order.
        int tl = Math.round(r.topLeft() * 4.0f);
        int tr = Math.round(r.topRight() * 4.0f);
        int br = Math.round(r.bottomRight() * 4.0f);
        int bl = Math.round(r.bottomLeft() * 4.0f);

        // Each vertex gets its own faded corner colour, so per-corner colours interpolate across
        // the quad.
        new GuiShape(context, pipeline, class_11231.method_70899())
                .vertex(cx - hx, cy - hy, fade(topLeft), -hx, -hy, tl, tr, br, bl, n0, n1, 0.0f)
                .vertex(cx - hx, cy + hy, fade(bottomLeft), -hx, hy, tl, tr, br, bl, n0, n1, 0.0f)
                .vertex(cx + hx, cy + hy, fade(bottomRight), hx, hy, tl, tr, br, bl, n0, n1, 0.0f)
                .vertex(cx + hx, cy - hy, fade(topRight), hx, -hy, tl, tr, br, bl, n0, n1, 0.0f)
                .submit(context);
    }
}
