/*
 * Overrides the class_1959.class_1963 value returned by class_9976 method_62317. It returns
 * field_9383 while Features.weatherSnow() is on, otherwise field_9382 while Features.weatherRain()
 * is on, and otherwise the original value.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1959;
import net.minecraft.class_9976;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Features;

@Mixin(class_9976.class)
public class WeatherRenderingMixin {

    @ModifyReturnValue(
            method = "method_62317",
            at = @At("RETURN")
    )
    private class_1959.class_1963 smokevisuals$worldWeather(class_1959.class_1963 original) {
        // Snow is checked first, so it wins when both flags are on.
        if (Features.weatherSnow()) {
            return class_1959.class_1963.field_9383;
        }
        if (Features.weatherRain()) {
            return class_1959.class_1963.field_9382;
        }
        return original;
    }
}
