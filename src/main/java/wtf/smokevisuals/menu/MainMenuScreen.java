/*
 * Lays out a main menu on a fixed 1920×1080 design grid and maps it to the real window with one
 * uniform scale and centering offsets. Each frame the render method recomputes that mapping, the
 * clamped frame time and the mouse position in design units, then paints the backdrop, rain,
 * header, the five buttons and the language panel in that order. Clicks recompute the same mapping
 * and test the language toggle, then the flags while the panel is open, then the buttons. The
 * langOpen flag is shared by drawing and input: it suppresses button hover and gates flag hits.
 */
package wtf.smokevisuals.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1044;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_429;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_526;

import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.SmokeVisuals;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.clickgui.GuiSettings;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.lang.Lang;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/**
 * The first screen: a header, a language picker and five menu buttons,
 * drawn over the menu backdrop and its rain.
 */
public class MainMenuScreen extends class_442 {

    // Design space the whole screen is laid out on; everything scales from here.
    private static final float W = 1920f, H = 1080f;

    private static final int TEXT = 0xFFFFFFFF;
    /**
     * Near-black label colour, used only on the accent-filled button where white would lack
     * contrast.
     */
    private static final int INK = 0xFF141311;

    // The same raised glass surface as every other button in the client.
    private static final int GLASS = 0x38292929;
    /**
     * Hover variants are blended with the base values by hover progress in glass(), so 0 gives the
     * resting look and 1 the full hover look.
     */
    private static final int GLASS_HOVER = 0x59292929;
    private static final int GLASS_BORDER = 0x0FFFFFFF;
    private static final int GLASS_BORDER_HOVER = 0x30FFFFFF;

    /**
     * All in design units; s() converts them to pixels at draw time.
     */
    private static final float BUTTON_H = 64f, BUTTON_RADIUS = 15f, LABEL_SIZE = 15.18f;

    private static final float LANG_X = 50f, LANG_Y = 50f, LANG_TOGGLE = 64f;
    /**
     * Flags sit 5 units inside the 64-tall panel (55 to 109 against 50 to 114), and the open panel
     * spans x 50 to 270.
     */
    private static final float LANG_PANEL_W = 220f, FLAG_BUTTON = 54f, FLAG_Y = 55f;
    /**
     * The divider at 121.5 falls between the toggle's right edge (114) and the first flag (130);
     * the second flag ends at 254, 16 units short of the panel's edge.
     */
    private static final float FLAG_RU_X = 130f, FLAG_EN_X = 200f, FLAG_SIZE = 28f, DIVIDER_X = 121.5f;

    private static final class_2960 FLAG_RU = SmokeVisuals.id("textures/gui/flag_ru.png");
    private static final class_2960 FLAG_US = SmokeVisuals.id("textures/gui/flag_us.png");

    /** One menu entry: design-space rect, label block and icon. */
    private record Button(String label, float x, float y, float w, float textX, float capTop,
            float spacing, boolean accent, String icon, float iconX, float iconY,
            float iconW, float iconH, Runnable action) {}

    private final List<Button> buttons = new ArrayList<>();
    /**
     * Hover animations keyed by button label, "lang" or "flag" plus a code, created on first use;
     * two buttons with the same label would share one animation.
     */
    private final Map<String, Anim> hovers = new HashMap<>();
    /**
     * Open progress of the language panel; drawLanguage retargets it to 0 or 1 every frame.
     */
    private final Anim langPanel = new Anim(0f, 12f);

    private boolean langOpen;

    /**
     * Recomputed by layout() before every draw and every click, so a resize needs no separate
     * handling.
     */
    private float scale = 1f, originX, originY;
    /**
     * Seeded at construction, so the first frame measures time since then; frameDelta clamps that
     * to 0.1 s.
     */
    private long lastFrame = System.nanoTime();
    /**
     * Written at the start of each render and read by the draw helpers during the same frame.
     */
    private float dt, mx, my;

    public MainMenuScreen() {
        super(false); // no background fade-in
    }

