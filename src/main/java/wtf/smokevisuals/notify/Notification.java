package wtf.smokevisuals.notify;

import wtf.smokevisuals.util.Anim;

/**
 * One toast: {@code [prefix][accent][suffix] [state]}. Owns its own lifetime
 * and animation values (via the shared {@link Anim} spring), so the renderer
 * does no cross-frame tracking beyond reading these.
 *
 * <p>The state word and its colour are mutable: re-firing the same feature
 * retargets the live toast in place ({@link #restate}) instead of stacking a second one.
 */
public final class Notification {

    /** Text before the accented word. */
    private final String prefix;
    /** Accented span in the middle ({@code ""} for plain messages). */
    private final String accent;
    /** Text after the accented word. */
    private final String suffix;
    /** Final word shown after {@code suffix}, coloured separately by
     * {@link #stateColor}. Empty for plain messages. */
    private String state;
    private int stateColor;
    /** Lifetime in seconds. */
    private final float duration;
    /**
     * Seconds since creation or the last restate. It stops advancing once closing.
     */
    private float elapsed;

    /** Slide/fade in+out progress (0..1), springed so re-entry pops naturally. */
    private final Anim slide = new Anim(0f, 13f);
    /** Vertical stack position, springed so a freed slot moves smoothly
     * instead of snapping under churn. */
    private final Anim stackY = new Anim(0f, 15f);
    private boolean stackYInitialized;
    /**
     * Set once by close() and cleared only by restate(). While set, the timer is frozen and
     * remaining() reads 0.
     */
    private boolean closing;

    /**
     * Null parts become "". Field initialisers run before this body wherever they are declared, so
     * toggle is already built here.
     */
    public Notification(String prefix, String accent, String suffix, String state, int stateColor, float duration) {
        this.prefix = prefix == null ? "" : prefix;
        this.accent = accent == null ? "" : accent;
        this.suffix = suffix == null ? "" : suffix;
        this.state = state == null ? "" : state;
        this.stateColor = stateColor;
        this.duration = duration;
        // slide starts at 0 and springs toward 1, which plays the entry animation.
        this.slide.set(1f);
        // Start the knob on the opposite side so it sweeps into place on creation.
        boolean on = !"disable".equals(this.state);
        // Status-free (plain) toasts have nothing to sweep — settle at ON.
        if (this.state.isEmpty()) this.toggle.snap(1f);
        else this.toggle.snap(on ? 0f : 1f);
        this.toggle.set(on ? 1f : 0f);
    }

    /** 0..1 position for the sliding toggle knob (1 = ON, 0 = OFF). */
    private final Anim toggle = new Anim(0f, 12f);

    /** 0..1 progress of the state-word swap; springs from 0 to 1 on
     * {@link #restate}. */
    private final Anim swap = new Anim(1f, 14f);
    /** The previous state word, shown while the swap runs. */
    private String prevState = "";
    /**
     * -1 means live. Any value of 0 or more pins the readout until frozen() is called again with a
     * negative value.
     */
    private float fixedRemaining = -1f;
    private float fixedToggle = -1f;

    /** Pin the timed/animated readouts (remaining fraction + toggle) so they
     * hold an exact visual state. Negative = live. */
    public Notification frozen(float remaining, float toggle) {
        this.fixedRemaining = remaining;
        this.fixedToggle = toggle;
        return this;
    }

    /** Toggle knob value (1 = ON, 0 = OFF), honouring a frozen pin. */
    public float toggleValue() { return fixedToggle >= 0f ? fixedToggle : toggle.value(); }

    /** Swap progress of the current state word (0..1). */
    public float swapValue() { return swap.value(); }

    /** The state word before the last {@link #restate}. */
    public String prevState() { return prevState; }

    /** Snap to fully shown. */
    public Notification settled() {
        slide.snap(1f);
        return this;
    }

    /** Fraction of lifetime remaining, 1 → 0. A closing toast reads 0. */
    public float remaining() {
        if (fixedRemaining >= 0f) return fixedRemaining;
        if (closing) return 0f;
        // For example, duration 3 and elapsed 0.75 give 0.75. The result is clamped so it never
        // goes below 0.
        return Math.max(0f, 1f - elapsed / duration);
    }

    /**
     * Retarget this live toast onto a new state word and restart its lifetime
     * (used when a feature toggles again while its notification is still
     * showing). The knob springs to the new side and the new word replaces
     * the old one instead of a second toast being stacked.
     */
    public void restate(String newState, int newColor) {
        this.prevState = this.state;
        this.state = newState == null ? "" : newState;
        this.stateColor = newColor;
        // Snapping to 0 before retargeting restarts the swap, even if a previous swap is still
        // running.
        this.swap.snap(0f);
        this.swap.set(1f);
        this.toggle.set("disable".equals(this.state) ? 0f : 1f);
        this.elapsed = 0f;
        // Without this, a toast re-fired during its exit would still die even though its timer
        // restarted.
        if (closing) {
            // Re-toggled mid-exit: reverse the fade-out back in place.
            closing = false;
            slide.set(1f);
        }
    }

    /** Advance by {@code dt} seconds: animate springs, tick the timer, begin
     * exit at end of life. */
    public void update(float dt) {
        toggle.update(dt);
        swap.update(dt);
        slide.update(dt);
        stackY.update(dt);
        // The springs keep updating while closing so the exit slide can finish. Only the lifetime
        // timer stops.
        if (closing) return;
        elapsed += dt;
        if (elapsed >= duration) close();
    }

    /** Start the exit animation. */
    public void close() {
        // A second call does nothing, so repeated closes never retarget the slide.
        if (!closing) {
            closing = true;
            slide.set(0f);
        }
    }

    /**
     * A toast that is not closing is never dead, however low its slide. A closing toast counts as
     * dead once slide is at or below 0.001.
     */
    public boolean isDead() {
        // Still-closing slide has settled to zero.
        return closing && slide.value() <= 0.001f;
    }

    /** Slide/fade progress. On exit, return the raw spring value; on entry,
     * the ease-out cubic of it. */
    public float slideProgress() {
        float raw = slide.value();
        // Easing applies only on entry. The exit follows the spring value directly.
        return closing ? raw : Anim.easeOutCubic(raw);
    }

    /** Target vertical stack position. The first call snaps; later calls
     * ease toward the new value. */
    public void setStackY(float y) {
        // On the first call the toast appears at its slot instead of springing there from 0.
        if (!stackYInitialized) {
            stackY.snap(y);
            stackYInitialized = true;
        } else {
            stackY.set(y); // target set; the spring animates the approach
        }
    }

    /** Eased vertical stack position for rendering. */
    public float stackY() {
        return stackY.value();
    }

    public String prefix() { return prefix; }
    public String accent() { return accent; }
    public String suffix() { return suffix; }
    public String state() { return state; }
    public int stateColor() { return stateColor; }
}
