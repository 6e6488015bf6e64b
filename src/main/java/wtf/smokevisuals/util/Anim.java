package wtf.smokevisuals.util;

/**
 * A value that eases toward its target at a fixed rate, independent of frame rate, plus the
 * easing helpers shared by the UI.
 */
public final class Anim {
    /**
     * Once the value is this close to the target it lands on it exactly, so a value heading to 0
     * really reaches 0.
     */
    private static final float EPSILON = 0.001f;

    /** Rate of approach per second; higher is faster. */
    private final float speed;
    private float value;
    private float target;

    /** Starts settled at {@code value}. */
    public Anim(float value, float speed) {
        this.value = value;
        this.target = value;
        this.speed = speed;
    }

    /** Sets the target; the value moves toward it on later {@link #update} calls. */
    public void set(float target) {
        this.target = target;
    }

    /** Jumps straight to {@code value} and makes it the target, skipping the animation. */
    public void snap(float value) {
        this.value = value;
        this.target = value;
    }

    /**
     * Advances by {@code dt} seconds and returns the new value.
     */
    public float update(float dt) {
        // Exponential approach: the same share of the gap closes per second at any frame rate. At
        // speed 12, 0.1 s closes 1 - e^-1.2, about 70% of the gap.
        value += (target - value) * (1f - (float) Math.exp(-speed * dt));
        if (Math.abs(target - value) < EPSILON) value = target;
        return value;
    }

    public float value() {
        return value;
    }

    public float target() {
        return target;
    }

    /** Fast start, gentle stop. The input is clamped to 0..1. */
    public static float easeOutCubic(float t) {
        float u = 1f - clamp01(t);
        return 1f - u * u * u;
    }

    /** Like easeOutCubic, but overshoots past 1 (by about 10%) before settling. The input is
     * clamped to 0..1. */
    public static float easeOutBack(float t) {
        final float c1 = 1.70158f;
        final float c3 = c1 + 1f;
        float u = clamp01(t) - 1f;
        return 1f + c3 * u * u * u + c1 * u * u;
    }

    public static float clamp01(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }
}
