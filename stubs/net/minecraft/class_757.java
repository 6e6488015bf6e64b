// Stand-in for Minecraft's GameRenderer (class_757): the camera, the held-item renderer, the overlay
// texture, and the frame as the game draws it: the world through the world renderer, then the GUI.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_757 {
    public final class_759 field_4012 = new class_759();
    private final class_4184 camera = new class_4184();
    private final class_4608 overlayTexture = new class_4608();
    private final class_11228 guiRenderer = new class_11228();
    private final class_9922 pool = new class_9922() {
    };
    private class_332 context;

    public class_4184 method_19418() {
        return camera;
    }

    public class_4608 method_22975() {
        return overlayTexture;
    }

    /**
     * One frame: the world in a world, then the HUD layers and the open screen into a fresh GUI state,
     * which the GUI renderer then draws.
     */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        class_310 client = class_310.method_1551();
        boolean inWorld = client.field_1687 != null && client.field_1724 != null;
        if (inWorld) method_3188(tickCounter);
        context = new class_332(client, new class_11246());
        if (inWorld && class_310.method_1498()) HudElementRegistry.render(context, tickCounter);
        class_437 screen = client.field_1755;
        if (screen != null) {
            int scale = client.method_22683().method_4495();
            int x = (int) (client.field_1729.method_1603() / scale), y = (int) (client.field_1729.method_1604() / scale);
            // The delta is always 0 and Fabric's beforeRender is not fired here, where the game
            // passes the frame's delta and fires both.
            screen.method_25394(context, x, y, 0.0f);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, x, y, 0.0f);
        }
        guiRenderer.method_70890(new GpuBufferSlice());
    }

    /**
     * The world: the camera follows the player, and the world renderer draws with the camera's turn as
     * the view and a 70° perspective as the projection.
     */
    public void method_3188(class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        camera.follow(client.field_1724);
        Matrix4f view = new Matrix4f().rotationX((float) Math.toRadians(camera.method_19329()))
            .rotateY((float) Math.toRadians(camera.method_19330() + 180f));
        class_276 target = client.method_1522();
        // The field of view is fixed at 70° here, where the game takes it from the FOV option and
        // its modifiers.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), (float) target.field_1482 / target.field_1481, 0.05f, 1024f);
        client.field_1769.method_22710(pool, tickCounter, true, camera, view, projection, projection,
            new GpuBufferSlice(), new Vector4f(), true);
    }

    /** The DrawContext the last frame's GUI was drawn with (the start hands it on). */
    public class_332 context() {
        return context;
    }
}
