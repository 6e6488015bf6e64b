/*
 * Guards a pinned server entry in class_500. After method_20121, if the selected entry is a
 * class_4270 whose method_20133 value PinnedServer recognises, two buttons are disabled. For such
 * an entry, method_20378 is cancelled and the screen is set back to this one.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_310;
import net.minecraft.class_4185;
import net.minecraft.class_4267;
import net.minecraft.class_500;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.menu.PinnedServer;

@Mixin(class_500.class)
public class MultiplayerScreenMixin {

    @Shadow protected class_4267 field_3043;
    @Shadow private class_4185 field_3041;
    @Shadow private class_4185 field_3047;

    @Inject(method = "method_20121", at = @At("TAIL"))
    private void smokevisuals$lockPinned(CallbackInfo ci) {
        if (!(field_3043.method_25334() instanceof class_4267.class_4270 entry) || !PinnedServer.is(entry.method_20133())) return;
        // Both buttons get field_22763 false, while other entries keep whatever method_20121 set.
        field_3041.field_22763 = false;
        field_3047.field_22763 = false;
    }

    @Inject(method = "method_20378", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$noEditPinned(boolean confirmed, CallbackInfo ci) {
        if (!(field_3043.method_25334() instanceof class_4267.class_4270 entry) || !PinnedServer.is(entry.method_20133())) return;
        // Re-shows this same screen instead of running the original body, whatever the value of
        // confirmed.
        class_310.method_1551().method_1507((class_500) (Object) this);
        ci.cancel();
    }
}
