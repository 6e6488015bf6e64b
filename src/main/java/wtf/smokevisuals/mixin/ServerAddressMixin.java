/*
 * Rewrites the address argument of the static class_639 method_2950 at its head. Everything that
 * method does with the address then works on whatever PinnedServer.redirect returns, rather than
 * on the string the caller passed.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_639;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import wtf.smokevisuals.menu.PinnedServer;

@Mixin(class_639.class)
public class ServerAddressMixin {

    @ModifyVariable(method = "method_2950", at = @At("HEAD"), argsOnly = true)
    private static String smokevisuals$redirect(String address) {
        return PinnedServer.redirect(address);
    }
}
