/*
 * Lets MenuSnapshot wrap the GUI draw and draw after the world. beforeGui and afterGui run
 * immediately before and after the same GUI draw call in method_3192, so whatever they set up
 * applies to that draw only.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.clickgui.MenuSnapshot;

/**
 * The frame hooks of the menu snapshot: the GUI renderer's draw in method_3192 is wrapped by
 * beforeGui and afterGui, and the flying snapshot is drawn once method_3188 has drawn the world.
 */
@Mixin(class_757.class)
public class GameRendererMixin {
    /**
     * Both injections target this call, and they must name the same call for the pair to wrap it.
     */
    private static final String GUI_DRAW = "Lnet/minecraft/class_11228;method_70890(Lcom/mojang/blaze3d/buffers/GpuBufferSlice;)V";

    @Inject(method = "method_3192", at = @At(value = "INVOKE", target = GUI_DRAW))
    private void smokevisuals$beforeGui(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        MenuSnapshot.beforeGui();
    }

    /**
     * shift AFTER puts this hook just after the GUI draw returns, mirroring the one before it.
     */
    @Inject(method = "method_3192", at = @At(value = "INVOKE", target = GUI_DRAW, shift = At.Shift.AFTER))
    private void smokevisuals$afterGui(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        MenuSnapshot.afterGui();
    }

    // At TAIL the world and the hand are drawn, so the snapshot flies over both.
    @Inject(method = "method_3188", at = @At("TAIL"))
    private void smokevisuals$menuFly(class_9779 tickCounter, CallbackInfo ci) {
        MenuSnapshot.renderWorld();
    }
}
