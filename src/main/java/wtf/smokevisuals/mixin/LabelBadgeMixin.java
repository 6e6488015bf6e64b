/*
 * Wraps the text draw call inside class_11689.method_73014. After the label is drawn normally, any
 * text that BadgeIcon.has recognises gets a badge drawn with the same matrix, position, colour and
 * consumers.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11689;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.render.BadgeIcon;

@Mixin(class_11689.class)
public class LabelBadgeMixin {

    @WrapOperation(
            method = "method_73014",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_327;method_27522(Lnet/minecraft/class_2561;FFIZLorg/joml/Matrix4f;Lnet/minecraft/class_4597;Lnet/minecraft/class_327$class_6415;II)V")
    )
    private void smokevisuals$badge(class_327 renderer, class_2561 text, float x, float y, int color, boolean shadow,
                                    Matrix4f matrix, class_4597 consumers, class_327.class_6415 layerType, int background, int light,
                                    Operation<Void> original) {
        // The original draw always runs first, so the badge is added after the text in the same
        // consumers.
        original.call(renderer, text, x, y, color, shadow, matrix, consumers, layerType, background, light);
        if (BadgeIcon.has(text)) {
            // The final flag is true only when layerType is class_6415.field_33994.
            BadgeIcon.drawWorld(matrix, x, y, color, consumers, layerType == class_327.class_6415.field_33994);
        }
    }
}
