package wtf.smokevisuals.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.minecraft.class_4184;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.render.ScenePass;

@Mixin(class_761.class)
public class WorldRendererMixin {

    /**
     * Keeps the frame's view (the position matrix) and its full projection, not the basic
     * projection. At HEAD, so the world effects drawn during this render already use them.
     */
    @Inject(method = "method_22710", at = @At("HEAD"))
    private void smokevisuals$capture(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline,
                                      class_4184 camera, Matrix4f positionMatrix, Matrix4f basicProjectionMatrix,
                                      Matrix4f projectionMatrix, GpuBufferSlice fogBuffer, Vector4f fogColor,
                                      boolean renderSky, CallbackInfo ci) {
        ScenePass.capture(positionMatrix, projectionMatrix);
    }
}
