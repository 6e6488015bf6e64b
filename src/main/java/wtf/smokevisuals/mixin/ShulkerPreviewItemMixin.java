/*
 * Lets ShulkerPreview.data replace the method_32347 result; it receives both the stack and the
 * original Optional. method_7950 is bracketed by the static ShulkerPreview.suppress flag, which
 * holds ShulkerPreview.active for this stack while the call runs.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5632;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.feature.ShulkerPreview;

@Mixin(class_1799.class)
public class ShulkerPreviewItemMixin {

    @ModifyReturnValue(method = "method_32347", at = @At("RETURN"))
    private Optional<class_5632> smokevisuals$preview(Optional<class_5632> original) {
        return ShulkerPreview.data((class_1799) (Object) this, original);
    }

    @Inject(method = "method_7950", at = @At("HEAD"))
    private void smokevisuals$begin(CallbackInfoReturnable<List<class_2561>> cir) {
        // Set at HEAD so the flag already holds when nested calls such as class_9288 method_57409
        // read it.
        ShulkerPreview.suppress = ShulkerPreview.active((class_1799) (Object) this);
    }

    @Inject(method = "method_7950", at = @At("RETURN"))
    private void smokevisuals$end(CallbackInfoReturnable<List<class_2561>> cir) {
        // Cleared at RETURN so the flag is true only for the span of this call.
        ShulkerPreview.suppress = false;
    }
}
