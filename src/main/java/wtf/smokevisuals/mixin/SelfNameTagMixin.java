/*
 * Extends the class_922 method_4055 check so that the local player, field_1724, can get a name tag
 * while Features.selfNameTagsEnabled() is on. It can only turn false into true; it never hides a
 * tag that the original check shows.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Features;

@Mixin(class_922.class)
public class SelfNameTagMixin {

    @ModifyReturnValue(
            method = "method_4055(Lnet/minecraft/class_1309;D)Z",
            at = @At("RETURN")
    )
    private boolean smokevisuals$selfNameTag(boolean original, class_1309 livingEntity, double distance) {
        // A true result is returned as is, so the extra checks run only when the original answer
        // was false.
        if (original || !Features.selfNameTagsEnabled()) {
            return original;
        }
        class_310 mc = class_310.method_1551();
        // Show the own name tag only in third person, with the HUD visible and when not invisible
        return livingEntity == mc.field_1724
                && !mc.field_1690.method_31044().method_31034()
                && class_310.method_1498()
                && !livingEntity.method_5756(mc.field_1724);
    }
}
