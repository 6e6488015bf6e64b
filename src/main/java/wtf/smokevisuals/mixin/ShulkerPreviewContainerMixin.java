/*
 * Cancels class_9288 method_57409 before its body runs while ShulkerPreview.suppress is true.
 * ShulkerPreviewItemMixin sets that flag at the start of class_1799 method_7950 and clears it on
 * return, so the skip applies only during that call.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_9288;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.ShulkerPreview;

@Mixin(class_9288.class)
public class ShulkerPreviewContainerMixin {

    @Inject(method = "method_57409", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$noLines(CallbackInfo ci) {
        if (ShulkerPreview.suppress) {
            ci.cancel();
        }
    }
}
