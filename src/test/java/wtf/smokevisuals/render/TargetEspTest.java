/*
 * Renders world frames by firing the Fabric BEFORE_TRANSLUCENT event with a context whose
 * consumers all write into one class_287, then checks where the vertices lie. The test tracks a
 * player through TargetTracker and checks that the vertices average to its x and z and follow it
 * after method_24203. After method_6033(0f), one frame still draws and the sixth frame after it
 * draws nothing.
 */
package wtf.smokevisuals.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_287;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_745;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.hud.TargetTracker;

class TargetEspTest {
    /** One world frame; the camera stays at the origin, so vertices are world positions. */
    private static List<float[]> frame() throws InterruptedException {
        // Each frame is taken 100 ms after the previous call, and the fade-out check counts frames
        // at this spacing.
        Thread.sleep(100);
        class_287 buffer = new class_287();
        class_4587 matrices = new class_4587();
        WorldRenderEvents.BEFORE_TRANSLUCENT.invoker().beforeTranslucent(new WorldRenderContext() {
            @Override
            public class_4587 matrices() {
                return matrices;
            }

            @Override
            public class_4597 consumers() {
                // Every layer writes into the one buffer, so positions() holds the vertices of all
                // layers.
                return layer -> buffer;
            }
        });
        return buffer.positions();
    }

    /**
     * Only x and z are averaged, so heights do not count.
     */
    private static void assertCentredOn(double x, double z, List<float[]> vertices) {
        assertTrue(vertices.size() > 0);
        double sumX = 0, sumZ = 0;
        for (float[] v : vertices) {
            sumX += v[0];
            sumZ += v[2];
        }
        assertEquals(x, sumX / vertices.size(), 1e-3);
        assertEquals(z, sumZ / vertices.size(), 1e-3);
    }

    @Test
    void crystalsCircleTheTrackedTargetAndStopOnceItIsGone() throws InterruptedException {
        Main game = TestGame.start();
        game.join("127.0.0.1");
        Features.targetEsp.setEnabled(true);
        class_745 alex = game.player("Alex", 5, 64, 0);
        TargetTracker.set(alex);
        // The first frame's vertices are not checked.
        frame();
        assertCentredOn(5, 0, frame());
        alex.method_24203(-3, 64, 7);
        assertCentredOn(-3, 7, frame());

        alex.method_6033(0f);
        assertTrue(frame().size() > 0); // fading out
        for (int i = 0; i < 4; i++) frame();
        assertEquals(0, frame().size());
    }
}
