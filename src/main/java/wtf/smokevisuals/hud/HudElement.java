package wtf.smokevisuals.hud;

import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Base class for a draggable HUD element.
 * The position is anchored relative to the screen: {@code anchorX / anchorY} are 0..1 fractions of
 * the screen width/height, so the element stays put when the resolution changes.
 * Subclasses implement {@link #width()}, {@link #height()} and {@link #render(class_332, float, float, float)}.
 */
public abstract class HudElement {
    protected static final class_310 mc = class_310.method_1551();

    private final String id;
    private final String displayName;
    private float anchorX;
    private float anchorY;
    private final float defaultX;
    private final float defaultY;
    private boolean enabled = true;

    /**
     * The starting anchors become the defaults that resetPosition returns to. Unlike setAnchor,
     * they are not clamped here.
     */
    protected HudElement(String id, String displayName, float anchorX, float anchorY) {
        this.id = id;
        this.displayName = displayName;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.defaultX = anchorX;
        this.defaultY = anchorY;
    }

    /** Restores the element to its default position (reset via MMB). */
    public void resetPosition() {
        this.anchorX = this.defaultX;
        this.anchorY = this.defaultY;
    }

    /** Element width in screen-space pixels. */
    public abstract float width();

    /** Element height in screen-space pixels. */
    public abstract float height();

    /** Draws the element. Coordinates are top-left in screen space, {@code dt} is seconds. */
    public abstract void render(class_332 context, float x, float y, float dt);

    /** Whether the element is visible. */
    public boolean visible() {
        return enabled;
    }

    /** Whether the element can be dragged in the editing layout. */
    public boolean draggable() {
        return true;
    }

    /** Whether the HUD is being drawn inside the editing layout. */
    public static boolean editing() {
        return HudManager.isEditable(mc.field_1755);
    }

    /** Draws at the current anchored position. */
    public void render(class_332 context, float dt) {
        render(context, x(), y(), dt);
    }

    public float x() {
        // The pixel position is rounded. For example, anchor 0.25 on a 427 px wide screen gives
        // 106.75, which becomes 107.
        return Math.round(anchorX * screenWidth());
    }

    public float y() {
        return Math.round(anchorY * screenHeight());
    }

    /** Sets the top-left position in screen pixels (clamped to the screen). */
    public void setPosition(float x, float y) {
        float sw = screenWidth();
        float sh = screenHeight();
        // The upper bound is floored at 0, so an element larger than the screen pins to the
        // top-left instead of getting a negative maximum.
        x = clamp(x, 0f, Math.max(0f, sw - width()));
        y = clamp(y, 0f, Math.max(0f, sh - height()));
        // A zero or negative screen size stores 0 instead of dividing by it.
        this.anchorX = sw <= 0 ? 0f : x / sw;
        this.anchorY = sh <= 0 ? 0f : y / sh;
    }

    /**
     * The hit test uses the rounded position and includes all four edges.
     */
    public boolean contains(double mouseX, double mouseY) {
        float x = x();
        float y = y();
        return mouseX >= x && mouseX <= x + width() && mouseY >= y && mouseY <= y + height();
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public float anchorX() {
        return anchorX;
    }

    public float anchorY() {
        return anchorY;
    }

    /**
     * Only the top-left corner is kept within 0..1. Width is not considered, so the far edge can
     * still overhang the screen.
     */
    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = clamp(anchorX, 0f, 1f);
        this.anchorY = clamp(anchorY, 0f, 1f);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected static float screenWidth() {
        return mc.method_22683().method_4486();
    }

    protected static float screenHeight() {
        return mc.method_22683().method_4502();
    }

    protected static float clamp(float v, float min, float max) {
        // This returns min for anything below it, otherwise at most max. Callers pass max >= min.
        return v < min ? min : Math.min(max, v);
    }
}