    @Override
    protected void method_25426() {
        // Cleared first so a repeated call rebuilds the list instead of appending a second set of
        // buttons.
        buttons.clear();
        // The only accent entry; its label, like the others, is a source string that Lang.t
        // translates at draw time and also serves as the hover key.
        buttons.add(new Button(
                "Многопользовательская игра", 691f, 476f, 538f,
                718.61f, 502.02f, 0.0328f, true,
                Icons.D_MM_MULTI, 1181.25f, 500.25f, 19.5f, 19.5f,
                () -> this.field_22787.method_1507(new class_500(this))));
        buttons.add(new Button(
                "Одиночная игра", 691f, 555f, 538f,
                718.10f, 581.02f, 0.0756f, false,
                Icons.D_MM_SINGLE, 1183.25f, 580.75f, 15.5f, 18.5f,
                () -> this.field_22787.method_1507(new class_526(this))));
        buttons.add(new Button(
                "Альт менеджер", 691f, 634f, 538f,
                717.66f, 660.02f, 0.0720f, false,
                Icons.D_MM_ALT, 1180.25f, 659.25f, 21.5f, 17.5f,
                () -> this.field_22787.method_1507(new AltManagerScreen(this))));
        // This and the next entry share a row: 691 + 264 = 955, an 11-unit gap, then 966 + 263 =
        // 1229, the same right edge as the full-width buttons.
        buttons.add(new Button(
                "Настройки", 691f, 716f, 264f,
                718.59f, 742.02f, 0.0709f, false,
                Icons.D_MM_SETTINGS, 906.25f, 739.25f, 21.5f, 21.5f,
                () -> this.field_22787.method_1507(new class_429(this, this.field_22787.field_1690))));
        buttons.add(new Button(
                "Выйти", 966f, 716f, 263f,
                993.59f, 742.02f, 0.0704f, false,
                Icons.D_MM_EXIT, 1181.25f, 738.25f, 19.5f, 19.5f,
                () -> this.field_22787.method_1592()));
    }

    // ==================== Coordinate mapping ====================
    private void layout() {
        // The smaller ratio makes the whole design fit; at 1280×1024 the scale is min(0.667,
        // 0.948) = 0.667, so originY = (1024 − 720) / 2 = 152, a centered letterbox.
        scale = Math.min(this.field_22789 / W, this.field_22790 / H);
        originX = (this.field_22789 - W * scale) / 2f;
        originY = (this.field_22790 - H * scale) / 2f;
    }

    private float sx(float x) { return originX + x * scale; }
    private float sy(float y) { return originY + y * scale; }
    private float s(float v) { return v * scale; }

    /**
     * Inverse of sx/sy, turning pixel mouse coordinates into design units for hit tests.
     */
    private float localX(double mouseX) { return (float) ((mouseX - originX) / scale); }
    private float localY(double mouseY) { return (float) ((mouseY - originY) / scale); }

    private static boolean in(float px, float py, float x, float y, float w, float h) {
        // Both edges are inclusive, so a point on a shared edge hits both rects and the first one
        // tested wins.
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    // ==================== Animation helpers ====================
    private float frameDelta() {
        long now = System.nanoTime();
        float d = (now - lastFrame) / 1_000_000_000f;
        lastFrame = now;
        // Caps a long stall at 0.1 s so hover and panel animations don't jump to their end.
        return Math.min(d, 0.1f);
    }

    private float hover(String key, boolean over) {
        Anim anim = hovers.computeIfAbsent(key, k -> new Anim(0f, 16f));
        anim.set(over ? 1f : 0f);
        // The target is reset every frame, and the returned value is the progress after advancing
        // by dt.
        return anim.update(dt);
    }

    private void text(class_332 context, Fonts.Lazy font, String str, float x, float capTop,
            float size, float spacingEm, int color) {
        // Callers pass the cap top; adding size × CAP_HEIGHT gives the baseline, and letter
        // spacing is given in em, so it is multiplied by size.
        MsdfRenderer.drawBaseline(context, font.get(), str,
                sx(x), sy(capTop + size * MsdfRenderer.CAP_HEIGHT), s(size), color, s(size * spacingEm));
    }

    /** Left x that centers {@code str} on {@code centerX} on the design grid. */
    private static float centered(Fonts.Lazy font, String str, float centerX, float size, float spacingEm) {
        // Works in design units; the result goes straight back into text(), which does the
        // scaling.
        return MsdfRenderer.centeredX(font.get(), str, centerX, size, size * spacingEm);
    }

    // ==================== Rendering ====================
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // layout() must run before localX/localY, which read scale and origin.
        layout();
        dt = frameDelta();
        mx = localX(mouseX);
        my = localY(mouseY);

        MenuBackground.draw(context, this.field_22789, this.field_22790);
        MenuBackground.rain(context, this.field_22789, this.field_22790, dt);
        drawHeader(context);
        for (Button button : buttons) drawButton(context, button);
        // Drawn last so the opening panel paints over anything beneath it.
        drawLanguage(context);
    }

