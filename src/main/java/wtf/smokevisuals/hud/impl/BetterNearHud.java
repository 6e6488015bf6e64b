/*
 * Lists up to eight nearby players in a card, each with an arrow pointing toward them and their
 * rounded distance. tick rebuilds the shared rows list from the client world, filtering and
 * sorting it, and render only reads that list. So rows stay empty until tick runs, and tick
 * empties them whenever the element is disabled. fade drives the whole card in and out, while
 * count eases toward the number of visible rows and drives both the height and the per-row reveal.
 */
package wtf.smokevisuals.hud.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_640;
import net.minecraft.class_742;

import org.joml.Matrix3x2fStack;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

public final class BetterNearHud extends HudElement {
    /**
     * Range in blocks; tick compares it squared (22500) against the squared distance, so no square
     * root is taken per player.
     */
    private static final int RANGE = 150;
    // Names carrying an "[NPC]"-style tag are skipped.
    private static final Pattern BLOCKED_TAG = Pattern.compile("\\[\\h*(?:ZNPCS?)?\\h*\\]", Pattern.CASE_INSENSITIVE);
    private static final int LIMIT = 8;
    private static final float FONT = 8f;
    /**
     * squaredDistance stays squared for sorting and is only rooted when drawn; bearing is an angle
     * in radians around the vertical axis.
     */
    private record Row(String name, double squaredDistance, double bearing) { }

    private final List<Row> rows = new ArrayList<>();
    private final Anim fade = new Anim(0, 12);
    private final Anim count = new Anim(1, 14);

    /**
     * This overload accepts null, so optional names such as the custom name can be passed straight
     * in.
     */
    private static boolean npc(class_2561 text) {
        return text != null && npc(text.getString());
    }
    private static boolean npc(String name) {
        return BLOCKED_TAG.matcher(name).find();
    }

    public BetterNearHud() { super("better_near", "Better Near", 0.035f, 0.38f); setEnabled(false); }

    /**
     * Skips ourselves, spectators, dead players and players invisible to us, then drops any whose
     * profile, display, custom or tab-list name matches the blocked tag.
     */
    public void tick(class_310 client) {
        rows.clear();
        if (!isEnabled() || client.field_1687 == null || client.field_1724 == null) return;
        for (class_742 p : client.field_1687.method_18456()) {
            if (p == client.field_1724 || p.method_7325() || !p.method_5805() || p.method_5756(client.field_1724)) continue;
            double squaredDistance = p.method_5858(client.field_1724);
            if (squaredDistance > (double) RANGE * RANGE) continue;
            if (npc(p.method_7334().name()) || npc(p.method_5476()) || npc(p.method_5797())) continue;
            class_640 entry = client.method_1562().method_2871(p.method_5667());
            if (entry != null && npc(entry.method_2971())) continue;
            // atan2 of (our x minus theirs, their z minus ours) gives 0 for a player due +z and
            // π/2 for one due −x, matching the zero and direction of the game's yaw, so render can
            // subtract our yaw directly.
            double bearing = Math.atan2(client.field_1724.method_23317() - p.method_23317(), p.method_23321() - client.field_1724.method_23321());
            rows.add(new Row(p.method_7334().name(), squaredDistance, bearing));
        }
        // Nearest first; equal distances fall back to name order so rows keep the same order
        // between ticks.
        rows.sort(Comparator.comparingDouble(Row::squaredDistance).thenComparing(Row::name));
    }

    /**
     * fade.value() above zero keeps the card drawn while it fades out after the last row is gone.
     */
    @Override public boolean visible() { return isEnabled() && (!rows.isEmpty() || editing() || fade.value() > 0f); }
    @Override public float width() { return DesignSpec.px(150f); }
    /**
     * Example: count at 3 gives 27 + 15.5 × 2 = 58 design units; count never targets below 1, so
     * an empty card stays one row tall.
     */
    @Override public float height() { return DesignSpec.px(27f + 15.5f * (count.value() - 1f)); }

    @Override public void render(class_332 g, float x, float y, float dt) {
        int shown = Math.min(LIMIT, rows.size());
        fade.set(shown > 0 || editing() ? 1 : 0);
        count.set(Math.max(1, shown));
        count.update(dt);
        float alpha = fade.update(dt);

        RenderUtil.pushAlpha(alpha);
        RenderUtil.drawRoundedRect(g, x, y, width(), height(), Radius.all(DesignSpec.px(10f)), DesignSpec.PANEL);

        RenderUtil.drawRoundedRect(g, x, y, DesignSpec.px(28.5f), height(),
                new Radius(DesignSpec.px(10f), 0, 0, DesignSpec.px(10f)), 0xF2110E0F);

        Icons.drawCell(g, Icons.D_NS_PERSON, x + DesignSpec.px(14.25f), y + height() / 2f, DesignSpec.px(8f), Theme.accent());
        if (rows.isEmpty()) MsdfRenderer.drawBaseline(g, Fonts.MEDIUM.get(), displayName(), x + DesignSpec.px(38.5f), y + DesignSpec.px(16.5f), DesignSpec.px(FONT), DesignSpec.GREY);
        for (int i = 0; i < Math.min(rows.size(), LIMIT); i++) {
            var r = rows.get(i);
            // Row i appears as count passes i: with count easing from 1 to 3, at 1.5 row 1 is half
            // opaque and row 2 is cut off by the break.
            float f = Math.clamp(count.value() - i, 0f, 1f);
            if (f <= 0f) break;
            // Spacing is scaled by count over shown, so while the card grows the rows start packed
            // together and spread to the full 15.5 pitch once count reaches shown.
            float slotY = y + DesignSpec.px(16.5f + 15.5f * i * Math.min(count.value() / Math.max(1, shown), 1f));
            RenderUtil.pushAlpha(f);
            Matrix3x2fStack m = g.method_51448();
            m.pushMatrix();
            m.translate(x + DesignSpec.px(39f), slotY - DesignSpec.px(3f));
            // Arrow points towards the player relative to our own yaw.
            m.rotate((float) (r.bearing() - Math.toRadians(mc.field_1724.method_36454())));
            Icons.drawDesign(g, Icons.D_WP_ARROW, -DesignSpec.px(4f), -DesignSpec.px(4f), DesignSpec.px(8f),
                    DesignSpec.px(8f), Theme.accent());
            m.popMatrix();
            String tail = Math.round(Math.sqrt(r.squaredDistance())) + " м";
            float tw = MsdfRenderer.width(Fonts.MEDIUM.get(), tail, DesignSpec.px(FONT));
            MsdfRenderer.drawBaseline(g, Fonts.MEDIUM.get(), r.name(), x + DesignSpec.px(48f), slotY, DesignSpec.px(FONT), 0xFFFFFFFF);
            MsdfRenderer.drawBaseline(g, Fonts.MEDIUM.get(), tail, x + width() - DesignSpec.px(10f) - tw, slotY, DesignSpec.px(FONT), Theme.accent());
            RenderUtil.popAlpha();
        }
        RenderUtil.popAlpha();
    }
}
