/*
 * Carries an alpha from item submission to item drawing: Submit registers each new class_11245
 * state with ItemAlpha as it is created, and Draw reads that back when the state's quad is built.
 * Both hooks must see the same state object, which holds because Submit returns the state
 * unchanged.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_11228;
import net.minecraft.class_11245;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import wtf.smokevisuals.render.ItemAlpha;

public final class ItemAlphaMixins {

    private ItemAlphaMixins() {
    }

    @Mixin(class_332.class)
    public static class Submit {
        /**
         * An item drawn under RenderUtil.pushAlpha takes that alpha with it when it is submitted.
         */
        @ModifyExpressionValue(method = "method_51425", at = @At(value = "NEW", target = "net/minecraft/class_11245"))
        private class_11245 smokevisuals$remember(class_11245 state) {
            // Registering at construction ties the state to the alpha in force when the item is
            // submitted, not when it is later drawn.
            ItemAlpha.remember(state);
            return state;
        }
    }

    @Mixin(class_11228.class)
    public static class Draw {
        /**
         * The item's quad from the item atlas gets the remembered alpha as its colour (constructor
         * index 11); items without one keep their colour.
         */
        @ModifyArg(method = "method_70887", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11241;<init>"), index = 11)
        private int smokevisuals$fade(int color, @Local(argsOnly = true) class_11245 state) {
            // ItemAlpha.color returns the colour for this quad, using the value remembered for the
            // same state.
            return ItemAlpha.color(state, color);
        }
    }
}