    private void drawHeader(class_332 context) {
        int accent = Theme.accent();

        // Tagline with its brand mark, centered together as one group.
        String tagline = Lang.t("Ничего лишнего, начинай сейчас");
        float taglineSize = 17.86f, taglineSpacing = 0.0663f;
        float[] ink = Fonts.SEMIBOLD.get().inkRange(tagline, taglineSize,
                taglineSize * 0.025f, taglineSize * taglineSpacing);
        float taglineW = ink[1] - ink[0];
        float groupW = 30.25f + taglineW;
        // The group is a 30.25-unit icon slot plus the tagline's inked width, centered on 931.46;
        // ink[0] is subtracted later so the ink starts exactly at the slot's end.
        float groupX = 931.46f - groupW / 2f;

        Icons.drawDesign(context, Icons.D_MM_SPARK, sx(groupX), sy(325.75f), s(19f), s(26.5f), accent);
        text(context, Fonts.SEMIBOLD, tagline, groupX + 30.25f - ink[0], 331.91f,
                taglineSize, taglineSpacing, accent);

        String title = Lang.t("Добро пожаловать в Smoke Visuals");
        text(context, Fonts.BOLD, title, centered(Fonts.BOLD, title, 952.80f, 29.61f, 0f),
                373.75f, 29.61f, 0f, TEXT);

        String subtitle = Lang.t("Лучший визуальный клиент на майнкрафт 1.21.11");
        text(context, Fonts.MEDIUM, subtitle, centered(Fonts.MEDIUM, subtitle, 953.18f, 14.38f, 0.0683f),
                423.73f, 14.38f, 0.0683f, Theme.alpha(TEXT, 0.5f));
    }

    private void drawButton(class_332 context, Button button) {
        // Buttons never highlight while the language panel is open, matching clicks, which that
        // panel intercepts first.
        float t = hover(button.label(), !langOpen && in(mx, my, button.x(), button.y(), button.w(), BUTTON_H));

        float x = sx(button.x()), y = sy(button.y());
        float w = s(button.w()), h = s(BUTTON_H);
        Radius radius = Radius.all(s(BUTTON_RADIUS));

        if (button.accent()) {
            RenderUtil.drawRoundedRect(context, x, y, w, h, radius, Theme.accent());
            // A white overlay whose alpha grows to 12% with hover brightens the accent fill.
            RenderUtil.drawRoundedRect(context, x, y, w, h, radius, Theme.alpha(0xFFFFFFFF, 0.12f * t));
        } else {
            glass(context, button.x(), button.y(), button.w(), BUTTON_H, t);
        }

        int color = button.accent() ? INK : TEXT;
        text(context, Fonts.SEMIBOLD, Lang.t(button.label()),
                button.textX(), button.capTop(), LABEL_SIZE, button.spacing(), color);
        Icons.drawDesign(context, button.icon(), sx(button.iconX()), sy(button.iconY()),
                s(button.iconW()), s(button.iconH()), color);
    }

    /** Translucent inactive surface — design space in, screen space out. */
    private void glass(class_332 context, float x, float y, float w, float h, float hover) {
        Radius radius = Radius.all(s(BUTTON_RADIUS));
        RenderUtil.drawRoundedRect(context, sx(x), sy(y), s(w), s(h), radius, Theme.lerp(GLASS, GLASS_HOVER, hover));
        RenderUtil.drawRoundedOutline(context, sx(x), sy(y), s(w), s(h), radius, s(1f),
                Theme.lerp(GLASS_BORDER, GLASS_BORDER_HOVER, hover));
    }

