package wtf.smokevisuals.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

import wtf.smokevisuals.Theme;
import wtf.smokevisuals.font.Fonts;
import wtf.smokevisuals.font.MsdfFont;
import wtf.smokevisuals.font.MsdfRenderer;
import wtf.smokevisuals.hud.impl.ArmorHud;
import wtf.smokevisuals.hud.impl.BetterNearHud;
import wtf.smokevisuals.hud.impl.KeyBindsHud;
import wtf.smokevisuals.hud.impl.NotificationsHud;
import wtf.smokevisuals.hud.impl.PotionsHud;
import wtf.smokevisuals.hud.impl.ScoreboardHud;
import wtf.smokevisuals.hud.impl.TargetHud;
import wtf.smokevisuals.hud.impl.WatermarkHud;
import wtf.smokevisuals.lang.Lang;
import wtf.smokevisuals.render.Radius;
import wtf.smokevisuals.render.RenderUtil;
import wtf.smokevisuals.util.Anim;

/**
 * Manager of draggable HUD elements. Renders them directly into the draw context (over the world),
 * draws them in the open chat screen or the HUD editor as a "HUD Layout" and lets you move them with the mouse.
 * Snapping to grid (Ctrl) and to neighbouring-element edges with guides.
 */
public final class HudManager {
    private static final class_310 mc = class_310.method_1551();
    /**
     * A snap candidate is taken only if it is within 1.5 scaled pixels of the dragged position.
     */
    private static final float SNAP = 1.5f;

    /**
     * List order matters: later elements are drawn on top, and clicks test them first.
     */
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private static HudElement dragging;
    private static float dragOffsetX;
    private static float dragOffsetY;

    // Guidelines while dragging (NaN — no line)
    private static float guideX = Float.NaN;
    private static float guideY = Float.NaN;

    /**
     * Shared by renderHud and renderScreen, so the fade advances once per frame whichever path
     * draws.
     */
    private static long lastFrameNanos = System.nanoTime();

    public static final WatermarkHud WATERMARK = new WatermarkHud();
    public static final KeyBindsHud KEYBINDS = new KeyBindsHud();
    public static final PotionsHud POTIONS = new PotionsHud();
    public static final NotificationsHud NOTIFICATIONS = new NotificationsHud();
    public static final TargetHud TARGET = new TargetHud();
    public static final ArmorHud ARMOR = new ArmorHud();
    public static final BetterNearHud BETTER_NEAR = new BetterNearHud();
    public static final ScoreboardHud SCOREBOARD = new ScoreboardHud();

    private HudManager() {
    }

    /**
     * Calling this more than once adds every element again. The full list is passed to
     * HudConfig.load.
     */
    public static void init() {
        ELEMENTS.add(WATERMARK);
        ELEMENTS.add(KEYBINDS);
        ELEMENTS.add(POTIONS);
        ELEMENTS.add(NOTIFICATIONS);
        ELEMENTS.add(TARGET);
        ELEMENTS.add(ARMOR); // drawn separately in renderBelowChat
        ELEMENTS.add(SCOREBOARD);
        ELEMENTS.add(BETTER_NEAR);
        HudConfig.load(ELEMENTS);
    }

    public static List<HudElement> elements() {
        return ELEMENTS;
    }

    /**
     * Draws the armor panel, which is rendered separately from the other elements. It is shown with no
     * screen open, in the chat and in the HUD editor, and follows the common HUD opacity.
     */
    public static void renderBelowChat(class_332 context) {
        if (hidden()) return;
        class_437 screen = mc.field_1755;
        // Any other open screen hides the armor panel. With no screen open, or a screen isEditable
        // accepts, it is shown.
        if (screen != null && !(screen instanceof class_408) && !isEditable(screen)) return;
        if (!ARMOR.visible()) return;
        long now = System.nanoTime();
        // The first frame assumes 16 ms. Later gaps are capped at 0.1 s so a stall does not make
        // animations jump. This uses its own timestamp, separate from frameDelta.
        float dt = armorNanos == 0L ? 0.016f : Math.min(0.1f, (now - armorNanos) / 1_000_000_000f);
        armorNanos = now;
        // TAB_FADE is only read here; render() is what advances it.
        float fade = TAB_FADE.value();
        RenderUtil.pushAlpha(fade);
        ARMOR.render(context, ARMOR.x(), ARMOR.y(), dt);
        RenderUtil.popAlpha();
    }

    /**
     * Zero until the armor panel has been drawn once.
     */
    private static long armorNanos;

    /** Renders all elements except armor while no screen is open. */
    public static void renderHud(class_332 context) {
        if (mc.field_1755 != null) return; // inventory, chat, HUD layout — no persistent HUD
        render(context, false);
    }

