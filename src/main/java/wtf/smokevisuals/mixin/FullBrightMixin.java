/*
 * Replaces the lightmap update with a clear to white while FullBright is on.
 */
package wtf.smokevisuals.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;

import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;

@Mixin(class_765.class)
public class FullBrightMixin {

    /**
     * The lightmap texture shadowed from class_765 and cleared below.
     */
    @Shadow @Final private GpuTexture field_57927;

    /**
     * While FullBright is on, the lightmap is filled white instead of updated, so every light
     * level draws at full brightness. With it off, the next update restores the lightmap.
     */
    @Inject(method = "method_3313", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$fullBright(float tickProgress, CallbackInfo ci) {
        if (Features.fullBrightEnabled()) {
            // -1 has every channel set, which is opaque white; this runs on every update call, and
            // cancelling skips vanilla's lightmap computation for that call.
            RenderSystem.getDevice().createCommandEncoder().clearColorTexture(field_57927, -1);
            ci.cancel();
        }
    }
}
