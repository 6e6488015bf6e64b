/*
 * Guards slot 0 of class_641. After method_2981 returns, the backing list field_3749 is handed to
 * PinnedServer.ensure. Before they run, method_2983 is cancelled for the pinned server,
 * method_2985 for any swap touching index 0, and method_2980 for index 0. method_2988 is cancelled
 * for a non-hidden add of the pinned server.
 */
package wtf.smokevisuals.mixin;

import java.util.List;

import net.minecraft.class_641;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.menu.PinnedServer;

@Mixin(class_641.class)
public class ServerListMixin {

    @Shadow @Final private List<class_642> field_3749;

    @Inject(method = "method_2981", at = @At("RETURN"))
    private void smokevisuals$pin(CallbackInfo ci) {
        PinnedServer.ensure(field_3749);
    }

    @Inject(method = "method_2983", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$keepPinned(class_642 server, CallbackInfo ci) {
        if (PinnedServer.is(server)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_2985", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$noMovePinned(int index1, int index2, CallbackInfo ci) {
        if (index1 == 0 || index2 == 0) {
            ci.cancel();
        }
    }

    @Inject(method = "method_2980", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$noReplacePinned(int index, class_642 server, CallbackInfo ci) {
        if (index == 0) {
            ci.cancel();
        }
    }

    @Inject(method = "method_2988", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$noDuplicate(class_642 server, boolean hidden, CallbackInfo ci) {
        // Only additions with hidden false are blocked, so the pinned server can still be added
        // with hidden true.
        if (!hidden && PinnedServer.is(server)) {
            ci.cancel();
        }
    }
}