    /** Draws the "HUD layout" — snap guides and all elements except armor — in an editable screen. */
    public static void renderScreen(class_332 context, class_437 screen) {
        if (!isEditable(screen)) {
            // Leaving an editable screen mid-drag ends the drag, and stopDrag saves the position.
            if (dragging != null) stopDrag();
            return;
        }
        // The position is updated before drawing so the element follows the cursor in the same
        // frame.
        updateDrag();
        render(context, true);
    }

    private static boolean hidden() {
        return mc.field_1687 == null || mc.field_1724 == null || mc.field_1690.field_1842
                || mc.method_53526().method_53536();
    }

    private static void render(class_332 context, boolean editable) {
        if (hidden()) {
            if (dragging != null) stopDrag();
            return;
        }
        float dt = frameDelta();
        if (editable) drawGuides(context);

        // Outside the editor the HUD fades out while the player list key is held.
        TAB_FADE.set(!editable && mc.field_1690.field_1907.method_1434() ? 0f : 1f);
        float visible = TAB_FADE.update(dt);
        // Below 1% opacity, nothing is drawn at all.
        if (visible <= 0.01f) return;
        RenderUtil.pushAlpha(visible);
        for (HudElement element : ELEMENTS) {
            // Armor is drawn separately in renderBelowChat.
            if (element == ARMOR || !element.visible()) continue;
            float x = element.x();
            float y = element.y();
            element.render(context, x, y, dt);
            if (editable) drawEditOverlay(context, element, x, y);
        }
        RenderUtil.popAlpha();
    }

    /** Common HUD opacity. */
    private static final Anim TAB_FADE = new Anim(1f, 18f);

    private static void drawEditOverlay(class_332 context, HudElement element, float x, float y) {
    }

    /** Snap lines and the control hint, shown only while dragging. */
    private static void drawGuides(class_332 context) {
        // drawHint relies on this check, since it reads dragging without testing for null.
        if (dragging == null) return;
        float scale = mc.method_22683().method_4495();
        // One device pixel in scaled units; for example, scale 2 gives 0.5.
        float thin = 1f / scale;
        int color = 0xFFFFFFFF;
        if (!Float.isNaN(guideX)) {
            // Lines are aligned to device pixels.
            RenderUtil.drawRoundedRect(context, (float) Math.floor(guideX * scale) / scale, 0f, thin,
                    HudElement.screenHeight(), Radius.ZERO, color);
        }
        if (!Float.isNaN(guideY)) {
            RenderUtil.drawRoundedRect(context, 0f, (float) Math.floor(guideY * scale) / scale,
                    HudElement.screenWidth(), thin, Radius.ZERO, color);
        }
        drawHint(context);
    }

    private static void drawHint(class_332 context) {
        boolean en = Lang.current() == Lang.Language.EN;
        String[][] lines = en
                ? new String[][]{{"LMB", " — Drag"}, {"Ctrl + LMB", " — Snap to Grid"}, {"MMB", " — Reset Position"}}
                : new String[][]{{"ЛКМ", " — Перетащить"}, {"Ctrl + ЛКМ", " — Привязка к сетке"}, {"СКМ", " — Сбросить позицию"}};
        MsdfFont font = Fonts.REGULAR.get();
        float size = DesignSpec.px(5.829426f), line = size * 1.3f;
        float total = line * lines.length;
        float x = dragging.x();
        float top = dragging.y() - DesignSpec.px(3f) - total; // above the element; if there is no room, below
        if (top < 0f) top = dragging.y() + dragging.height() + DesignSpec.px(3f);
        for (int i = 0; i < lines.length; i++) {
            // Rows are 1.3 times the font size tall. Each baseline sits 0.2 of the size above its
            // row's bottom.
            float baseline = top + line * (i + 1) - size * 0.2f;
            MsdfRenderer.drawBaseline(context, font, lines[i][0], x, baseline, size, Theme.accent());
            float kw = MsdfRenderer.width(font, lines[i][0], size);
            // The description is drawn straight after the key, offset by the key's measured width.
            MsdfRenderer.drawBaseline(context, font, lines[i][1], x + kw, baseline, size, 0xFFC8C8C8);
        }
    }

    private static float frameDelta() {
        long now = System.nanoTime();
        float dt = (now - lastFrameNanos) / 1_000_000_000f;
        lastFrameNanos = now;
        // Capped at 0.1 s so a long pause does not jump animations.
        return Math.min(dt, 0.1f);
    }

    static boolean isEditable(class_437 screen) {
        return screen instanceof class_408 || screen instanceof HudEditScreen;
    }

