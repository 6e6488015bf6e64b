/*
 * Draws the sidebar scoreboard either with the vanilla font and boxes or as a rounded client-font
 * card, chosen by the `clientStyle` toggle. `snapshot()` is the single source of layout: it picks
 * the objective, sorts and trims its entries, measures every string and derives the panel size.
 * `visible()`, `width()`, `height()`, `x()` and `render` all read that cached snapshot, so
 * measurement happens at most once per 8 ms rather than once per caller. `setPosition` and `x()`
 * share an anchor scheme where right-half anchors pin the panel's right edge, so the panel grows
 * leftward from the screen's right side.
 */
package wtf.smokevisuals.hud.impl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_332;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9022;
import net.minecraft.class_9025;

import wtf.smokevisuals.clickgui.SubSetting;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.DesignSpec;
import wtf.smokevisuals.hud.HudElement;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;

/** The sidebar scoreboard: objective title over the entries of the side displayed to the local player. */
public class ScoreboardHud extends HudElement {

    /**
     * At most this many entries are kept after sorting; the rest are cut by `limit` in
     * `snapshot()`.
     */
    private static final int LIMIT = 15;
    private static final float EDGE = 8f;
    private static final float PAD = 6f;
    private static final float RADIUS = 7f;
    private static final float COLUMN_GAP = 8f;

    private static final int TEXT = 0xFFE6E6E6;
    private static final int DIVIDER = 0x12FFFFFF;

    private static final float CAP = 6.2f;
    private static final float SIZE = 7.8570523f;
    /**
     * Entries with the larger `comp_2128` value come first, and ties fall back to `comp_2127`
     * compared without case.
     */
    private static final Comparator<class_9011> ORDER =
            Comparator.comparing(class_9011::comp_2128).reversed()
                    .thenComparing(class_9011::comp_2127, String.CASE_INSENSITIVE_ORDER);

    public final SubSetting clientStyle = new SubSetting("Client style",
            "Draw it as a client panel with the client font instead of the vanilla look", false);
    public final SubSetting showScores = new SubSetting("Scores", "Show the numbers on the right", true);

    public List<SubSetting> options() { return List.of(clientStyle, showScores); }

    /** Two strings side by side: {@code name} on the left edge, {@code score} ending at the right. */
    private record Row(class_2561 name, class_2561 score, float nameWidth, float scoreWidth) {}

    /** Everything derived from the live scoreboard, rebuilt at most every 8 ms. */
    private record Snapshot(class_2561 title, List<Row> rows, float titleWidth, float width, float height, float scoreColumn) {}

    /**
     * Cached layout and the `System.nanoTime` value it was built at; `snapshot()` reuses it while
     * it is younger than 8 ms.
     */
    private Snapshot snapshot;
    private long snapshotAt;

    public ScoreboardHud() {
        super("scoreboard", "Scoreboard", 1, 0.35f);
        // The element starts switched off and has to be enabled through its own toggle.
        setEnabled(false);
    }

    /** The objective on the sidebar slot of the local player's team, else the main sidebar, just like vanilla. */
    private class_266 objective() {
        // No objective can be found without both of these; `snapshot()` then shows demo rows while
        // editing, or an empty panel.
        if (mc.field_1687 == null || mc.field_1724 == null) return null;
        class_269 scoreboard = mc.field_1687.method_8428();
        class_268 team = scoreboard.method_1164(mc.field_1724.method_5820());
        class_266 found = null;
        if (team != null) {
            class_8646 slot = class_8646.method_52622(team.method_1202());
            if (slot != null) found = scoreboard.method_1189(slot);
        }
        // The team-specific slot wins when it holds something, and `class_8646.field_45157` is the
        // fallback.
        return found != null ? found : scoreboard.method_1189(class_8646.field_45157);
    }

    private boolean vanilla() {
        return !clientStyle.isEnabled();
    }

    private MsdfFont font() {
        return Fonts.MEDIUM.get();
    }

    /**
     * Vanilla style asks the game font; client style adds up the MSDF width of each text segment
     * the visitor receives, at `SIZE`.
     */
    private float width(class_2561 text) {
        if (vanilla()) return mc.field_1772.method_27525(text);
        float[] total = {0f};
        MsdfFont font = font();
        text.method_27658((style, string) -> {
            total[0] += MsdfRenderer.width(font, string, SIZE);
            return java.util.Optional.empty();
        }, net.minecraft.class_2583.field_24360);
        return total[0];
    }

