/*
 * Swaps an item's quad list for Optimizer's flattened version when the item is drawn far away.
 * Before method_62476 of class_918 runs, the quad list parameter is replaced by the list returned
 * here, so the rest of the method renders whichever list comes back.
 */
package wtf.smokevisuals.mixin;

import java.util.List;

import net.minecraft.class_10444;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_777;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import wtf.smokevisuals.feature.Optimizer;

@Mixin(class_918.class)
public class OptimizerItemLodMixin {
    @ModifyVariable(method = "method_62476", at = @At("HEAD"), argsOnly = true)
    private static List<class_777> smokevisuals$flat(List<class_777> quads,
                                                     class_811 context,
                                                     class_4587 matrices,
                                                     class_4597 vertexConsumers,
                                                     int light,
                                                     int overlay,
                                                     int[] tints,
                                                     List<class_777> original,
                                                     class_1921 layer,
                                                     class_10444.class_10445 glint) {
        // Contexts where method_29998 is true, and class_811.field_4317, always keep their full
        // quads, and Optimizer is not consulted for them.
        if (context.method_29998() || context == class_811.field_4317) return quads;

        Matrix4f matrix = matrices.method_23760().method_23761();
        // This is the squared length of the pose matrix translation, with no square root taken. A
        // translation of (3, 4, 0) gives 25, so Optimizer.farItem receives a squared value.
        double distance = matrix.m30() * matrix.m30()
                + matrix.m31() * matrix.m31()
                + matrix.m32() * matrix.m32();
        return Optimizer.farItem(distance) ? Optimizer.flatQuads(quads) : quads;
    }
}
