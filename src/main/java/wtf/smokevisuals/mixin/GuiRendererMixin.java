/*
 * Replaces the framebuffer the GUI renderer draws into, so MenuSnapshot can send GUI drawing to
 * its own target while it captures.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_11228;
import net.minecraft.class_276;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import wtf.smokevisuals.clickgui.MenuSnapshot;

@Mixin(class_11228.class)
public class GuiRendererMixin {

    /**
     * The framebuffer method_71291 hands to each method_71289 draw becomes the snapshot target while
     * the menu snapshot captures.
     */
    @ModifyArg(
            method = "method_71291",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_11228;method_71289(Ljava/util/function/Supplier;Lnet/minecraft/class_276;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lcom/mojang/blaze3d/buffers/GpuBufferSlice;Lcom/mojang/blaze3d/buffers/GpuBuffer;Lcom/mojang/blaze3d/vertex/VertexFormat$class_5595;II)V"),
            index = 1
    )
    private class_276 smokevisuals$snapshotTarget(class_276 framebuffer) {
        // Index 1 is the class_276 parameter of method_71289, and every such draw call inside
        // method_71291 passes through here.
        return MenuSnapshot.target(framebuffer);
    }
}
