/*
 * Calls render mixin handlers through TestGame.hook in the order a frame would run them. One test
 * checks that the world render hook hands its view and full projection on to ScenePass. The other
 * opens and closes the GUI with right shift in a world, then steps the before-GUI, target swap,
 * after-GUI and menu-fly hooks. It checks that a menu snapshot is captured, that the screen closes
 * and that the state returns to idle after the flight.
 */
package wtf.smokevisuals.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.class_276;
import net.minecraft.class_9779;
import net.minecraft.client.main.Main;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.TestGame;
import wtf.smokevisuals.clickgui.MenuSnapshot;
import wtf.smokevisuals.render.ScenePass;

class FrameHooksTest {
    private static Main game;
    /**
     * Read once from the client and passed to every hook that takes it.
     */
    private static class_9779 ticks;

    @BeforeAll
    static void start() {
        game = TestGame.start();
        game.join("127.0.0.1");
        ticks = game.client().method_61966();
    }

    /**
     * The callback is non-cancellable, since these handlers are only observed and never stopped.
     */
    private static CallbackInfo ci() {
        return new CallbackInfo("hook", false);
    }

    @Test
    void worldRenderHandsOnItsViewAndFullProjection() throws Exception {
        Matrix4f view = new Matrix4f().rotationY(1f);
        Matrix4f basic = new Matrix4f().perspective(1.2f, 1.6f, 0.05f, 512f);
        // The two projections differ only in field of view, so the assert can tell the full
        // projection from the basic one.
        Matrix4f projection = new Matrix4f().perspective(1.3f, 1.6f, 0.05f, 512f);
        TestGame.hook(new WorldRendererMixin(), "smokevisuals$capture", null, ticks, true, game.client().field_1773.method_19418(),
            view, basic, projection, new GpuBufferSlice(), new Vector4f(), true, ci());
        assertEquals(view, ScenePass.view());
        assertEquals(projection, ScenePass.projection());
    }

    @Test
    void closingTheGuiInAWorldIsCapturedFliesAndEnds() throws Exception {
        GameRendererMixin renderer = new GameRendererMixin();
        GuiRendererMixin gui = new GuiRendererMixin();
        class_276 main = game.client().method_1522();
        game.run("key RIGHT_SHIFT");
        game.tick(1);
        game.frame();
        game.run("key RIGHT_SHIFT");                      // closing in a world starts the capture
        game.frame();                                     // the GUI is drawn once more, without its background
        TestGame.hook(renderer, "smokevisuals$beforeGui", ticks, true, ci());
        // During capture the GUI target is swapped away from the main framebuffer, and after the
        // flight starts it is handed back unchanged.
        assertNotSame(main, TestGame.hook(gui, "smokevisuals$snapshotTarget", main));
        TestGame.hook(renderer, "smokevisuals$afterGui", ticks, true, ci());
        assertTrue(MenuSnapshot.captured());
        TestGame.hook(renderer, "smokevisuals$menuFly", ticks, ci()); // the next frame's world: the flight starts
        game.frame();
        assertNull(game.client().field_1755);             // the screen closes once the snapshot is taken
        assertSame(main, TestGame.hook(gui, "smokevisuals$snapshotTarget", main));
        // Sleeping 700 ms outlasts the 640 ms flight, so the next menuFly call ends it.
        Thread.sleep(700);
        TestGame.hook(renderer, "smokevisuals$menuFly", ticks, ci());
        assertTrue(MenuSnapshot.available());             // idle again after 640 ms
    }
}
