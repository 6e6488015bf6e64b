/*
 * Diverts mouse turning to the free camera while freelook is active.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Freelook;

@Mixin(class_1297.class)
public class FreelookLookMixin {

    /**
     * The mouse turns the player through method_5872. While freelook is active the movement turns
     * the free camera instead, and the player keeps its rotation.
     */
    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$look(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        if (Freelook.active()) {
            // The deltas are passed on before cancelling, so the mouse movement still reaches the
            // free camera while the player's rotation is left as it was.
            Freelook.look(cursorDeltaX, cursorDeltaY);
            ci.cancel();
        }
    }
}
