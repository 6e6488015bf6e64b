/*
 * Drives PingMixin's private handler by reflection with packets as they would arrive. It checks
 * the ping timed against a probe, the tps worked out from two class_2761 packets, and the text
 * that game.run("look") prints.
 */
package wtf.smokevisuals.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2596;
import net.minecraft.class_2617;
import net.minecraft.class_2761;
import net.minecraft.class_2799;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.feature.Ping;
import wtf.smokevisuals.feature.Tps;

class PingMixinTest {
    /** A packet arriving, as method_10770 runs it with the mixin applied. */
    private static void arrive(class_2596<?> packet) throws Exception {
        // Looked up by its exact parameter types. null stands in for the channel context, and the
        // info is not cancellable.
        Method handler = PingMixin.class.getDeclaredMethod("smokevisuals$ping",
                ChannelHandlerContext.class, class_2596.class, CallbackInfo.class);
        handler.setAccessible(true);
        handler.invoke(new PingMixin(), null, packet, new CallbackInfo("method_10770", false));
    }

    @Test
    void aStatisticsReplyTimesTheProbeAndTimeUpdatesGiveTheTpsTheWatermarkShows() throws Exception {
        Main game = TestGame.start();
        game.join("127.0.0.1");
        arrive(new class_2617());                          // no probe out: ignored
        assertEquals(0, Ping.millis());
        // After 30 ticks, the last packet sent must be the class_2799 probe.
        game.tick(30);
        List<class_2596<?>> sent = game.client().method_1562().sent();
        assertInstanceOf(class_2799.class, sent.get(sent.size() - 1));
        // 30 ms pass before the reply, so the measured ping is at least 30.
        Thread.sleep(30);
        arrive(new class_2617());
        assertTrue(Ping.millis() >= 30, "ping " + Ping.millis());

        arrive(new class_2761(0, 0));
        Thread.sleep(1100);                                // a server running behind
        // The values advance by 20 while more than a second has passed, so Tps.value() drops below
        // 20.
        arrive(new class_2761(20, 20));
        assertTrue(Tps.value() < 20f);
        String shown = TestGame.output(() -> game.run("look"));
        // Locale.ROOT keeps the expected decimal separator a dot whatever the default locale is.
        assertTrue(shown.contains(" " + Ping.millis() + " ms\n")
            && shown.contains(String.format(Locale.ROOT, " %.1f tps\n", Tps.value())), shown);

        // Leaving resets the ping to 0.
        game.leave();
        assertEquals(0, Ping.millis());
    }
}
