/*
 * Tightens the boolean result of method_3933 in class_897. The original answer stays true only if
 * Optimizer.cull returns false for the entity at x, y, z. Because of short-circuiting, cull is
 * never called when the original answer is already false.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1297;
import net.minecraft.class_4604;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_897.class)
public class OptimizerMixins {
    @ModifyReturnValue(method = "method_3933", at = @At("RETURN"))
    private boolean smokevisuals$cullFar(boolean original, class_1297 entity, class_4604 frustum, double x, double y, double z) {
        return original && !Optimizer.cull(entity, x, y, z);
    }
}
