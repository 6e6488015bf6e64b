package wtf.smokevisuals.hud;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

/**
 * Last living entity that was hit. {@link #target()} returns it while it is alive and until
 * {@link #HOLD_MS} ms have passed since the last hit.
 */
public final class TargetTracker {
    private static final long HOLD_MS = 4_000L;

    private static class_1309 target;
    private static long lastHit;

    private TargetTracker() {
    }

    public static void set(class_1297 entity) {
        // A non-living entity leaves the current target unchanged.
        if (entity instanceof class_1309 living) {
            target = living;
            lastHit = System.currentTimeMillis();
        }
    }

    public static class_1309 target() {
        class_1309 current = target;
        if (current == null) return null;
        // Any failed check clears the target, so later calls return null until set is called
        // again.
        if (!current.method_5805() || current.method_31481()
                || System.currentTimeMillis() - lastHit > HOLD_MS) {
            target = null;
            return null;
        }
        return current;
    }

    public static void clear() {
        target = null;
    }
}
