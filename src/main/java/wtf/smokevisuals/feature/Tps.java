package wtf.smokevisuals.feature;

/**
 * Smoothed server tick rate ("TPS") estimated from the arrival gap between consecutive
 * time updates. Instantaneous samples are lowpass-filtered.
 */
public final class Tps {

    /** Nanos of the previous update, or {@code 0} when unknown (at start, after a reset). */
    private static long last;
    /** Filtered TPS; {@code 20} until the first real sample arrives. */
    private static float value = 20f;

    private Tps() {
    }

    /** Called for every received time update. */
    public static void onTimeUpdate() {
        long now = System.nanoTime();
        // The first update after start or reset only records its time, since there is no gap to
        // measure yet.
        if (last != 0L) {
            float seconds = (now - last) / 1.0E9f;
            // Only samples more than 0.2 s apart are taken into account.
            if (seconds > 0.2f) {
                // A 2 s gap gives 10 TPS; a 0.5 s gap would give 40, clamped to 20.
                float instant = Math.min(20f, 20f / seconds);
                // Each sample moves the value 40% of the way: 20 and a sample of 10 give 16.
                value = value * 0.6f + instant * 0.4f;
            }
        }
        last = now;
    }

    /** Forget all history. */
    public static void reset() {
        last = 0L;
        value = 20f;
    }

    public static float value() {
        return value;
    }
}
