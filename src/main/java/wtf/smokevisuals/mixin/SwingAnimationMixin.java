/*
 * Reshapes the timing of the first-person swing with a smoothstep curve while the swing animation
 * option is on.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import wtf.smokevisuals.feature.Features;

@Mixin(class_759.class)
public class SwingAnimationMixin {

    /**
     * The first-person swing progress (the third float argument) is eased in and out
     * (smoothstep), so the hand speeds up and settles instead of moving at one pace: 0.25 becomes
     * 0.15625, 0.5 stays 0.5.
     */
    @ModifyVariable(method = "method_3228", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private float smokevisuals$swing(float swingProgress) {
        if (!Features.swingAnimationEnabled()) {
            return swingProgress;
        }
        // 3x² - 2x³ keeps 0 at 0 and 1 at 1, so the swing still starts and ends where vanilla's
        // does; 0.75 becomes 0.84375.
        return swingProgress * swingProgress * (3.0F - 2.0F * swingProgress);
    }
}
