/*
 * Clears state.field_62750 once method_74388 of class_839 has finished filling the class_11973
 * state. The spawner's method_11016 value is turned into a class_243 with method_24953, and
 * method_1025 is taken against the camera argument. Optimizer.cullSpawner then decides from that
 * double whether field_62750 becomes null.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_11683;
import net.minecraft.class_11973;
import net.minecraft.class_243;
import net.minecraft.class_2636;
import net.minecraft.class_839;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_839.class)
public class OptimizerSpawnerMixin {
    @Inject(method = "method_74388(Lnet/minecraft/class_2636;Lnet/minecraft/class_11973;FLnet/minecraft/class_243;Lnet/minecraft/class_11683$class_11792;)V", at = @At("TAIL"))
    private void smokevisuals$cullFar(class_2636 spawner, class_11973 state, float tickProgress, class_243 camera, @Nullable class_11683.class_11792 crumbling, CallbackInfo ci) {
        if (Optimizer.cullSpawner(class_243.method_24953(spawner.method_11016()).method_1025(camera)))
            state.field_62750 = null;
    }
}
