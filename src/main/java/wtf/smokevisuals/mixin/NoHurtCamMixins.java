/*
 * NoHurtCam removes three camera effects: the hurt tilt and view bobbing, by skipping their
 * methods, and FOV changes, by zeroing the effect scale passed to method_3118.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;

public final class NoHurtCamMixins {

    private NoHurtCamMixins() {
    }

    @Mixin(class_757.class)
    public static class View {
        /**
         * Skips both the hurt tilt (method_3198) and the view bobbing (method_3186) while NoHurtCam
         * is on.
         */
        @Inject(method = {"method_3198", "method_3186"}, at = @At("HEAD"), cancellable = true)
        private void smokevisuals$steadyView(class_4587 matrices, float tickProgress, CallbackInfo ci) {
            // Cancelling at the start leaves the matrices untouched, so no tilt or bob is applied.
            if (Features.noHurtCamEnabled()) {
                ci.cancel();
            }
        }
    }

    @Mixin(class_742.class)
    public static class Fov {
        /**
         * An FOV effect scale of 0 keeps the FOV multiplier at 1, so sprinting and flying no longer
         * widen the view; the spyglass still zooms.
         */
        @ModifyVariable(method = "method_3118", at = @At("HEAD"), argsOnly = true)
        private float smokevisuals$noFovChange(float fovEffectScale) {
            // The argument is replaced at the start, so the whole method computes with a scale of
            // 0.
            return Features.noHurtCamEnabled() ? 0.0F : fovEffectScale;
        }
    }
}