    /** The globe button plus its RU / US panel, which grows to the right. */
    private void drawLanguage(class_332 context) {
        langPanel.set(langOpen ? 1f : 0f);
        float e = Anim.easeOutCubic(langPanel.update(dt));
        // Width grows from 64 to 220 with the eased progress; at e = 0.5 it is 64 + 156 × 0.5 =
        // 142.
        float panelW = LANG_TOGGLE + (LANG_PANEL_W - LANG_TOGGLE) * e;

        // Skipped once fully closed, so no clip or alpha push happens then.
        if (e > 0.001f) {
            // Widen the panel out of the globe button so the flags read as growing out of it.
            glass(context, LANG_X, LANG_Y, panelW, LANG_TOGGLE, 0f);

            // Scissor to the panel frame so the flags can't leak past its
            // edges while they travel into place.
            context.method_44379(
                    (int) Math.floor(sx(LANG_X)), (int) Math.floor(sy(LANG_Y)),
                    (int) Math.ceil(sx(LANG_X + panelW)), (int) Math.ceil(sy(LANG_Y + LANG_TOGGLE)));

            RenderUtil.pushAlpha(e);
            // Contents start 18 units to the left and reach their place as e reaches 1.
            float slide = -18f * (1f - e);
            RenderUtil.drawRoundedRect(context, sx(DIVIDER_X + slide), sy(LANG_Y + 20f),
                    s(1f), s(LANG_TOGGLE - 40f), Radius.ZERO, 0x1AD9D9D9);
            drawFlag(context, "ru", FLAG_RU_X + slide, FLAG_RU, Lang.Language.RU);
            drawFlag(context, "en", FLAG_EN_X + slide, FLAG_US, Lang.Language.EN);
            // Must pair with pushAlpha above so later drawing is not faded.
            RenderUtil.popAlpha();

            // Ends the clip set above; it stays inside the same branch so the calls always pair.
            context.method_44380();
        }

        float t = hover("lang", in(mx, my, LANG_X, LANG_Y, LANG_TOGGLE, LANG_TOGGLE));
        // Drawn after the panel so it covers the panel's left 64 units; while open it shows at
        // least half hover strength.
        glass(context, LANG_X, LANG_Y, LANG_TOGGLE, LANG_TOGGLE, Math.max(t, e * 0.5f));
        Icons.drawDesign(context, Icons.D_MM_LANG, sx(LANG_X + 21.75f), sy(LANG_Y + 21.75f),
                s(20.5f), s(20.5f), TEXT);
    }

    private void drawFlag(class_332 context, String key, float x, class_2960 texture, Lang.Language language) {
        boolean active = Lang.current() == language;
        // Flags react to hover only while the panel is open, matching the click test.
        float t = hover("flag" + key, langOpen && in(mx, my, x, FLAG_Y, FLAG_BUTTON, FLAG_BUTTON));

        glass(context, x, FLAG_Y, FLAG_BUTTON, FLAG_BUTTON, t);
        // The current language gets an extra accent outline at 55% alpha.
        if (active) {
            RenderUtil.drawRoundedOutline(context, sx(x), sy(FLAG_Y), s(FLAG_BUTTON), s(FLAG_BUTTON),
                    Radius.all(s(BUTTON_RADIUS)), s(1f), Theme.alpha(Theme.accent(), 0.55f));
        }
        class_1044 flag = this.field_22787.method_1531().method_4619(texture);
        // (54 − 28) / 2 = 13 units of padding on each side of the flag.
        float inset = (FLAG_BUTTON - FLAG_SIZE) / 2f;
        RenderUtil.drawRoundedTexture(context, flag, sx(x + inset), sy(FLAG_Y + inset),
                s(FLAG_SIZE), s(FLAG_SIZE), Radius.ZERO, 0xFFFFFFFF, 0, 0, 1, 1, true);
    }

    // ==================== Input ====================
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Other mouse buttons are left unhandled and reported as not consumed.
        if (click.method_74245() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return false;
        // Recomputed here because a click can arrive before any frame has used the current window
        // size.
        layout();
        float x = localX(click.comp_4798());
        float y = localY(click.comp_4799());

        // Tested first, so a click on the globe while open closes the panel rather than falling
        // through.
        if (in(x, y, LANG_X, LANG_Y, LANG_TOGGLE, LANG_TOGGLE)) {
            playClick();
            langOpen = !langOpen;
            return true;
        }
        if (langOpen) {
            if (in(x, y, FLAG_RU_X, FLAG_Y, FLAG_BUTTON, FLAG_BUTTON)) { selectLanguage(Lang.Language.RU); return true; }
            if (in(x, y, FLAG_EN_X, FLAG_Y, FLAG_BUTTON, FLAG_BUTTON)) { selectLanguage(Lang.Language.EN); return true; }
            // Any other click closes the panel; inside its frame the click is consumed, outside it
            // falls through so the same click can still press a button.
            langOpen = false;
            if (in(x, y, LANG_X, LANG_Y, LANG_PANEL_W, LANG_TOGGLE)) return true;
        }

        for (Button entry : buttons) {
            if (in(x, y, entry.x(), entry.y(), entry.w(), BUTTON_H)) {
                playClick();
                entry.action().run();
                return true;
            }
        }
        return false;
    }

    private void selectLanguage(Lang.Language language) {
        playClick();
        GuiSettings.setLanguage(language);
        // Closing here means the panel animates shut after a pick.
        langOpen = false;
    }

    private void playClick() {
        this.field_22787.method_1483()
                .method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
