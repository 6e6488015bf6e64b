/*
 * Narrows the boolean returned by method_62483 of class_922. A true result becomes false when
 * Optimizer.farFeatures holds for state.field_53332, and a false result stays false without
 * Optimizer being asked.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_10042;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_922.class)
public class OptimizerLodMixin {
    @ModifyReturnValue(method = "method_62483", at = @At("RETURN"))
    private boolean smokevisuals$farFeatures(boolean original, class_10042 state) {
        return original && !Optimizer.farFeatures(state.field_53332);
    }
}
