/*
 * Hooks vanilla HUD and chat drawing so the Animations feature can move or fade parts of them: the
 * player list slides vertically, the hotbar selection frame slides sideways, chat wheel scrolling
 * is spread over frames, and new chat lines fade in. Each hook asks Animations whether its effect
 * is on and otherwise hands the call to vanilla unchanged. Every matrix push is paired with a pop
 * around the original call, so an offset applies only to the wrapped drawing.
 */
package wtf.smokevisuals.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_303;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import wtf.smokevisuals.feature.Animations;

public final class AnimationsMixins {

    private AnimationsMixins() {
    }

    @Mixin(class_329.class)
    public static class Hud {
        /**
         * Only draws of this sprite are shifted by the hotbar wrapper.
         */
        private static final class_2960 HOTBAR_SELECTION = class_2960.method_60656("hud/hotbar_selection");

        /**
         * The player list slides down from above while the key is held and back up after it is
         * let go. While it slides out the key reads as held, so vanilla still draws the list.
         */
        @WrapMethod(method = "method_55804")
        private void smokevisuals$tab(class_332 context, class_9779 tickCounter, Operation<Void> original) {
            class_304 key = class_310.method_1551().field_1690.field_1907;
            boolean shown = key.method_1434();
            boolean animate = Animations.on(Animations.TAB);
            // Animations.tab is called only while the animation is on, and is given the real key
            // state.
            float progress = animate ? Animations.tab(shown) : 0.0F;
            // Off, or closed and settled: vanilla draws or hides the list as usual.
            if (!animate || !shown && !Animations.tabVisible()) {
                original.call(context, tickCounter);
                return;
            }
            // Progress 1 leaves no offset, and lower values move the list up: with method_51443()
            // at 240, progress 0.5 gives (0.5 - 1) * 240 / 2 = -60, and progress 0 gives -120.
            context.method_51448().pushMatrix().translate(0.0F, (progress - 1.0F) * context.method_51443() / 2.0F);
            // Forcing the key to read as pressed makes vanilla draw the list while it slides back
            // up; the real state is restored before the matrix pop, so nothing else sees the
            // forced value.
            key.method_23481(true);
            original.call(context, tickCounter);
            key.method_23481(shown);
            context.method_51448().popMatrix();
        }

        /**
         * The selection frame slides from slot to slot; every other hotbar sprite draws as before.
         */
        @WrapOperation(
                method = "method_1759",
                at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIII)V")
        )
        private void smokevisuals$hotbar(class_332 context, RenderPipeline pipeline, class_2960 sprite, int x, int y,
                                         int width, int height, Operation<Void> original) {
            // Both checks must hold; other sprites, or the feature switched off, pass straight
            // through.
            boolean slide = sprite.equals(HOTBAR_SELECTION) && Animations.on(Animations.HOTBAR);
            if (slide) {
                // The frame moves by Animations.hotbarOffset, which receives the x that vanilla
                // computed for the current slot.
                context.method_51448().pushMatrix().translate(Animations.hotbarOffset(x), 0.0F);
            }
            original.call(context, pipeline, sprite, x, y, width, height);
            if (slide) {
                context.method_51448().popMatrix();
            }
        }
    }

    @Mixin(class_408.class)
    public static class ChatScroll {
        /**
         * Wheel scrolling in the chat screen is queued while the chat animation is on, and the
         * queue is scrolled a few lines a frame as the screen renders.
         */
        @WrapOperation(method = "method_25401", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_338;method_1802(I)V"))
        private void smokevisuals$queueScroll(class_338 hud, int lines, Operation<Void> original) {
            // When queueChatScroll returns false the lines were not taken, so vanilla scrolls them
            // at once; true means they wait in the queue.
            if (!Animations.queueChatScroll(lines)) {
                original.call(hud, lines);
            }
        }

        @Inject(method = "method_25394", at = @At("HEAD"))
        private void smokevisuals$scroll(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
            // Runs at the start of every chat screen render, so the queue drains once per frame on
            // the chat HUD reached through field_1705.method_1743().
            Animations.chatScrollTick(class_310.method_1551().field_1705.method_1743());
        }
    }

    @Mixin(class_338.class)
    public static class ChatFade {
        /**
         * Each visible chat line is drawn at its opacity (the second float argument of the line
         * lambda) times its fade-in, so new messages fade in.
         */
        @ModifyVariable(method = "method_75802", at = @At("HEAD"), argsOnly = true, ordinal = 1)
        private static float smokevisuals$fadeIn(float opacity, @Local(argsOnly = true) class_303.class_7590 line) {
            // The returned value replaces the opacity argument for the whole lambda body.
            return Animations.chatLine(line, opacity);
        }
    }
}
