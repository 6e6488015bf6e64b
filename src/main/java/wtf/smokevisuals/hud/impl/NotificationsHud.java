package wtf.smokevisuals.hud.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.notify.Notification;
import wtf.smokevisuals.notify.Notifications;
import wtf.smokevisuals.render.PanelBlur;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/**
 * Notifications: each card is a blurred rounded panel with a toggle chip on a
 * darker strip, the MSDF message in white, and a thin lifetime bar. Dimensions
 * are given in design units (see class fields).
 */
public class NotificationsHud extends HudElement {
    private static final float SCALE = 1f;
    private static final float CARD_H = 27f, CARD_R = 10f;
    private static final float TOGGLE_X = 8f, TOGGLE_W = 18f, TOGGLE_H = 9f;
    private static final float DIVIDER_X = 33.5f;
    private static final float TEXT_LEFT = 41f, TEXT_BASE = 15.5f;
    private static final float BAR_GAP = 9f, BAR_W = 3f, BAR_H = 9.5f, PAD_END = 7.5f;
    private static final int TOGGLE_ON = 0xFF8AAAFB, TOGGLE_OFF = 0xFF3A3A40;
    private static final int BAR_COLOR = 0xFF87A7F7, BAR_TRACK = 0xFF3A3A40;
    private static final float BASE_WIDTH = 258f;

    // Edit-mode sample card, frozen so it sits still instead of counting down.
    private static final Notification PREVIEW =
            new Notification("Example Notification", null, null, null, -1, 1f)
                    .settled().frozen(0.35f, 0f);

    /** Converts design units to pixels. */
    private static float p(float designUnits) { return DesignSpec.px(designUnits) * SCALE; }

    private static final float TEXT_SIZE = 7.603599f;

    public NotificationsHud() {
        super("notifications", "Notifications", 0.3848f, 0.4233f);
    }

    private MsdfFont font() { return Fonts.MEDIUM.get(); }

    /** Live cards, or the preview sample while editing. */
    private List<Notification> alive() {
        List<Notification> out = new ArrayList<>();
        for (Notification n : Notifications.active()) {
            if (!n.isDead()) out.add(n);
        }
        // The preview is only added when no real card is alive, so it never mixes with live
        // notifications.
        if (out.isEmpty() && editing()) out.add(PREVIEW);
        return out;
    }

    @Override
    public boolean visible() { return isEnabled() && !alive().isEmpty(); }

    private float w(String s) { return MsdfRenderer.width(font(), s, TEXT_SIZE); }

    private float mainWidth(Notification n) {
        return w(n.prefix()) + w(n.accent()) + w(n.suffix());
    }

    private float cardWidth(Notification n) {
        float inner = mainWidth(n);
        // The 4.47 gap must match the state offset used in drawCard, or the lifetime bar will
        // overlap the state text.
        if (!n.state().isEmpty()) inner += DesignSpec.Notify.HIGHLIGHT_GAP + w(n.state());
        return p(TEXT_LEFT + inner + BAR_GAP + BAR_W + PAD_END);
    }

    @Override
    public float width() { return p(BASE_WIDTH); } // fixed width; cards are centered inside

    @Override
    public float height() {
        // At least one slot is always reserved, so the element never has zero height. Three cards
        // give 3 * 27 + 2 * 6 = 93 design units.
        int n = Math.max(1, alive().size());
        return p(n * CARD_H + (n - 1) * DesignSpec.Notify.GAP);
    }

    @Override
    public void render(class_332 ctx, float x, float y, float dt) {
        // Advance notification timers before collecting cards, so a card that expires this frame
        // is already left out.
        Notifications.update(dt);
        List<Notification> cards = alive();
        if (cards.isEmpty()) return;

        // One slot per card, separated by a fixed gap.
        for (int i = 0; i < cards.size(); i++) cards.get(i).setStackY(p((CARD_H + DesignSpec.Notify.GAP) * i));

        float cx = x + width() / 2f;
        for (Notification n : cards) {
            drawCard(ctx, n, cx, y + n.stackY());
        }
    }

