/*
 * Registers a callback with CsKnifes once the first-person renderer is built; CsKnifes calls it
 * later with the matrices, queue and light to draw the arm.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_1664;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.render.CsKnifes;

@Mixin(class_759.class)
public class CsKnifesArmMixin {

    /**
     * Once the first-person renderer exists, the knives draw the player's own right arm on their
     * hand bone: the player renderer's arm, with the player's skin and sleeve setting.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void smokevisuals$knifeArm(CallbackInfo ci) {
        CsKnifes.setArmRenderer((matrices, queue, light) -> {
            class_310 mc = class_310.method_1551();
            // The player is fetched each time the callback runs, not at registration, so the arm
            // always belongs to the current player; a player must exist whenever the knives draw.
            class_746 player = mc.field_1724;
            mc.method_1561().method_74405(player).method_4220(matrices, queue, light,
                    player.method_52814().comp_1626().comp_3627(), mc.field_1690.method_32594(class_1664.field_7570));
        });
    }
}
