/*
 * Hooks method_65596 of class_10442 at its head so that a knife stack held by the local player
 * goes to CsKnifes instead of the normal path. A call is considered only when its holder is the
 * local player and its context is one of four listed class_811 values. A non-knife stack may reset
 * the CsKnifes equip animation. A knife is handled only when Features.csKnifesMode() returns a
 * mode that CsKnifes reports as available.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_11566;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.render.CsKnifes;

@Mixin(class_10442.class)
public class CsKnifesItemMixin {
    @Inject(
            method = "method_65596",
            at = @At("HEAD"),
            cancellable = true
    )
    private void smokevisuals$knife(class_10444 state, class_1799 stack, class_811 context,
                                    class_1937 world, class_11566 holder, int seed, CallbackInfo ci) {
        class_746 player = class_310.method_1551().field_1724;
        // This is an identity check, so other holders, or a missing player, leave the original
        // method untouched.
        if (player == null || holder != player) return;

        boolean held = switch (context) {
            case field_4322, field_4321, field_4320, field_4323 -> true;
            default -> false;
        };
        // Any other context skips everything below, including the equip-animation reset.
        if (!held) return;

        if (!CsKnifes.applies(stack)) {
            // A non-knife item in the main hand resets the knife equip animation.
            if (stack == player.method_6047() && (context == class_811.field_4322 || context == class_811.field_4321)) {
                CsKnifes.resetEquipAnimation();
            }
            return;
        }
        int selected = Features.csKnifesMode();
        if (!CsKnifes.available(selected)) return;
        // Gives CsKnifes.INSTANCE and the selected mode to the state, then cancels so the rest of
        // the original method is skipped for this call.
        state.method_65601().method_65617(CsKnifes.INSTANCE, selected);
        ci.cancel();
    }
}
