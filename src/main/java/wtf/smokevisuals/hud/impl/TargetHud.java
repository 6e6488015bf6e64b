/*
 * Draws a fixed-size combat card for the current target: avatar, name, six equipment cells and a
 * health ring with the number inside. `render` chooses the target and drives a fade; each `draw*`
 * helper then paints one region at offsets given in design units and scaled by `p()`. The last
 * non-null target is kept in `shown`, so the card can fade out with the previous target's data
 * after the target is gone. Two `Anim` values carry state between frames, one for panel opacity
 * and one for the health fraction.
 */
package wtf.smokevisuals.hud.impl;

import net.minecraft.class_1044;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1826;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_742;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.hud.TargetTracker;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.Marks;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/** The combat target HUD: avatar, name, six equipment cells, and a circular health arc. */
public class TargetHud extends HudElement {

    /**
     * Texture coordinates as fractions of a 64-unit-wide skin: the face covers columns 8–16 and
     * the hat layer columns 40–48.
     */
    private static final float FACE_U0 = 8f / 64f;
    private static final float FACE_U1 = 16f / 64f;
    private static final float HAT_U0 = 40f / 64f;
    private static final float HAT_U1 = 48f / 64f;

    private static final float W = 183f;
    private static final float H = 42f;
    private static final float R = 10f;

    private static final float AVATAR = 24f;
    private static final float AVATAR_X = 9f;
    private static final float AVATAR_Y = 9f;
    private static final float AVATAR_R = 5f;

    private static final float NAME_X = 52.5f;
    private static final float NAME_BASE = 16f;

    private static final float CELL_X = 52.5f;
    private static final float CELL_PITCH = 13.5f;
    private static final float CELL_Y = 25f;
    private static final float CELL = 5f;

    private static final float RING_CX = 162f, RING_CY = 21f, RING_R = 14f, RING_W = 2.2f;

    private static final int FILL = DesignSpec.PANEL;
    private static final int RING = 0xFF8092E3;
    private static final int CROSS = 0xFF929292;

    /**
     * Converts a design-space length into screen pixels; every layout constant below is in design
     * units.
     */
    private static float p(float designUnits) {
        return DesignSpec.px(designUnits);
    }

    private float valueSize() {
        return 7.603599f;
    }

    /**
     * Panel opacity eases toward 1 while a target exists and toward 0 afterwards; health starts
     * full.
     */
    private final Anim panel = new Anim(0f, 12f);
    private final Anim health = new Anim(1f, 10f);
    private class_1309 shown;
    private class_1299<?> eggType;

    public TargetHud() {
        super("target", "Target Hud", 0.1071f, 0.671f);
    }

    private MsdfFont font() {
        return Fonts.MEDIUM.get();
    }

    /** The target worth drawing: the live one, else ourselves while the HUD is being edited, else none. */
    private class_1309 target() {
        class_1309 target = TargetTracker.target();
        if (target != null) return target;
        // While editing, the local player stands in as the target so the card has something to
        // place.
        return editing() ? mc.field_1724 : null;
    }

    @Override
    public boolean visible() {
        // The card stays visible through its fade-out after the target is lost, until opacity
        // drops to 0.01 or below.
        return isEnabled() && (target() != null || panel.value() > 0.01f);
    }

    @Override
    public float width() {
        return p(W);
    }

    @Override
    public float height() {
        return p(H);
    }

    @Override
    public void render(class_332 context, float x, float y, float dt) {
        class_1309 target = target();
        // `shown` is only ever replaced by a non-null target, which lets the fade-out keep drawing
        // the old target.
        if (target != null) shown = target;

        panel.set(target != null ? 1f : 0f);
        float alpha = Anim.easeOutCubic(panel.update(dt));
        // Nothing is drawn until something has been shown at least once, or once the fade has
        // reached zero.
        if (alpha <= 0.001f || shown == null) return;

        RenderUtil.drawRoundedRect(context, x, y, p(W), p(H), Radius.all(p(R)), Theme.alpha(FILL, alpha));
        RenderUtil.drawRoundedRect(context, x + p(41f), y + p(0.5f), p(0.5f), p(41f),
                Radius.ZERO, Theme.alpha(0x07FFFFFF, alpha));

        drawHead(context, x, y, alpha);
        drawName(context, x, y, alpha);
        drawCells(context, x, y, alpha);
        drawHealth(context, x, y, alpha, dt);
    }

