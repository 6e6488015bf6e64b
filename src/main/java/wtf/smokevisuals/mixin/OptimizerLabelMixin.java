/*
 * Filters label commands through Optimizer. In method_74829 of class_11689.class_12050, the second
 * List.add call (ordinal 1, counted from zero) is wrapped, so Optimizer.skipSeeThroughLabel can
 * drop it based on the method's squared camera distance argument. Each method_74828 call first
 * runs Optimizer.resetLabels.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.List;

import net.minecraft.class_11689;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_11689.class_12050.class)
public class OptimizerLabelMixin {
    @WrapOperation(method = "method_74829", at = @At(value = "INVOKE", target = "Ljava/util/List;add(Ljava/lang/Object;)Z", ordinal = 1))
    private boolean smokevisuals$seeThrough(List<Object> list, Object command, Operation<Boolean> original, @Local(argsOnly = true) double squaredDistanceToCamera) {
        // Returning false without calling the wrapped add leaves the list unchanged, which matches
        // what List.add reports when nothing was added.
        if (Optimizer.skipSeeThroughLabel(squaredDistanceToCamera)) return false;
        return original.call(list, command);
    }

    @Inject(method = "method_74828", at = @At("HEAD"))
    private void smokevisuals$frame(CallbackInfo ci) {
        Optimizer.resetLabels();
    }
}
