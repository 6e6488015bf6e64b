/*
 * Changes how class_355 labels and draws entries. The text returned for each class_640 entry is
 * passed through FriendsHighlight.color, and then through SmokeUsers.decorate when SmokeUsers.uses
 * accepts the profile id. When class_355 later draws a text with class_332.method_27535, the draw
 * runs first. BadgeIcon.drawGui then paints at the same x and y whenever BadgeIcon.has reports a
 * badge in that text.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.FriendsHighlight;
import wtf.smokevisuals.feature.SmokeUsers;
import wtf.smokevisuals.render.BadgeIcon;

@Mixin(class_355.class)
public class PlayerListHudMixin {

    @ModifyReturnValue(
            method = "method_1918",
            at = @At("RETURN")
    )
    private class_2561 smokevisuals$cloudBadge(class_2561 original, class_640 entry) {
        // A null entry leaves the text untouched, because both the profile name and the id come
        // from the entry.
        if (entry == null) {
            return original;
        }
        class_2561 colored = FriendsHighlight.color(original, entry.method_2966().name(), true);
        if (!SmokeUsers.uses(entry.method_2966().id())) {
            return colored;
        }
        return SmokeUsers.decorate(colored);
    }

    @WrapOperation(
            method = "method_1919",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_332;method_27535(Lnet/minecraft/class_327;Lnet/minecraft/class_2561;III)V"
            )
    )
    private void smokevisuals$drawBadge(
            class_332 context,
            class_327 textRenderer,
            class_2561 text,
            int x,
            int y,
            int color,
            Operation<Void> original
    ) {
        // The original draw runs first so that the icon is painted over the text, using the same
        // position and color.
        original.call(context, textRenderer, text, x, y, color);
        if (BadgeIcon.has(text)) {
            BadgeIcon.drawGui(context, x, y, color);
        }
    }
}
