/*
 * Stops sounds that SoundFilter.blocked rejects from reaching class_1140. method_4854 returns
 * class_11518.field_60956 in place of its normal result, and the delayed method_4852 is cancelled
 * before its body runs.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_1113;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.feature.SoundFilter;

@Mixin(class_1140.class)
public class SoundFilterMixin {

    @Inject(method = "method_4854(Lnet/minecraft/class_1113;)Lnet/minecraft/class_1140$class_11518;", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$filter(class_1113 soundInstance, CallbackInfoReturnable<class_1140.class_11518> cir) {
        if (SoundFilter.blocked(soundInstance)) {
            // setReturnValue also cancels the method, so none of its body runs for a blocked
            // sound.
            cir.setReturnValue(class_1140.class_11518.field_60956);
        }
    }

    @Inject(method = "method_4852(Lnet/minecraft/class_1113;I)V", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$filterDelayed(class_1113 soundInstance, int delay, CallbackInfo ci) {
        if (SoundFilter.blocked(soundInstance)) {
            ci.cancel();
        }
    }
}
