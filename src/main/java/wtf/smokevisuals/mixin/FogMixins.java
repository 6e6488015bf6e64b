/*
 * Changes the fog and removes the underwater overlay. The World hook wraps the call that writes
 * fog values into a buffer and changes only the environmental start, end and colour before passing
 * everything on; the render-distance, sky and cloud values always pass through unchanged. The
 * overlay hook skips the overlay draw outright.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.nio.ByteBuffer;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;
import net.minecraft.class_5636;
import net.minecraft.class_758;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;

public final class FogMixins {

    private FogMixins() {
    }

    @Mixin(class_758.class)
    public static class World {
        /**
         * The fog distances and colour go through here on their way to the shader. Under water,
         * Clear Water pulls the water fog out toward the render-distance fog by its clarity; in
         * air, CustomFog ends the fog at its distance, starts it closer the denser it is, and tints
         * it. Anywhere else (lava, powder snow) the fog stays as computed.
         */
        @WrapOperation(
                method = "method_3211",
                at = @At(value = "INVOKE", target = "Lnet/minecraft/class_758;method_71110(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V")
        )
        private void smokevisuals$fog(class_758 renderer, ByteBuffer buffer, int position, Vector4f color,
                                      float environmentalStart, float environmentalEnd, float renderDistanceStart,
                                      float renderDistanceEnd, float skyEnd, float cloudEnd, Operation<Void> original,
                                      @Local(argsOnly = true) class_4184 camera) {
            class_5636 medium = camera.method_19334();
            if (medium == class_5636.field_27886 && Features.clearWaterEnabled()) {
                // Clarity 100% leaves only the render-distance fog under water
                float clarity = Features.clearWaterClarity();
                // A linear blend: clarity 0 keeps the water fog, and clarity 0.5 with a water end
                // of 96 and a render end of 192 gives 96 + (192 - 96) * 0.5 = 144.
                environmentalStart += (renderDistanceStart - environmentalStart) * clarity;
                environmentalEnd += (renderDistanceEnd - environmentalEnd) * clarity;
            } else if (medium == class_5636.field_27888 && Features.customFogEnabled()) {
                // Distance 64 at density 60% gives fog from 25.6 to 64 blocks
                environmentalEnd = Features.customFogDistance();
                // Density 0 starts the fog at the end distance, and density 1 starts it at the
                // camera.
                environmentalStart = environmentalEnd * (1 - Features.customFogDensity());
                int rgb = Features.customFogColor();
                // Only the RGB of the packed int is used and the alpha w keeps vanilla's value:
                // 0x336699 gives 0.2, 0.4, 0.6.
                color.set((rgb >> 16 & 0xFF) / 255F, (rgb >> 8 & 0xFF) / 255F, (rgb & 0xFF) / 255F, color.w);
            }
            // Both branches change only locals and the colour vector, so one original call covers
            // every medium.
            original.call(renderer, buffer, position, color, environmentalStart, environmentalEnd,
                    renderDistanceStart, renderDistanceEnd, skyEnd, cloudEnd);
        }
    }

    @Mixin(class_4603.class)
    public static class WaterOverlay {
        /**
         * Clear Water's Hide overlay option skips the blue film drawn over the screen under water.
         */
        @Inject(method = "method_23069", at = @At("HEAD"), cancellable = true)
        private static void smokevisuals$noWaterOverlay(class_310 client, class_4587 matrices, class_4597 vertices, CallbackInfo ci) {
            // Both settings must be on; the overlay option alone does nothing.
            if (Features.clearWaterEnabled() && Features.clearWaterNoOverlay()) {
                ci.cancel();
            }
        }
    }
}
