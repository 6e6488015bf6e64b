/*
 * Lists each enabled module that has a bound key and allows showing it, in a card whose rows slide
 * and fade as modules turn on and off. render calls sync first, which rebuilds the row list and
 * keeps one Anim per row name and the latest Row in last. sync drops both once a removed row has
 * faded out. shown, width and height then read that shared state. Height uses the summed row
 * progress, and each row's offset uses the progress of the rows before it, so the card and the
 * rows below ease into place instead of jumping.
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

import net.minecraft.class_332;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.clickgui.ClickGui;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.keybind.KeyBind;
import wtf.smokevisuals.lang.Lang;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.PanelBlur;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/** HUD: enabled modules with a visible bound key, listed in a blurred card with
 *  animated rows; shows preview rows while the editor is open. */
public class KeyBindsHud extends HudElement {
    private static final String TITLE = "KeyBinds";
    private static final float PANEL_R = 10f;

    private static final float ROW0 = 13.5f, PITCH = 15.5f, SECTION = 28f, ICON = 9f, TEXT_X = 38.5f, PAD_END = 9.5f, TEXT_SIZE = 7.603599f;
    private static final int ICON_COLOR = 0xFF7A96DC, VALUE_COLOR = 0xFF8AAAFB, DIV = 0x07FFFFFF;

    private record Row(String name, String key, boolean on) {}

    private static final List<Row> PREVIEW = List.of(
            new Row("FullBright", "U", true), new Row("Sprint", "R", false));

    /**
     * Keyed by the translated module name, so two modules with the same name share one row.
     */
    private final Map<String, Anim> anims = new LinkedHashMap<>();
    /**
     * Keeps the last Row seen for each name, so a row that has left rows() still has a name and
     * key to draw while it fades out.
     */
    private final Map<String, Row> last = new HashMap<>();
    private final Anim panel = new Anim(0, 12);

    public KeyBindsHud() {
        super("keybinds", TITLE, 0.1118f, 0.4233f);
    }

    private MsdfFont titleFont() {
        return Fonts.SEMIBOLD.get();
    }

    private MsdfFont rowFont() {
        return Fonts.MEDIUM.get();
    }

    /**
     * Rebuilt on every call, and visible calls it too. With nothing bound and the editor open, the
     * two preview rows are returned so the card can still be placed.
     */
    private List<Row> rows() {
        List<Row> out = new ArrayList<>();
        for (wtf.smokevisuals.clickgui.Module m : ClickGui.allModules()) {
            if (m.isEnabled() && m.key() >= 0 && m.bindVisible()) {
                out.add(new Row(Lang.t(m.name()), KeyBind.label(m.key()), true));
            }
        }
        if (out.isEmpty() && editing()) return PREVIEW;
        return out;
    }

