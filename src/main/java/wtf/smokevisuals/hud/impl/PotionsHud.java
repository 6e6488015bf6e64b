/*
 * Draws a panel listing the local player's visible status effects, one row per effect, with rows
 * fading and sliding in or out. Each render first runs sync, which records the newest instance of
 * every effect id in last, drives one Anim per id toward 1 or 0, and drops ids once they have
 * fully faded. shown then turns the remaining anims into eased progress values in a stable order.
 * Height sums those progress values, and width measures every remembered effect, so the panel
 * resizes smoothly while rows come and go. While editing with no effects, two sample effects are
 * listed.
 */
package wtf.smokevisuals.hud.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_10799;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_329;
import net.minecraft.class_332;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.PanelBlur;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/** Potions: a blurred panel with an icon section and one row per active effect. */
public class PotionsHud extends HudElement {
    private static final String TITLE = "Potions";
    /**
     * Design units: a row's vertical position is ROW0 + PITCH × accumulated progress. For example,
     * a third fully shown row sits at 13.5 + 15.5 × 2 = 44.5 units below the top.
     */
    private static final float PANEL_R = 10f, ROW0 = 13.5f, PITCH = 15.5f, SECTION = 28f, ICON = 9f, TEXT_X = 38.5f, NAME_X = 50.5f, PAD_END = 9.5f;
    private static final float TEXT_SIZE = 7.603599f;
    private static final int ICON_COLOR = 0xFF7A96DC, VALUE_COLOR = 0xFF8AAAFB, DIV = 0x07FFFFFF;
    private record Shown(class_1293 effect, float progress) {}
    /**
     * Both maps are keyed by effect id. last keeps the latest instance so that an effect which has
     * ended can still be drawn while it fades out.
     */
    private final Map<String, Anim> anims = new LinkedHashMap<>();
    private final Map<String, class_1293> last = new HashMap<>();
    /**
     * Targets 1 while any effect is active. Its eased value multiplies every alpha drawn by this
     * panel.
     */
    private final Anim panel = new Anim(0f, 12f);

    public PotionsHud() { super("potions", "Potions", 0.4246f, 0.2200f); }
    private MsdfFont titleFont() { return Fonts.SEMIBOLD.get(); }
    private MsdfFont rowFont() { return Fonts.MEDIUM.get(); }

    private List<class_1293> effects() {
        List<class_1293> out = new ArrayList<>();
        if (mc.field_1724 == null) return out;
        for (class_1293 e : mc.field_1724.method_6026()) if (e.method_5592()) out.add(e);
        // Durations are in ticks: 1800 shows as 1:30 and 900 as 0:45. An amplifier of 1 adds level
        // 2 to the row.
        if (out.isEmpty() && editing()) { out.add(new class_1293(class_1294.field_5904, 1800, 1)); out.add(new class_1293(class_1294.field_5910, 900, 0)); }
        return out;
    }

    private static String key(class_1293 e) { return e.method_5579().method_55840(); }