    private float rowHeight() {
        // Client rows are `CAP` + 4.8 = 11 units tall, leaving 2.4 above and below the cap height
        // once `drawClientText` centres it.
        return vanilla() ? mc.field_1772.field_2000 : CAP + 4.8f;
    }

    private Snapshot snapshot() {
        long now = System.nanoTime();
        // 8_000_000 ns is 8 ms, so a burst of calls within one frame shares one build.
        if (snapshot != null && now - snapshotAt < 8_000_000L) return snapshot;
        snapshotAt = now;

        class_266 objective = objective();
        List<class_2561[]> raw = new ArrayList<>();
        class_2561 title;
        if (objective != null) {
            class_269 scoreboard = objective.method_1117();
            class_9022 format = objective.method_55380(class_9025.field_47567);
            title = objective.method_1114();
            for (class_9011 entry : scoreboard.method_1184(objective).stream()
                    .filter(e -> !e.method_55385()).sorted(ORDER).limit(LIMIT).toList()) {
                class_268 team = scoreboard.method_1164(entry.comp_2127());
                raw.add(new class_2561[] {
                        class_268.method_1142(team, entry.method_55387()),
                        entry.method_55386(format),
                });
            }
        } else if (editing()) {
            // Demo rows so the panel has a visible size to place while editing.
            title = class_2561.method_43470("Scoreboard");
            raw.add(new class_2561[] {class_2561.method_43470("Players"), class_2561.method_43470("12")});
            raw.add(new class_2561[] {class_2561.method_43470("Kills"), class_2561.method_43470("34")});
            raw.add(new class_2561[] {class_2561.method_43470("Coins"), class_2561.method_43470("560")});
        } else {
            // Clearing the cache forces a rebuild on the next call; the zero-sized, rowless
            // snapshot makes `visible()` false and `render` return early.
            snapshot = null;
            return new Snapshot(class_2561.method_43473(), List.of(), 0f, 0f, 0f, 0f);
        }

        boolean scores = showScores.isEnabled();
        List<Row> rows = new ArrayList<>();
        float maxName = 0f, maxScore = 0f;
        for (class_2561[] pair : raw) {
            float nameWidth = width(pair[0]);
            // With scores off, every score width is 0, which removes the score column from both
            // width formulas below.
            float scoreWidth = scores ? width(pair[1]) : 0f;
            rows.add(new Row(pair[0], pair[1], nameWidth, scoreWidth));
            maxName = Math.max(maxName, nameWidth);
            maxScore = Math.max(maxScore, scoreWidth);
        }
        float titleWidth = width(title);
        float row = rowHeight();
        float w, h;
        if (vanilla()) {
            // Vanilla reserves the width of ": " between a name and its score, and 2 units of
            // margin on each side.
            float gap = mc.field_1772.method_1727(": ");
            float content = titleWidth;
            for (Row r : rows)
                content = Math.max(content, r.nameWidth() + (r.scoreWidth() > 0 ? gap + r.scoreWidth() : 0f));
            w = content + 4f;
            // One row for the title plus one per entry, plus 1; with a row height of 9 and three
            // entries that is 9 * 4 + 1 = 37.
            h = row * (rows.size() + 1) + 1f;
        } else {
            float body = maxName + (maxScore > 0 ? COLUMN_GAP + maxScore : 0f);
            w = PAD * 2 + Math.max(body, titleWidth);
            // Padding on both sides, the title row, 3 units for the divider gap, then the entries;
            // with 11-unit rows and three entries, 12 + 11 + 3 + 33 = 59.
            h = PAD * 2 + row + 3f + row * rows.size();
        }
        snapshot = new Snapshot(title, rows, titleWidth, w, h, maxScore);
        return snapshot;
    }

    /**
     * An empty row list hides the panel even when the element is enabled.
     */
    @Override public boolean visible() { return isEnabled() && !snapshot().rows().isEmpty(); }
    @Override public float width() { return snapshot().width(); }
    @Override public float height() { return snapshot().height(); }

    /** Anchors in the right half align the panel's right edge to the anchor. */
    @Override public float x() {
        float sw = screenWidth();
        float anchor = anchorX();
        // Example: screen 400 wide, anchor 1, panel 80 wide gives x = 400 - 80 = 320; the clamp
        // keeps the panel fully on screen.
        float x = anchor >= 0.5f ? Math.round(anchor * sw) - width() : Math.round(anchor * sw);
        return Math.max(0f, Math.min(x, Math.max(0f, sw - width())));
    }

