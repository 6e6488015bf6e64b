/*
 * Keeps the class_642 that PinnedServer.is accepts fixed in place within class_4267 rows. The
 * wrapped method_76267 and method_76268 calls in method_25343 and method_25402 return false when
 * locked, and the matching move_up and move_down sprites are not drawn. Swaps touching index 0 are
 * cancelled, and the pinned row's name is drawn by PinnedServer.drawName. The click checks and the
 * arrow sprites use the same two lock helpers, so hidden arrows and refused calls match.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4267;
import net.minecraft.class_500;
import net.minecraft.class_641;
import net.minecraft.class_642;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.menu.PinnedServer;

@Mixin(class_4267.class_4270.class)
public abstract class ServerEntryMixin {

    /**
     * field_19118 gives the class_641 list through method_2529; field_19120 is the class_642 this
     * row shows.
     */
    @Shadow @Final private class_500 field_19118;
    @Shadow @Final private class_642 field_19120;

    // The pinned entry cannot move, and the entry right below it cannot move above it
    private boolean smokevisuals$upLocked() {
        if (PinnedServer.is(field_19120)) {
            return true;
        }
        class_641 list = field_19118.method_2529();
        // Example: with the list [pinned, A, B], row A is locked upward because slot 0 is pinned
        // and slot 1 is A, while row B is not. The size check ensures method_2982(1) is only read
        // when a second entry exists.
        return list.method_2984() > 1 && PinnedServer.is(list.method_2982(0)) && list.method_2982(1) == field_19120;
    }

    private boolean smokevisuals$downLocked() {
        return PinnedServer.is(field_19120);
    }

    @WrapOperation(
            method = {"method_25343", "method_25402"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4267$class_4270;method_76267(III)Z")
    )
    private boolean smokevisuals$noMoveUp(class_4267.class_4270 entry, int x, int y, int button, Operation<Boolean> original) {
        // When locked, the && short-circuits, so the wrapped call is skipped entirely and false is
        // returned.
        return !smokevisuals$upLocked() && original.call(entry, x, y, button);
    }

    @WrapOperation(
            method = {"method_25343", "method_25402"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4267$class_4270;method_76268(III)Z")
    )
    private boolean smokevisuals$noMoveDown(class_4267.class_4270 entry, int x, int y, int button, Operation<Boolean> original) {
        return !smokevisuals$downLocked() && original.call(entry, x, y, button);
    }

    @WrapWithCondition(
            method = "method_25343",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V")
    )
    private boolean smokevisuals$hideArrows(class_332 context, RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
        // Sprites are matched by path prefix, so any sprite whose path starts with move_up or
        // move_down is covered; every other sprite draws normally.
        String path = sprite.method_12832();
        if (path.startsWith("server_list/move_up")) {
            return !smokevisuals$upLocked();
        }
        if (path.startsWith("server_list/move_down")) {
            return !smokevisuals$downLocked();
        }
        return true;
    }

    @Inject(method = "method_22110", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$noSwap(int i, int j, CallbackInfo ci) {
        // Cancels any swap that has index 0 on either side, the same rule ServerListMixin applies
        // to method_2985.
        if (i == 0 || j == 0) {
            ci.cancel();
        }
    }

    @WrapOperation(
            method = "method_25343",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25303(Lnet/minecraft/class_327;Ljava/lang/String;III)V")
    )
    private void smokevisuals$pinnedName(class_332 context, class_327 textRenderer, String text, int x, int y, int color, Operation<Void> original) {
        if (!PinnedServer.is(field_19120)) {
            original.call(context, textRenderer, text, x, y, color);
            return;
        }
        class_4267.class_4270 entry = (class_4267.class_4270) (Object) this;
        class_2561 players = field_19120.field_3753;
        // A null player count reserves no width.
        int playersWidth = players == null ? 0 : textRenderer.method_27525(players);
        // Leave room for the ping icon and the player count on the right
        int right = entry.method_73389() - 10 - 5 - playersWidth - 5 - 4;
        // Example: if method_73389 returns 300 and the player count is 30 wide, right is
        // 300-10-5-30-5-4 = 246. With x at 100 the name gets 146, and it never gets less than 20.
        PinnedServer.drawName(context, x, y, Math.max(20, right - x));
    }
}