    /**
     * Must run before shown, width or height each frame. New names start at 0 and rise to 1; names
     * no longer present fall to 0 and are removed from both maps once at or below 0.001.
     */
    private void sync(float dt) {
        List<Row> now = rows();
        Set<String> alive = new HashSet<>();
        for (Row r : now) {
            alive.add(r.name());
            last.put(r.name(), r);
            anims.computeIfAbsent(r.name(), k -> new Anim(0, 14));
        }
        Iterator<Map.Entry<String, Anim>> it = anims.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Anim> e = it.next();
            boolean live = alive.contains(e.getKey());
            Anim a = e.getValue();
            a.set(live ? 1 : 0);
            a.update(dt);
            if (!live && a.value() <= 0.001f) { it.remove(); last.remove(e.getKey()); }
        }
        panel.set(now.isEmpty() ? 0 : 1);
        panel.update(dt);
    }

    /**
     * Sorting by name here keeps a fading row in its place among the live ones. Rows eased to
     * 0.001 or less, or with no stored Row, are left out.
     */
    private List<Shown> shown() {
        List<Shown> out = new ArrayList<>();
        for (Map.Entry<String, Anim> e : anims.entrySet()) {
            float a = Anim.easeOutCubic(e.getValue().value());
            Row r = last.get(e.getKey());
            if (a > 0.001f && r != null) out.add(new Shown(r, a));
        }
        out.sort(Comparator.comparing(s -> s.row().name()));
        return out;
    }

    private record Shown(Row row, float progress) {}

    /**
     * Example: two full rows and one half-faded row give 2.5, so height is 27 + 1.5 × 15.5 = 50.25
     * design units. The floor of 1 keeps an empty card one row tall.
     */
    private float rowCount() {
        float c = 0;
        for (Shown s : shown()) c += s.progress();
        return Math.max(1f, c);
    }

    @Override
    public boolean visible() {
        return isEnabled() && (!rows().isEmpty() || panel.value() > 0.01f);
    }

    /** Width follows the longest name + key, never shorter than the design 125. */
    @Override
    public float width() {
        // Example: a 50-wide name and a 10-wide key give 38.5 + 50 + 10 + 10 + 9.5 = 118, so the
        // 125 minimum wins. Fading rows in last still count toward the width.
        float w = 125f;
        for (Row r : last.values()) {
            w = Math.max(w, TEXT_X + MsdfRenderer.width(rowFont(), r.name(), TEXT_SIZE) + 10f + MsdfRenderer.width(rowFont(), r.key(), TEXT_SIZE) + PAD_END);
        }
        return DesignSpec.px(w);
    }

    @Override
    public float height() {
        return DesignSpec.px(27f + (rowCount() - 1f) * PITCH);
    }

    @Override
    public void render(class_332 g, float x, float y, float dt) {
        sync(dt);
        float a = Anim.easeOutCubic(panel.value());
        // Returning here also skips the blur registration, so a fully faded card adds nothing.
        if (a <= 0.001f) return;
        List<Shown> shown = shown();

        float w = width();
        float h = height();
        float secX = DesignSpec.px(28.5f);
        Radius rad = Radius.all(DesignSpec.px(PANEL_R));

        // Panel background is drawn without the automatic blur; only the area right of the icon section is blurred.
        PanelBlur.manual = true;
        RenderUtil.drawRoundedRect(g, x, y, w, h, rad, Theme.alpha(DesignSpec.PANEL, a));
        PanelBlur.manual = false;
        // Blur is only registered past half opacity, so it switches on and off midway through the
        // fade.
        if (a > 0.5f) PanelBlur.add(x + secX, y, w - secX, h, 0, DesignSpec.px(PANEL_R));

        RenderUtil.drawRoundedRect(g, x, y, secX, h,
                new Radius(DesignSpec.px(PANEL_R), 0, 0, DesignSpec.px(PANEL_R)), Theme.alpha(0xF2110E0F, a));
        RenderUtil.drawRoundedRect(g, x + secX, y + DesignSpec.px(0.5f), DesignSpec.px(0.5f), h - DesignSpec.px(1f),
                Radius.ZERO, Theme.alpha(DIV, a));
        Icons.drawCell(g, Icons.D_NS_CMD, x + secX / 2f, y + h / 2f, DesignSpec.px(8.5f), Theme.alpha(ICON_COLOR, a));

        float size = DesignSpec.px(TEXT_SIZE), acc = 0;
        for (Shown sh : shown) {
            Row r = sh.row();
            float rowA = a * sh.progress();
            // A row at progress 0 starts 8 px left of its place and slides right to 0 as its
            // progress reaches 1.
            float slide = -(1f - sh.progress()) * DesignSpec.px(8f);
            // acc sums the progress of the earlier rows, so while one row fades out the rows below
            // it move up by the same fraction of a pitch.
            float base = y + DesignSpec.px(ROW0 + PITCH * acc + 3f);
            MsdfRenderer.drawBaseline(g, rowFont(), r.name(), x + slide + DesignSpec.px(TEXT_X), base, size, Theme.alpha(0xFFFFFFFF, rowA));
            // The key is measured in design units and then scaled, so it stays flush against the
            // right padding.
            float kw = DesignSpec.px(MsdfRenderer.width(rowFont(), r.key(), TEXT_SIZE));
            MsdfRenderer.drawBaseline(g, rowFont(), r.key(), x + w - DesignSpec.px(PAD_END) - kw, base, size, Theme.alpha(VALUE_COLOR, rowA));
            acc += sh.progress();
        }
    }
}
