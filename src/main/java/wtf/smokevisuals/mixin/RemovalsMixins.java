/*
 * Groups three mixins that strip or soften effects while Features.removalsEnabled() is true. The
 * class_4603 method_23070 call is cancelled before its body runs. The fog distances set by
 * class_7283 method_42591 are doubled after it finishes, and its method_42592 darkness is halved.
 * class_1309 method_66279 returns 0 for class_1294.field_5916 when the entity is the local player.
 * Every hook reads the flag on each call, so toggling it applies from the next call on.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1058;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_7283;
import net.minecraft.class_7285;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;

/**
 * Only a holder for the nested mixin classes; the private constructor stops it from being
 * instantiated.
 */
public final class RemovalsMixins {

    private RemovalsMixins() {
    }

    @Mixin(class_4603.class)
    public static class Fire {
        @Inject(method = "method_23070", at = @At("HEAD"), cancellable = true)
        private static void smokevisuals$noFire(class_4587 matrices, class_4597 vertices, class_1058 sprite, CallbackInfo ci) {
            if (Features.removalsEnabled()) {
                ci.cancel();
            }
        }
    }

    @Mixin(class_7283.class)
    public static class Blindness {
        @Inject(method = "method_42591", at = @At("TAIL"))
        private void smokevisuals$weakFog(class_7285 state, class_4184 camera, class_638 world,
                                          float viewDistance, class_9779 tickCounter, CallbackInfo ci) {
            // With removals off, the fog values computed by method_42591 are left exactly as that
            // method set them.
            if (!Features.removalsEnabled()) {
                return;
            }
            // Push the fog distances out to weaken the blindness effect
            state.field_60582 *= 2.0F;
            state.field_60584 *= 2.0F;
            state.field_60099 *= 2.0F;
            state.field_60100 *= 2.0F;
        }

        @ModifyReturnValue(method = "method_42592", at = @At("RETURN"))
        private float smokevisuals$weakDarkness(float darkness) {
            // Example: a darkness of 0.8 becomes 0.4, while with removals off it passes through
            // unchanged.
            return Features.removalsEnabled() ? darkness * 0.5F : darkness;
        }
    }

    @Mixin(class_1309.class)
    public static class Nausea {
        @ModifyReturnValue(method = "method_66279", at = @At("RETURN"))
        private float smokevisuals$noNausea(float original, class_6880<class_1291> effect, float tickProgress) {
            // Any other effect keeps its original value, whether or not the flag is on.
            if (Features.removalsEnabled() && effect.method_55838(class_1294.field_5916)) {
                // Only the local player loses the nausea effect
                return (Object) this == class_310.method_1551().field_1724 ? 0.0F : original;
            }
            return original;
        }
    }
}
