package wtf.smokevisuals.clickgui;

import java.awt.Color;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.IntConsumer;
import java.util.function.UnaryOperator;

import net.minecraft.class_1044;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.SmokeVisualsClient;
import wtf.smokevisuals.Theme;
import wtf.smokevisuals.cosmetics.Cosmetic;
import wtf.smokevisuals.cosmetics.CosmeticManager;
import wtf.smokevisuals.cosmetics.CosmeticPreview;
import wtf.smokevisuals.cosmetics.CosmeticType;
import wtf.smokevisuals.cosmetics.Emotes;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.keybind.KeyBind;
import wtf.smokevisuals.lang.Lang;
import wtf.smokevisuals.notify.Notifications;
import wtf.smokevisuals.render.Icons;
import wtf.smokevisuals.render.PanelBlur;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

public class ClickGuiScreen extends class_437 {
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_SOFT = 0xFFEDEDED;
    private static final int MUTED = -7434867;
    private static final int FAINT = -9803415;
    private static final int PLACEHOLDER = -8027004;
    private static final int INK = 0xFF141414;
    private static final int CROWN = 0xFFFFE478;

    private static final int DANGER = 0xFFF87171;

    private static final int CHIP_HOVER_FILL = 445361407;
    private static final int CHIP_HOVER_BORDER = 1032563967;

    /**
     * Size of the design canvas in canvas units; every coordinate passed to the drawing helpers is
     * in this space and is turned into window pixels only inside sx, sy and s.
     */
    private static final float W = 1074f;
    private static final float H = 691f;

    /**
     * The scrolling page area: it starts right of the sidebar divider at 229.6 and below the
     * header line at 67.2, and it runs to the canvas bottom H, which is the limit drawPage clips
     * to.
     */
    private static final float CONTENT_X = 250f;
    private static final float CONTENT_TOP = 88f;
    private static final float CONTENT_RIGHT = 1050f;

    /**
     * Default top-left of the client settings popup; the user's drag is kept apart in
     * popOffX/popOffY, so popX()/popY() always equal this plus the offset.
     */
    private static final float POP_X = 1091.6f;
    private static final float POP_Y = 4.8f;
    private static final float POP_W = 280f;
    private static final float POP_H = 372f;

    private static final float SLIDER_X = 695f;
    private static final float SLIDER_Y = 261f;
    private static final float SLIDER_W = 330f;

    private static final float CP_W = 330f;
    private static final float CP_H = 389f;
    private static final float SV_X = 20f;
    private static final float SV_Y = 146f;
    private static final float SV_W = 290f;
    private static final float SV_H = 150f;
    private static final float HUE_Y = 308f;
    private static final float BUTTONS_Y = 336f;

    private static final float BLOCK_PAD = 14f;
    private static final float MODES_H = 56f;
    private static final float BIND_H = 33f;
    private static final float SUBMODES_GAP = 8f;
    private static final float SUBMODES_H = 50f;
    private static final float COLOR_H = 54f;
    private static final float NUMBER_H = 40f;
    private static final float NUMBER_GAP = 8f;
    private static final float SETTING_H = 89f;
    private static final float SETTING_GAP = 8f;
    private static final float SCROLL_STEP = 40f;
    /**
     * Multiplier applied to many layout numbers, so a value written as 156f * U is 249.6 canvas
     * units.
     */
    private static final float U = 1.6f;

    private static final float CAP = 0.7891f;

    private static final int WIN = -535949810;
    private static final int CARD = 0x12000000;
    private static final int CARD_HEAD = 0x4D000000;
    private static final int LINE = 0x06FFFFFF;
    private static final int ROW_LINE = 0x05FFFFFF;
    private static final int NAV_FILL = -15067368;
    private static final int NAV_TEXT = -4868940;
    private static final int ROW_TEXT = -4342339;
    private static final int LABEL = -11645619;
    private static final int FIELD = -15593199;
    private static final int GREY = -7434867;
    private static final int TRACK_OFF = -14014424;
    private static final float KEY_ROW = 47f;

    private static float em(float capUnits) {
        return capUnits * U / CAP;
    }

    /**
     * Which floating panel the pointer is currently moving; method_25403 reads it, and
     * method_25406 puts it back to NONE.
     */
    private enum Drag { NONE, MODULE, BIND, SETTINGS }

    private Drag drag = Drag.NONE;
    /**
     * Pointer position minus the panel's top-left at the moment the drag began, so the panel keeps
     * the same spot under the pointer while it moves.
     */
    private float grabX, grabY;
    private float modOffX, modOffY;
    private float bindOffX, bindOffY;
    private float popOffX, popOffY;

    private float popX() { return POP_X + popOffX; }
    private float popY() { return POP_Y + popOffY; }

    /**
     * Starts moving a panel whose current top-left is (px, py), using the pointer position mx/my
     * of the press that called it.
     */
    private void beginDrag(Drag target, float px, float py) {
        drag = target;
        grabX = mx - px;
        grabY = my - py;
        // Any open dropdown is closed, since its list is anchored at a position inside the panel
        // that is about to move.
        ddKey = null;
    }

    private final Set<Module> expanded = new HashSet<>();
    private final Anim searchFocusA = new Anim(0f, 14f);
    private final Anim searchXA = new Anim(0f, 14f);
    /**
     * Placeholder fade override for drawInput; -1 means "not set", so drawInput falls back to the
     * focus state. drawHeader sets it to the search focus fade and resets it right after the call.
     */
    private float inputA = -1f;
    private Module panelLast;
    private Module bindLast;
    private int rowSeq;
    /**
     * Height of the bind panel drawn last, either 184 or 242.4 with the Remove row; over() uses it
     * for the occluded area.
     */
    private float bindPH = BP_H;
    private final Anim panelAnim = new Anim(0f, 16f);
    private final Anim bindAnim = new Anim(0f, 16f);

    /**
     * Name of the config whose title is being edited, or null; renameText holds the edited text
     * until commitRename applies it.
     */
    private String renaming;
    private String renameText = "";

    private Module panelModule;

    private Module bindModule;
    private float bindAX, bindAY;
    /**
     * Last drawn top-left of the bind panel; -10000 parks it far off the canvas while the panel is
     * hidden.
     */
    private float bindPX = -10000f, bindPY;

    private Module tipModule;
    private Module tipLast;
    /**
     * tipX/tipY are set during the page pass by the row under the pointer; tipLX/tipLY keep the
     * last such spot so the tooltip can fade out in place.
     */
    private float tipX, tipY, tipLX, tipLY;
    private final Anim tipAnim = new Anim(0f, 16f);

    /**
     * Key of the open dropdown, or null when none is open; openDropdown compares it to toggle the
     * same dropdown closed on a second press.
     */
    private String ddKey;
    private float ddX, ddY, ddW;
    private List<String> ddOptions = List.of();
    private int ddSel;
    /**
     * Receives the index of the picked option; the empty default is replaced each time a dropdown
     * opens.
     */
    private IntConsumer ddAction = i -> {};
    private static final float DD_ROW = 38.4f;
    private static final float DD_PAD = 4.8f;

    private enum Field { NONE, SEARCH, CONFIG_NAME, CONFIG_RENAME }

    /**
     * Click targets of the current frame, cleared at the start of method_25394 and filled in
     * drawing order, so the last entry is the one drawn on top.
     */
    private final List<Hit> hits = new ArrayList<>();

    /**
     * scale converts canvas units to window pixels and originX/originY place the canvas; layout()
     * sets all three.
     */
    private float scale = 1f;
    private float originX, originY;

    /**
     * Time stamp of the previous frame, in nanoseconds, used by frameDelta.
     */
    private long lastFrame = System.nanoTime();

    /**
     * dt is the capped seconds since the last frame; mx/my are the pointer in canvas units. All
     * are set once per frame and read by every widget.
     */
    private float dt;
    private float mx, my;
    /**
     * Page scroll: the target is where scrolling should end and the animated value is what gets
     * drawn, so wheel steps glide.
     */
    private final Anim scroll = new Anim(0f, 16f);
    /**
     * Largest allowed scroll target, recomputed by drawPage each frame and read by the wheel
     * handler.
     */
    private float maxScroll;
    /**
     * True while the page draws inside its scissor; it makes over() and newly recorded hits ignore
     * the pointer outside the content area.
     */
    private boolean clipping;

    /**
     * True while floating panels draw, so their own widgets skip the checks in over() that would
     * hide them behind themselves.
     */
    private boolean drawingPopup;
    private Field focus = Field.NONE;

    /**
     * Set by method_74241 on a focused field; the next typed char, paste or delete replaces the
     * whole value, and drawInput shows a highlight instead of the caret.
     */
    private boolean selectedAll;
    private String query = "";
    private String configName = "";

    /**
     * The object waiting for a key: a Module, SubSetting or BindSetting. While non-null the next
     * key or non-left mouse button is assigned to it.
     */
    private Object binding;
    private boolean popupOpen;
    private boolean draggingSlider;
    private boolean draggingHud;

    private Module colorModule;
    private float cpX, cpY;

    private boolean colorVisible;
    /**
     * 0 = no colour drag, 1 = dragging in the saturation/brightness square, 2 = dragging on the
     * hue strip.
     */
    private int colorDrag;

    /**
     * Number setting being dragged; numberX/numberW keep the track position and width from the
     * press, so later moves map with the same geometry.
     */
    private NumberSetting draggingNumber;
    private float numberX, numberW;

    /**
     * Open/close fade; it starts at 0, and the constructor sets its target to 1 so the menu
     * animates in.
     */
    private final Anim open = new Anim(0f, 10f);
    private boolean navInit;
    private final Anim colorAnim = new Anim(0f, 16f);
    /**
     * Module the colour picker fade was last started for; when colorModule changes, the fade
     * restarts from 0.
     */
    private Module colorAnimFor;

    /**
     * Sets pageSection from the starting category so the first stagger animation slides in the
     * right direction.
     */
    public ClickGuiScreen() {
        super(class_2561.method_43470("SmokeVisuals"));
        ClickGui.init();
        open.set(1f);
        pageSection = sectionOf(ClickGui.selected());
    }