    /**
     * Must run before shown, width and height in render, because all three read anims and last.
     */
    private void sync(float dt) {
        List<class_1293> active = effects();
        Set<String> live = new HashSet<>();
        for (class_1293 e : active) {
            String id = key(e); live.add(id); last.put(id, e);
            anims.computeIfAbsent(id, ignored -> new Anim(0f, 14f));
        }
        Iterator<Map.Entry<String, Anim>> it = anims.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Anim> entry = it.next(); boolean shown = live.contains(entry.getKey());
            Anim anim = entry.getValue(); anim.set(shown ? 1f : 0f); anim.update(dt);
            // The last entry is removed together with the anim, so a finished effect no longer
            // widens the panel.
            if (!shown && anim.value() <= 0.001f) { it.remove(); last.remove(entry.getKey()); }
        }
        panel.set(active.isEmpty() ? 0f : 1f); panel.update(dt);
    }

    private List<Shown> shown() {
        List<Shown> out = new ArrayList<>();
        for (Map.Entry<String, Anim> entry : anims.entrySet()) {
            float p = Anim.easeOutCubic(entry.getValue().value()); class_1293 e = last.get(entry.getKey());
            if (p > 0.001f && e != null) out.add(new Shown(e, p));
        }
        // Sorts by remaining ticks, shortest first. Infinite effects map to MAX_VALUE so they sink
        // to the end, and ties are broken by display name.
        out.sort(Comparator.comparingInt((Shown s) -> s.effect.method_48559() ? Integer.MAX_VALUE : s.effect.method_5584()).thenComparing(s -> name(s.effect)));
        return out;
    }

    /**
     * Partially faded rows count fractionally. For example, two full rows plus one at 0.5 give
     * 2.5, so height is 27 + 1.5 × 15.5 = 50.25 units. The minimum of 1 keeps an empty panel one
     * row tall.
     */
    private float rowCount() { float sum = 0; for (Shown s : shown()) sum += s.progress; return Math.max(1f, sum); }
    @Override public boolean visible() { return isEnabled() && (!effects().isEmpty() || panel.value() > 0.01f); }
    private float rowWidth(class_1293 e) { return NAME_X + MsdfRenderer.width(rowFont(), name(e), TEXT_SIZE) + 8f + MsdfRenderer.width(rowFont(), time(e), TEXT_SIZE) + PAD_END; }
    /**
     * Never narrower than 147 units. It also measures fading rows still held in last.
     */
    @Override public float width() { float w = 147f; for (class_1293 e : last.values()) w = Math.max(w, rowWidth(e)); return DesignSpec.px(w); }
    @Override public float height() { return DesignSpec.px(27f + (rowCount() - 1f) * PITCH); }

    @Override public void render(class_332 ctx, float x, float y, float dt) {
        sync(dt); float p = Anim.easeOutCubic(panel.value()); if (p <= 0.001f) return;
        List<Shown> shown = shown(); float w = width(), h = height(), sec = DesignSpec.px(28.5f);
        PanelBlur.manual = true;
        RenderUtil.drawRoundedRect(ctx, x, y, w, h, Radius.all(DesignSpec.px(PANEL_R)), Theme.alpha(DesignSpec.PANEL, p));
        PanelBlur.manual = false;
        // Blur is queued only for the area right of the icon section, and only once the panel is
        // more than half visible.
        if (p > 0.5f) PanelBlur.add(x + sec, y, w - sec, h, 0f, DesignSpec.px(PANEL_R));
        RenderUtil.drawRoundedRect(ctx, x, y, sec, h, new Radius(DesignSpec.px(PANEL_R), 0f, 0f, DesignSpec.px(PANEL_R)), Theme.alpha(0xF2110E0F, p));
        RenderUtil.drawRoundedRect(ctx, x + sec, y + DesignSpec.px(0.5f), DesignSpec.px(0.5f), h - DesignSpec.px(1f), Radius.ZERO, Theme.alpha(DIV, p));
        Icons.drawCell(ctx, Icons.D_NS_FLASK, x + sec / 2f, y + h / 2f, DesignSpec.px(8.5f), Theme.alpha(ICON_COLOR, p));
        float ts = DesignSpec.px(TEXT_SIZE), acc = 0;
        for (Shown shownEffect : shown) {
            // Row alpha combines panel and row progress. A row at progress 0 starts 8 units to the
            // left and slides right as it appears.
            class_1293 e = shownEffect.effect; float a = p * shownEffect.progress, slide = -(1f - shownEffect.progress) * DesignSpec.px(8f);
            // acc grows by each row's progress, so rows below a fading row move up gradually
            // instead of jumping.
            float rowY = y + DesignSpec.px(ROW0 + PITCH * acc), baseline = rowY + DesignSpec.px(3f);
            drawEffectIcon(ctx, e, x + slide + DesignSpec.px(TEXT_X), rowY - DesignSpec.px(3.75f), a);
            String baseName = baseName(e); MsdfRenderer.drawBaseline(ctx, rowFont(), baseName, x + slide + DesignSpec.px(NAME_X), baseline, ts, Theme.alpha(0xFFFFFFFF, a));
            String lvl = level(e);
            // The level is drawn as a smaller grey digit after the base name. Sorting and width
            // instead use name, which writes the level as a Roman numeral.
            if (!lvl.isEmpty()) MsdfRenderer.drawBaseline(ctx, rowFont(), lvl, x + slide + DesignSpec.px(NAME_X + MsdfRenderer.width(rowFont(), baseName, TEXT_SIZE) + 3.5f), baseline, DesignSpec.px(6.336333f), Theme.alpha(DesignSpec.GREY, a));
            // The time is measured in the title font and right-aligned to PAD_END from the panel
            // edge.
            String time = time(e); float tw = DesignSpec.px(MsdfRenderer.width(titleFont(), time, TEXT_SIZE));
            MsdfRenderer.drawBaseline(ctx, titleFont(), time, x + w - DesignSpec.px(PAD_END) - tw, baseline, ts, Theme.alpha(VALUE_COLOR, a)); acc += shownEffect.progress;
        }
    }

    private void drawEffectIcon(class_332 ctx, class_1293 effect, float drawX, float drawY, float progress) {
        // The row alpha is packed into the top byte of opaque-white RGB before RenderUtil.fade is
        // applied.
        int size = Math.round(DesignSpec.px(8f)); int color = RenderUtil.fade(((int) (Anim.clamp01(progress) * 255f) << 24) | 0xFFFFFF);
        ctx.method_52707(class_10799.field_56883, class_329.method_71644(effect.method_5579()), Math.round(drawX), Math.round(drawY), size, size, color);
    }

    private static String baseName(class_1293 e) { return e.method_5579().comp_349().method_5560().getString(); }
    /**
     * Amplifier 0 yields no level text; amplifier 2 yields "3".
     */
    private static String level(class_1293 e) { return e.method_5578() > 0 ? String.valueOf(e.method_5578() + 1) : ""; }
    private static String name(class_1293 e) { String name = e.method_5579().comp_349().method_5560().getString(); int amp = e.method_5578(); return amp > 0 ? name + " " + roman(amp + 1) : name; }
    /**
     * Ticks are divided by 20 to get whole seconds. For example, 1800 ticks gives 90 s, shown as
     * "1:30".
     */
    private static String time(class_1293 e) { if (e.method_48559()) return "**:**"; int s = e.method_5584() / 20; return "%d:%02d".formatted(s / 60, s % 60); }
    /**
     * Values above 10 fall back to plain digits, so 11 becomes "11".
     */
    private static String roman(int n) { return switch (n) { case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V"; case 6 -> "VI"; case 7 -> "VII"; case 8 -> "VIII"; case 9 -> "IX"; case 10 -> "X"; default -> String.valueOf(n); }; }
}
