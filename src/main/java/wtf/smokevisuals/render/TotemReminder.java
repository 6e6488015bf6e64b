/*
 * Each frame decides whether the low-health totem warning is wanted, eases a shared visibility
 * value toward 1 or 0, and while that value is visible draws a centred rounded panel with the
 * totem icon, a title and an optional count line. State persists between calls in static fields:
 * the animation, the previous frame time, and the last totem count seen while the warning was
 * wanted.
 */
package wtf.smokevisuals.render;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.util.Anim;

/**
 * Bottom-centre warning shown above the hotbar when the local player is below the
 * configured health threshold and has no totem in the offhand. It either points at
 * totems still in the inventory or says none are left. Slides up with ease-out and
 * hides while a screen is open or the player is dead or spectating.
 */
public final class TotemReminder {
    private static final int WARN = 0xffffb347;
    private static final int EMPTY = 0xffff5a5a;
    private static final float TEXT_SIZE = 8.237232F;
    private static final float SUB_SIZE = 6.336333F;
    /**
     * One shared stack, reused every frame to draw the icon.
     */
    private static final class_1799 ICON = new class_1799(class_1802.field_8288);

    private static final Anim SHOW = new Anim(0f, 10f);
    /**
     * Previous frame's System.nanoTime(); 0 means no frame has run yet, so the first frame gets dt
     * 0.
     */
    private static long last;
    /**
     * Refreshed only while the warning is wanted, so during the fade-out the panel keeps its last
     * text instead of switching between the two messages.
     */
    private static boolean spare;
    private static int total;

    private TotemReminder() {
    }

    public static void render(class_332 context) {
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;

        boolean want = Features.totemReminderEnabled() && p != null && p.method_5805()
                && !p.method_68878() && !p.method_7325()
                && mc.field_1755 == null
                && !p.method_6079().method_31574(class_1802.field_8288)
                && p.method_6032() < Features.totemReminderHealth();

        if (want) {
            total = p.method_31548().method_18861(class_1802.field_8288);
            spare = total > 0;
        }

        long now = System.nanoTime();
        // The step is capped at 0.1 s, so after a 2 s stall the animation advances as if 0.1 s
        // passed instead of jumping to its end.
        float dt = last == 0 ? 0f : Math.min((now - last) / 1_000_000_000f, 0.1f);
        last = now;
        SHOW.set(want ? 1f : 0f);
        float show = SHOW.update(dt);
        // The animation is still updated on hidden frames, so the fade-out finishes before drawing
        // stops.
        if (show < 0.01f) {
            return;
        }

        MsdfFont font = Fonts.SEMIBOLD.get();
        int accent = spare ? WARN : EMPTY;
        String title = spare ? "Totem is not in your offhand" : "No totems left";
        String sub = spare && Features.totemReminderCount()
                ? (total + (total == 1 ? " totem in inventory" : " totems in inventory"))
                : null;

        float titleWidth = MsdfRenderer.width(font, title, TEXT_SIZE);
        float subWidth = sub == null ? 0f : MsdfRenderer.width(font, sub, SUB_SIZE);
        float icon = 16f, padding = 8f, gap = 7f;
        // With a 120 px title and no count line: 8 + 16 + 7 + 120 + 8 + 2 = 161 px.
        float width = padding + icon + gap + Math.max(titleWidth, subWidth) + padding + 2f;
        float height = sub == null ? 26f : 32f;

        float x = (context.method_51421() - width) / 2f;
        // At show 0 the panel sits 8 px lower, and it reaches its resting place at show 1.
        float rise = (1f - Anim.easeOutCubic(show)) * 8f;
        float y = context.method_51443() - 84f - height + rise;

        // Alpha multiplier oscillating between 0.56 and 1.0, one cycle about every 1.26 s.
        float pulse = 0.78f + 0.22f * (float) Math.sin(now / 1_000_000_000.0 * 5.0);
        // Must stay paired with popAlpha at the end, or later drawing keeps this alpha.
        RenderUtil.pushAlpha(show * pulse);

        RenderUtil.drawRoundedRect(context, x, y, width, height, 7f, 0xc0121212);
        // The outline keeps the accent's RGB but replaces its alpha with 0x70.
        RenderUtil.drawRoundedOutline(context, x, y, width, height, 7f, 1f, (accent & 0x00ffffff) | 0x70000000);

        float textX = x + padding + icon + gap;
        // The single-line layout centres the title vertically; the two-line layout puts the title
        // at 13 px and the count at 25 px.
        float titleBaseline = sub == null ? y + height / 2f + 3.25f : y + 13f;
        MsdfRenderer.drawBaseline(context, font, title, textX, titleBaseline, TEXT_SIZE, accent);
        if (sub != null) {
            MsdfRenderer.drawBaseline(context, font, sub, textX, y + 25f, SUB_SIZE, 0xffb5b4b4);
        }

        // The 16 px icon is centred vertically and snapped to whole pixels.
        context.method_51427(ICON, Math.round(x + padding), Math.round(y + (height - icon) / 2f));

        RenderUtil.popAlpha();
    }
}