    private void drawCard(class_332 ctx, Notification n, float cx, float y) {
        float k = n.slideProgress();
        // Return before pushMatrix, so every push below is paired with the popMatrix at the end.
        if (k <= 0.001f) return;

        float cardW = cardWidth(n);
        float cardH = p(CARD_H);
        float x = cx - cardW / 2f;

        // Entry: slides in from below-right while fading in and scaling 90% → 100%.
        y += (1f - k) * p(CARD_R);
        // At k = 0 the card is offset by CARD_R down and 18 right; at k = 1 both offsets reach
        // zero.
        x += (1f - k) * p(18f);
        cx = x + cardW / 2f;                              // keep the pop centered as x shifts
        float alpha = Anim.clamp01(k);
        float scale = 0.90f + 0.10f * Anim.clamp01(k);
        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        // Scaling about the card centre keeps the 90% to 100% pop in place instead of growing from
        // the top-left corner.
        matrices.translate(cx, y + cardH / 2f);
        matrices.scale(scale, scale);
        matrices.translate(-cx, -(y + cardH / 2f));

        // Glass body.
        PanelBlur.manual = true;
        RenderUtil.drawRoundedRect(ctx, x, y, cardW, cardH,
                Radius.all(p(CARD_R)), Theme.alpha(DesignSpec.PANEL, alpha));
        PanelBlur.manual = false;

        // Blur behind the area right of the strip, once the card is mostly faded in.
        if (alpha > 0.5f) PanelBlur.add(x + p(TOGGLE_X + TOGGLE_W + 8f), y,
                cardW - p(TOGGLE_X + TOGGLE_W + 8f), cardH, 0f, p(CARD_R));

        // Toggle strip, rounded only on its outer corners.
        float toggleW = p(TOGGLE_X + TOGGLE_W + 8f);
        RenderUtil.drawRoundedRect(ctx, x, y, toggleW, cardH,
                new Radius(p(CARD_R), 0f, 0f, p(CARD_R)), Theme.alpha(0xF2110E0F, alpha));

        // Toggle chip on the strip — a mini switch that flips with toggleValue.
        float tk = n.toggleValue();
        float tx = x + p(TOGGLE_X), ty = y + (cardH - p(TOGGLE_H)) / 2f;
        RenderUtil.drawRoundedRect(ctx, tx, ty, p(TOGGLE_W), p(TOGGLE_H),
                Radius.all(p(TOGGLE_H) / 2f), Theme.alpha(Theme.lerp(TOGGLE_OFF, TOGGLE_ON, tk), alpha));
        float knobW = p(TOGGLE_H), knobH = p(TOGGLE_H - 3f), inset = 1.5f;
        // The knob travels TOGGLE_W - knobW - 2 * inset = 18 - 9 - 3 = 6 design units as tk goes
        // from 0 to 1.
        RenderUtil.drawRoundedRect(ctx,
                tx + p(inset) + (p(TOGGLE_W) - knobW - p(inset * 2)) * tk,
                y + (cardH - knobH) / 2f, knobW, knobH, Radius.all(knobH / 2f),
                Theme.alpha(Theme.lerp(DesignSpec.GREY, 0xFFFFFFFF, tk), alpha));

        // Divider
        RenderUtil.drawRoundedRect(ctx, x + p(DIVIDER_X), y + p(0.5f), p(0.5f), cardH - p(1f),
                Radius.ZERO, Theme.alpha(0x07FFFFFF, alpha));

        // Text runs: prefix, accent, suffix, then the optional state value.
        float base = y + p(TEXT_BASE);
        float textX = x + p(TEXT_LEFT), sz = p(TEXT_SIZE);
        textX = text(ctx, n.prefix(), textX, base, sz, Theme.alpha(0xFFFFFFFF, alpha));
        textX = text(ctx, n.accent(), textX, base, sz, Theme.alpha(0xFFFFFFFF, alpha));
        textX = text(ctx, n.suffix(), textX, base, sz, Theme.alpha(0xFFFFFFFF, alpha));
        if (!n.state().isEmpty()) {
            float sk = n.swapValue();
            float sx = textX + p(DesignSpec.Notify.HIGHLIGHT_GAP);
            // The crossfade only runs while a previous value exists; otherwise the new value is
            // drawn once at full alpha.
            if (sk < 0.99f && !n.prevState().isEmpty()) {
                // Swap ripple: old value rides up-fading above, new one settles
                // in from below — a short crossfade instead of a hard pop.
                text(ctx, n.prevState(), sx, base - p(2f) * sk, sz,
                        Theme.alpha(0xFFFFFFFF, alpha * (1f - sk)));
                text(ctx, n.state(), sx, base + p(2f) * (1f - sk), sz,
                        Theme.alpha(n.stateColor(), alpha * sk));
            } else {
                text(ctx, n.state(), sx, base, sz, Theme.alpha(n.stateColor(), alpha));
            }
        }

        // Lifetime bar: dark track with a fill anchored at the bottom that shrinks as time runs out.
        float barX = x + cardW - p(PAD_END + BAR_W), barY = y + (cardH - p(BAR_H)) / 2f;
        RenderUtil.drawRoundedRect(ctx, barX, barY, p(BAR_W), p(BAR_H),
                Radius.all(p(BAR_W) / 2f), Theme.alpha(BAR_TRACK, alpha));
        // Collapse to a tiny lit dot rather than vanishing outright.
        float fill = p(BAR_H) * n.remaining();
        // Below half a pixel the fill is skipped entirely, and only the empty track remains.
        if (fill > 0.5f) {
            // Clamping to BAR_W keeps the fill at least a full circle, so its rounded ends never
            // flatten; its alpha fades in proportion to fill / BAR_W instead.
            float drawnFill = Math.max(fill, p(BAR_W));
            RenderUtil.drawRoundedRect(ctx, barX, barY + p(BAR_H) - drawnFill, p(BAR_W), drawnFill,
                    Radius.all(p(BAR_W) / 2f), Theme.alpha(BAR_COLOR, alpha * Math.min(1f, fill / p(BAR_W))));
        }
        matrices.popMatrix();
    }

    /** Draws one text run and returns the advanced cursor. */
    private float text(class_332 ctx, String s, float x, float baseline, float size, int color) {
        if (s.isEmpty()) return x;
        MsdfRenderer.drawBaseline(ctx, font(), s, x, baseline, size, color);
        // Widths are measured in design units, so they go through p() before advancing the cursor.
        return x + p(w(s));
    }
}
