/*
 * Time-based easing for three UI effects, each switched on by a Features option: a tab progress
 * value, a hotbar x offset, and chat scrolling with new-line fade-in. Each effect has its own
 * Clock that measures real time between calls, capped at 0.1 s, and Features.animationSpeed scales
 * them all with a floor of 0.1. State is held in static fields, so each function expects one
 * caller per frame.
 */
package wtf.smokevisuals.feature;

import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;

import wtf.smokevisuals.util.Anim;

public final class Animations {
    public static final int TAB = 0;
    public static final int CHAT = 1;
    public static final int HOTBAR = 2;

    private static final float TAB_SECONDS = 0.22f;
    private static final float CHAT_TICKS = 6f;
    private static final long HOTBAR_STALE_NANOS = 250_000_000L;

    private Animations() {
    }

    public static boolean on(int option) {
        return Features.animation(option);
    }

    private static float speed() {
        return Math.max(0.1f, Features.animationSpeed());
    }

    private static final class Clock {
        private long last;

        /**
         * The first call returns 0 because there is no earlier time. Gaps above 0.1 s, for example
         * after a pause, are capped so the animation does not jump.
         */
        float dt() {
            long now = System.nanoTime();
            float dt = last == 0 ? 0 : (now - last) / 1_000_000_000f;
            last = now;
            return Math.min(dt, 0.1f);
        }
    }

    private static final Clock TAB_CLOCK = new Clock();
    private static float tabProgress;
    private static boolean tabOpening;

    public static float tab(boolean shown) {
        // Progress moves by dt*speed/0.22 per call, so at speed 1 a full open or close takes 0.22
        // s. For example, dt 0.011 adds 0.05. Opening eases with easeOutBack and closing with
        // easeOutCubic. Progress at 0 returns 0 without easing.
        float step = TAB_CLOCK.dt() * speed() / TAB_SECONDS;
        tabProgress = Anim.clamp01(tabProgress + (shown ? step : -step));
        tabOpening = shown;
        if (tabProgress <= 0f) {
            return 0f;
        }
        return tabOpening ? Anim.easeOutBack(tabProgress) : Anim.easeOutCubic(tabProgress);
    }

    public static boolean tabVisible() {
        return tabProgress > 0f;
    }

    private static final Anim HOTBAR_ANIM = new Anim(0f, 28f);
    private static final Clock HOTBAR_CLOCK = new Clock();
    private static long hotbarSeen;

    /**
     * Returns the offset to add to targetX. If no call came for 250 ms, the animation first snaps
     * to the target so it does not slide in from an old position. It then moves toward targetX by
     * dt*speed.
     */
    public static float hotbarOffset(int targetX) {
        long now = System.nanoTime();
        float dt = HOTBAR_CLOCK.dt();
        if (now - hotbarSeen > HOTBAR_STALE_NANOS) {
            HOTBAR_ANIM.snap(targetX);
        }
        hotbarSeen = now;
        HOTBAR_ANIM.set(targetX);
        return HOTBAR_ANIM.update(dt * speed()) - targetX;
    }

    private static final Clock SCROLL_CLOCK = new Clock();
    private static int scrollPending;
    private static float scrollBudget;

    /**
     * Returns false without queuing when chat animation is off. The queued amount is clamped to
     * the range -80 to 80.
     */
    public static boolean queueChatScroll(int amount) {
        if (!on(CHAT)) {
            return false;
        }
        scrollPending = Math.max(-80, Math.min(80, scrollPending + amount));
        return true;
    }

    /**
     * The budget grows by 90*speed per second. Its whole part becomes steps, capped at what is
     * pending, and is passed to method_1802 with the pending amount's sign. Example: dt 0.05 at
     * speed 1 adds 4.5, so 4 steps run and 0.5 carries over. An empty queue drops the budget so
     * the next scroll starts from zero.
     */
    public static void chatScrollTick(class_338 hud) {
        float dt = SCROLL_CLOCK.dt();
        if (scrollPending == 0) {
            scrollBudget = 0f;
            return;
        }

        scrollBudget += dt * SCROLL_LINES_PER_SECOND * speed();
        int steps = (int) scrollBudget;
        if (steps <= 0) {
            return;
        }

        scrollBudget -= steps;
        int direction = Integer.signum(scrollPending);
        steps = Math.min(steps, Math.abs(scrollPending));
        hud.method_1802(direction * steps);
        scrollPending -= direction * steps;
    }

    private static final float SCROLL_LINES_PER_SECOND = 90f;

    /**
     * Age is the line's age in ticks, including the partial tick. Opacity is scaled by
     * easeOutCubic(age / (6/speed)), so at speed 1 a line aged 3 ticks gets easeOutCubic(0.5).
     */
    public static float chatLine(class_303.class_7590 line, float opacity) {
        if (!on(CHAT)) {
            return opacity;
        }

        class_310 mc = class_310.method_1551();
        float age = mc.field_1705.method_1738() + mc.method_61966().method_60637(false) - line.comp_895();
        return opacity * Anim.easeOutCubic(age / (CHAT_TICKS / speed()));
    }
}
