/*
 * Intercepts the local player's attack call at its start: it first decides whether to drop the
 * attack entirely, then records the target for the HUD and for combat effects, in that order.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.command.Friends;
import wtf.smokevisuals.feature.CombatFx;
import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.hud.TargetTracker;

/**
 * Every attack of the local player passes through method_2918: the hit entity becomes the HUD
 * target and CombatFx counts its health drops as the player's.
 */
@Mixin(class_636.class)
public class AttackEntityMixin {
    @Inject(method = "method_2918(Lnet/minecraft/class_1657;Lnet/minecraft/class_1297;)V", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$attack(class_1657 player, class_1297 target, CallbackInfo ci) {
        // A friend is not hit at all while No Friend Damage is on: the attack never reaches the
        // server, and the friend does not become the target.
        if (Features.noFriendDamageEnabled() && target instanceof class_1657 other
                && Friends.is(other.method_7334().name())) {
            ci.cancel();
            return;
        }
        // Cancelled attacks return before these calls, so neither TargetTracker nor CombatFx sees
        // them.
        TargetTracker.set(target);
        CombatFx.attacked(target);
    }
}
