/*
 * Rewrites the projection matrix returned by two class_757 methods so the world is drawn at the
 * aspect ratio chosen in Features, independent of the window's shape.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import wtf.smokevisuals.feature.Features;

@Mixin(class_757.class)
public class AspectRatioMixin {

    /**
     * A perspective projection holds 1/tan(fov/2) in m11 and that over the width-to-height ratio in
     * m00, so setting m00 from m11 alone gives the world the chosen ratio: 4:3 stretches a 16:9
     * picture sideways. Applying it twice gives the same matrix.
     */
    @ModifyReturnValue(method = {"method_22973", "method_74751"}, at = @At("RETURN"))
    private Matrix4f smokevisuals$aspectRatio(Matrix4f projection) {
        // Example: with m11 at 1.0 and a chosen ratio of 4/3, m00 becomes 0.75.
        return Features.aspectRatioEnabled() ? projection.m00(projection.m11() / Features.aspectRatio()) : projection;
    }
}
