/*
 * Drops particles at the entry of method_3058 in class_702. When Optimizer.dropFarParticle returns
 * true for the incoming particle, the call is cancelled at its head, so the particle never reaches
 * the method body.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_702.class)
public class OptimizerParticleLodMixin {
    @Inject(method = "method_3058(Lnet/minecraft/class_703;)V", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$thinFar(class_703 particle, CallbackInfo ci) {
        if (Optimizer.dropFarParticle(particle)) ci.cancel();
    }
}