    /** LMB starts a drag; MMB resets the element position. Returns true if the click was consumed. */
    public static boolean onMouseClick(class_437 screen, double mouseX, double mouseY, int button) {
        // Only the left and middle buttons are handled. Any other button, a non-editable screen or
        // a hidden HUD falls through to the screen.
        if ((button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_MIDDLE) || !isEditable(screen) || hidden()) return false;
        // Iterate over the elements from above (from the end of the list).
        for (int i = ELEMENTS.size() - 1; i >= 0; i--) {
            HudElement element = ELEMENTS.get(i);
            if (!element.draggable() || !element.visible() || !element.contains(mouseX, mouseY)) {
                continue;
            }
            if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
                element.resetPosition();
                // A reset saves immediately, because no release will follow to trigger stopDrag.
                HudConfig.save(ELEMENTS);
                return true;
            }
            dragging = element;
            // The offset keeps the grabbed point under the cursor instead of moving the top-left
            // corner to it.
            dragOffsetX = (float) mouseX - element.x();
            dragOffsetY = (float) mouseY - element.y();
            return true;
        }
        return false;
    }

    /** LMB release — ends the drag. Returns true if it was consumed. */
    public static boolean onMouseRelease(int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && dragging != null) {
            stopDrag();
            return true;
        }
        return false;
    }

    private static void stopDrag() {
        dragging = null;
        // NaN guides draw nothing until the next drag sets them.
        guideX = Float.NaN;
        guideY = Float.NaN;
        HudConfig.save(ELEMENTS); // save the position only after the drag is finished
    }

    public static boolean isDragging() {
        return dragging != null;
    }

    /**
     * value is the top-left coordinate the element moves to; line is where the guide is drawn.
     */
    private record Snap(float value, float line) {
    }

    /** Drags an element: Ctrl — snap to grid; otherwise — snapping to edges/centres of neighbours and screen. */
    private static void updateDrag() {
        if (dragging == null) return;
        float x = (float) mouseX() - dragOffsetX;
        float y = (float) mouseY() - dragOffsetY;
        long window = mc.method_22683().method_4490();
        if (GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS) {
            // Ctrl snaps to a 10 px grid: x 134 becomes 130, and 135 rounds up to 140. The guides
            // show the grid point even if setPosition then clamps the element.
            float gx = Math.round(x / 10f) * 10f;
            float gy = Math.round(y / 10f) * 10f;
            guideX = gx;
            guideY = gy;
            dragging.setPosition(gx, gy);
            return;
        }

        float w = dragging.width();
        float h = dragging.height();
        float sw = HudElement.screenWidth();
        float sh = HudElement.screenHeight();
        float gap = DesignSpec.px(8f); // spacing used when placing an element next to a neighbour
        List<Snap> xs = new ArrayList<>();
        List<Snap> ys = new ArrayList<>();
        // Own edge and centre -> screen or neighbouring element edge/centre.
        xs.add(new Snap(0f, 0f)); xs.add(new Snap(sw - w, sw)); xs.add(new Snap((sw - w) / 2f, sw / 2f));
        ys.add(new Snap(0f, 0f)); ys.add(new Snap(sh - h, sh)); ys.add(new Snap((sh - h) / 2f, sh / 2f));
        for (HudElement other : ELEMENTS) {
            // Hidden and non-draggable neighbours offer no snap lines.
            if (other == dragging || !other.visible() || !other.draggable()) continue;
            float ox = other.x(), oy = other.y(), ow = other.width(), oh = other.height();
            xs.add(new Snap(ox, ox)); xs.add(new Snap(ox + ow - w, ox + ow));
            xs.add(new Snap(ox + (ow - w) / 2f, ox + ow / 2f));
            // Positions next to the neighbour, separated by the gap.
            xs.add(new Snap(ox + ow + gap, ox + ow + gap));
            xs.add(new Snap(ox - gap - w, ox - gap));
            ys.add(new Snap(oy, oy)); ys.add(new Snap(oy + oh - h, oy + oh));
            ys.add(new Snap(oy + (oh - h) / 2f, oy + oh / 2f));
            ys.add(new Snap(oy + oh + gap, oy + oh + gap));
            ys.add(new Snap(oy - gap - h, oy - gap));
        }
        // Snapping to the nearest line independently by axis, within SNAP pixels.
        Snap bx = nearest(x, xs);
        Snap by = nearest(y, ys);
        guideX = bx == null ? Float.NaN : bx.line();
        guideY = by == null ? Float.NaN : by.line();
        if (bx != null) x = bx.value();
        if (by != null) y = by.value();
        dragging.setPosition(x, y);
    }

    private static Snap nearest(float value, List<Snap> snaps) {
        Snap best = null;
        // The comparison is <=, so a distance of exactly SNAP still snaps, and among equally close
        // candidates the later one wins. Returns null when nothing is within SNAP.
        float bestDistance = SNAP;
        for (Snap snap : snaps) {
            float d = Math.abs(value - snap.value());
            if (d <= bestDistance) {
                best = snap;
                bestDistance = d;
            }
        }
        return best;
    }

    private static double mouseX() {
        // The raw cursor position is scaled by screenWidth over method_4480's size. For example, a
        // ratio of 0.5 maps 800 to 400.
        return mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
    }

    private static double mouseY() {
        return mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();
    }
}
