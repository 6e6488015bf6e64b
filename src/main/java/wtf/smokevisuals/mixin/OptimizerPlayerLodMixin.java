/*
 * Runs after method_62604 of class_1007 has filled the class_10055 state. Optimizer.farFeatures on
 * state.field_53332 decides whether seven boolean fields of that state are forced to false. This
 * is the same field_53332 check that OptimizerLodMixin uses, and injecting at TAIL means the
 * method's own values are overwritten.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11890;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_1007.class)
public class OptimizerPlayerLodMixin {
    @Inject(method = "method_62604(Lnet/minecraft/class_11890;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void smokevisuals$farSkinLayers(class_11890 player, class_10055 state, float tickProgress, CallbackInfo ci) {
        if (!Optimizer.farFeatures(state.field_53332)) return;

        state.field_53543 = false;
        state.field_53544 = false;
        state.field_53530 = false;
        state.field_53531 = false;
        state.field_53545 = false;
        state.field_53546 = false;
        state.field_53532 = false;
    }
}
