// Stand-in for Minecraft's WorldRenderer (class_761): its render of the world, with the view and
// projection of the frame, fires Fabric API's world render events as Fabric does from there.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public class class_761 {
    public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
                             Matrix4f positionMatrix, Matrix4f basicProjectionMatrix, Matrix4f projectionMatrix,
                             GpuBufferSlice fogBuffer, Vector4f fogColor, boolean renderSky) {
        class_4587 matrices = new class_4587();
        class_4597 consumers = class_4597.recording();
        WorldRenderContext world = new WorldRenderContext() {
            @Override
            public class_4587 matrices() {
                return matrices;
            }

            @Override
            public class_4597 consumers() {
                return consumers;
            }
        };
        // Only these two events fire and nothing is drawn, where Fabric fires more world render
        // events in the game.
        WorldRenderEvents.BEFORE_TRANSLUCENT.invoker().beforeTranslucent(world);
        WorldRenderEvents.END_MAIN.invoker().endMain(world);
    }
}
