/*
 * Turns mouse-wheel scrolling over a slot in a class_465 screen into item transfers. Scrolling up
 * on a filled slot moves one item to a slot on the other side, or with shift held sends a
 * field_7794 click for the whole slot. Scrolling down pulls one matching item from the other side
 * into the hovered slot. other() finds the partner using sameSide(), moveOne() does the move as
 * three clicks through field_1761, and a handled scroll returns true and cancels the original
 * method.
 */
package wtf.smokevisuals.mixin;

import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import wtf.smokevisuals.feature.Features;

@Mixin(class_465.class)
public abstract class ItemScrollerMixin {

    @Shadow protected class_1735 field_2787;

    @Inject(method = "method_25401", at = @At("HEAD"), cancellable = true)
    private void smokevisuals$scroll(double mouseX, double mouseY, double horizontal, double vertical, CallbackInfoReturnable<Boolean> cir) {
        class_310 mc = class_310.method_1551();
        class_1735 hovered = this.field_2787;
        // Zero vertical scroll, no hovered slot, or a missing player or field_1761 leaves the
        // original handler in charge.
        if (!Features.itemScrollerEnabled() || hovered == null || mc.field_1724 == null || mc.field_1761 == null || vertical == 0.0) {
            return;
        }

        class_1703 handler = ((class_465<?>) (Object) this).method_17577();
        // Either shift key counts, read directly from GLFW for the window handle.
        boolean shift = GLFW.glfwGetKey(mc.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(mc.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;

        if (vertical > 0.0 && hovered.method_7681()) {
            if (shift) {
                mc.field_1761.method_2906(handler.field_7763, hovered.field_7874, 0, class_1713.field_7794, mc.field_1724);
            } else {
                // If other() finds nothing, moveOne gets null and does no clicks, yet the scroll
                // is still consumed.
                moveOne(mc, handler, hovered, other(handler, hovered, hovered.method_7677(), true));
            }
            cir.setReturnValue(true);
        } else if (vertical < 0.0) {
            class_1799 want = hovered.method_7677();
            // An empty hovered slot has nothing to match, so nothing is pulled, though the scroll
            // is still consumed.
            class_1735 from = want.method_7960() ? null : other(handler, hovered, want, false);
            if (from != null) moveOne(mc, handler, from, hovered);
            cir.setReturnValue(true);
        }
    }

    private static boolean sameSide(class_1703 handler, class_1735 a, class_1735 b) {
        // Slots of different containers are always on different sides. Inside a class_1661,
        // indices 0..8 form one side and the rest the other, and any other shared container is a
        // single side.
        if (a.field_7871 != b.field_7871) return false;
        boolean hotbarA = a.method_34266() < 9;
        boolean hotbarB = b.method_34266() < 9;
        boolean playerInv = a.field_7871 instanceof class_1661;
        return !playerInv || hotbarA == hotbarB;
    }

    private static class_1735 other(class_1703 handler, class_1735 slot, class_1799 stack, boolean into) {
        for (class_1735 candidate : handler.field_7761) {
            // Skips slots on the hovered slot's side and any slot whose method_7682 is false, and
            // the first match in field_7761 order wins.
            if (sameSide(handler, slot, candidate) || !candidate.method_7682()) continue;
            class_1799 there = candidate.method_7677();
            if (into) {
                // Into a slot: it must be empty, or hold a matching stack below its method_7914
                // limit, and it must also accept the stack via method_7680.
                if ((there.method_7960() || class_1799.method_31577(there, stack) && there.method_7947() < there.method_7914()) && candidate.method_7680(stack)) {
                    return candidate;
                }
            } else if (!there.method_7960() && class_1799.method_31577(there, stack)) {
                return candidate;
            }
        }
        return null;
    }

    /** Picks up the source stack, places one item into the target, and puts the rest back. */
    private static void moveOne(class_310 mc, class_1703 handler, class_1735 from, class_1735 to) {
        // The source must hold something, and a null slot from other() ends the method here.
        if (from == null || to == null || !from.method_7681()) return;
        int id = handler.field_7763;
        // All three clicks use the same handler id in this order; for example, a source of 5 ends
        // with 4 and the target gains 1.
        mc.field_1761.method_2906(id, from.field_7874, 0, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(id, to.field_7874, 1, class_1713.field_7790, mc.field_1724);
        mc.field_1761.method_2906(id, from.field_7874, 0, class_1713.field_7790, mc.field_1724);
    }
}