    /** A player's face and hat layer from its skin; otherwise the mob's spawn egg, or an icon when it has none. */
    private void drawHead(class_332 context, float x, float y, float alpha) {
        float hx = x + p(AVATAR_X), hy = y + p(AVATAR_Y), size = p(AVATAR);
        Radius radius = Radius.all(p(AVATAR_R));
        int tint = Theme.alpha(0xFFFFFFFF, alpha);
        if (shown instanceof class_742 player) {
            class_2960 skin = player.method_52814().comp_1626().comp_3627();
            class_1044 texture = mc.method_1531().method_4619(skin);
            RenderUtil.drawRoundedTexture(context, texture, hx, hy, size, size, radius, tint,
                    FACE_U0, FACE_U0, FACE_U1, FACE_U1);
            // The hat layer is drawn second with the same size and tint, so it lands on top of the
            // face.
            RenderUtil.drawRoundedTexture(context, texture, hx, hy, size, size, radius, tint,
                    HAT_U0, FACE_U0, HAT_U1, FACE_U1);
        } else {
            class_1799 egg = spawnEgg();
            // When no spawn egg exists for the type, the avatar icon in the accent colour is drawn
            // instead.
            if (egg.method_7960()) {
                Icons.drawDesign(context, Icons.D_AVATAR, hx, hy, size, size, Theme.alpha(Theme.accent(), alpha));
            } else {
                RenderUtil.drawRoundedRect(context, hx, hy, size, size, radius, Theme.alpha(0x14FFFFFF, alpha));
                float inset = size * 0.12f;
                drawStack(context, egg, hx + inset, hy + inset, size - inset * 2f, alpha);
            }
        }
    }

    /** The spawn egg of whatever the target is, so it reads as a mob at a glance. */
    private class_1799 spawnEgg() {
        if (shown == null) return class_1799.field_8037;
        // The egg stack is only rebuilt when the entity type changes; when `method_8019` returns
        // null it becomes the empty stack.
        if (eggType != shown.method_5864()) {
            eggType = shown.method_5864();
            class_1826 item = class_1826.method_8019(eggType);
            eggStack = item == null ? class_1799.field_8037 : new class_1799(item);
        }
        return eggStack;
    }

    private class_1799 eggStack = class_1799.field_8037;

    /** The display name, ellipsized to fit the card. */
    private void drawName(class_332 context, float x, float y, float alpha) {
        // The limit is in the same units as `valueSize()`, which is measured before `p()` scaling.
        float max = 89.5f;
        String name = ellipsize(shown.method_5477().getString(), max);
        MsdfRenderer.drawBaseline(context, font(), name, x + p(NAME_X), y + p(NAME_BASE),
                p(valueSize()), Theme.alpha(0xFFFFFFFF, alpha));
    }

    private String ellipsize(String name, float max) {
        if (MsdfRenderer.width(font(), name, valueSize()) <= max) return name;
        String cut = name;
        // Characters are removed from the end until the text plus "..." fits; a very narrow limit
        // can leave only "...".
        while (!cut.isEmpty() && MsdfRenderer.width(font(), cut + "...", valueSize()) > max)
            cut = cut.substring(0, cut.length() - 1);
        return cut + "...";
    }

