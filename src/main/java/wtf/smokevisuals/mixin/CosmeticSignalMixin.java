/*
 * Sends CosmeticSync's one-bit signal by rewriting the skin-parts value in the client settings as
 * they are built, flipping only SmokeUsers.MARK_BIT.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_315;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import wtf.smokevisuals.cosmetics.CosmeticSync;
import wtf.smokevisuals.feature.SmokeUsers;

@Mixin(class_315.class)
public class CosmeticSignalMixin {

    /**
     * The skin-parts value in the client settings (index 4 of the record's constructor) carries
     * CosmeticSync's signal in its top bit: set while the level is high, clear while it is low.
     * 0x7F goes out as 0xFF or 0x7F.
     */
    @ModifyArg(method = "method_53842", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8791;<init>"), index = 4)
    private int smokevisuals$signal(int playerModelParts) {
        // All other bits pass through unchanged, so the chosen skin layers stay as the player set
        // them.
        return CosmeticSync.level() ? playerModelParts | SmokeUsers.MARK_BIT : playerModelParts & ~SmokeUsers.MARK_BIT;
    }
}