    @Override
    public void setPosition(float x, float y) {
        float sw = screenWidth(), sh = screenHeight(), w = width();
        x = Math.max(0f, Math.min(x, Math.max(0f, sw - w)));
        y = Math.max(0f, Math.min(y, Math.max(0f, sh - height())));
        float anchor;
        // Within `EDGE` (8 units) of either side the anchor snaps to 0 or 1, so the panel stays
        // flush to that edge when it resizes.
        if (x <= EDGE) anchor = 0f;
        else if (x + w >= sw - EDGE) anchor = 1f;
        else anchor = (x + w / 2f) < sw / 2f ? x / sw : (x + w) / sw;
        setAnchor(sw <= 0 ? 0f : anchor, sh <= 0 ? 0f : y / sh);
    }

    @Override
    public void render(class_332 context, float x, float y, float dt) {
        Snapshot s = snapshot();
        if (s.rows().isEmpty()) return;
        if (vanilla()) {
            // The vanilla path works in whole pixels, so the position is rounded before drawing.
            renderVanilla(context, s, Math.round(x), Math.round(y));
        } else {
            renderClient(context, s, x, y);
        }
    }

    /** The sidebar the way vanilla draws it: one translucent box, title strip, flat rows. */
    private void renderVanilla(class_332 context, Snapshot s, int x, int y) {
        int fh = mc.field_1772.field_2000;
        int w = Math.round(s.width()), h = Math.round(s.height());
        // The header strip gets the value for 0.4 and the body the one for 0.3, which sets the
        // title strip apart from the rows.
        int headBackground = mc.field_1690.method_19345(0.4f);
        int bodyBackground = mc.field_1690.method_19345(0.3f);
        context.method_25294(x, y, x + w, y + fh, headBackground);
        context.method_25294(x, y + fh, x + w, y + h, bodyBackground);
        context.method_51439(mc.field_1772, s.title(),
                x + 2 + Math.round((w - 4 - s.titleWidth()) / 2f), y + 1, 0xFFFFFFFF, false);
        boolean scores = showScores.isEnabled();
        for (int i = 0; i < s.rows().size(); i++) {
            Row row = s.rows().get(i);
            // Rows start one unit below the header strip, matching the extra 1 in the vanilla
            // height.
            int rowY = y + fh + 1 + i * fh;
            context.method_51439(mc.field_1772, row.name(), x + 2, rowY, 0xFFFFFFFF, false);
            if (scores && row.scoreWidth() > 0)
                context.method_51439(mc.field_1772, row.score(),
                        x + w - Math.round(row.scoreWidth()), rowY, 0xFFFFFFFF, false);
        }
    }

    /** Our own card: its own fill and radius, the design font, one quiet divider under the title. */
    private void renderClient(class_332 context, Snapshot s, float x, float y) {
        float row = rowHeight();
        RenderUtil.drawRoundedRect(context, x, y, s.width(), s.height(), Radius.all(RADIUS), DesignSpec.PANEL);
        drawClientText(context, s.title(), x + (s.width() - s.titleWidth()) / 2f, y + PAD, row);
        // The 1-unit divider sits one unit under the title row; entries start 3 units under it,
        // the same 3 the client height adds.
        RenderUtil.drawRoundedRect(context, x + PAD, y + PAD + row + 1f, s.width() - PAD * 2f, 1f,
                0.5f, DIVIDER);
        float top = y + PAD + row + 3f;
        boolean scores = showScores.isEnabled();
        for (int i = 0; i < s.rows().size(); i++) {
            Row r = s.rows().get(i);
            float rowTop = top + i * row;
            drawClientText(context, r.name(), x + PAD, rowTop, row);
            if (scores && r.scoreWidth() > 0f)
                drawClientText(context, r.score(), x + s.width() - PAD - r.scoreWidth(), rowTop, row);
        }
    }

    private void drawClientText(class_332 context, class_2561 text, float x, float rowTop, float row) {
        MsdfFont font = font();
        // The baseline centres the cap height in the row: for row 11 and `CAP` 6.2 it is 8.6 below
        // the row top.
        float baseline = rowTop + (row + CAP) / 2f;
        float[] pen = {x};
        text.method_27658((style, string) -> {
            int color = style.method_10973() != null
                    ? (0xFF000000 | style.method_10973().method_27716()) : TEXT;
            MsdfRenderer.drawBaseline(context, font, string, pen[0], baseline, SIZE, color);
            // The pen advances by each segment's width, so styled pieces of one line sit end to
            // end.
            pen[0] += MsdfRenderer.width(font, string, SIZE);
            return java.util.Optional.empty();
        }, net.minecraft.class_2583.field_24360);
    }
}