    /** Held item, helmet, chest, legs, boots, off-hand; durability under the ones that can break. */
    private void drawCells(class_332 context, float x, float y, float alpha) {
        class_1799[] stacks = {
                shown.method_6047(),
                shown.method_6118(net.minecraft.class_1304.field_6169),
                shown.method_6118(net.minecraft.class_1304.field_6174),
                shown.method_6118(net.minecraft.class_1304.field_6172),
                shown.method_6118(net.minecraft.class_1304.field_6166),
                shown.method_6079()
        };
        for (int i = 0; i < stacks.length; i++) {
            // Cells are 13.5 units apart, so the sixth one (i = 5) starts at 52.5 + 67.5 = 120
            // units.
            float left = x + p(CELL_X + CELL_PITCH * i);
            class_1799 stack = stacks[i];
            if (stack.method_7960()) {
                float size = p(10f);
                float cx = left + p(4.5f), cy = y + p(CELL_Y + CELL / 2f);
                // An empty slot shows a 10-unit cross centred at 4.5 units in and 27.5 units down.
                Marks.cross(context, cx - size / 2f, cy - size / 2f, size, 0f, Theme.alpha(CROSS, alpha));
            } else {
                drawStack(context, stack, left, y + p(22f), p(9f), alpha);
                // The positive-maximum check avoids dividing by zero when the stack reports no
                // durability range.
                if (stack.method_7963() && stack.method_7936() > 0) {
                    // Example: 100 damage out of 400 gives 0.75, a colour three quarters of the
                    // way to the second value, and a bar 9 * 0.75 = 6.75 units long, never shorter
                    // than 10 %.
                    float fraction = 1f - (float) stack.method_7919() / stack.method_7936();
                    int color = Theme.lerp(0xFFFF3B30, 0xFF29FF00, Math.max(0f, Math.min(1f, fraction)));
                    RenderUtil.drawRoundedRect(context, left, y + p(31f),
                            p(9f) * Math.max(0.1f, fraction), p(1f), Radius.all(p(0.5f)), Theme.alpha(color, alpha));
                }
            }
        }
    }

    private void drawStack(class_332 context, class_1799 stack, float x, float y, float size, float alpha) {
        if (stack.method_7960()) {
            Marks.cross(context, x, y, size, Math.max(1f, size * 0.045f), Theme.alpha(0xFFFFFFFF, alpha));
            return;
        }
        org.joml.Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        // Rounding to whole pixels before scaling keeps the item from landing between pixels.
        matrices.translate(Math.round(x), Math.round(y));
        // A drawing 16 units wide comes out `size` wide; for the 9-unit cells the scale is 9/16.
        matrices.scale(size / 16f, size / 16f);
        RenderUtil.pushAlpha(alpha);
        context.method_51427(stack, 0, 0);
        // Both the alpha and matrix pushes have to be popped here, or later HUD drawing would
        // inherit the scale and fade.
        RenderUtil.popAlpha();
        matrices.popMatrix();
    }

    /** The animated track ring and the health number inside it. */
    private void drawHealth(class_332 context, float x, float y, float alpha, float dt) {
        // A maximum below 1 is raised to 1, so the ratio never divides by zero.
        float max = Math.max(1f, shown.method_6063());
        health.set(Math.max(0f, Math.min(1f, shown.method_6032() / max)));
        float fraction = health.update(dt);
        float cx = x + p(RING_CX), cy = y + p(RING_CY);
        float radius = p(12.9f), thickness = p(RING_W);

        // The full ring is drawn at 22 % of `RING`'s opacity as a track, with the animated arc on
        // top.
        RenderUtil.drawArc(context, cx, cy, radius, thickness, 0f, 360f,
                Theme.alpha(Theme.alpha(RING, 0.22f), alpha));
        if (fraction > 0.001f)
            RenderUtil.drawArc(context, cx, cy, radius, thickness, 0f, 360f * fraction,
                    Theme.alpha(RING, alpha));

        // Health is rounded up, so 7.2 is shown as 8 and any health above zero never reads 0.
        String text = String.valueOf((int) Math.ceil(shown.method_6032()));
        float size = p(7.9837794f);
        float width = MsdfRenderer.width(font(), text, size);
        MsdfRenderer.drawBaseline(context, font(), text,
                cx - width / 2f, cy + p(6.3f) / 2f, size, Theme.alpha(0xFFFFFFFF, alpha));
    }
}
