package wtf.smokevisuals.mixin;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import wtf.smokevisuals.feature.Features;

@Mixin(class_638.class_5271.class)
public class WorldTimeMixin {

    /**
     * Every time of day the client world stores, from the server or its own ticking, becomes the
     * chosen one. The day count is kept, so the moon phase stays: 30000 (day 1) with Night
     * chosen becomes 42000.
     */
    @ModifyVariable(method = "method_165", at = @At("HEAD"), argsOnly = true)
    private long smokevisuals$worldTime(long timeOfDay) {
        long time = Features.worldTimeOverride();
        // A negative override means no override is set
        return time < 0 ? timeOfDay : timeOfDay - Math.floorMod(timeOfDay, 24000L) + time;
    }
}
