/*
 * Lets Optimizer skip block entities before class_824 does any work for them. At the head of
 * method_74348, the block entity argument and the shadowed field_63069 vector go to
 * Optimizer.cullBlockEntity. A true result makes method_74348 return null at once, so its body
 * never runs for that block entity.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_11954;
import net.minecraft.class_243;
import net.minecraft.class_2586;
import net.minecraft.class_824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(value = class_824.class, priority = 500)
public class OptimizerBlockEntityMixin {
    @Shadow
    private class_243 field_63069;

    @Inject(method = "method_74348", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$earlyCull(CallbackInfoReturnable<class_11954> cir, @Local(argsOnly = true) class_2586 blockEntity) {
        if (Optimizer.cullBlockEntity(blockEntity, field_63069)) {
            cir.setReturnValue(null);
        }
    }
}
