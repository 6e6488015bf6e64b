package wtf.smokevisuals.notify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import wtf.smokevisuals.Theme;

/**
 * Client-side notification system. {@link #send(String)} for plain messages;
 * feature toggles re-target the live toast for that feature on re-fire
 * (sliding ON/OFF knob + swapped status word) rather than stacking a second
 * one. At most {@code MAX_VISIBLE} toasts stay open.
 *
 * <p>Backed by a CopyOnWriteArrayList so {@link #update} can remove entries
 * while iterating.
 */
public final class Notifications {

    /** Max simultaneously-shown (non-dying) toasts. */
    private static final int MAX_VISIBLE = 5;

    private static final float DEFAULT_DURATION = 3.0f;

    /**
     * Iterators read a snapshot, so entries can be removed inside a for-each without a
     * ConcurrentModificationException.
     */
    private static final List<Notification> ACTIVE = new CopyOnWriteArrayList<>();

    private Notifications() {}

    /** Show a plain (already-styled) message. */
    public static void send(String text) {
        push(new Notification(text, null, null, null, 0xFFFFFFFF, DEFAULT_DURATION));
    }

    /** Queue a prebuilt notification. */
    public static void push(Notification notification) {
        ACTIVE.add(notification);
        // Cap how many show at once — close the oldest non-dying toasts past
        // the limit. ACTIVE is oldest-first, so walk it newest-to-oldest
        // (descending index).
        int alive = 0;
        // Dead toasts are skipped and don't count, but toasts that are closing and not yet dead
        // still do. With 6 alive, the newest 5 stay open and the oldest is closed.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            Notification n = ACTIVE.get(i);
            if (n.isDead()) continue;
            if (++alive > MAX_VISIBLE) n.close();
        }
    }

    /** Plain click toast: {@code Feature "name" is enable}/{@code is disable}.
     * If that feature's toast is already showing, re-target it in place
     * instead of stacking another. */
    public static void feature(String featureName, boolean enabled) {
        // Only match a live per-feature toast (its prefix ends with a quote) —
        // never a free-text {@code send(...)} message. Iteration is
        // oldest-first, so the first match is the oldest.
        for (Notification n : ACTIVE) {
            // The first non-dead match wins. Any later toasts for the same feature are left alone.
            if (!n.isDead() && n.accent().equals(featureName) && n.prefix().endsWith("\"")) {
                // These colours must match the ones used for a new toast below, or a restated
                // toast would look different from a fresh one.
                n.restate(enabled ? "enable" : "disable", enabled ? Theme.ENABLED : Theme.DISABLED);
                return;
            }
        }
        push(new Notification("Feature \"", featureName, "\" is",
                enabled ? "enable" : "disable", enabled ? Theme.ENABLED : Theme.DISABLED,
                DEFAULT_DURATION));
    }

    /** Advance all toasts (animations + lifetime) and drop finished ones. */
    public static void update(float dt) {
        for (Notification n : ACTIVE) {
            n.update(dt);
            // Removal uses Notification's equality, which is identity because the class does not
            // override equals.
            if (n.isDead()) ACTIVE.remove(n);
        }
    }

    /** Live toasts in creation order (oldest first). */
    public static List<Notification> active() {
        // This is the live list, not a copy, so changes made through it affect the system.
        return ACTIVE;
    }

    /** Drop everything. */
    public static void clear() {
        ACTIVE.clear();
    }
}
