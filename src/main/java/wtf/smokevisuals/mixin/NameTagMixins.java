/*
 * Post-processes the text returned by class_897.method_62426 for players. FriendsHighlight
 * recolours it by profile name, then SmokeUsers.decorate is applied when SmokeUsers recognises the
 * player's method_5667 id.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.FriendsHighlight;
import wtf.smokevisuals.feature.SmokeUsers;

@Mixin(class_897.class)
public class NameTagMixins {

    @ModifyReturnValue(method = "method_62426", at = @At("RETURN"))
    private class_2561 smokevisuals$nameTag(class_2561 original, class_1297 entity) {
        // Null text and non-player entities are returned untouched.
        if (original == null || !(entity instanceof class_1657 player)) return original;
        class_2561 colored = FriendsHighlight.color(original, player.method_7334().name(), false);
        if (!SmokeUsers.uses(player.method_5667())) return colored;
        // While field_1687 is null, decoration is skipped and only the colouring applies.
        return class_310.method_1551().field_1687 == null ? colored : SmokeUsers.decorate(colored);
    }
}
