/*
 * Adds two shortcuts to each class_703 particle. Light from method_3068 is stored together with
 * the tick value from field_3851.method_75260. While Optimizer.cacheParticleLight is on, later
 * calls in that same tick return the stored value without running the method. Around method_3069,
 * field_3862 is saved at the head, cleared when Optimizer.cheapParticle allows it, and written
 * back at the return, so only the method body sees the cleared flag.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_638;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_703.class)
public class OptimizerParticleMixin {
    @Shadow
    @Final
    protected class_638 field_3851;

    @Shadow
    protected boolean field_3862;

    @Shadow
    protected double field_3874;

    @Shadow
    protected double field_3854;

    @Shadow
    protected double field_3871;

    @Unique
    private long smokevisuals$lightTick = Long.MIN_VALUE;
    @Unique
    private int smokevisuals$light;
    @Unique
    private boolean smokevisuals$collided;

    @Inject(method = "method_3068", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$cachedLight(float tickProgress, CallbackInfoReturnable<Integer> cir) {
        if (!Optimizer.cacheParticleLight() || smokevisuals$lightTick != field_3851.method_75260()) return;

        cir.setReturnValue(smokevisuals$light);
    }

    @Inject(method = "method_3068", at = @At("RETURN"))
    private void smokevisuals$storeLight(float tickProgress, CallbackInfoReturnable<Integer> cir) {
        // The value is stored on every original run, even with caching off. The key is the tick
        // alone and not tickProgress, so every call within one tick gets the first stored result.
        smokevisuals$light = cir.getReturnValueI();
        smokevisuals$lightTick = field_3851.method_75260();
    }

    @Inject(method = "method_3069(DDD)V", at = @At("HEAD"))
    private void smokevisuals$cheapMove(double dx, double dy, double dz, CallbackInfo ci) {
        // The flag is saved before the check, so the return handler writes back the caller's
        // value, replacing any change the body made to field_3862.
        smokevisuals$collided = field_3862;
        if (!field_3862 || !Optimizer.cheapParticle(field_3874, field_3854, field_3871)) return;

        field_3862 = false;
    }

    @Inject(method = "method_3069(DDD)V", at = @At("RETURN"))
    private void smokevisuals$restoreMove(double dx, double dy, double dz, CallbackInfo ci) {
        field_3862 = smokevisuals$collided;
    }
}