    @Override
    protected void method_25426() {
        // Reads the config list whenever this method runs; later changes refresh it through
        // refreshConfigs.
        configs = ConfigManager.list();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // Fits the fixed-size design canvas to the window height and centers it.
    private void layout() {
        // The scale stays frozen while the menu-scale slider drags, because a changing scale would
        // also shift the pointer-to-slider mapping in the middle of the drag.
        if (draggingSlider) return;
        // Fit factor: the canvas height H*fit becomes about 60% of the window height. For a
        // 720-pixel-high window, fit = 0.93194443 * 720 / 1074 ≈ 0.6248, so the canvas is about
        // 431.7 pixels high.
        float fit = 0.93194443f * field_22790 / W;
        // The user's menu scale percent multiplies the fit, for example 120 gives 1.2x; 0.05 is
        // the lower limit so the scale never reaches zero, since localX/localY divide by it.
        scale = Math.max(0.05f, fit * GuiSettings.scale() / 100f);
        // Centers the canvas. For a 1280x720 window at scale 0.6248, W*scale ≈ 671, so originX ≈
        // 304.5 and originY ≈ (720 - 431.7) / 2 ≈ 144.1.
        originX = (field_22789 - W * scale) / 2f;
        originY = (field_22790 - H * scale) / 2f;
    }

    /**
     * sx/sy/s map canvas units to window pixels; localX/localY are the exact inverse for pointer
     * positions. With the numbers above, canvas point (100, 50) lands at about (367, 175).
     */
    private float sx(float x) { return originX + x * scale; }
    private float sy(float y) { return originY + y * scale; }
    private float s(float v) { return v * scale; }
    private float localX(double mouseX) { return (float) ((mouseX - originX) / scale); }
    private float localY(double mouseY) { return (float) ((mouseY - originY) / scale); }

    /**
     * Edges are included, so a point exactly on the right or bottom border still counts as inside.
     */
    private static boolean in(float x, float y, float rx, float ry, float rw, float rh) {
        return x >= rx && x <= rx + rw && y >= ry && y <= ry + rh;
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : v > max ? max : v;
    }

    /**
     * Seconds since the previous frame; the 0.1 cap keeps animations from jumping a long way after
     * a stall, such as when the window was not drawn for a while.
     */
    private float frameDelta() {
        long now = System.nanoTime();
        float d = (now - lastFrame) / 1_000_000_000f;
        lastFrame = now;
        return Math.min(d, 0.1f);
    }

    /**
     * Builds per-object widget keys from identity, so two distinct objects that compare equal
     * still get separate hover state.
     */
    private static String id(Object o) {
        return Integer.toHexString(System.identityHashCode(o));
    }

    /**
     * Scales each corner radius from canvas units to pixels, matching the scaled rectangle.
     */
    private Radius rad(Radius r) {
        return new Radius(s(r.topLeft()), s(r.topRight()), s(r.bottomRight()), s(r.bottomLeft()));
    }

    private void rect(float x, float y, float w, float h, float r, int color) {
        rect(x, y, w, h, Radius.all(r), color);
    }

    private void rect(float x, float y, float w, float h, Radius r, int color) {
        // Colours with an alpha byte of 0 are skipped entirely; for example a tint faded to zero
        // opacity draws nothing, rather than a transparent shape.
        if ((color >>> 24) == 0) return;
        RenderUtil.drawRoundedRect(ctx, sx(x), sy(y), s(w), s(h), rad(r), color);
    }

    private void gradV(float x, float y, float w, float h, float r, int top, int bottom) {
        gradV(x, y, w, h, Radius.all(r), top, bottom);
    }

    private void gradV(float x, float y, float w, float h, Radius r, int top, int bottom) {
        RenderUtil.drawRoundedRectV(ctx, sx(x), sy(y), s(w), s(h), rad(r), top, bottom);
    }

    private void gradH(float x, float y, float w, float h, float r, int left, int right) {
        gradH(x, y, w, h, Radius.all(r), left, right);
    }

    private void gradH(float x, float y, float w, float h, Radius r, int left, int right) {
        RenderUtil.drawRoundedRectH(ctx, sx(x), sy(y), s(w), s(h), rad(r), left, right);
    }

    private void border(float x, float y, float w, float h, float r, float t, int color) {
        if ((color >>> 24) == 0) return;
        RenderUtil.drawRoundedOutline(ctx, sx(x), sy(y), s(w), s(h), Radius.all(s(r)), s(t), color);
    }

    private void shadow(float x, float y, float w, float h, float r, float sigma, int color) {
        RenderUtil.drawShadow(ctx, sx(x), sy(y), s(w), s(h), Radius.all(s(r)), s(sigma), color);
    }

    private void icon(String code, float x, float y, float w, float h, int color) {
        Icons.drawDesign(ctx, code, sx(x), sy(y), s(w), s(h), color);
    }

    /**
     * The baseline y is in canvas units; the font size is scaled like every other length.
     */
    private void text(Fonts.Lazy font, String str, float x, float baseline, float size, int color) {
        MsdfRenderer.drawBaseline(ctx, font.get(), str, sx(x), sy(baseline), s(size), color);
    }

    /**
     * Width in the units of size, not scaled by the canvas, so it can be compared directly with
     * canvas-unit limits.
     */
    private static float tw(Fonts.Lazy font, String str, float size) {
        return MsdfRenderer.width(font.get(), str, size);
    }

    /**
     * Returns str unchanged when it fits; otherwise it drops characters from the end until the cut
     * text plus "..." fits within max.
     */
    private static String ellipsize(Fonts.Lazy font, String str, float size, float max) {
        if (tw(font, str, size) <= max) return str;
        String cut = str;
        while (!cut.isEmpty() && tw(font, cut + "...", size) > max) cut = cut.substring(0, cut.length() - 1);
        // Trailing spaces left by the cut are trimmed before the dots; if nothing fits at all, the
        // result is just "...".
        return cut.trim() + "...";
    }

    /**
     * Greedy word wrap on single spaces: a word goes onto the current line while the line stays
     * within max, otherwise it starts a new line. A single word wider than max still gets a line
     * of its own, uncut.
     */
    private static List<String> wrap(Fonts.Lazy font, String str, float size, float max) {
        List<String> lines = new ArrayList<>();
        // Null or empty text gives an empty list, so callers can treat "no lines" as "no
        // description".
        if (str == null || str.isEmpty()) return lines;
        String line = "";
        for (String word : str.split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (!line.isEmpty() && tw(font, candidate, size) > max) {
                lines.add(line);
                line = word;
            } else {
                line = candidate;
            }
        }
        // The last partial line is flushed; without this, the final words would be lost.
        if (!line.isEmpty()) lines.add(line);
        return lines;
    }

    // Pointer is inside the rect and not hidden by clipping or by a floating panel on top.
    private boolean over(float x, float y, float w, float h) {
        // mx/my are the pointer of this frame in canvas units, so this test is only meaningful
        // once method_25394 has set them.
        if (!in(mx, my, x, y, w, h)) return false;
        // Inside the page scissor, a widget partly scrolled under the header or past the bottom
        // must not react to a pointer that is over the clipped-off part.
        if (clipping && (my < CONTENT_TOP || mx < CONTENT_X || my > H)) return false;
        // Floating panels skip the occlusion checks below, since they would otherwise hide
        // themselves.
        if (drawingPopup) return true;
        // Each panel rectangle here comes from the previous frame, because page widgets draw
        // before the panels update it; a hidden panel is skipped by its own null or flag check.
        if (popupOpen && in(mx, my, popX(), popY(), POP_W, POP_H)) return false;
        if (panelModule != null && in(mx, my, panelX, panelY, panelW, panelH)) return false;
        if (bindModule != null && in(mx, my, bindPX, bindPY, BP_W, bindPH)) return false;
        return !colorVisible || !in(mx, my, cpX, cpY, CP_W, CP_H);
    }

    /**
     * Hover fade per widget key; widgets that use the same key share one fade.
     */
    private final Map<String, Anim> hovers = new HashMap<>();

    /**
     * Moves the widget's fade toward 1 while over and toward 0 otherwise, and returns the eased
     * value of this frame for colour blending.
     */
    private float hover(String key, boolean over) {
        Anim anim = hovers.computeIfAbsent(key, k -> new Anim(0f, 18f));
        anim.set(over ? 1f : 0f);
        return anim.update(dt);
    }

    /**
     * The clipping flag is stored with the hit, so the press handler can apply the same
     * content-area limit that over() applied while drawing.
     */
    private void hit(float x, float y, float w, float h, Runnable action) {
        // Fading-out panels turn this off, so a panel that is closing can still be seen but no
        // longer takes clicks.
        if (!hitsEnabled) return;
        hits.add(new Hit(x, y, w, h, clipping, action));
    }

    private boolean hitsEnabled = true;

    /**
     * Switch knob position per module, keyed by identity.
     */
    private final Map<Module, Anim> knobs = new IdentityHashMap<>();

    /**
     * borderOverride of 0 means "use the style's own border colour"; any other value replaces it,
     * which theme cards use to tint the active card.
     */
    private void surface(float x, float y, float w, float h, float r, int borderOverride) {
        switch (GuiSettings.Style.DEFAULT) {
            case DEFAULT -> {
                rect(x, y, w, h, r, 98163161);
                border(x, y, w, h, r, 1f, borderOverride != 0 ? borderOverride : -14803426);
            }
            case BLUR -> {
                shadow(x, y + 18f, w, h, r, 25f, 1191182336);
                gradV(x, y, w, h, r, 1294806317, 605295636);
                border(x, y, w, h, r, 1f, borderOverride != 0 ? borderOverride : 311143679);
            }
            case GLASS -> {
                gradV(x, y, w, h, r, 452984831, 100663295);
                border(x, y, w, h, r, 1f, borderOverride != 0 ? borderOverride : 620756991);
            }
        }
    }

    /**
     * Background for floating panels: a shadow pushed down by shadowDy, a fill, a thin border and
     * a hit.
     */
    private void popupSurface(float x, float y, float w, float h, float r, float shadowDy, float shadowSigma) {
        shadow(x, y + shadowDy, w, h, r, shadowSigma, -1509949440);
        rect(x, y, w, h, r, GuiSettings.Style.DEFAULT == GuiSettings.Style.GLASS ? -1474815976 : -149415912);
        border(x, y, w, h, r, 1f, 318767103);
        // The empty hit swallows presses on the panel background, so they do not fall through to
        // page widgets drawn underneath.
        hit(x, y, w, h, () -> {});
    }

    /**
     * A bordered button with an icon and a label: the hover fade blends the fill, the border and
     * the content colour, and the press runs action.
     */
    private void chip(String key, float x, float y, float w, float h, int fill, int stroke,
                      String iconCode, float iconSize, float iconY, String label, Fonts.Lazy font,
                      float size, float baseline, Runnable action) {
        float t = hover(key, over(x, y, w, h));
        rect(x, y, w, h, 9f, Theme.lerp(fill, CHIP_HOVER_FILL, t));
        border(x, y, w, h, 9f, 1f, Theme.lerp(stroke, CHIP_HOVER_BORDER, t));

        int color = Theme.lerp(MUTED, Theme.DEFAULT_ACCENT, t);
        // The icon, a 7-unit gap and the label are centered together; with a 16-unit icon, a
        // 40-unit label and w = 120, content = 63 and the icon starts at x + 28.5.
        float content = iconSize + 7f + tw(font, label, size);
        float cx = x + (w - content) / 2f;
        icon(iconCode, cx, iconY, iconSize, iconSize, color);
        text(font, label, cx + iconSize + 7f, baseline, size, color);
        hit(x, y, w, h, action);
    }

    /**
     * A checked box gets the accent fill and a tick; an unchecked box gets only a faint fill and
     * border.
     */
    private void checkbox(float x, float y, float size, float r, boolean checked) {
        if (checked) {
            rect(x, y, size, size, r, Theme.accent());
            border(x, y, size, size, r, 1f, 1426063359);
            // The tick keeps an 18/31 ratio to the box, so a 31-unit box gets an 18-unit tick
            // inset by 6.5 on each side.
            float mark = size * 18f / 31f;
            icon(Icons.D_CHECK, x + (size - mark) / 2f, y + (size - mark) / 2f, mark, mark, INK);
        } else {
            rect(x, y, size, size, r, 143371519);
            border(x, y, size, size, r, 1f, 311143679);
        }
    }

    /**
     * Draws a one-line text field with its caret always at the end of the value; nothing here
     * edits the text.
     */
    private void drawInput(String value, String placeholder, float x, float baseline, float size,
                           Fonts.Lazy font, float maxW, boolean focused) {
        boolean empty = value.isEmpty();
        // When the value is too wide, leading characters are dropped until it fits, so the end of
        // the value, where the caret is, stays visible.
        String shown = value;
        while (!shown.isEmpty() && tw(font, shown, size) > maxW) shown = shown.substring(1);
        // The highlight box is sized to the visible text, and it shows only when the field has
        // focus, everything is selected and there is text.
        if (focused && selectedAll && !empty) {
            rect(x - 1f, baseline - size * 0.8f, tw(font, shown, size) + 2f, size * 1.05f, 1f, Theme.alpha(Theme.accent(), 0.35f));
        }
        // The placeholder colour fades toward a brighter grey as the field gains focus, using
        // inputA when the caller set it and the plain focus state otherwise.
        text(font, empty ? placeholder : shown, x, baseline, size,
                empty ? Theme.lerp(PLACEHOLDER, -6645351, inputA >= 0 ? inputA : (focused ? 1f : 0f)) : TEXT);
        // Blinking caret
        if (focused && !selectedAll && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            float cx = x + (empty ? 0f : tw(font, shown, size) + 1f);
            rect(cx, baseline - size * 0.8f, 1f, size * 1.05f, 0f, TEXT_SOFT);
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Nothing is drawn here while MenuSnapshot is capturing.
        if (MenuSnapshot.capturing()) return;
        method_57734(context);
    }

    private class_332 ctx;
    private float baseAlpha = 1f;

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // These steps must run before any drawing: widgets read ctx, the scale, dt and the canvas
        // pointer, and hits must be emptied before this frame records its own.
        ctx = context;
        layout();
        dt = frameDelta();
        mx = localX(mouseX);
        my = localY(mouseY);
        hits.clear();

        // A finished snapshot ends the close at once. super's method_25419 is called directly,
        // because this class's override only starts the close and would return early now that
        // closing is set.
        if (closing && MenuSnapshot.captured()) { super.method_25419(); return; }
        float o = open.update(dt);
        // Without a snapshot in progress, the close finishes once the fade is nearly gone, at 2%
        // or less.
        if (closing && !MenuSnapshot.capturing() && o <= 0.02f) { super.method_25419(); return; }

        super.method_25394(context, mouseX, mouseY, delta);

        // Eased open progress; it drives both the zoom from 94% to 100% and the base opacity, so
        // at e = 0.5 the menu is drawn at 97% size and half opacity.
        float e = Anim.easeOutCubic(o);
        float zoom = 0.94f + 0.06f * e;
        baseAlpha = e;

        // The zoom is applied about the window center: translate to the center, scale, then
        // translate back.
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(field_22789 / 2f, field_22790 / 2f);
        matrices.scale(zoom, zoom);
        matrices.translate(-field_22789 / 2f, -field_22790 / 2f);
        RenderUtil.pushAlpha(baseAlpha);

        // Blur is added only in the second half of the fade. px/py repeat the zoom transform for
        // the canvas origin, for example originX 304.5 in a 1280-wide window at zoom 0.97 gives
        // 640 + (304.5 - 640) * 0.97 ≈ 314.6.
        if (e > 0.5f) {
            float pw = W * scale * zoom;
            float ph = H * scale * zoom;
            float px = field_22789 / 2f + (originX - field_22789 / 2f) * zoom;
            float py = field_22790 / 2f + (originY - field_22790 / 2f) * zoom;
            PanelBlur.addStrong(px, py, pw, ph, 20.800001f * scale * zoom, 32f);
        }
        // Order matters for both paint and clicks: the page draws over the frame, and every later
        // layer records hits that the press handler checks earlier.
        drawPanel();
        drawSidebar();
        drawHeader();
        drawPage();

        // The outline sits one unit outside the canvas on each side, so it frames the filled panel
        // edge.
        border(-1, -1, 1076, 693, 21f, 1f, GuiSettings.Style.DEFAULT == GuiSettings.Style.GLASS ? 0x29FFFFFF : LINE);
        // The floating layers follow in the order that decides which one wins a press: the
        // settings popup first and the dropdown list last, so an open dropdown is always on top.
        drawingPopup = true;
        drawPopup();
        drawModulePanel();
        drawBindPanel();
        drawTooltip();
        drawColorPopup();
        drawDropdownList();
        drawingPopup = false;

        RenderUtil.popAlpha();
        matrices.popMatrix();
    }

    private boolean closing;

    @Override
    public void method_25419() {
        // Repeated close requests are ignored once a close has begun, so the state is saved only
        // once.
        if (closing) return;
        closing = true;
        // With a snapshot available, the close waits for it to be captured; otherwise the open
        // fade's target drops to 0 and method_25394 finishes the close when the fade is nearly
        // gone.
        if (MenuSnapshot.available()) MenuSnapshot.begin();
        else open.set(0f);
        ConfigManager.saveState();
    }

    /**
     * Draws the window backdrop with a soft shadow, then the sidebar divider at x = 229.6 and the
     * header divider at y = 67.2.
     */
    private void drawPanel() {
        GuiSettings.Style s = GuiSettings.Style.DEFAULT;
        float r = 20.800001f;
        shadow(-1, 39, W + 2, H + 2, r, 60f, -1946157056);
        switch (s) {
            case DEFAULT -> rect(-1, -1, W + 2, H + 2, r, WIN);
            case BLUR -> gradV(-1, -1, W + 2, H + 2, r, -1340071904, -1609691634);
            case GLASS -> rect(-1, -1, W + 2, H + 2, r, -2146036202);
        }
        rect(229.6f, 0, 1, H, 0f, LINE);
        rect(0, 67.200005f, W, 1, 0f, LINE);
    }

    /**
     * Icons are drawn as a 56-unit cell for every 36 units of content, so content 24 gives a
     * 37.3-unit cell centered on (cx, cy).
     */
    private void cellIcon(String code, float cx, float cy, float content, int color) {
        float cell = content * 56f / 36f;
        icon(code, cx - cell / 2f, cy - cell / 2f, cell, cell, color);
    }

    /**
     * Sidebar layout: each section gets an upper-case label, then its category rows 50.4 units
     * apart, with 16 extra units before the next section.
     */
    private void drawSidebar() {
        cellIcon(Icons.D_NS_CLOUD, 114.8f, 32.8f, 24, Theme.accent());
        List<Category> rows = new ArrayList<>();
        List<Float> tops = new ArrayList<>();
        float cy = 94.4f;
        boolean first = true;
        for (ClickGui.Section section : ClickGui.sections()) {
            // Worked layout: the first label baseline is at 99.04 and its first row at 109.6. With
            // two categories the rows sit at 109.6 and 160; cy then becomes 160 + 44 = 204, the
            // last row's bottom, and the next section starts at 220.
            if (!first) cy += 16f;
            text(Fonts.REGULAR, section.name().toUpperCase(Locale.ROOT), 23.2f, cy + 4.6400003f, 11.36f, LABEL);
            float y = cy + 15.2f;
            for (Category category : section.categories()) {
                rows.add(category);
                tops.add(y);
                y += 50.4f;
            }
            cy = y - 50.4f + 44f;
            first = false;
        }
        // Rows are drawn only after every section label has been placed, using the tops collected
        // above.
        for (int i = 0; i < rows.size(); i++) drawNavRow(rows.get(i), tops.get(i));
    }

    /**
     * Known category names get a fixed glyph; any other name returns null, and drawNavRow then
     * draws the category's own icon instead.
     */
    private static String navGlyph(Category category) {
        return switch (category.name()) {
            case "Combat" -> Icons.D_NS_SWORD;
            case "World" -> Icons.D_NS_COPIES;
            case "Render" -> Icons.D_NS_CAMERA;
            case "Interface" -> Icons.D_NS_LAYOUT;
            case "Misc" -> Icons.D_NS_CUBE;
            case "Configs" -> Icons.D_NS_FILE;
            case "Themes" -> Icons.D_NS_BADGE;
            case "Cosmetics" -> Icons.D_NS_PERSON;
            default -> null;
        };
    }

    private final Map<Category, Anim> navSel = new HashMap<>();

    /**
     * Draws one category button and records a hit that selects its category.
     */
    private void drawNavRow(Category category, float y) {
        boolean active = category == ClickGui.selected();
        float h = 44f;
        float t = hover("nav" + category.name(), over(8.8f, y, 209.6f, h));
        // A new selection fade starts at its current state, so an already active row does not
        // animate in the first time it is drawn.
        Anim sel = navSel.computeIfAbsent(category, c -> new Anim(active ? 1f : 0f, 14f));
        sel.set(active ? 1f : 0f);
        float selK = sel.update(dt);
        // The tint follows whichever is stronger, the selection or the hover, so hovering an
        // inactive row previews the active look.
        float vis = Math.max(selK, t);
        rect(8.8f, y, 209.6f, h, 9.6f, Theme.alpha(Theme.accent(), 0.025f * vis));
        border(8.8f, y, 209.6f, h, 9.6f, 1f, Theme.alpha(Theme.accent(), 0.052f * vis));

        int color = Theme.lerp(NAV_TEXT, Theme.accent(), selK);
        String glyph = navGlyph(category);
        if (glyph != null) {
            cellIcon(glyph, 30f, y + h / 2f, 11.84f, color);
        } else {
            // Fallback icons are scaled to fit a 13.6-unit box and keep their aspect ratio; for
            // example a 20x10 icon gets k = 0.68 and is drawn 13.6 by 6.8, centered vertically.
            float box = 13.6f;
            float k = Math.min(box / category.iconW(), box / category.iconH());
            float iw = category.iconW() * k;
            float ih = category.iconH() * k;
            icon(category.icon(), 23.2f + (box - iw) / 2f, y + (h - ih) / 2f, iw, ih, color);
        }
        text(Fonts.REGULAR, category.name(), 47.2f, y + h / 2f + 5.872f, 14f, color);
        hit(8.8f, y, 209.6f, h, () -> select(category));
    }

    /**
     * Draws the avatar letter and user name, the search field with its hint or clear button, the
     * config buttons on the configs page, and the settings gear.
     */
    private void drawHeader() {
        String user = field_22787.method_1548().method_1676();
        rect(248f, 19.2f, 28.800001f, 28.800001f, 14.400001f, -13948888);
        // An empty user name shows "?" in place of an initial letter.
        String letter = user.isEmpty() ? "?" : user.substring(0, 1).toUpperCase(Locale.ROOT);
        text(Fonts.REGULAR, letter, 262.4f - tw(Fonts.REGULAR, letter, 12.8f) / 2f, 38.72f, 12.8f, MUTED);
        text(Fonts.MEDIUM, user, 286.4f, 31.2f, 12f, TEXT);
        text(Fonts.REGULAR, "Life Time", 286.4f, 47.2f, 11.5199995f, MUTED);

        boolean cfg = page() == Category.Page.CONFIGS;
        float sx0 = 616f;
        // The search field is narrower on the configs page to make room for the New and export
        // buttons: 246.4 units there, 384.8 elsewhere.
        float sw = (cfg ? 154f : 240.5f) * U;
        float sh = 38.4f;
        rect(sx0, 14.400001f, sw, sh, 11.2f, LINE);
        searchFocusA.set(focus == Field.SEARCH ? 1f : 0f);
        searchXA.set(query.isEmpty() ? 0f : 1f);
        float fa = searchFocusA.update(dt);
        float xa = searchXA.update(dt);
        border(sx0, 14.400001f, sw, sh, 11.2f, 1f, Theme.lerp(150994943, 0x0DFFFFFF, fa));
        cellIcon(Icons.D_NS_SEARCH, sx0 + 18.4f, 33.600002f, 12.8f, Theme.lerp(MUTED, Theme.accent(), Math.max(fa, xa)));
        inputA = fa;
        // Text is limited to sw - 128 so it never runs under the hint or the clear button at the
        // right.
        drawInput(query, "Search something", sx0 + 35.2f, 38.72f, 12.64f, Fonts.REGULAR, sw - 128f, focus == Field.SEARCH);
        inputA = -1f;
        // The focus hit is recorded before the clear button's hit, so a press on the clear button
        // reaches the clear button first.
        hit(sx0, 14.400001f, sw, sh, () -> focus = Field.SEARCH);

        // The CTRL+F hint and the clear button cross-fade on xa, which rises when the query
        // becomes non-empty.
        if (xa < 0.99f) {
            float cw = 80f;
            float cx0 = sx0 + sw - cw - 2.4f;
            float ka = 1f - xa;
            text(Fonts.REGULAR, "CTRL+F", cx0 + 10.400001f, 38.24f, 11.36f, Theme.alpha(MUTED, ka));
            cellIcon(Icons.D_NS_KBD, cx0 + cw - 13.6f, 33.600002f, 12.8f, Theme.alpha(MUTED, ka));
        }
        if (xa > 0.01f) {
            rect(sx0 + sw - 37.600002f, 19.2f, 1f, 28.800001f, 0f, Theme.alpha(285212671, xa));
            float xt = hover("clearq", over(sx0 + sw - 36.8f, 14.400001f, 36.8f, sh));
            cellIcon(Icons.D_NS_CLOSE, sx0 + sw - 20f, 33.600002f, 12f, Theme.alpha(Theme.lerp(MUTED, TEXT, xt), xa));
            // The clear action only exists while there is text; it also keeps focus in the field
            // so the user can type straight away.
            if (!query.isEmpty()) hit(sx0 + sw - 36.8f, 14.400001f, 36.8f, sh, () -> { query = ""; focus = Field.SEARCH; });
        }

        if (cfg) {
            float nx = 872.0f;
            float t2 = hover("newbtn", over(nx, 12.8f, 84.8f, 43.2f));
            rect(nx, 12.8f, 84.8f, 43.2f, 12.8f, Theme.lerp(-15527406, -15066855, t2));
            border(nx, 12.8f, 84.8f, 43.2f, 12.8f, 1f, 285212671);
            cellIcon(Icons.D_NS_NEW, nx + 19.2f, 34.4f, 12.8f, MUTED);
            text(Fonts.REGULAR, "New", nx + 36f, 39.04f, 11.84f, TEXT);
            hit(nx, 12.8f, 84.8f, 43.2f, this::newPreset);

            float ex = 963.2f;
            rect(ex, 12.8f, 40.8f, 43.2f, 12.8f, -15527406);
            border(ex, 12.8f, 40.8f, 43.2f, 12.8f, 1f, 285212671);
            cellIcon(Icons.D_NS_EXPORT, ex + 20.4f, 34.4f, 12.8f, MUTED);
        }

        float gx = 1010.4f;
        float gw = 44.0f;
        float t = hover("gear", over(gx, 12.8f, gw, 43.2f));
        if (popupOpen) rect(gx, 12.8f, gw, 43.2f, 12.8f, Theme.accent());
        rect(gx, 12.8f, gw, 43.2f, 12.8f, Theme.alpha(0x0FFFFFFF, t));
        cellIcon(Icons.D_NS_GEAR, gx + gw / 2f, 34.4f, 13.6f, popupOpen ? TEXT : MUTED);
        // The gear toggles the settings popup and also closes the colour picker, so the two never
        // stay open together.
        hit(gx, 12.8f, gw, 43.2f, () -> { popupOpen = !popupOpen; colorModule = null; });
    }

    /**
     * Picks the first unused name from the base, then base 2, base 3 and so on; for example with
     * the base and base 2 taken, it creates base 3.
     */
    private void newPreset() {
        Set<String> used = new HashSet<>();
        for (ConfigManager.Entry e : configs) used.add(e.name());
        String base = "Новый пресет";
        String name = base;
        int i = 2;
        while (used.contains(name)) name = base + " " + (i++);
        configName = name;
        // createConfig reads configName, so it must be set first.
        createConfig();
    }

    /**
     * With no selected category, the modules page is shown.
     */
    private Category.Page page() {
        Category category = ClickGui.selected();
        return category == null ? Category.Page.MODULES : category.page();
    }

    /**
     * Computes the scroll limit from the page's content bottom, then draws the page clipped to the
     * content area with the current scroll offset.
     */
    private void drawPage() {
        Category.Page page = page();
        float bottom = switch (page) {
            case MODULES -> modulesBottom();
            case CONFIGS -> configsBottom();
            case THEMES -> themesBottom();
            case COSMETICS -> cosmeticsBottom();
        };
        // A 14-unit margin is kept below the content; for example a bottom at 900 gives maxScroll
        // = 900 + 14 - 691 = 223, and any bottom at or under 677 gives 0.
        maxScroll = Math.max(0f, bottom + 14f - H);
        // The target is clamped again each frame, because the content can shrink, such as after a
        // search, and the old target could then lie past the end.
        scroll.set(clamp(scroll.target(), 0f, maxScroll));
        // The negative offset moves content up as the scroll grows.
        float off = -scroll.update(dt);

        // The scissor is in window pixels: floor on the top-left and ceil on the bottom-right keep
        // edge pixels of partly covered content visible.
        ctx.method_44379((int) Math.floor(sx(CONTENT_X)), (int) Math.floor(sy(CONTENT_TOP)),
                (int) Math.ceil(sx(W)), (int) Math.ceil(sy(H)));
        // The flag is set after the scissor, and it is cleared before the scissor is removed, so
        // over() and hits follow the same clipped area.
        clipping = true;

        switch (page) {
            case MODULES -> drawModules(off);
            case CONFIGS -> drawConfigs(off);
            case THEMES -> drawThemes(off);
            case COSMETICS -> drawCosmetics(off);
        }

        clipping = false;
        ctx.method_44380();
    }

    /**
     * With a query, modules from every category whose name or translated name contains it,
     * ignoring case, are listed; without one, only the selected category's modules are.
     */
    private List<Module> visibleModules() {
        if (!query.isEmpty()) {
            String q = query.toLowerCase(Locale.ROOT);
            List<Module> found = new ArrayList<>();
            for (Module module : ClickGui.allModules()) {
                if (module.name().toLowerCase(Locale.ROOT).contains(q)
                        || Lang.t(module.name()).toLowerCase(Locale.ROOT).contains(q)) found.add(module);
            }
            return found;
        }
        Category category = ClickGui.selected();
        return category == null ? List.of() : category.modules();
    }

    private static boolean wideDescription(Module module) {
        return module.settings().isEmpty();
    }

    private static List<String> descLines(Module module) {
        float width = wideDescription(module) ? 266f : 108f;
        return wrap(Fonts.REGULAR, Lang.t(module.description()), 15f, width);
    }

    private static float descBaseline(Module module) {
        return 65.0f;
    }

    /**
     * Height of a module's expanded body, summing each block that applies. Example: one mode list,
     * two numbers and one setting give 47 + 56 + 102 + 103 + 14 = 322.
     */
    private static float bodyHeight(Module module) {
        int n = module.settings().size();
        float body = KEY_ROW;
        if (!module.modes().isEmpty()) body += MODES_H;
        if (module.subModesVisible()) body += SUBMODES_H;
        if (!module.numbers().isEmpty()) body += numbersHeight(module);
        if (!module.binds().isEmpty()) body += bindsHeight(module);
        if (module.colorOption() != null) body += COLOR_H;
        // n settings take n rows of 89 with n - 1 gaps of 8, after a 14-unit pad; the number and
        // bind blocks use the same pattern and are only added when non-empty, so their n - 1 never
        // goes negative.
        if (n > 0) body += BLOCK_PAD + n * SETTING_H + (n - 1) * SETTING_GAP;
        return body + BLOCK_PAD;
    }

    /**
     * A collapsed row is exactly ROW_H; a module in the expanded set also gets its body height.
     */
    private float rowHeight(Module module) {
        return ROW_H + (expanded.contains(module) ? bodyHeight(module) : 0f);
    }

    private record Group(String title, float x, float y, float h, List<Module> modules) {}

    // Lays modules out in two columns, either by their named groups or split in half.
    private List<Group> groups(List<Module> modules) {
        // Grouped layout is used only when some module has a group and no search is active; search
        // results always use the two-part split below.
        List<Group> out = new ArrayList<>();
        if (modules.isEmpty()) return out;
        Category category = ClickGui.selected();
        // The card title is a translated search title during a search, else the category name, or
        // empty with no category.
        String title = !query.isEmpty() ? Lang.t("Поиск") : (category == null ? "" : category.name());
        boolean grouped = false;
        for (Module m : modules) grouped |= m.group() != null;
        if (grouped && query.isEmpty()) {
            Map<String, List<Module>> byGroup = new LinkedHashMap<>();
            // The page title is put first, so ungrouped modules always form the leading card;
            // further groups follow in the order they first appear.
            byGroup.put(title, new ArrayList<>());
            for (Module m : modules) byGroup.computeIfAbsent(m.group() == null ? title : m.group(), k -> new ArrayList<>()).add(m);
            float[] bottoms = {CONTENT_TOP, CONTENT_TOP};
            for (Map.Entry<String, List<Module>> e : byGroup.entrySet()) {
                if (e.getValue().isEmpty()) continue;
                // Each group goes into the currently shorter column, and a tie goes to the left.
                // With groups of 3, 2 and 4 modules: the first goes left (ending at 312), the
                // second right (ending at 256), and the third right again, because 256 < 312.
                int col = bottoms[0] <= bottoms[1] ? 0 : 1;
                // Group heights here count collapsed rows only, unlike the split layout below,
                // which uses rowHeight.
                float h = HEAD_H + e.getValue().size() * ROW_H;
                // Column x positions are 249.6 and 657.6; consecutive cards in a column leave an
                // 11.2-unit gap.
                out.add(new Group(e.getKey(), (col == 0 ? 156f : 411f) * U, bottoms[col], h, e.getValue()));
                bottoms[col] += h + 11.2f;
            }
            return out;
        }
        // Up to six modules stay in one column; more are split with the larger half first, so 7
        // modules give 4 and 3.
        int split = modules.size() <= 6 ? modules.size() : (modules.size() + 1) / 2;
        List<List<Module>> parts = new ArrayList<>();
        parts.add(modules.subList(0, split));
        if (split < modules.size()) parts.add(modules.subList(split, modules.size()));
        for (int i = 0; i < parts.size(); i++) {
            float h = HEAD_H;
            for (Module m : parts.get(i)) h += rowHeight(m);
            out.add(new Group(i == 0 ? title : Lang.t("Остальное"), (i == 0 ? 156f : 411f) * U, CONTENT_TOP, h, parts.get(i)));
        }
        return out;
    }

    /**
     * The bottom is at least 130, even when there are no cards.
     */
    private float modulesBottom() {
        float bottom = 130f;
        for (Group g : groups(visibleModules())) bottom = Math.max(bottom, g.y() + g.h());
        return bottom;
    }

    private void drawModules(float off) {
        List<Module> modules = visibleModules();
        // Cleared before the rows draw (or none do), since drawRow sets it when the pointer is over
        // a name and drawTooltip reads it later in the frame.
        tipModule = null;
        if (modules.isEmpty()) { nothingFound(off); return; }
        // Rows use stagger slots from 2 upward, after the group cards in slots 0 and 1, so rows
        // appear just after their cards.
        rowSeq = 2;
        List<Group> groups = groups(modules);
        for (int i = 0; i < groups.size(); i++) {
            Group g = groups.get(i);
            float y = g.y() + off;
            // Cards that lie entirely above or below the visible content area are skipped.
            if (y + g.h() > CONTENT_TOP && y < H) {
                boolean pushed = beginItem(i);
                drawGroup(g, y);
                endItem(pushed);
            }
        }
    }

    /**
     * Draws a centered "nothing found" line in the current language, moved by the scroll offset.
     */
    private void nothingFound(float off) {
        boolean en = GuiSettings.language() == Lang.Language.EN;
        String text = en ? "Nothing Found" : "Ничего не найдено";
        // The size is chosen so the English text is exactly 149.6 units wide; tw at size 1 gives
        // its width per unit of size, and the Russian text reuses the same size.
        float size = 149.6f / tw(Fonts.REGULAR, "Nothing Found", 1f);
        text(Fonts.REGULAR, text, 652f - tw(Fonts.REGULAR, text, size) / 2f, 118.08001f + off, size, MUTED);
    }

    /**
     * "..." shows while this owner waits for a key; a negative key means no key is set.
     */
    private String keyText(Object owner, int key) {
        if (binding == owner) return "...";
        return key < 0 ? "None" : KeyBind.label(key);
    }

    /**
     * Draws a module card with a darker header strip and its rows, stacked by each row's height.
     */
    private void drawGroup(Group g, float y) {
        float x = g.x();
        float r = 16f;
        // This background hit is recorded before the rows' hits, so rows win, while presses on
        // empty card space are still consumed.
        hit(x, y, GROUP_W, g.h(), () -> {});
        rect(x, y, GROUP_W, g.h(), r, CARD);
        rect(x, y, GROUP_W, HEAD_H, Radius.top(r), CARD_HEAD);
        text(Fonts.MEDIUM, g.title(), x + 18.4f, y + 22.4f + 5.872f, 14f, TEXT);
        cellIcon(Icons.D_NS_CHEV, x + GROUP_W - 18.4f - 5.6f, y + 22.4f, 11.2f, Theme.accent());
        float ry = y + HEAD_H;
        List<Module> modules = g.modules();
        for (int i = 0; i < modules.size(); i++) {
            Module module = modules.get(i);
            // The stagger slot is capped at 16 so long lists never wait more than 0.72 s for their
            // last rows.
            boolean pushed = beginItem(Math.min(rowSeq++, 16));
            drawRow(module, x, ry, i < modules.size() - 1);
            endItem(pushed);
            ry += rowHeight(module);
        }
    }

    /**
     * Draws one module row: its name, an enable switch, a bind button that shows only on hover,
     * and a three-dot button that opens the options panel. line adds a divider under every row
     * except the last.
     */
    private void drawRow(Module module, float x, float y, boolean line) {
        float h = ROW_H;
        boolean open = panelModule == module;
        // Covers the row and any expanded body so presses there do not fall through; the button
        // hits recorded later win over it.
        hit(x, y, GROUP_W, rowHeight(module), () -> {});

        // Hovering only the name, not the whole row, makes this module the tooltip target;
        // drawTooltip reads it after the page is drawn.
        if (over(x + 18.4f, y, tw(Fonts.REGULAR, Lang.t(module.name()), 14f) + 6.4f, h)) {
            tipModule = module;
            tipX = x;
            tipY = y;
        }

        float t = hover("row" + id(module), over(x, y, GROUP_W, h));
        // The knob fade starts at the module's current state, so existing rows do not animate on
        // first sight.
        Anim anim = knobs.computeIfAbsent(module, m -> new Anim(m.isEnabled() ? 1f : 0f, 14f));
        anim.set(module.isEnabled() ? 1f : 0f);
        float k = anim.update(dt);

        text(Fonts.REGULAR, ellipsize(Fonts.REGULAR, Lang.t(module.name()), 14f, 240f), x + 18.4f, y + h / 2f + 5.872f, 14f, Theme.lerp(ROW_TEXT, TEXT, k));

        // Switch geometry: the knob is 14.768 wide in a 30.4-wide track, so it travels 30.4 -
        // 14.768 - 4 = 11.632 units and stops 2 units from either end.
        float tw = 30.4f;
        float th = 14.400001f;
        float tx = x + GROUP_W - 18.4f - tw;
        float ty = y + (h - th) / 2f;
        rect(tx, ty, tw, th, th / 2f, Theme.lerp(TRACK_OFF, Theme.accent(), k));
        float knob = 10.400001f;
        rect(tx + 2f + (tw - knob * 1.42f - 4f) * k, ty + (th - knob) / 2f, knob * 1.42f, knob, knob / 2f, Theme.lerp(-7434610, 0xFFFFFFFF, k));
        // The switch target is 3.2 units larger on every side for easier clicking. Locked modules
        // ignore the press, and silent ones toggle without a notification.
        hit(tx - 3.2f, ty - 3.2f, tw + 6.4f, th + 6.4f, () -> {
            if (module.isLocked()) return;
            module.toggle();
            if (!module.isSilent()) Notifications.feature(Lang.t(module.name()), module.isEnabled());
        });

        // The three dots start 24 units left of the switch and are 4.8 units apart; they take the
        // accent colour while this row's options panel is open.
        float dx = tx - 12f - 12f;
        for (int i = 0; i < 3; i++) {
            rect(dx + i * 3f * U, y + h / 2f - 1.2f, 2.4f, 2.4f, 1.2f, open ? Theme.accent() : -8092541);
        }

        // The bind button is drawn and clickable only once the row hover fade passes 2%, so it
        // cannot be clicked on a row that is not hovered.
        if (t > 0.02f) {
            float kx = dx - 18.4f;
            float kh = hover("kb" + id(module), over(kx - 9.6f, y, 19.2f, h));
            cellIcon(Icons.D_NS_KBD, kx, y + h / 2f, 12.8f, bindModule == module ? Theme.accent() : Theme.lerp(Theme.alpha(-8092541, t), TEXT, kh));
            float ax = kx - 6.8f - 6.4f;
            float ay = y + h / 2f + 3.2f;
            // The press toggles the bind panel for this module, anchors it at the icon, resets any
            // earlier drag offset and closes the open dropdown.
            hit(kx - 9.6f, y + 4.8f, 19.2f, h - 9.6f, () -> {
                bindModule = bindModule == module ? null : module;
                bindAX = ax; bindAY = ay; bindOffX = 0f; bindOffY = 0f;
                ddKey = null;
            });
        }

        // The three-dot press toggles the options panel for this module, puts it back at its
        // default spot and closes the open dropdown.
        hit(dx - 4.8f, y + 4.8f, 21.6f, h - 9.6f, () -> {
            panelModule = panelModule == module ? null : module;
            modOffX = 0f; modOffY = 0f;
            ddKey = null;
        });

        if (line) rect(x, y + h - 1f, GROUP_W, 1f, 0f, ROW_LINE);

    }

    /**
     * Lays out the expanded body in the same block order and with the same heights that bodyHeight
     * adds up, so the two must change together.
     */
    private void drawBody(Module module, float x, float top) {
        float by = top + BLOCK_PAD;
        text(Fonts.SEMIBOLD, Lang.t("Клавиша"), x + 23f, by + 21.5f, 15f, TEXT);
        chip("mb" + id(module), x + 203f, by, 120f, 33f, 160148735, 344698111,
                Icons.D_KEYS, 16f, by + 8.5f, keyText(module, module.key()),
                Fonts.SEMIBOLD, 13f, by + 21.5f, () -> startBinding(module));
        // top moves past the key row only; each block below is drawn after a pad (or the sub-mode
        // gap) and then moves top by its full height.
        top += KEY_ROW;

        if (!module.modes().isEmpty()) {
            drawModes("md" + id(module), module.modes(), module.mode(), module::setMode, x, top + BLOCK_PAD);
            top += MODES_H;
        }
        if (module.subModesVisible()) {
            drawModes("sm" + id(module), module.subModes(), module.subMode(), module::setSubMode, x, top + SUBMODES_GAP);
            top += SUBMODES_H;
        }
        if (!module.numbers().isEmpty()) {
            drawNumbers(module, x, top + BLOCK_PAD);
            top += numbersHeight(module);
        }
        if (!module.binds().isEmpty()) {
            drawBinds(module, x, top + BLOCK_PAD);
            top += bindsHeight(module);
        }
        if (module.colorOption() != null) {
            drawColorBlock(module, x, top + BLOCK_PAD);
            top += COLOR_H;
        }
        float ry = top + BLOCK_PAD;
        for (SubSetting setting : module.settings()) {
            drawSetting(setting, x, ry);
            ry += SETTING_H + SETTING_GAP;
        }
    }

    /**
     * Draws a row of equal-width mode buttons across 300 units; the active one is tinted with the
     * accent, and a press passes the button's index to select.
     */
    private void drawModes(String key, List<String> modes, int selectedMode, IntConsumer select,
                           float x, float top) {
        int count = modes.size();
        float gap = 6f;
        // The buttons share 300 units less the gaps; for example 3 modes give (300 - 12) / 3 = 96
        // units each.
        float bw = (300f - gap * (count - 1)) / count;
        int accent = Theme.accent();
        for (int i = 0; i < count; i++) {
            float bx = x + 23f + i * (bw + gap);
            boolean active = i == selectedMode;
            float t = hover(key + i, over(bx, top, bw, 42f));
            if (active) {
                gradV(bx, top, bw, 42f, 12f, Theme.alpha(accent, 0.18f), Theme.alpha(accent, 0.07f));
                border(bx, top, bw, 42f, 12f, 1f, Theme.alpha(accent, 0.45f));
            } else {
                rect(bx, top, bw, 42f, 12f, Theme.lerp(93039871, CHIP_HOVER_FILL, t));
                border(bx, top, bw, 42f, 12f, 1f, Theme.lerp(260812031, CHIP_HOVER_BORDER, t));
            }
            // Labels shrink in 0.5 steps down to size 10.5, and anything still too wide is cut
            // with ellipsize.
            float max = bw - 12f;
            float size = 15f;
            String modeName = Lang.t(modes.get(i));
            // Shrink the label until it fits, then cut what still overflows
            while (size > 10.5f && tw(Fonts.SEMIBOLD, modeName, size) > max) size -= 0.5f;
            String label = ellipsize(Fonts.SEMIBOLD, modeName, size, max);
            int color = active ? TEXT : Theme.lerp(FAINT, Theme.DEFAULT_ACCENT, t);
            // The baseline top + 21 + size * 0.37 keeps the text roughly centered at every
            // shrunken size.
            text(Fonts.SEMIBOLD, label, bx + (bw - tw(Fonts.SEMIBOLD, label, size)) / 2f, top + 21f + size * 0.37f, size, color);
            int index = i;
            hit(bx, top, bw, 42f, () -> select.accept(index));
        }
    }

    /**
     * Pad plus n rows of 33 with n - 1 gaps of 8; two binds give 14 + 66 + 8 = 88.
     */
    private static float bindsHeight(Module module) {
        int n = module.binds().size();
        return BLOCK_PAD + n * BIND_H + (n - 1) * 8f;
    }

    private void drawBinds(Module module, float x, float top) {
        List<BindSetting> binds = module.binds();
        for (int i = 0; i < binds.size(); i++) {
            BindSetting bind = binds.get(i);
            float by = top + i * (BIND_H + 8f);
            text(Fonts.SEMIBOLD, Lang.t(bind.name()), x + 23f, by + 21.5f, 15f, TEXT);
            chip("bd" + id(bind), x + 203f, by, 120f, 33f, 160148735, 344698111,
                    Icons.D_KEYS, 16f, by + 8.5f, keyText(bind, bind.key()),
                    Fonts.SEMIBOLD, 13f, by + 21.5f, () -> startBinding(bind));
        }
    }

    /**
     * Pad plus n rows of 40 with n - 1 gaps of 8; two numbers give 14 + 80 + 8 = 102.
     */
    private static float numbersHeight(Module module) {
        int n = module.numbers().size();
        return BLOCK_PAD + n * NUMBER_H + (n - 1) * NUMBER_GAP;
    }

    private void drawNumbers(Module module, float x, float top) {
        List<NumberSetting> numbers = module.numbers();
        int accent = Theme.accent();
        for (int i = 0; i < numbers.size(); i++) {
            NumberSetting number = numbers.get(i);
            float ny = top + i * (NUMBER_H + NUMBER_GAP);
            text(Fonts.SEMIBOLD, Lang.t(number.name()), x + 23f, ny + 13f, 15f, TEXT);
            String value = number.label();
            text(Fonts.SEMIBOLD, value, x + 323f - tw(Fonts.SEMIBOLD, value, 13f), ny + 13f, 13f, MUTED);
            float trackX = x + 23f;
            float trackW = 300f;
            float trackY = ny + 26f;
            rect(trackX, trackY, trackW, 6f, 3f, CHIP_HOVER_FILL);
            // The filled part runs from 7 units in up to 7 units before the end; a fraction of 0.5
            // gives 7 + 286 * 0.5 = 150, which is the knob center.
            float fill = 7f + (trackW - 14f) * number.fraction();
            gradH(trackX, trackY, fill, 6f, 3f, Theme.alpha(accent, 0.5f), accent);
            float knobX = trackX + fill;
            float t = hover("num" + id(number), over(trackX - 6f, ny + 18f, trackW + 12f, 22f));
            float r = 7f + t;
            rect(knobX - r, trackY + 3f - r, r * 2f, r * 2f, r, -15132391);
            rect(knobX - r + 1.5f, trackY + 4.5f - r, (r - 1.5f) * 2f, (r - 1.5f) * 2f, r - 1.5f, accent);
            // The press both starts the drag and applies the pressed position at once, so a plain
            // click jumps the value.
            hit(trackX - 6f, ny + 18f, trackW + 12f, 22f, () -> {
                draggingNumber = number; numberX = trackX; numberW = trackW; setNumber(mx);
            });
        }
    }

    /**
     * The inverse of the fill formula: with a 300-wide track, a pointer 150 units in gives (150 -
     * 7) / 286 = 0.5. Values outside 0..1 are passed on as they are to setFraction.
     */
    private void setNumber(float localX) {
        if (draggingNumber != null) draggingNumber.setFraction((localX - numberX - 7f) / (numberW - 14f));
    }

    /**
     * Draws the button that toggles the colour picker for this module, with a swatch of the
     * current colour on its right.
     */
    private void drawColorBlock(Module module, float x, float top) {
        ColorOption option = module.colorOption();
        boolean open = colorModule == module;
        // While the picker for this module is open, the button stays fully highlighted, whatever
        // the hover state.
        float t = open ? 1f : hover("cb" + id(module), over(x + 23f, top, 300f, 40f));
        rect(x + 23f, top, 300f, 40f, 11f, Theme.lerp(160148735, CHIP_HOVER_FILL, t));
        border(x + 23f, top, 300f, 40f, 11f, 1f, Theme.lerp(344698111, CHIP_HOVER_BORDER, t));
        int color = Theme.lerp(MUTED, Theme.DEFAULT_ACCENT, t);
        icon(Icons.D_NAV_THEMES, x + 37f, top + 11f, 18f, 18f, color);
        text(Fonts.SEMIBOLD, Lang.t("Настроить цвет"), x + 63f, top + 25.5f, 15f, color);
        rect(x + 287f, top + 9f, 22f, 22f, 7f, option.color());
        border(x + 287f, top + 9f, 22f, 22f, 7f, 1f, 0x38FFFFFF);
        // Opening the picker closes the settings popup, so only one of the two overlays shows.
        hit(x + 23f, top, 300f, 40f, () -> {
            colorModule = colorModule == module ? null : module;
            popupOpen = false;
        });
    }

    /**
     * One choice in the picker: custom false is the client accent and true is the user's own
     * colour; the row whose flag matches the option is marked selected.
     */
    private void colorChoiceRow(ColorOption option, float x, float y, float w, String label, boolean custom) {
        boolean selected = option.isCustom() == custom;
        // The boolean is part of the key so the two rows of one option keep separate hover fades.
        float t = hover("cr" + id(option) + custom, over(x, y, w, 36f));
        rect(x, y, w, 36f, 10f, Theme.lerp(93039871, 210480383, t));
        border(x, y, w, 36f, 10f, 1f, selected ? Theme.alpha(Theme.accent(), 0.35f) : 260812031);
        hit(x, y, w, 36f, () -> option.setCustom(custom));

        int swatch = custom ? option.customColor() : Theme.accent();
        rect(x + 13f, y + 12f, 12f, 12f, 6f, swatch);
        text(Fonts.SEMIBOLD, label, x + 34f, y + 23.5f, 15f, selected ? TEXT : MUTED);
        checkbox(x + w - 31f, y + 6f, 24f, 7f, selected);
    }

    /**
     * Draws a sub-setting: name, description, a key-bind chip, a configure chip and an enable
     * checkbox.
     */
    private void drawSetting(SubSetting setting, float x, float ry) {
        text(Fonts.BOLD, Lang.t(setting.name()), x + 23f, ry + 18f, 17f, TEXT);
        text(Fonts.REGULAR, Lang.t(setting.description()), x + 23f, ry + 43f, 15f, FAINT);
        chip("sb" + id(setting), x + 23f, ry + 56f, 128.5f, 33f, 160148735, 344698111,
                Icons.D_KEYS, 17f, ry + 64f, keyText(setting, setting.key()),
                Fonts.SEMIBOLD, 13f, ry + 77.5f, () -> startBinding(setting));
        chip("sc" + id(setting), x + 157.5f, ry + 56f, 128.5f, 33f, 160148735, 344698111,
                Icons.D_TUNE, 15f, ry + 65f, Lang.t("Настроить"),
                Fonts.SEMIBOLD, 13f, ry + 77.5f, setting::configure);
        float cx = x + 292f;
        float cy = ry + 57f;
        checkbox(cx, cy, 31f, 8f, setting.isEnabled());
        hit(cx, cy, 31f, 31f, setting::toggle);
    }

    /**
     * Decides each frame whether the picker shows; over() and the press handler read colorVisible.
     */
    private void drawColorPopup() {
        colorVisible = colorModule != null && colorModule.colorOption() != null;
        if (!colorVisible) { colorAnimFor = null; return; }
        // A different module restarts the fade from 0, so switching modules animates the picker in
        // again.
        if (colorAnimFor != colorModule) {
            colorAnimFor = colorModule;
            colorAnim.snap(0f);
        }
        colorAnim.set(1f);
        float v = Anim.easeOutCubic(colorAnim.update(dt));
        cpX = (W - CP_W) / 2f;
        cpY = (H - CP_H) / 2f;
        // The dimming layer fades with the picker and covers the whole canvas.
        rect(-1, -1, W + 2, H + 2, 30f, Theme.alpha(0x99000000, v));

        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        // The picker rises from 8 units lower as it fades in; try/finally keeps the alpha and
        // matrix stacks balanced even if drawing throws.
        matrices.translate(0f, s(8f * (1f - v)));
        RenderUtil.pushAlpha(v);
        try {
            drawColorPopupContent();
        } finally {
            RenderUtil.popAlpha();
            matrices.popMatrix();
        }
    }

    /**
     * Draws the picker: two choice rows, a saturation/brightness square, a hue strip and
     * copy/paste buttons, all placed relative to cpX/cpY.
     */
    private void drawColorPopupContent() {
        ColorOption option = colorModule.colorOption();
        float px = cpX;
        float py = cpY;
        float pw = CP_W;
        float ph = CP_H;
        popupSurface(px, py, pw, ph, 20f, 26f, 36f);
        icon(Icons.D_NAV_THEMES, px + 20f, py + 21f, 20f, 20f, Theme.DEFAULT_ACCENT);
        text(Fonts.BOLD, ellipsize(Fonts.BOLD, colorModule.name(), 17f, 150f), px + 50f, py + 38f, 17f, TEXT);
        // The hex label uses only the low 24 bits, so alpha never shows; for example 0xFF3366FF
        // prints as #3366FF.
        String hex = String.format("#%06X", option.customColor() & 0x00FFFFFF);
        text(Fonts.SEMIBOLD, hex, px + pw - 20f - tw(Fonts.SEMIBOLD, hex, 15f), py + 38f, 15f, MUTED);

        colorChoiceRow(option, px + 20f, py + 56f, pw - 40f, Lang.t("Клиент"), false);
        colorChoiceRow(option, px + 20f, py + 98f, pw - 40f, Lang.t("Свой"), true);

        // Saturation/brightness square over the current hue
        float svX = px + SV_X;
        float svY = py + SV_Y;
        // The pure hue is taken at full saturation and brightness with alpha forced to opaque.
        int hue = 0xFF000000 | (Color.HSBtoRGB(option.hue(), 1f, 1f) & 0x00FFFFFF);
        gradH(svX, svY, SV_W, SV_H, 10f, 0xFFFFFFFF, hue);
        // A horizontal white-to-hue fill with a transparent-to-black fill over it gives the usual
        // saturation/brightness square.
        gradV(svX, svY, SV_W, SV_H, 10f, 0x00000000, 0xFF000000);
        border(svX, svY, SV_W, SV_H, 10f, 1f, 0x1AFFFFFF);
        // The marker sits at saturation along x and at inverted brightness along y, so brightness
        // 1 is at the top.
        float kx = svX + option.saturation() * SV_W;
        float ky = svY + (1f - option.brightness()) * SV_H;
        rect(kx - 7f, ky - 7f, 14f, 14f, 7f, 0xFFFFFFFF);
        rect(kx - 5f, ky - 5f, 10f, 10f, 5f, option.customColor());
        hit(svX, svY, SV_W, SV_H, () -> { colorDrag = 1; option.setCustom(true); dragColor(mx, my); });

        // Hue strip built from six gradient segments
        float hueX = px + 20f;
        float hueY = py + HUE_Y;
        int[] stops = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
        // Six segments of about 48.3 units each run through the seven stops; every segment but the
        // last is 1 unit wider so no seam shows between them.
        float seg = SV_W / 6f;
        for (int i = 0; i < 6; i++) {
            Radius r = i == 0 ? new Radius(6, 0, 0, 6) : i == 5 ? new Radius(0, 6, 6, 0) : Radius.ZERO;
            gradH(hueX + seg * i, hueY, seg + (i < 5 ? 1f : 0f), 12f, r, stops[i], stops[i + 1]);
        }
        float hk = hueX + option.hue() * SV_W;
        rect(hk - 4f, hueY - 3f, 8f, 18f, 4f, 0xFFFFFFFF);
        rect(hk - 2f, hueY - 1f, 4f, 14f, 2f, hue);
        // The hue target is 4 units taller above and below the strip; pressing the square or the
        // strip also switches the option to its custom colour.
        hit(hueX, hueY - 4f, SV_W, 20f, () -> { colorDrag = 2; option.setCustom(true); dragColor(mx, my); });

        float by = py + BUTTONS_Y;
        // Two buttons share the inner width minus an 8-unit gap: (330 - 48) / 2 = 141 units each.
        float bw = (pw - 40f - 8f) / 2f;
        textButton("cpy", px + 20f, by, bw, Lang.t("Скопировать"), () -> {
            field_22787.field_1774.method_1455(hex);
            Notifications.send("Color " + hex + " copied");
        });
        textButton("pst", px + 20f + bw + 8f, by, bw, Lang.t("Вставить"), () -> pasteColor(option));
    }

    private void textButton(String key, float x, float y, float w, String label, Runnable action) {
        float t = hover(key, over(x, y, w, 33f));
        rect(x, y, w, 33f, 9f, Theme.lerp(160148735, CHIP_HOVER_FILL, t));
        border(x, y, w, 33f, 9f, 1f, Theme.lerp(344698111, CHIP_HOVER_BORDER, t));
        text(Fonts.SEMIBOLD, label, x + (w - tw(Fonts.SEMIBOLD, label, 13f)) / 2f, y + 21.5f, 13f, Theme.lerp(MUTED, Theme.DEFAULT_ACCENT, t));
        hit(x, y, w, 33f, action);
    }

    /**
     * Reads the value from method_1460, drops spaces at the ends and every "#", and needs exactly
     * six hex digits; for example " #FF8000 " becomes hue ≈ 0.0837, saturation 1, brightness 1.
     */
    private void pasteColor(ColorOption option) {
        String raw = field_22787.field_1774.method_1460().trim().replace("#", "");
        // Anything else, including a 3-digit or 8-digit form, is refused with a notification and
        // leaves the colour unchanged.
        if (!raw.matches("[0-9a-fA-F]{6}")) { Notifications.send("Clipboard has no color"); return; }
        int rgb = Integer.parseInt(raw, 16);
        float[] hsb = Color.RGBtoHSB((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255, null);
        option.setHue(hsb[0]);
        option.setSaturationBrightness(hsb[1], hsb[2]);
        option.setCustom(true);
    }

    /**
     * Maps the pointer to colour values inside the picker; a missing colour target ends the drag.
     */
    private void dragColor(float lx, float ly) {
        if (colorModule == null || colorModule.colorOption() == null) { colorDrag = 0; return; }
        ColorOption option = colorModule.colorOption();
        if (colorDrag == 1) {
            // Both axes are clamped to 0..1 so dragging past the square pins the value at the
            // edge; for example a pointer 145 units into the square gives saturation 0.5.
            option.setSaturationBrightness(
                    clamp((lx - cpX - SV_X) / SV_W, 0f, 1f),
                    1f - clamp((ly - cpY - SV_Y) / SV_H, 0f, 1f));
        } else if (colorDrag == 2) {
            // The hue strip starts at the same x offset (20) and has the same width as the square,
            // so the same mapping applies.
            option.setHue(clamp((lx - cpX - SV_X) / SV_W, 0f, 1f));
        }
    }

    /**
     * Cached config entries; method_25426 and refreshConfigs replace the list rather than changing
     * it.
     */
    private List<ConfigManager.Entry> configs = new ArrayList<>();
    private static final float HEAD_H = 44.8f;
    private static final float ROW_H = 56f;
    private static final float GROUP_W = 395.2f;
    private static final float PC_H = 100.8f;
    private static final float PC_GAP = 10f;

    /**
     * With no query the cached list itself is returned; otherwise entries whose name contains the
     * query, ignoring case, are copied into a new list.
     */
    private List<ConfigManager.Entry> visibleConfigs() {
        if (query.isEmpty()) return configs;
        String q = query.toLowerCase(Locale.ROOT);
        List<ConfigManager.Entry> found = new ArrayList<>();
        for (ConfigManager.Entry entry : configs) {
            if (entry.name().toLowerCase(Locale.ROOT).contains(q)) found.add(entry);
        }
        return found;
    }

    /**
     * Cards are 100.8 high with a 10-unit gap, a pitch of 110.8; no results reserve 42 units for
     * the empty message.
     */
    private float configsBottom() {
        int n = visibleConfigs().size();
        return n == 0 ? CONTENT_TOP + 42f : CONTENT_TOP + n * 110.8f;
    }

    private void drawConfigs(float off) {
        List<ConfigManager.Entry> list = visibleConfigs();
        if (list.isEmpty()) { nothingFound(off); return; }
        for (int i = 0; i < list.size(); i++) {
            // Cards are stacked at the same 110.8 pitch configsBottom uses, and ones outside the
            // visible area are skipped.
            float cy = CONTENT_TOP + i * 110.8f + off;
            if (cy + PC_H > CONTENT_TOP && cy < H) {
                boolean pushed = beginItem(i);
                drawConfigCard(list.get(i), 249.6f, cy);
                endItem(pushed);
            }
        }
    }

    /**
     * A square icon button centered vertically on cy, with a hover-tinted fill.
     */
    private void iconButton(String key, float x, float cy, float w, String glyph, int fill, int glyphColor, Runnable action) {
        float h = 33.600002f;
        float t = hover(key, over(x, cy - h / 2f, w, h));
        rect(x, cy - h / 2f, w, h, 9.6f, Theme.lerp(fill, -14737890, t));
        border(x, cy - h / 2f, w, h, 9.6f, 1f, LINE);
        cellIcon(glyph, x + w / 2f, cy, 12.8f, glyphColor);
        hit(x, cy - h / 2f, w, h, action);
    }

    /**
     * Draws one config card: a name that can be renamed in place, an author chip, the
     * last-modified time, and Save or Load plus share and delete buttons.
     */
    private void drawConfigCard(ConfigManager.Entry entry, float x, float y) {
        String name = entry.name();
        boolean active = name.equals(GuiSettings.activeConfig());
        float w = 803.2f;
        float r = 16f;
        float head = 45.600002f;

        // The background hit keeps presses on empty card space from reaching anything underneath.
        hit(x, y, w, PC_H, () -> {});
        rect(x, y, w, PC_H, r, CARD);
        rect(x, y, w, head, Radius.top(r), CARD_HEAD);
        rect(x, y + head, w, 1f, 0f, ROW_LINE);

        // The active config's name is moved right to 44 units to make room for the check icon;
        // other names start at 20.
        float tx = x + (active ? 27.5f : 12.5f) * U;
        if (active) cellIcon(Icons.D_NS_CHECKC, x + 26.4f, y + head / 2f, 14.400001f, Theme.accent());
        // Editing shows only while focus is still on the rename field, so pressing elsewhere
        // (which clears focus) turns the name back into plain text.
        boolean editing = name.equals(renaming) && focus == Field.CONFIG_RENAME;
        if (editing) {
            drawInput(renameText, "", tx, y + head / 2f + 5.44f, 14f, Fonts.REGULAR, 480f, true);
        } else {
            text(Fonts.REGULAR, ellipsize(Fonts.REGULAR, name, 14f, 480f), tx, y + head / 2f + 5.44f, 14f, active ? TEXT : ROW_TEXT);
            // Pressing the name starts a rename with the current name as the starting text; the
            // target is at most 480 units wide.
            hit(tx - 3.2f, y, Math.min(480f, tw(Fonts.REGULAR, name, 14f) + 6.4f), head, () -> {
                renaming = name; renameText = name; focus = Field.CONFIG_RENAME; selectedAll = false;
            });
        }

        String author = field_22787.method_1548().method_1676();
        // The author chip is sized to the name plus 38.4 units for padding and icon, and it is
        // right-aligned to the card edge.
        float aw = tw(Fonts.REGULAR, author, 11.84f) + 38.4f;
        float ax = x + w - 9.6f - aw;
        rect(ax, y + head / 2f - 11.2f, aw, 22.4f, 8f, -15198441);
        text(Fonts.REGULAR, author, ax + 11.2f, y + head / 2f + 4.32f, 11.84f, active ? Theme.accent() : MUTED);
        cellIcon(Icons.D_NS_USERC, ax + aw - 14.400001f, y + head / 2f, 11.2f, active ? Theme.accent() : MUTED);

        float cy = y + head + (PC_H - head) / 2f;
        cellIcon(Icons.D_NS_CAL, x + 26.4f, cy, 12.8f, MUTED);
        text(Fonts.REGULAR, "Last Update:", x + 44f, cy + 4.6400003f, 12.64f, MUTED);
        float dx = x + 44f + tw(Fonts.REGULAR, "Last Update: ", 12.64f);
        // entry.modified() is read as epoch milliseconds and shown in the system time zone.
        text(Fonts.REGULAR, DATE_TIME.format(Instant.ofEpochMilli(entry.modified())),
                dx, cy + 4.6400003f, 12.64f, ROW_TEXT);

        float bw = 90.4f, bx = x + w - 9.6f - bw, bh = 33.600002f;
        float t = hover("pc" + name, over(bx, cy - bh / 2f, bw, bh));
        // The active config offers Save, others offer Load; only inactive configs get a delete
        // button, which moves the share button 43.2 units further left.
        if (active) {
            rect(bx, cy - bh / 2f, bw, bh, 9.6f, Theme.lerp(Theme.accent(), -6045697, t));
            cellIcon(Icons.D_NS_SAVE, bx + 24f, cy, 12.8f, TEXT);
            text(Fonts.REGULAR, "Save", bx + 40f, cy + 4.6400003f, 12.64f, TEXT);
            hit(bx, cy - bh / 2f, bw, bh, () -> saveConfig(name));
        } else {
            rect(bx, cy - bh / 2f, bw, bh, 9.6f, Theme.lerp(-15330027, -14737890, t));
            border(bx, cy - bh / 2f, bw, bh, 9.6f, 1f, LINE);
            cellIcon(Icons.D_NS_PLAY, bx + 24f, cy, 12.8f, MUTED);
            text(Fonts.REGULAR, "Load", bx + 40f, cy + 4.6400003f, 12.64f, TEXT);
            hit(bx, cy - bh / 2f, bw, bh, () -> loadConfig(name));
        }

        float ix = bx - 9.6f - 33.600002f;
        if (!active) { iconButton("pd" + name, ix, cy, 33.600002f, Icons.D_NS_TRASH, -15330027, MUTED, () -> deleteConfig(name)); ix -= 43.2f; }
        iconButton("psh" + name, ix, cy, 33.600002f, Icons.D_NS_SHARE, -15330027, MUTED, () -> {});
    }

    /**
     * withZone is required: an Instant has no calendar fields of its own, so formatting it without
     * a zone would throw.
     */
    private static final DateTimeFormatter DATE_TIME =
            DateTimeFormatter.ofPattern("HH:mm dd.MM.yy").withZone(ZoneId.systemDefault());

    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("dd.MM.yyyy").withZone(ZoneId.systemDefault());

    private void drawMeta(long modified, float x, float baseline) {
        String date = DATE.format(Instant.ofEpochMilli(modified)) + " ";
        text(Fonts.REGULAR, date, x, baseline, 13f, FAINT);
        float dot = x + tw(Fonts.REGULAR, date, 13f) + 0.6f;
        rect(dot, baseline - 6.1f, 2.4f, 2.4f, 1.2f, FAINT);
        text(Fonts.REGULAR, " 1.21.11", dot + 3f, baseline, 13f, FAINT);
    }

    /**
     * Matches a preset by its name or its translated note, ignoring case.
     */
    private List<Theme.Preset> visibleThemes() {
        if (query.isEmpty()) return Theme.PRESETS;
        String q = query.toLowerCase(Locale.ROOT);
        List<Theme.Preset> found = new ArrayList<>();
        for (Theme.Preset preset : Theme.PRESETS) {
            if (preset.name().toLowerCase(Locale.ROOT).contains(q)
                    || Lang.t(preset.note()).toLowerCase(Locale.ROOT).contains(q)) found.add(preset);
        }
        return found;
    }

    /**
     * Cards are 66 high with 10-unit gaps after a 20-unit top margin, the same 76 pitch drawThemes
     * uses; 5 presets give 88 + 20 + 330 + 40 = 478.
     */
    private float themesBottom() {
        int n = visibleThemes().size();
        return n == 0 ? CONTENT_TOP + 42f : CONTENT_TOP + 20f + n * 66f + (n - 1) * 10f;
    }

    private void drawThemes(float off) {
        List<Theme.Preset> list = visibleThemes();
        for (int i = 0; i < list.size(); i++) {
            float y = CONTENT_TOP + 20f + i * 76f + off;
            if (y + 66f > CONTENT_TOP && y < H) {
                boolean pushed = beginItem(i);
                drawThemeCard(list.get(i), y);
                endItem(pushed);
            }
        }
    }

    /**
     * Draws one theme card; the whole card selects the preset when pressed.
     */
    private void drawThemeCard(Theme.Preset preset, float y) {
        int color = preset.color();
        int rgb = color & 0x00FFFFFF;
        // A preset is active when the accent equals its colour with alpha forced opaque, so a
        // preset stored as 0x3366FF matches an accent of 0xFF3366FF.
        boolean active = Theme.accent() == (color | 0xFF000000);
        hit(338f, y, 714f, 66f, () -> selectTheme(preset));

        if (active) {
            shadow(338f, y + 10f, 714f, 66f, 14f, 13f, 0x59000000);
            border(337f, y - 1f, 716f, 68f, 15f, 1f, 0x22000000 | rgb);
        }
        // The active card's border is tinted with the preset colour at a fixed alpha.
        surface(338f, y, 714f, 66f, 14f, active ? 0x66000000 | rgb : 0);

        if (active) {
            shadow(355f, y + 15f, 36f, 36f, 11f, 8f, 0x80000000 | rgb);
        }
        rect(355f, y + 15f, 36f, 36f, 11f, color);
        border(355f, y + 15f, 36f, 36f, 11f, 1f, 0x38FFFFFF);
        if (active) icon(Icons.D_MARK, 365f, y + 25f, 16f, 16f, -1207959552);

        text(Fonts.BOLD, preset.name(), 404f, y + 39f, 16f, TEXT);
        text(Fonts.REGULAR, Lang.t(preset.note()), 404f + tw(Fonts.BOLD, preset.name(), 16f) + 12f, y + 39f, 13f, FAINT);

        String label = active ? Lang.t("Выбрана") : Lang.t("Выбрать");
        // The button width fits the label plus 30 units of padding, and its right edge is kept at
        // x = 1035.
        float w = 30f + tw(Fonts.BOLD, label, 13f);
        float x = 1035f - w;
        rect(x, y + 17f, w, 32f, 9f, active ? color : 227257599);
        border(x, y + 17f, w, 32f, 9f, 1f, active ? 1090519039 : CHIP_HOVER_FILL);
        text(Fonts.BOLD, label, x + 15f, y + 38f, 13f, active ? INK : MUTED);
    }

    private CosmeticType cosmeticTab = CosmeticType.HAT;
    private final long cosmeticsStart = System.currentTimeMillis();
    private static final float CC_X = CONTENT_X;
    private static final float CC_GAP = 12.8f;
    private static final float CC_W = 191.15f;
    private static final float CC_Y = 139.2f;
    private static final float CC_K = 1.1655488f;

    /**
     * Lists cosmetics of the current tab, narrowed to names containing the query when there is
     * one.
     */
    private List<Cosmetic> visibleCosmetics() {
        List<Cosmetic> all = CosmeticManager.list(cosmeticTab);
        if (query.isEmpty()) return all;
        String q = query.toLowerCase(Locale.ROOT);
        List<Cosmetic> found = new ArrayList<>();
        for (Cosmetic cosmetic : all) {
            if (cosmetic.name().toLowerCase(Locale.ROOT).contains(q)) found.add(cosmetic);
        }
        return found;
    }

    private int cosmeticsCount() {
        return cosmeticTab == CosmeticType.EMOTE ? Emotes.list().size() : visibleCosmetics().size();
    }

    /**
     * Four cards per row, so rows = ceil(count / 4); 9 cosmetics give 3 rows and a bottom of 139.2
     * + 573.45 + 25.6 = 738.25. An empty list keeps the bottom at 200.
     */
    private float cosmeticsBottom() {
        int rows = (cosmeticsCount() + 3) / 4;
        return rows == 0 ? 200f : CC_Y + rows * CC_W + (rows - 1) * CC_GAP;
    }

    /**
     * Draws the tab chips, then either a loading line, the emote grid, or the cosmetic grid for
     * the chosen tab.
     */
    private void drawCosmetics(float off) {
        float chipX = CC_X;
        float y = CONTENT_TOP + off;
        // All tab chips share stagger slot 0; cards start at slot 1 so they follow the chips.
        boolean head = beginItem(0);
        for (CosmeticType type : CosmeticType.values()) {
            String label = Lang.t(type.label());
            float textW = tw(Fonts.REGULAR, label, 14f);
            float chipW = 16f + textW + 16f;
            float chipH = 38.4f;
            boolean active = type == cosmeticTab;
            float t = hover("ct" + type.name(), over(chipX, y, chipW, chipH));
            float vis = Math.max(active ? 1f : 0f, t * 0.6f);
            rect(chipX, y, chipW, chipH, 9.6f, Theme.alpha(Theme.accent(), 0.025f * vis));
            border(chipX, y, chipW, chipH, 9.6f, 1f, Theme.alpha(Theme.accent(), 0.052f * vis));
            text(Fonts.REGULAR, label, chipX + 16f, y + chipH / 2f + 5.44f, 14f, active ? Theme.accent() : Theme.lerp(NAV_TEXT, TEXT, t));
            // Switching tabs jumps the scroll straight back to the top instead of gliding there.
            hit(chipX, y, chipW, chipH, () -> { cosmeticTab = type; scroll.snap(0f); });
            chipX += chipW + 6.4f;
        }
        endItem(head);
        boolean emotes = cosmeticTab == CosmeticType.EMOTE;
        // Each tab waits on its own source: emotes on Emotes, the other tabs on CosmeticManager.
        if (emotes ? !Emotes.loaded() : !CosmeticManager.loaded()) {
            text(Fonts.REGULAR, Lang.t("Загрузка косметики..."), CC_X, 153.2f + off, 14f, FAINT);
            return;
        }
        if (emotes) { drawEmotes(off); return; }
        List<Cosmetic> list = visibleCosmetics();
        if (list.isEmpty()) { nothingFound(off); return; }
        float seconds = (System.currentTimeMillis() - cosmeticsStart) / 1000f;
        for (int i = 0; i < list.size(); i++) {
            // The grid pitch is 203.95, a 191.15 card plus a 12.8 gap; item 5 lands in column 1 of
            // row 1.
            float cx = CC_X + (i % 4) * 203.95f;
            float cy = CC_Y + (i / 4) * 203.95f + off;
            if (cy + CC_W > CONTENT_TOP && cy < H) {
                boolean pushed = beginItem(i + 1);
                drawCosmeticCard(list.get(i), cx, cy, seconds);
                endItem(pushed);
            }
        }
    }

    /**
     * Same grid as the cosmetics, but over emotes, narrowed by the query here.
     */
    private void drawEmotes(float off) {
        List<Emotes.Emote> list = Emotes.list();
        if (!query.isEmpty()) {
            String q = query.toLowerCase(Locale.ROOT);
            List<Emotes.Emote> found = new ArrayList<>();
            for (Emotes.Emote e : list) if (e.name().toLowerCase(Locale.ROOT).contains(q)) found.add(e);
            list = found;
        }
        if (list.isEmpty()) { nothingFound(off); return; }
        for (int i = 0; i < list.size(); i++) {
            float cx = CC_X + (i % 4) * 203.95f;
            float cy = CC_Y + (i / 4) * 203.95f + off;
            if (cy + CC_W > CONTENT_TOP && cy < H) {
                boolean pushed = beginItem(i + 1);
                drawEmoteCard(list.get(i), cx, cy);
                endItem(pushed);
            }
        }
    }

    /**
     * Shared card frame: a dark base, a hover lift, and the accent border and tint when active.
     */
    private void cosmeticFrame(float x, float y, boolean active, float t) {
        float r = 16f;
        rect(x, y, CC_W, CC_W, r, 0x4D000000);
        rect(x, y, CC_W, CC_W, r, Theme.alpha(184549375, t * 0.5f));
        border(x, y, CC_W, CC_W, r, 1f, active ? Theme.alpha(Theme.accent(), 0.45f) : LINE);
        if (active) rect(x, y, CC_W, CC_W, r, Theme.alpha(Theme.accent(), 0.03f));
    }

    /**
     * Draws an emote card with its icon texture, if it has one, and its name; pressing plays the
     * emote.
     */
    private void drawEmoteCard(Emotes.Emote emote, float x, float y) {
        boolean active = Emotes.isPlaying(emote);
        float t = hover("em" + emote.id(), over(x, y, CC_W, CC_W));
        cosmeticFrame(x, y, active, t);
        class_2960 icon = emote.icon();
        if (icon != null) {
            class_1044 tex = field_22787.method_1531().method_4619(icon);
            float s = 125.87927f;
            // The texture tint takes the current stacked alpha from RenderUtil, so the image fades
            // together with the card's stagger and the menu fade.
            RenderUtil.drawRoundedTexture(ctx, tex,
                    sx(x + (CC_W - s) / 2f), sy(y + 16.317684f), this.s(s), this.s(s),
                    Radius.all(this.s(10f)),
                    Theme.alpha(0xFFFFFFFF, RenderUtil.alpha()), 0, 0, 1, 1);
        }
        String name = ellipsize(Fonts.REGULAR, emote.name(), 12.8f, 167.15f);
        text(Fonts.REGULAR, name, x + (CC_W - tw(Fonts.REGULAR, name, 12.8f)) / 2f, y + CC_W - 14f, 12.8f,
                active ? TEXT : Theme.lerp(NAV_TEXT, TEXT, t));
        hit(x, y, CC_W, CC_W, () -> Emotes.play(emote));
    }

    /**
     * Draws a cosmetic card with a spinning preview; pressing toggles whether it is selected.
     */
    private void drawCosmeticCard(Cosmetic cosmetic, float x, float y, float seconds) {
        boolean active = CosmeticManager.isSelected(cosmetic);
        float t = hover("cc" + cosmetic.id(), over(x, y, CC_W, CC_W));
        cosmeticFrame(x, y, active, t);
        // The yaw grows by 35 per second, or by up to 80 while hovered; the id * 23 term starts
        // each card at a different angle so the grid does not spin in step.
        float yaw = 205f + seconds * (35f + 45f * t) + cosmetic.id() * 23f;
        CosmeticPreview.draw(ctx, cosmetic,
                sx(x + 18.64878f), sy(y + 13.986586f), s(153.85245f), s(135.20366f),
                yaw, seconds, 1f);
        String name = ellipsize(Fonts.REGULAR, cosmetic.name(), 12.8f, 167.15f);
        text(Fonts.REGULAR, name, x + (CC_W - tw(Fonts.REGULAR, name, 12.8f)) / 2f, y + CC_W - 14f, 12.8f,
                active ? TEXT : Theme.lerp(NAV_TEXT, TEXT, t));
        hit(x, y, CC_W, CC_W, () -> CosmeticManager.toggle(cosmetic));
    }

    private final Anim settingsAnim = new Anim(0f, 16f);

    /**
     * Draws the client settings popup while it opens or fades out.
     */
    private void drawPopup() {
        settingsAnim.set(popupOpen ? 1f : 0f);
        float v = Anim.easeOutCubic(settingsAnim.update(dt));
        if (v <= 0.01f) return;
        // Hits are recorded only while the popup is open, so it can be seen while fading out but
        // no longer takes presses.
        hitsEnabled = popupOpen;
        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        // The popup slides down from 8 units above as it fades in; the finally block always turns
        // hits back on and pops both stacks.
        matrices.translate(0f, s(-8f * (1f - v)));
        RenderUtil.pushAlpha(v);
        try {
            drawPopupContent();
        } finally {
            RenderUtil.popAlpha();
            matrices.popMatrix();
            hitsEnabled = true;
        }
    }

    /**
     * Last drawn rectangle of the module options panel; the -10000 x moves it far off the canvas
     * while the panel is hidden.
     */
    private float panelX = -10000f, panelY, panelW = 1f, panelH = 1f;
    private static final float BP_W = 286.4f;
    private static final float BP_H = 184f;

    /**
     * Opens a dropdown under an anchor field, or closes it when the same key is already open.
     */
    private void openDropdown(String key, float x, float y, float w, List<String> options, int selected, IntConsumer action) {
        if (key.equals(ddKey)) { ddKey = null; return; }
        ddKey = key;
        // The list is at least 51.2 wide and widens to fit its longest option plus room for the
        // check mark.
        float need = 51.2f;
        for (String option : options) {
            need = Math.max(need, 32f + tw(Fonts.REGULAR, option, 11.84f) + 19.2f);
        }
        ddW = Math.max(w, need);
        // The list is right-aligned to the field; a field 83.2 wide whose list needs 120 units
        // puts the list 36.8 units further left.
        ddX = x + w - ddW;
        ddY = y;
        ddOptions = options;
        ddSel = selected;
        ddAction = action;
    }

    /**
     * Draws the open dropdown list, with each row picking its index.
     */
    private void drawDropdownList() {
        if (ddKey == null) return;
        // Height is 38.4 per option plus 4.8 of padding at the top and bottom; the press handler
        // uses the same formula for its outside test.
        float h = ddOptions.size() * DD_ROW + DD_PAD * 2f;
        shadow(ddX, ddY + 8f, ddW, h, 11.2f, 14f, 0x99000000);
        rect(ddX, ddY, ddW, h, 11.2f, -602664173);
        border(ddX, ddY, ddW, h, 11.2f, 1f, 352321535);
        hit(ddX, ddY, ddW, h, () -> {});
        for (int i = 0; i < ddOptions.size(); i++) {
            float ry = ddY + DD_PAD + i * DD_ROW;
            boolean sel = i == ddSel;
            float t = hover("dd" + i, over(ddX, ry, ddW, DD_ROW));
            // The selected row gets a fixed highlight; other rows get a hover tint only once their
            // fade is visible.
            if (sel || t > 0.01f) rect(ddX + DD_PAD, ry, ddW - DD_PAD * 2f, DD_ROW, 8f, sel ? -14935269 : Theme.alpha(0x0FFFFFFF, t));
            if (sel) cellIcon(Icons.D_NS_CHECK, ddX + 18.4f, ry + DD_ROW / 2f, 11.2f, Theme.accent());
            text(Fonts.REGULAR, ddOptions.get(i), ddX + 32f, ry + DD_ROW / 2f + 4.6400003f, 11.84f, sel ? TEXT : MUTED);
            int index = i;
            // The pick runs the caller's action first and then closes the list.
            hit(ddX + DD_PAD, ry, ddW - DD_PAD * 2f, DD_ROW, () -> { ddAction.accept(index); ddKey = null; });
        }
    }

    /**
     * Draws a name and description tooltip next to the module row under the pointer.
     */
    private void drawTooltip() {
        // The last target and its position are kept, so the tooltip can fade out in place after
        // the pointer leaves.
        if (tipModule != null) { tipLast = tipModule; tipLX = tipX; tipLY = tipY; }
        tipAnim.set(tipModule != null ? 1f : 0f);
        float a = tipAnim.update(dt);
        // The tooltip is hidden while a dropdown is open, since the two would overlap.
        if (a < 0.02f || tipLast == null || ddKey != null) return;

        String name = Lang.t(tipLast.name());
        String desc = Lang.t(tipLast.description());
        List<String> lines = desc == null || desc.isEmpty() ? List.of() : wrap(Fonts.REGULAR, desc, 11.36f, 168f);

        float textW = tw(Fonts.MEDIUM, name, 11.84f);
        for (String line : lines) textW = Math.max(textW, tw(Fonts.REGULAR, line, 11.36f));
        // 56.8 units on the left hold the info icon and its divider, plus 17.6 of right padding
        // around the widest text line.
        float w = 56.8f + textW + 17.6f;
        // Height is 35.2 for a name alone, or 44 for one description line plus 13.6 for each
        // further line.
        float h = (lines.isEmpty() ? 22f : 27.5f + (lines.size() - 1) * 8.5f) * U;
        // Shown right of the module group, flipped to the left when it would leave the window
        float x = tipLX + GROUP_W + 3.2f;
        if (x + w > W) x = tipLX - w - 3.2f;
        // Vertically centered on the row: 28 is half of ROW_H.
        float y = tipLY + 28f - h / 2f;

        // The tooltip's own fade is pushed on top of the frame's alpha stack and popped at the
        // end.
        RenderUtil.pushAlpha(a);
        shadow(x, y + 8f, w, h, 12.8f, 16f, 0x80000000);
        rect(x, y, w, h, 12.8f, -183233773);
        border(x, y, w, h, 12.8f, 1f, 0x0FFFFFFF);
        rect(x + 41.600002f, y + 1f, 1f, h - 2f, 0f, ROW_LINE);
        cellIcon(Icons.D_NS_INFO, x + 22.4f, y + h / 2f, 11.2f, MUTED);

        text(Fonts.MEDIUM, name, x + 56.8f, y + (lines.isEmpty() ? h / 2f + 4.32f : 17.12f), 11.84f, TEXT);
        for (int i = 0; i < lines.size(); i++) {
            text(Fonts.REGULAR, lines.get(i), x + 56.8f, y + (22.2f + i * 8.5f) * U, 11.36f, MUTED);
        }
        RenderUtil.popAlpha();
    }

    /**
     * Draws the key-bind panel for the chosen module; bindLast keeps the content visible while the
     * panel fades out.
     */
    private void drawBindPanel() {
        bindAnim.set(bindModule != null ? 1f : 0f);
        float a = Anim.easeOutCubic(bindAnim.update(dt));
        // Hits are live only while a module is chosen; during the fade-out the panel can be seen
        // but not pressed.
        if (bindModule != null) bindLast = bindModule;
        if (a < 0.02f || bindLast == null) { bindPX = -10000f; return; }
        animated(a, bindModule != null, () -> drawBindPanelBody(bindLast));
    }

    /**
     * Draws the bind panel: a draggable header, the hotkey button, the Visible switch, the
     * Hold/Toggle choice, and Remove when a key is set.
     */
    private void drawBindPanelBody(Module m) {
        // A bound module needs room for the extra Remove row, so the panel is 242.4 high;
        // otherwise it is 184.
        float bpH = m.key() >= 0 ? 242.40001f : BP_H;
        bindPH = bpH;
        float r = 17.6f;
        // Clamped to keep 4 units of margin inside the canvas: 783.6 = 1074 - 286.4 - 4 on the
        // right, and H - height - 4 at the bottom.
        float x = Math.max(4f, Math.min(bindAX + bindOffX, 783.6f));
        float y = Math.max(4f, Math.min(bindAY + bindOffY, H - bpH - 4f));
        bindPX = x; bindPY = y;

        shadow(x, y + 12f, BP_W, bpH, r, 30f, 0x99000000);
        rect(x, y, BP_W, bpH, r, -149679341);
        border(x, y, BP_W, bpH, r, 1f, 0x0FFFFFFF);
        // The full-panel hit swallows presses on empty space; the header hit after it wins over it
        // and starts a drag from the clamped position.
        hit(x, y, BP_W, bpH, () -> {});
        hit(x, y, BP_W, 43.2f, () -> beginDrag(Drag.BIND, x, y));

        // Drag handle dots
        for (int cx = 0; cx < 2; cx++)
            for (int cy = 0; cy < 3; cy++)
                rect(x + (12f + cx * 3f) * U, y + (12f + cy * 3.5f) * U, 2.08f, 2.08f, 1.04f, -8750727);

        text(Fonts.MEDIUM, Lang.t(m.name()), x + 42.4f, y + 26.4f, 12.400001f, TEXT);
        float ct = hover("bindclose", over(x + BP_W - 38.4f, y + 8f, 25.6f, 25.6f));
        cellIcon(Icons.D_NS_CLOSE, x + BP_W - 26.4f, y + 21.6f, 12.8f, Theme.lerp(MUTED, TEXT, ct));
        hit(x + BP_W - 38.4f, y + 8f, 25.6f, 25.6f, () -> bindModule = null);

        float c1 = y + 69.6f;
        float c2 = y + 113.6f;
        float c3 = y + 157.6f;
        rect(x, c1 - 22f, BP_W, 1f, 0f, 0x07FFFFFF);
        rect(x + 18.4f, c1 + 22f, 249.59999f, 1f, 0f, 0x07FFFFFF);
        rect(x + 18.4f, c2 + 22f, 249.59999f, 1f, 0f, 0x07FFFFFF);

        text(Fonts.REGULAR, "Hotkey", x + 18.4f, c1 + 4.88f, 12.400001f, ROW_TEXT);
        // The hotkey button shows "..." while waiting for a key and "n/a" when the module has no
        // key.
        String label = binding == m ? "..." : (m.key() < 0 ? "n/a" : KeyBind.label(m.key()));
        float bw = Math.max(36.8f, tw(Fonts.SEMIBOLD, label, 11.04f) + 22.4f);
        float bh = 20.800001f;
        float bx = x + BP_W - 18.4f - bw;
        boolean waiting = binding == m;
        float bt = hover("hotkey", over(bx, c1 - bh / 2f, bw, bh));
        // The button takes the accent colour while waiting or when a key is set; otherwise it has
        // a hover-tinted neutral fill.
        rect(bx, c1 - bh / 2f, bw, bh, 7.2000003f, waiting || m.key() >= 0 ? Theme.accent() : Theme.lerp(-15066855, -14408925, bt));
        text(Fonts.SEMIBOLD, label, bx + (bw - tw(Fonts.SEMIBOLD, label, 11.04f)) / 2f, c1 + 4f, 11.04f, TEXT);
        hit(bx, c1 - bh / 2f, bw, bh, () -> startBinding(m));

        text(Fonts.REGULAR, "Visible", x + 18.4f, c2 + 4.88f, 12.400001f, m.bindVisible() ? TEXT : ROW_TEXT);
        panelSwitch("bv" + id(m), x + BP_W - 18.4f - 30.4f, c2, m.bindVisible(), () -> m.setBindVisible(!m.bindVisible()));

        text(Fonts.REGULAR, "Type", x + 18.4f, c3 + 4.88f, 12.400001f, ROW_TEXT);
        float sw = 131.2f;
        float sh = 31.2f;
        float sx = x + BP_W - 18.4f - sw;
        float sy = c3 - sh / 2f;
        rect(sx, sy, sw, sh, 11.2f, FIELD);
        border(sx, sy, sw, sh, 11.2f, 1f, LINE);
        // Hold/Toggle segmented switch with a sliding highlight
        Anim seg = knobsByKey.computeIfAbsent("bt" + id(m), k -> new Anim(m.bindHold() ? 0f : 1f, 14f));
        // sk is 0 for Hold and 1 for Toggle; the highlight slides by half the control width as it
        // changes.
        seg.set(m.bindHold() ? 0f : 1f);
        float sk = seg.update(dt);
        float half = sw / 2f;
        // With sk = 1, the highlight starts at sx + 65.6, which is the Toggle half.
        rect(sx + half * sk, sy, half, sh, 11.2f, Theme.accent());
        String hold = "Hold", toggle = "Toggle";
        text(Fonts.REGULAR, hold, sx + (half - tw(Fonts.REGULAR, hold, 11.84f)) / 2f, c3 + 4.6400003f, 11.84f, Theme.lerp(TEXT, MUTED, sk));
        text(Fonts.REGULAR, toggle, sx + half + (half - tw(Fonts.REGULAR, toggle, 11.84f)) / 2f, c3 + 4.6400003f, 11.84f, Theme.lerp(MUTED, TEXT, sk));
        // Each half sets the mode directly rather than flipping it, so pressing the current half
        // changes nothing.
        hit(sx, sy, half, sh, () -> m.setBindHold(true));
        hit(sx + half, sy, half, sh, () -> m.setBindHold(false));

        // Remove sets the key to -1, which means no key, and closes the panel.
        if (m.key() >= 0) {
            rect(x + 18.4f, c3 + 22f, 249.59999f, 1f, 0f, 0x07FFFFFF);
            float c4 = y + 208.8f, rx = x + 18.4f, rw = 249.59999f, rh = 30.4f;
            float rt = hover("unbind", over(rx, c4 - rh / 2f, rw, rh));
            rect(rx, c4 - rh / 2f, rw, rh, 9.6f, Theme.lerp(-15330027, -14606561, rt));
            border(rx, c4 - rh / 2f, rw, rh, 9.6f, 1f, LINE);
            String rm = "Remove";
            text(Fonts.REGULAR, rm, rx + (rw - tw(Fonts.REGULAR, rm, 11.84f)) / 2f, c4 + 4.6400003f, 11.84f, Theme.lerp(TEXT, TEXT, rt));
            hit(rx, c4 - rh / 2f, rw, rh, () -> { m.setKey(-1); bindModule = null; });
        }
    }

    private int panelRows(Module m) {
        // One row for the key, plus one per mode list, sub-mode list, number, bind, colour and
        // setting. This must match the rows drawModulePanelBody draws.
        int n = 1;
        if (!m.modes().isEmpty()) n++;
        if (m.subModesVisible()) n++;
        if (m.colorOption() != null) n++;
        n += m.numbers().size() + m.binds().size() + m.settings().size();
        return n;
    }

    // Draws a panel sliding in with its alpha; hit areas only while it is open.
    private void animated(float a, boolean interactive, Runnable body) {
        // Slides the body down from 6 units above as a rises to 1, with alpha equal to a.
        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        matrices.translate(0f, s(-6f * (1f - a)));
        RenderUtil.pushAlpha(a);
        // hitsEnabled is restored in finally, so an error inside body never leaves every later hit
        // switched off.
        hitsEnabled = interactive;
        try { body.run(); } finally { RenderUtil.popAlpha(); matrices.popMatrix(); hitsEnabled = true; }
    }

    /**
     * Draws the module options panel; panelLast keeps its content shown while it fades out.
     */
    private void drawModulePanel() {
        panelAnim.set(panelModule != null ? 1f : 0f);
        float a = Anim.easeOutCubic(panelAnim.update(dt));
        if (panelModule != null) panelLast = panelModule;
        // Parking panelX off the canvas lets over() treat a hidden panel as absent.
        if (a < 0.02f || panelLast == null) { panelX = -10000f; return; }
        animated(a, panelModule != null, () -> drawModulePanelBody(panelLast));
    }

    /**
     * Draws the options panel: a header that drags it and closes it, then one 44-unit row per
     * entry that panelRows counts.
     */
    private void drawModulePanelBody(Module m) {
        int rows = panelRows(m);
        float x = 657.60004f + modOffX;
        float y = 84.8f + modOffY;
        float w = 364f;
        // Each row after the first adds 27.5 * U = 44, matching the cy step; 4 rows give (52.5 +
        // 82.5 + 16) * 1.6 = 241.6.
        float h = (52.5f + (rows - 1) * 27.5f + 16f) * U;
        // Stored for over(), which uses it on the next frame, and for sep, which uses panelW
        // during this one.
        panelX = x; panelY = y; panelW = w; panelH = h;

        float r = 17.6f;
        shadow(x, y + 12f, w, h, r, 30f, 0x99000000);
        rect(x, y, w, h, r, -149679341);
        border(x, y, w, h, r, 1f, 0x0FFFFFFF);
        hit(x, y, w, h, () -> {});
        // Drag starts from the unclamped position; unlike the bind panel, this panel is not kept
        // inside the canvas.
        hit(x, y, w, 43.2f, () -> beginDrag(Drag.MODULE, x, y));

        for (int cx = 0; cx < 2; cx++)
            for (int cy = 0; cy < 3; cy++)
                rect(x + (12f + cx * 3f) * U, y + (12f + cy * 3.5f) * U, 2.08f, 2.08f, 1.04f, -8750727);

        Category category = ClickGui.selected();
        text(Fonts.MEDIUM, Lang.t(m.name()), x + 41.600002f, y + 26.4f, 12.400001f, TEXT);
        text(Fonts.REGULAR, category == null ? "" : category.name(), x + 41.600002f, y + 39.68f, 11.36f, MUTED);
        float ct = hover("modclose", over(x + w - 35.2f, y + 8f, 25.6f, 25.6f));
        cellIcon(Icons.D_NS_CLOSE, x + w - 22.4f, y + 21.6f, 12.8f, Theme.lerp(MUTED, TEXT, ct));
        hit(x + w - 35.2f, y + 8f, 25.6f, 25.6f, () -> { panelModule = null; ddKey = null; });

        float cy = y + 84f;
        // Left edge of dropdown controls, 155.2 units wide, ending 19.2 units from the right edge.
        float ctlX = x + w - 19.2f - 155.2f;

        panelLabel(x, cy, Lang.t("Клавиша"), false);
        // Bind buttons are right-aligned to the panel's inner right edge.
        panelBind(x + w - 19.2f, cy, "mb" + id(m), keyText(m, m.key()), () -> startBinding(m));
        sep(x, cy, rows > 1);
        cy += 44f;

        if (!m.modes().isEmpty()) {
            panelLabel(x, cy, Lang.t(m.modesLabel() == null ? "Режим" : m.modesLabel()), false);
            List<String> names = new ArrayList<>();
            for (String n : m.modes()) names.add(Lang.t(n));
            // The shown index is clamped into the list, so a stored mode past the end or below
            // zero still shows a valid name.
            panelDropdown("pm" + id(m), ctlX, cy, names.get(Math.max(0, Math.min(m.mode(), names.size() - 1))), names, m.mode(), m::setMode);
            sep(x, cy, true);
            cy += 44f;
        }
        if (m.subModesVisible()) {
            panelLabel(x, cy, Lang.t(m.subModesLabel() == null ? "Тип" : m.subModesLabel()), false);
            List<String> names = new ArrayList<>();
            for (String n : m.subModes()) names.add(Lang.t(n));
            panelDropdown("ps" + id(m), ctlX, cy, names.get(Math.max(0, Math.min(m.subMode(), names.size() - 1))), names, m.subMode(), m::setSubMode);
            sep(x, cy, true);
            cy += 44f;
        }
        for (NumberSetting n : m.numbers()) {
            panelLabel(x, cy, Lang.t(n.name()), false);
            panelSlider(n, x + w - 19.2f, cy);
            sep(x, cy, true);
            cy += 44f;
        }
        for (BindSetting b : m.binds()) {
            panelLabel(x, cy, Lang.t(b.name()), false);
            panelBind(x + w - 19.2f, cy, "bd" + id(b), keyText(b, b.key()), () -> startBinding(b));
            sep(x, cy, true);
            cy += 44f;
        }
        if (m.colorOption() != null) {
            // The swatch opens the colour picker.
            panelLabel(x, cy, Lang.t("Цвет"), false);
            float sw = 21.6f, sx = x + w - 19.2f - sw, sy = cy - sw / 2f;
            rect(sx, sy, sw, sw, 7.2000003f, m.colorOption().color());
            border(sx, sy, sw, sw, 7.2000003f, 1f, 0x38FFFFFF);
            // The swatch opens the colour picker for this module and closes the settings popup and
            // any dropdown.
            hit(sx, sy, sw, sw, () -> { colorModule = m; popupOpen = false; ddKey = null; });
            // No divider follows the colour row when no setting row comes after it.
            sep(x, cy, !m.settings().isEmpty());
            cy += 44f;
        }
        List<SubSetting> list = m.settings();
        for (int i = 0; i < list.size(); i++) {
            SubSetting st = list.get(i);
            panelLabel(x, cy, Lang.t(st.name()), st.isEnabled());
            panelSwitch("st" + id(st), x + w - 19.2f - 30.4f, cy, st.isEnabled(), st::toggle);
            // Every setting row but the last gets a divider.
            if (i < list.size() - 1) sep(x, cy, true);
            cy += 44f;
        }
    }

    /**
     * Row divider 22 units below the row center, inset 17.6 units on each side of the current
     * panel width.
     */
    private void sep(float x, float cy, boolean draw) {
        if (draw) rect(x + 17.6f, cy + 22f, panelW - 35.2f, 1f, 0f, 0x07FFFFFF);
    }

    /**
     * Labels are cut at 160 units so they never run into the controls on the right.
     */
    private void panelLabel(float x, float cy, String label, boolean bright) {
        text(Fonts.REGULAR, ellipsize(Fonts.REGULAR, label, 12.400001f, 160f),
                x + 17.6f, cy + 4.88f, 12.400001f, bright ? TEXT : ROW_TEXT);
    }

    /**
     * A bind button right-aligned to right; it is at least 41.6 wide, or wide enough for its label
     * plus padding.
     */
    private void panelBind(float right, float cy, String key, String label, Runnable action) {
        float bw = Math.max(41.600002f, tw(Fonts.SEMIBOLD, label, 11.04f) + 22.4f);
        float bh = 21.6f, bx = right - bw, by = cy - bh / 2f;
        float t = hover(key, over(bx, by, bw, bh));
        // A label of "..." is how keyText marks a bind waiting for a key, so it is shown in the
        // accent colour.
        boolean active = "...".equals(label);
        rect(bx, by, bw, bh, 7.2000003f, active ? Theme.accent() : Theme.lerp(-15066855, -14540511, t));
        text(Fonts.SEMIBOLD, label, bx + (bw - tw(Fonts.SEMIBOLD, label, 11.04f)) / 2f, by + bh / 2f + 4.32f, 11.04f, active ? TEXT : -3092529);
        hit(bx, by, bw, bh, action);
    }

    /**
     * A dropdown field whose right edge is 155.2 units past dx; pressing it opens the list under
     * the field with the same options.
     */
    private void panelDropdown(String key, float dx, float cy, String value, List<String> options, int selected, IntConsumer action) {
        float right = dx + 155.2f;
        // The shown value is cut at 128 units, and the field grows from 83.2 to fit it.
        String shown = ellipsize(Fonts.REGULAR, value, 11.84f, 128f);
        float dw = Math.max(83.200005f, tw(Fonts.REGULAR, shown, 11.84f) + 59.2f);
        float fx = right - dw;
        float dh = 30.4f, dy = cy - dh / 2f;
        float t = hover(key, over(fx, dy, dw, dh));
        rect(fx, dy, dw, dh, 11.2f, Theme.lerp(FIELD, -15066855, t));
        border(fx, dy, dw, dh, 11.2f, 1f, LINE);
        float pw = tw(Fonts.REGULAR, shown, 11.84f) + 17.6f;
        rect(fx + 6.4f, cy - 11.6f, pw, 23.2f, 8f, -14803683);
        text(Fonts.REGULAR, shown, fx + 15.2f, cy + 4.6400003f, 11.84f, TEXT);
        cellIcon(Icons.D_NS_DOWN, fx + dw - 19.2f, cy, 9.6f, MUTED);
        // The list is anchored at the field's bottom edge and has the field's width.
        hit(fx, dy, dw, dh, () -> openDropdown(key, fx, dy + dh, dw, options, selected, action));
    }

    /**
     * A compact slider with a value box on the right and a 102.4-unit track to its left.
     */
    private void panelSlider(NumberSetting n, float right, float cy) {
        float boxW = 48.8f;
        float boxH = 30.4f;
        float bx = right - boxW;
        rect(bx, cy - boxH / 2f, boxW, boxH, 11.2f, FIELD);
        border(bx, cy - boxH / 2f, boxW, boxH, 11.2f, 1f, LINE);
        String value = n.label();
        text(Fonts.REGULAR, value, bx + (boxW - tw(Fonts.REGULAR, value, 11.84f)) / 2f, cy + 4.6400003f, 11.84f, TEXT);
        float trackW = 102.4f;
        float trackX = bx - 9.6f - trackW;
        float trackH = 4f;
        rect(trackX, cy - trackH / 2f, trackW, trackH, trackH / 2f, TRACK_OFF);
        // Same fill mapping as the body slider: fraction 0.5 gives 7 + 88.4 * 0.5 = 51.2.
        float fill = 7f + (trackW - 14f) * n.fraction();
        rect(trackX, cy - trackH / 2f, fill, trackH, trackH / 2f, Theme.accent());
        float kw = 12.8f;
        float kh = 10.400001f;
        rect(trackX + fill - kw / 2f, cy - kh / 2f, kw, kh, kh / 2f, TEXT);
        // The target is 6.4 units larger than the track on each side; the press starts the drag
        // and applies the position at once.
        hit(trackX - 6.4f, cy - 12.8f, trackW + 12.8f, 25.6f, () -> {
            draggingNumber = n; numberX = trackX; numberW = trackW; setNumber(mx);
        });
    }

    /**
     * A panel switch whose knob position is kept under key in knobsByKey.
     */
    private void panelSwitch(String key, float tx, float cy, boolean on, Runnable toggle) {
        // The first fade starts at the current state, so there is no animation on first sight.
        Anim anim = knobsByKey.computeIfAbsent(key, slot -> new Anim(on ? 1f : 0f, 14f));
        anim.set(on ? 1f : 0f);
        float k = anim.update(dt);
        float tw = 30.4f, th = 14.400001f, ty = cy - th / 2f;
        rect(tx, ty, tw, th, th / 2f, Theme.lerp(TRACK_OFF, Theme.accent(), k));
        float knob = 10.400001f;
        rect(tx + 2f + (tw - knob * 1.42f - 4f) * k, ty + (th - knob) / 2f, knob * 1.42f, knob, knob / 2f, Theme.lerp(-7434610, 0xFFFFFFFF, k));
        hit(tx - 3.2f, ty - 3.2f, tw + 6.4f, th + 6.4f, toggle);
    }

    /**
     * These three toggles are fields of this screen only, so their state starts again with each
     * new screen.
     */
    private boolean optDescriptions = true;
    private boolean optAutoSave = true;
    private boolean optDevMode;
    /**
     * Choices offered by the Menu Scale and HUD Scale dropdowns, in percent.
     */
    private static final int[] MENU_SCALES = {60, 80, 100, 120, 140};
    private static final int[] HUD_SCALES = {50, 75, 100, 125, 150};

    private static int nextOf(int[] values, int current) {
        for (int v : values) if (v > current) return v;
        return values[0];
    }

    /**
     * Draws the settings popup: a draggable header, seven labelled rows and their controls.
     */
    private void drawPopupContent() {
        float x = popX(), y = popY();
        float r = 17.6f;
        shadow(x, y + 12f, POP_W, POP_H, r, 30f, 0x99000000);
        rect(x, y, POP_W, POP_H, r, -200010989);
        border(x, y, POP_W, POP_H, r, 1f, 0x0FFFFFFF);
        hit(x, y, POP_W, POP_H, () -> {});
        hit(x, y, POP_W, 43.2f, () -> beginDrag(Drag.SETTINGS, x, y));
        for (int cx = 0; cx < 2; cx++)
            for (int cy = 0; cy < 3; cy++)
                rect(x + (14.5f + cx * 3f) * U, y + (16f + cy * 3.5f) * U, 2.08f, 2.08f, 1.04f, -8750727);
        text(Fonts.MEDIUM, "Client Settings", x + 43.2f, y + 26.560001f, 12.400001f, TEXT);
        text(Fonts.REGULAR, "Client Setting", x + 43.2f, y + 39.68f, 11.36f, MUTED);
        float ct = hover("popclose", over(x + 241.6f, y + 8f, 25.6f, 25.6f));
        cellIcon(Icons.D_NS_CLOSE, x + 255.2f, y + 20.800001f, 12.8f, Theme.lerp(MUTED, TEXT, ct));
        hit(x + 241.6f, y + 8f, 25.6f, 25.6f, () -> popupOpen = false);

        // Row centers, multiplied by U; the first is at 82.4 units below the popup top.
        float[] centers = {51.5f, 79.5f, 107f, 134.5f, 162f, 189.5f, 217f};
        String[] labels = {"Menu Bind", "Language", "Menu Scale", "HUD Scale", "Module Descriptions", "Auto Save Preset", "Development Mode"};
        for (int i = 0; i < centers.length; i++) {
            float cy = y + centers[i] * U;
            // Only rows 4 to 6 are toggles; their label brightens when on.
            boolean on = i == 4 && optDescriptions || i == 5 && optAutoSave || i == 6 && optDevMode;
            text(Fonts.REGULAR, labels[i], x + 19.2f, cy + 4.88f, 12.400001f, i >= 4 ? (on ? TEXT : ROW_TEXT) : ROW_TEXT);
            if (i < centers.length - 1) rect(x + 19.2f, cy + 22f, 241.6f, 1f, 0f, 0x07FFFFFF);
        }

        // The Menu Bind badge is right-aligned at x + 212 on the first row.
        float bw = 51.2f, bh = 21.6f, bx = x + 212f, by = y + centers[0] * U - bh / 2f;
        rect(bx, by, bw, bh, 7.2000003f, Theme.accent());
        String bind = "RShift";
        text(Fonts.SEMIBOLD, bind, bx + (bw - tw(Fonts.SEMIBOLD, bind, 11.04f)) / 2f, by + bh / 2f + 4.32f, 11.04f, TEXT);

        boolean en = GuiSettings.language() == Lang.Language.EN;
        // Index 0 is English and 1 Russian; a pick sets the language.
        dropdown("lang", x, y + centers[1] * U, en ? "English" : "Русский", List.of("English", "Русский"), en ? 0 : 1, choice -> GuiSettings.setLanguage(choice == 0 ? Lang.Language.EN : Lang.Language.RU));
        List<String> menuNames = new ArrayList<>();
        for (int v : MENU_SCALES) menuNames.add(v + "%");
        int mi = 0;
        // Finds the current scale among the choices; a value not in the list leaves the dropdown
        // on its first entry.
        for (int i = 0; i < MENU_SCALES.length; i++) if (MENU_SCALES[i] == GuiSettings.scale()) mi = i;
        // Each pick sets the new scale and saves the settings at once.
        dropdown("mscale", x, y + centers[2] * U, GuiSettings.scale() + "%", menuNames, mi, choice -> { GuiSettings.setScale(MENU_SCALES[choice]); GuiSettings.save(); });
        List<String> hudNames = new ArrayList<>();
        for (int v : HUD_SCALES) hudNames.add(v + "%");
        int hi = 0;
        for (int i = 0; i < HUD_SCALES.length; i++) if (HUD_SCALES[i] == GuiSettings.hudScale()) hi = i;
        dropdown("hscale", x, y + centers[3] * U, GuiSettings.hudScale() + "%", hudNames, hi, choice -> { GuiSettings.setHudScale(HUD_SCALES[choice]); GuiSettings.save(); });
        popupToggle("opt1", x, y + centers[4] * U, optDescriptions, () -> optDescriptions = !optDescriptions);
        popupToggle("opt2", x, y + centers[5] * U, optAutoSave, () -> optAutoSave = !optAutoSave);
        popupToggle("opt3", x, y + centers[6] * U, optDevMode, () -> optDevMode = !optDevMode);
    }

    /**
     * Popup dropdown field, right-aligned to x + 262.4 and at least 83.2 wide.
     */
    private void dropdown(String key, float x, float cy, String value, List<String> options, int selected, IntConsumer pick) {
        float right = x + 262.4f;
        float dw = Math.max(83.200005f, tw(Fonts.REGULAR, value, 11.84f) + 59.2f);
        float dx = right - dw;
        float dh = 30.4f, dy = cy - dh / 2f;
        float t = hover(key, over(dx, dy, dw, dh));
        rect(dx, dy, dw, dh, 11.2f, Theme.lerp(FIELD, -15066855, t));
        border(dx, dy, dw, dh, 11.2f, 1f, LINE);
        float pw = tw(Fonts.REGULAR, value, 11.84f) + 17.6f;
        rect(dx + 6.4f, cy - 11.6f, pw, 23.2f, 8f, -14803683);
        text(Fonts.REGULAR, value, dx + 15.2f, cy + 4.6400003f, 11.84f, TEXT);
        cellIcon(Icons.D_NS_DOWN, dx + dw - 19.2f, cy, 9.6f, MUTED);
        // Opens the shared list under the field; pressing it again while open closes it.
        hit(dx, dy, dw, dh, () -> openDropdown(key, dx, dy + dh, dw, options, selected, pick));
    }

    /**
     * A popup toggle at a fixed x + 232 inside the popup; its knob fade is kept under key.
     */
    private void popupToggle(String key, float x, float cy, boolean on, Runnable toggle) {
        Anim anim = knobsByKey.computeIfAbsent(key, slot -> new Anim(on ? 1f : 0f, 14f));
        anim.set(on ? 1f : 0f);
        float k = anim.update(dt);
        float tw = 30.4f, th = 14.400001f, tx = x + 232f, ty = cy - th / 2f;
        rect(tx, ty, tw, th, th / 2f, Theme.lerp(TRACK_OFF, Theme.accent(), k));
        float knob = 10.400001f;
        rect(tx + 2f + (tw - knob * 1.42f - 4f) * k, ty + (th - knob) / 2f, knob * 1.42f, knob, knob / 2f, Theme.lerp(-7434610, 0xFFFFFFFF, k));
        hit(tx - 3.2f, ty - 3.2f, tw + 6.4f, th + 6.4f, toggle);
    }

    /**
     * Switch and segment fades keyed by string, shared by panelSwitch, popupToggle and the
     * Hold/Toggle control.
     */
    private final Map<String, Anim> knobsByKey = new HashMap<>();

    /**
     * Maps the pointer to a HUD scale between GuiSettings.MIN_HUD and MAX_HUD, rounded to a
     * multiple of 5.
     */
    private void setHudSlider(float localX) {
        // The track has 10 units of dead space at each end, and the pointer is clamped into it.
        float t = clamp((localX - SLIDER_X - 10f) / (SLIDER_W - 20f), 0f, 1f);
        int range = GuiSettings.MAX_HUD - GuiSettings.MIN_HUD;
        // Rounding to the nearest 5: a raw 103.4 gives Math.round(20.68) * 5 = 105.
        GuiSettings.setHudScale(Math.round((GuiSettings.MIN_HUD + range * t) / 5f) * 5);
    }

    /**
     * Same mapping as setHudSlider, but for the menu scale between GuiSettings.MIN_SCALE and
     * MAX_SCALE.
     */
    private void setSlider(float localX) {
        float t = clamp((localX - SLIDER_X - 10f) / (SLIDER_W - 20f), 0f, 1f);
        int range = GuiSettings.MAX_SCALE - GuiSettings.MIN_SCALE;
        int percent = Math.round((GuiSettings.MIN_SCALE + range * t) / 5f) * 5;
        GuiSettings.setScale(percent);
    }

    /**
     * Switches the page; the stagger clock and slide direction are reset only when the category
     * really changes.
     */
    private void select(Category category) {
        if (category != ClickGui.selected()) {
            pageStart = System.nanoTime();
            pageSection = sectionOf(category);
        }
        ClickGui.select(category);
        // A page switch jumps to the top and closes the colour picker.
        scroll.snap(0f);
        colorModule = null;
    }

    /**
     * Index of the section that contains the category, or 0 when no section holds it.
     */
    private static int sectionOf(Category category) {
        List<ClickGui.Section> sections = ClickGui.sections();
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).categories().contains(category)) return i;
        }
        return 0;
    }

    /**
     * When the current page's items started animating in; itemProgress measures from it.
     */
    private long pageStart = System.nanoTime();
    /**
     * Index of the section of the current page; section 0 slides items up, others slide them in
     * from the right.
     */
    private int pageSection;

    // Staggered entry animation progress for the index-th item of the current page.
    private float itemProgress(int index) {
        // Each item waits 0.045 s more than the one before and then eases in over 0.32 s; item 3
        // starts at 0.135 s and is done at 0.455 s.
        float elapsed = (System.nanoTime() - pageStart) / 1_000_000_000f;
        return Anim.easeOutCubic(clamp((elapsed - index * 0.045f) / 0.32f, 0f, 1f));
    }

    /**
     * Pushes this item's slide and fade; returns false, with nothing pushed, once the item has
     * finished animating.
     */
    private boolean beginItem(int index) {
        float p = itemProgress(index);
        // Finished items draw with no extra matrix or alpha, so most frames pay nothing; the
        // result must be passed to endItem to keep the stacks balanced.
        if (p >= 1f) return false;
        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        // Section 0 items rise from 22 units lower; other sections slide in from 30 units to the
        // right.
        if (pageSection == 0) matrices.translate(0f, s(22f * (1f - p)));
        else matrices.translate(s(30f * (1f - p)), 0f);
        RenderUtil.pushAlpha(p);
        return true;
    }

    /**
     * Pops only what beginItem pushed.
     */
    private void endItem(boolean pushed) {
        if (!pushed) return;
        RenderUtil.popAlpha();
        ctx.method_51448().popMatrix();
    }

    /**
     * Marks the owner as waiting; the next key or non-left mouse button is assigned to it.
     */
    private void startBinding(Object owner) {
        binding = owner;
    }

    /**
     * Stores the key on whichever kind of owner is waiting; -1 clears it.
     */
    private void assignBinding(int key) {
        if (binding instanceof Module m) m.setKey(key);
        else if (binding instanceof SubSetting s) s.setKey(key);
        else if (binding instanceof BindSetting b) b.setKey(key);
        // Waiting ends in every case, even for an owner of an unknown type.
        binding = null;
    }

    /**
     * Re-reads the config list after create, rename, save or delete.
     */
    private void refreshConfigs() {
        configs = ConfigManager.list();
    }

    /**
     * Applies the edited config name and always leaves rename mode.
     */
    private void commitRename() {
        String from = renaming;
        // renaming is cleared before the checks, so every exit path leaves rename mode.
        renaming = null;
        if (from == null) return;
        String to = ConfigManager.sanitize(renameText);
        // An empty name after sanitizing, or an unchanged name, changes nothing.
        if (to.isEmpty() || to.equals(from)) return;
        if (ConfigManager.rename(from, to)) {
            // A renamed active config keeps its active status under the new name.
            if (from.equals(GuiSettings.activeConfig())) GuiSettings.setActiveConfig(to);
            Notifications.send("Config renamed to " + to);
            refreshConfigs();
        }
    }

    /**
     * Saves the current state under configName; an empty name after sanitizing moves focus to the
     * name field instead.
     */
    private void createConfig() {
        String name = ConfigManager.sanitize(configName);
        if (name.isEmpty()) { focus = Field.CONFIG_NAME; return; }
        if (ConfigManager.save(name)) Notifications.send("Config " + name + " created");
        // The typed name is cleared and the list refreshed whether or not the save reported
        // success.
        configName = "";
        refreshConfigs();
    }

    /**
     * Only a successful load makes the config active and sends a notice.
     */
    private void loadConfig(String name) {
        if (!ConfigManager.load(name)) return;
        GuiSettings.setActiveConfig(name);
        Notifications.send("Config " + name + " loaded");
    }

    /**
     * Saves over the named config and refreshes the list, so its modified time updates.
     */
    private void saveConfig(String name) {
        if (ConfigManager.save(name)) Notifications.send("Config " + name + " saved");
        refreshConfigs();
    }

    /**
     * Deleting the active config clears the active name.
     */
    private void deleteConfig(String name) {
        ConfigManager.delete(name);
        if (name.equals(GuiSettings.activeConfig())) GuiSettings.setActiveConfig("");
        refreshConfigs();
    }

    /**
     * Sets the accent from the preset and saves it at once.
     */
    private void selectTheme(Theme.Preset preset) {
        Theme.setAccent(preset.color());
        GuiSettings.save();
    }

    // Removes the last word together with any trailing spaces.
    private static String dropWord(String value) {
        // Example: "hello world  " drops the two trailing spaces (end = 11), then "world" (end =
        // 6), leaving "hello ".
        int end = value.length();
        while (end > 0 && value.charAt(end - 1) == ' ') end--;
        while (end > 0 && value.charAt(end - 1) != ' ') end--;
        return value.substring(0, end);
    }

    /**
     * Applies a text change to whichever field has focus; with no focused field nothing changes.
     */
    private void edit(UnaryOperator<String> op) {
        if (focus == Field.SEARCH) {
            query = op.apply(query);
            // New search text jumps to the top, since the result list changes.
            scroll.snap(0f);
        } else if (focus == Field.CONFIG_NAME) {
            String value = op.apply(configName);
            // Config names are kept to 32 characters; a 40-character paste keeps only its first
            // 32.
            configName = value.length() > 32 ? value.substring(0, 32) : value;
        } else if (focus == Field.CONFIG_RENAME) {
            String value = op.apply(renameText);
            renameText = value.length() > 32 ? value.substring(0, 32) : value;
        }
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        int button = click.method_74245();
        // Presses are swallowed while closing.
        if (closing) return true;
        // While waiting for a key, a non-left button becomes the bind; a left press is handled
        // below and cancels the wait.
        if (binding != null && button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            assignBinding(KeyBind.mouse(button));
            return true;
        }
        // Other buttons go to the base screen unchanged.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.method_25402(click, doubled);

        // Layout is redone because the window may have changed size since the last frame; mx/my
        // are updated so hit actions that read them use the press position.
        layout();
        float lx = localX(mouseX);
        float ly = localY(mouseY);
        mx = lx; my = ly;
        // A left press always cancels a pending bind; the hotkey button's own hit then starts a
        // new wait if it was the button pressed.
        binding = null;

        // Any press commits an in-progress rename and clears focus; a hit on a field then focuses
        // it again.
        if (focus == Field.CONFIG_RENAME) commitRename();
        focus = Field.NONE;
        selectedAll = false;

        // A click outside an open floating panel only closes it
        if (bindModule != null && !in(lx, ly, bindPX, bindPY, BP_W, bindPH)) { bindModule = null; return true; }
        // The same height formula as drawDropdownList decides whether the press is outside the
        // list.
        if (ddKey != null && !in(lx, ly, ddX, ddY, ddW, ddOptions.size() * DD_ROW + DD_PAD * 2f)) { ddKey = null; return true; }
        // A press outside the popup closes it, except a press on the gear button, whose own hit
        // toggles it, or a press inside an open dropdown list.
        if (popupOpen && !in(lx, ly, popX(), popY(), POP_W, POP_H)
                && !in(lx, ly, 1010.4f, 12.8f, 44f, 43.2f)
                && (ddKey == null || !in(lx, ly, ddX, ddY, ddW, ddOptions.size() * DD_ROW + DD_PAD * 2f))) { popupOpen = false; return true; }
        // A press outside the visible picker closes it and is consumed; if the picker was not
        // visible, the state is cleared and the press carries on to the hits.
        if (colorModule != null && (!colorVisible || !in(lx, ly, cpX, cpY, CP_W, CP_H))) {
            boolean wasVisible = colorVisible;
            colorModule = null;
            colorVisible = false;
            if (wasVisible) return true;
        }

        // Last registered hit area is drawn on top, so it is tested first
        for (int i = hits.size() - 1; i >= 0; i--) {
            // Reverse order tests the last-drawn, topmost target first, and only the first match
            // runs.
            Hit hit = hits.get(i);
            // Clipped hits count only inside the content area, the same test over() used when
            // drawing them.
            if (in(lx, ly, hit.x(), hit.y(), hit.w(), hit.h())
                    && (!hit.clipped() || (!(ly < CONTENT_TOP) && !(lx < CONTENT_X) && !(ly > H)))) {
                hit.action().run();
                return true;
            }
        }
        // A press that matched no hit goes to the base screen.
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        double mouseX = click.comp_4798();
        double mouseY = click.comp_4799();
        // Drags are handled in a fixed order, and only the first active one runs.
        if (drag != Drag.NONE) {
            layout();
            // New top-left of the dragged panel in canvas units, keeping the grab offset. Example:
            // a panel at 657.6 grabbed at x = 700 has grabX = 42.4, and moving the pointer to 800
            // gives nx = 757.6, so modOffX = 100.
            float nx = localX(mouseX) - grabX;
            float ny = localY(mouseY) - grabY;
            switch (drag) {
                case MODULE -> { modOffX = nx - 657.60004f; modOffY = ny - 84.8f; }
                // The bind panel's offset is taken from its anchor; drawBindPanelBody still clamps
                // the result inside the canvas.
                case BIND -> { bindOffX = nx - bindAX; bindOffY = ny - bindAY; }
                case SETTINGS -> { popOffX = nx - POP_X; popOffY = ny - POP_Y; }
            }
            return true;
        }
        if (draggingSlider) {
            layout();
            setSlider(localX(mouseX));
            return true;
        }
        if (draggingHud) {
            layout();
            setHudSlider(localX(mouseX));
            return true;
        }
        if (colorDrag != 0) {
            layout();
            dragColor(localX(mouseX), localY(mouseY));
            return true;
        }
        if (draggingNumber != null) {
            layout();
            setNumber(localX(mouseX));
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Releasing ends the first active drag in the same order as method_25403.
        if (drag != Drag.NONE) {
            drag = Drag.NONE;
            return true;
        }
        // Scale slider drags save the settings on release rather than on every move.
        if (draggingSlider || draggingHud) {
            draggingSlider = false;
            draggingHud = false;
            GuiSettings.save();
            return true;
        }
        if (colorDrag != 0) {
            colorDrag = 0;
            return true;
        }
        if (draggingNumber != null) {
            draggingNumber = null;
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Moves only the target by 40 units per wheel step, clamped to the page; a negative
        // vertical amount scrolls down, and drawPage animates toward the target.
        scroll.set(clamp(scroll.target() - (float) verticalAmount * SCROLL_STEP, 0f, maxScroll));
        return true;
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        int keyCode = keyInput.comp_4795();
        int modifiers = keyInput.comp_4797();
        // Keys are swallowed while closing.
        if (closing) return true;

        // Ctrl+F focuses the search field
        if (keyCode == GLFW.GLFW_KEY_F && (modifiers & GLFW.GLFW_MOD_CONTROL) != 0 && binding == null) {
            // Ctrl+F is ignored while a key bind is pending, so it can itself be captured as a
            // bind.
            focus = Field.SEARCH;
            selectedAll = false;
            return true;
        }

        // A pending bind takes any key before the text fields or menu shortcuts see it.
        if (binding != null) {
            // Escape, Backspace and Delete clear the binding
            boolean clear = keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE;
            // Escape, Backspace and Delete store -1, which means no key.
            int key = clear ? -1 : keyCode;
            assignBinding(key);
            return true;
        }

        // A focused field consumes every key, so Escape and the menu key act on the field rather
        // than closing things.
        if (focus != Field.NONE) {
            // method_74241 selects the whole value; the next edit replaces it.
            if (keyInput.method_74241()) {
                selectedAll = true;
            } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE) {
                // With all selected, the value is cleared. With method_75377, the last word goes.
                // Otherwise Backspace removes one character from the end, where the caret always
                // is.
                if (selectedAll) edit(v -> "");
                else if (keyInput.method_75377()) edit(ClickGuiScreen::dropWord);
                else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) edit(v -> v.isEmpty() ? v : v.substring(0, v.length() - 1));
                // Any delete key ends the select-all state, even if no edit ran.
                selectedAll = false;
            } else if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                // Enter confirms a new config name or a rename and then drops focus.
                if (focus == Field.CONFIG_NAME) createConfig();
                else if (focus == Field.CONFIG_RENAME) commitRename();
                focus = Field.NONE;
                selectedAll = false;
            } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                // Escape during a rename throws the edit away without applying it.
                if (focus == Field.CONFIG_RENAME) renaming = null;
                focus = Field.NONE;
                selectedAll = false;
            } else if (keyInput.method_74242() || keyInput.method_74244()) {
                // With everything selected, method_74242 and method_74244 both put the value on
                // the clipboard, and method_74244 also empties the field; without a selection they
                // do nothing.
                if (selectedAll) {
                    field_22787.field_1774.method_1455(focus == Field.SEARCH ? query
                            : focus == Field.CONFIG_RENAME ? renameText : configName);
                    if (keyInput.method_74244()) edit(v -> "");
                    selectedAll = false;
                }
            } else if (keyInput.method_74243()) {
                // Line breaks and tabs are removed from the pasted text, so it stays on one line.
                String clip = field_22787.field_1774.method_1460().replaceAll("[\\r\\n\\t]", "");
                // replace is captured before selectedAll is cleared, since the edit runs after
                // that.
                boolean replace = selectedAll;
                selectedAll = false;
                edit(v -> (replace ? "" : v) + clip);
            }
            return true;
        }
        // Without a focused field, Escape first closes the colour picker, then the settings popup.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && colorModule != null) {
            colorModule = null;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && popupOpen) {
            popupOpen = false;
            return true;
        }
        // The menu key closes the menu through method_25419, which starts the fade or snapshot.
        class_304 menu = SmokeVisualsClient.menuKey;
        // Without a registered menu key, Right Shift is used.
        boolean isMenuKey = menu != null ? menu.method_1417(keyInput) : keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT;
        if (isMenuKey) {
            method_25419();
            return true;
        }
        return super.method_25404(keyInput);
    }

    @Override
    public boolean method_25400(class_11905 charInput) {
        char chr = (char) charInput.comp_4793();
        // Only printable characters (32 and up, except 127) are typed into a focused field;
        // everything else goes to the base screen.
        if (focus != Field.NONE && chr >= 32 && chr != 127) {
            boolean replace = selectedAll;
            selectedAll = false;
            edit(v -> (replace ? "" : v) + chr);
            return true;
        }
        return super.method_25400(charInput);
    }

    /**
     * Click target in canvas units; clipped says whether it was recorded inside the page scissor.
     */
    private record Hit(float x, float y, float w, float h, boolean clipped, Runnable action) {}
}
