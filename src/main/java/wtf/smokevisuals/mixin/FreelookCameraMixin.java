/*
 * Wraps the two entity-angle reads inside class_4184.method_19321 so that, while Freelook is
 * active, the local player's yaw and pitch come from Freelook instead of the entity. Both wrappers
 * use the same test and otherwise call the wrapped method with the original arguments, so other
 * entities keep their normal values.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Freelook;

@Mixin(class_4184.class)
public class FreelookCameraMixin {

    @WrapOperation(
            method = "method_19321",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5705(F)F")
    )
    private float smokevisuals$yaw(class_1297 entity, float tickProgress, Operation<Float> original) {
        // This compares identity with the current field_1724, so a null player never matches.
        if (Freelook.active() && entity == class_310.method_1551().field_1724) {
            return Freelook.yaw();
        }
        return original.call(entity, tickProgress);
    }

    @WrapOperation(
            method = "method_19321",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5695(F)F")
    )
    private float smokevisuals$pitch(class_1297 entity, float tickProgress, Operation<Float> original) {
        if (Freelook.active() && entity == class_310.method_1551().field_1724) {
            return Freelook.pitch();
        }
        return original.call(entity, tickProgress);
    }
}
