package wtf.smokevisuals.feature;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

/**
 * Tracks the local player's round-trip time to the server.
 *
 * It sends a client status packet on a timer and times how long the reply takes to come back.
 * A running average smooths out jitter so the HUD number doesn't flicker.
 */
public final class Ping {

    /** Ticks between probes (30 = once every ~1.5s). */
    private static final int PERIOD = 30;

    /** Nanotime the outstanding probe was sent, or 0 if none is in flight. */
    private static volatile long sentAt;
    /** Smoothed round-trip time in milliseconds, or 0 until the first reply lands. */
    private static volatile int measured;

    private static int ticks;

    private Ping() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(Ping::tick);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            measured = 0;
            sentAt = 0;
            Tps.reset();
        });
    }

    /** The current round-trip time in milliseconds, or 0 if not yet measured / not on a server. */
    public static int millis() {
        return measured;
    }

    private static void tick(net.minecraft.class_310 client) {
        var handler = client.method_1562();
        // Only the average is cleared here. A probe in flight keeps its send time.
        if (handler == null || client.field_1724 == null) {
            measured = 0;
            return;
        }

        // The first probe goes out on the 30th tick after start.
        if (++ticks < PERIOD) return;
        ticks = 0;
        // Any new probe overwrites the send time, so a late reply to an older probe is timed from
        // the newer send.
        sentAt = System.nanoTime();
        handler.method_52787(new net.minecraft.class_2799(net.minecraft.class_2799.class_2800.field_12775));
    }

    /** Called when the reply to a probe comes back. */
    public static void onResponse() {
        long sent = sentAt;
        if (sent == 0) return;   // no probe in flight, ignore it
        // Clearing this means only the first reply per probe is counted.
        sentAt = 0;

        // For example, 1,500,000 ns rounds to 2 ms.
        int ms = (int) Math.round((System.nanoTime() - sent) / 1_000_000.0);
        // Smooth with an exponential moving average so one spike doesn't swing the display.
        measured = measured == 0 ? ms : Math.round(measured * 0.6f + ms * 0.4f);
    }
}
