/*
 * Replaces the value returned by class_1937 method_8430 with Features.weatherRainOverride(). This
 * happens only for class_638 instances, and only when the override is zero or more.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1937;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Features;

@Mixin(class_1937.class)
public class WorldRainMixin {

    @ModifyReturnValue(
            method = "method_8430",
            at = @At("RETURN")
    )
    private float smokevisuals$worldWeather(float original) {
        // Every other class_1937 instance keeps the original value.
        if (!((Object) this instanceof class_638)) {
            return original;
        }
        // A negative override means no override is set
        float rain = Features.weatherRainOverride();
        return rain < 0.0F ? original : rain;
    }
}
