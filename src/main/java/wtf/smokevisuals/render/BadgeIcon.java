package wtf.smokevisuals.render;

import net.minecraft.class_1921;
import net.minecraft.class_2561;

/** Draws the badge glyph from the DESIGN icon font on nametags and in GUIs. */
public final class BadgeIcon {

    /** The badge glyph (U+E000 in the DESIGN font). */
    public static final String MARK = "\ue000";

    // Badge quad size and its vertical offset from the given top.
    private static final float W = 8.25f, H = 6.375f;
    private static final float TOP = 0.55f;

    private BadgeIcon() {}

    /** Random token written into the style of every badge component we inject, so ours can be recognised. */
    private static final String TOKEN = "sv-" + java.util.UUID.randomUUID() + java.util.UUID.randomUUID();

    /** The shared recognition token written into every injected badge component's style. */
    public static String token() { return TOKEN; }

    /** True if the label is one of ours — its first component is the tagged badge glyph. */
    public static boolean has(class_2561 text) {
        if (text == null || text.method_10855().isEmpty()) return false;
        class_2561 first = text.method_10855().get(0);
        // The first component's style must carry TOKEN and its text must be exactly MARK. Text
        // that only shows the glyph does not match.
        return TOKEN.equals(first.method_10866().method_10955()) && MARK.equals(first.getString());
    }

    /** Depth-tested pass, biased toward the camera. */
    private static final class_1921 NORMAL = layer("badge_icon", false);
    /** See-through pass with the depth test off. */
    private static final class_1921 SEE_THROUGH = layer("badge_icon_see_through", true);

    /**
     * Depth write and culling are off in both passes, so the quad never hides what is drawn after
     * it and shows from either side.
     */
    private static class_1921 layer(String name, boolean seeThrough) {
        com.mojang.blaze3d.pipeline.RenderPipeline.Builder b =
                com.mojang.blaze3d.pipeline.RenderPipeline.builder(net.minecraft.class_10799.field_60125)
                .withLocation(wtf.smokevisuals.SmokeVisuals.id("pipeline/" + name))
                .withVertexShader(wtf.smokevisuals.SmokeVisuals.id("core/sv_gui"))
                .withFragmentShader(wtf.smokevisuals.SmokeVisuals.id("core/sv_msdf"))
                .withSampler("Sampler0")
                .withBlend(com.mojang.blaze3d.pipeline.BlendFunction.TRANSLUCENT)
                .withVertexFormat(net.minecraft.class_290.field_1580, com.mojang.blaze3d.vertex.VertexFormat.class_5596.field_27382)
                .withDepthWrite(false)
                .withCull(false);
        if (seeThrough) {
            b.withDepthTestFunction(com.mojang.blaze3d.platform.DepthTestFunction.NO_DEPTH_TEST);
        } else {
            // Pull the front pass toward the camera so it doesn't z-fight with what it sits on.
            b.withDepthBias(-1f, -10f);
        }
        var renderSetup =
                net.minecraft.class_12247.method_75927(b.build())
                .method_76560("Sampler0", wtf.smokevisuals.font.Fonts.DESIGN.get().getAtlasId(),
                        () -> com.mojang.blaze3d.systems.RenderSystem.getSamplerCache().method_75294(com.mojang.blaze3d.textures.FilterMode.LINEAR))
                .method_75937();
        return net.minecraft.class_1921.method_75940(name, renderSetup.method_75938());
    }

    /** Theme accent at the text colour's alpha. */
    private static int color(int textColor) {
        // For example, text colour 0x80FFFFFF gives a = 128/255, about 0.502.
        float a = ((textColor >>> 24) & 0xFF) / 255f;
        return wtf.smokevisuals.Theme.alpha(wtf.smokevisuals.Theme.accent(), a);
    }

    /** World-space badge quad, on the see-through or the depth-tested pass. */
    public static void drawWorld(org.joml.Matrix4f matrix, float x, float y, int textColor,
            net.minecraft.class_4597 consumers, boolean seeThrough) {
        var font = wtf.smokevisuals.font.Fonts.DESIGN.get();
        float[] uv = font.glyphUv(MARK.codePointAt(0));
        // If the font has no such glyph, nothing is drawn.
        if (uv == null) return;

        net.minecraft.class_4588 buf = consumers.method_73477(seeThrough ? SEE_THROUGH : NORMAL);
        int c = color(textColor);
        // The atlas distance range, scaled and passed to the shader through the overlay slot.
        int range = Math.round(font.getAtlas().range() * 16f);
        // The corners go top-left, bottom-left, bottom-right, top-right, with uv holding {u0, v0,
        // u1, v1}.
        vertex(buf, matrix, x, y + TOP, c, uv[0], uv[1], range);
        vertex(buf, matrix, x, y + TOP + H, c, uv[0], uv[3], range);
        vertex(buf, matrix, x + W, y + TOP + H, c, uv[2], uv[3], range);
        vertex(buf, matrix, x + W, y + TOP, c, uv[2], uv[1], range);
    }

    /** One world-space MSDF vertex. */
    private static void vertex(net.minecraft.class_4588 buf, org.joml.Matrix4f m,
            float x, float y, int c, float u, float v, int range) {
        buf.method_22918(m, x, y, 0f).method_39415(c).method_22913(u, v)
           .method_60796(range, 0).method_22921(0, 0).method_22914(0f, 0f, 1f);
    }

    /** GUI badge with a quarter-brightness shadow copy offset one pixel down-right. */
    public static void drawGui(net.minecraft.class_332 ctx, int x, int y, int textColor) {
        int c = color(textColor);
        // Alpha is kept and each channel is quartered. For example, 0xFF8040C0 becomes 0xFF201030.
        int shadow = ((c >>> 24) << 24)
                | ((((c >> 16) & 0xFF) / 4) << 16)
                | ((((c >> 8) & 0xFF) / 4) << 8)
                | (((c) & 0xFF) / 4);
        // The shadow is drawn first so the main glyph lands on top of it.
        wtf.smokevisuals.render.Icons.drawDesign(ctx, MARK, x + 1, y + TOP + 1, W, H, shadow);
        wtf.smokevisuals.render.Icons.drawDesign(ctx, MARK, x, y + TOP, W, H, c);
    }
}
