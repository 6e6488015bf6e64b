/*
 * Two head hooks on class_310. One cancels method_1511 when click-pearl is on and the input bound
 * to field_1871 matches the pearl key, so that input no longer runs method_1511. The other hook
 * catches method_1507 and can substitute MainMenuScreen for the requested screen.
 */
package wtf.smokevisuals.mixin;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Features;
import wtf.smokevisuals.keybind.KeyBind;
import wtf.smokevisuals.menu.MainMenuScreen;

@Mixin(class_310.class)
public class MinecraftClientMixin {

    @Shadow private boolean field_46551;

    @Inject(method = "method_1511", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$pearlOwnsPick(CallbackInfo ci) {
        if (!Features.clickPearlEnabled()) return;
        class_310 client = (class_310) (Object) this;
        class_3675.class_306 bound = KeyBindingHelper.getBoundKeyOf(client.field_1690.field_1871);
        // Mouse buttons are converted through KeyBind.mouse so they share one code space with
        // keyboard keys before the comparison.
        int code = bound.method_1442() == class_3675.class_307.field_1672
                ? KeyBind.mouse(bound.method_1444())
                : bound.method_1444();
        if (code == Features.clickPearlKey()) {
            ci.cancel();
        }
    }

    // Replaces the vanilla title screen, and any return to it, with this client's main menu.
    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$mainMenu(class_437 screen, CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        // A null screen with no field_1687 loaded and field_46551 false counts as a move to the
        // title.
        boolean toTitle = screen == null && client.field_1687 == null && !this.field_46551;
        // Other screens pass through, and so does a MainMenuScreen, which stops the nested
        // method_1507 call below from being redirected again.
        if (!toTitle && !(screen instanceof class_442) || screen instanceof MainMenuScreen) {
            return;
        }
        ci.cancel();
        client.method_1507(new MainMenuScreen());
    }
}
