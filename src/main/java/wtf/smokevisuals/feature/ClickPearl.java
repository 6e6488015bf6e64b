/*
 * Uses a field_8634 item from slots 0 to 8 with a single key press. onKey acts when the configured
 * key is pressed and no sequence is running. It takes the first such slot that method_7904 does
 * not report, and either uses it at once if it is already selected, or selects it and starts a
 * sequence. tick then drives the sequence: one call uses the item if it is still selected, and the
 * next call restores the earlier slot. A missing player or field_1761 in the middle of a sequence
 * resets it.
 */
package wtf.smokevisuals.feature;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

public final class ClickPearl {
    private enum Step {
        IDLE,
        USE,
        RETURN
    }

    /**
     * step, previousSlot and pearlSlot together describe the one running sequence that onKey and
     * tick share. -1 means unset.
     */
    private static Step step = Step.IDLE;
    private static int previousSlot = -1;
    private static int pearlSlot = -1;

    private ClickPearl() {
    }

    public static void onKey(int key) {
        if (!Features.clickPearlEnabled() || key != Features.clickPearlKey() || step != Step.IDLE) {
            return;
        }

        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1761 == null || player.method_7325()) {
            return;
        }

        int slot = findPearl(player);
        if (slot < 0 || player.method_7357().method_7904(player.method_31548().method_5438(slot))) {
            return;
        }

        pearlSlot = slot;
        // Already selected: the item is used right away, there is no slot to restore, and step
        // stays IDLE.
        if (player.method_31548().method_67532() == slot) {
            previousSlot = -1;
            use(mc, player);
        } else {
            previousSlot = player.method_31548().method_67532();
            player.method_31548().method_61496(slot);
            // The use is left to the next tick call instead of happening in this call.
            step = Step.USE;
        }
    }

    public static void tick(class_310 mc) {
        class_746 player = mc.field_1724;
        if (step == Step.IDLE) {
            return;
        }

        if (player == null || mc.field_1761 == null) {
            reset();
            return;
        }

        if (step == Step.USE) {
            // Checks both the selection and the item again, since either may change between calls.
            // If either fails, nothing is used but step still moves on, so the slot is restored
            // anyway.
            if (player.method_31548().method_67532() == pearlSlot
                    && player.method_31548().method_5438(pearlSlot).method_31574(class_1802.field_8634)) {
                use(mc, player);
            }
            step = Step.RETURN;
        } else {
            // Switches back only while pearlSlot is still selected, so a slot the player picked by
            // hand in between is kept.
            if (previousSlot >= 0 && player.method_31548().method_67532() == pearlSlot) {
                player.method_31548().method_61496(previousSlot);
            }
            reset();
        }
    }

    private static void use(class_310 mc, class_746 player) {
        // method_6104 runs only when comp_2909 equals field_52427. method_3215 runs for every
        // class_9860 result.
        class_1269 result = mc.field_1761.method_2919(player, class_1268.field_5808);
        if (result instanceof class_1269.class_9860 success) {
            if (success.comp_2909() == class_1269.class_9861.field_52427) {
                player.method_6104(class_1268.field_5808);
            }
            mc.field_1773.field_4012.method_3215(class_1268.field_5808);
        }
    }

    /**
     * Scans slots 0 to 8 in order and the first match wins. Returns -1 when no slot matches.
     */
    private static int findPearl(class_746 player) {
        for (int i = 0; i < 9; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (stack.method_31574(class_1802.field_8634)) {
                return i;
            }
        }
        return -1;
    }

    private static void reset() {
        step = Step.IDLE;
        previousSlot = -1;
        pearlSlot = -1;
    }
}
