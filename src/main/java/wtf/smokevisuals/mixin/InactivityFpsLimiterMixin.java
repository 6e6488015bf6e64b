/*
 * A single return-value hook on class_9919: whatever method_61937 computes is handed to Optimizer,
 * and callers of the method see only Optimizer's result.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_9919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_9919.class)
public class InactivityFpsLimiterMixin {

    /** Passes the limiter's frame rate through the optimizer's background cap. */
    @ModifyReturnValue(method = "method_61937", at = @At("RETURN"))
    private int smokevisuals$backgroundFps(int fps) {
        return Optimizer.limitBackgroundFps(fps);
    }
}
