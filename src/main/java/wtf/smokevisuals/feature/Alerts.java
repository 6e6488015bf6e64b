/*
 * Pushes red on-screen notifications about worn stacks and low health. An end-of-client-tick
 * handler runs three checks on every fifth tick while a player exists and alerts are enabled. The
 * stack checks cover method_6047 and four method_6118 slots and fire when less than 10% of the
 * stack's range remains. The health check fires when method_6032 falls below 35% of method_6063.
 * Each source keeps a warned flag, so a notification fires once when its condition starts and is
 * armed again only after a check finds the condition gone.
 */
package wtf.smokevisuals.feature;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;

import wtf.smokevisuals.notify.Notification;
import wtf.smokevisuals.notify.Notifications;

public final class Alerts {
    private static final float DURABILITY = 0.10f;
    private static final float HEALTH = 0.35f;
    private static final float DURATION = 4f;
    /**
     * Warned flag per slot. A slot missing from the map counts as not warned, because of the
     * Boolean.TRUE.equals test.
     */
    private static final Map<class_1304, Boolean> ARMOR_WARNED = new EnumMap<>(class_1304.class);
    private static boolean handWarned;
    private static boolean healthWarned;
    private static int ticks;

    private Alerts() {
    }

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(Alerts::tick);
    }

    private static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || !Features.alertsEnabled()) {
            return;
        }

        // The counter only advances while the checks are enabled. Reaching 5 resets it, so the
        // checks run on every fifth such tick.
        if (++ticks < 5) {
            return;
        }
        ticks = 0;

        hand(player);
        armor(player);
        health(player);
    }

    private static void hand(class_746 player) {
        class_1799 stack = player.method_6047();
        if (!worn(stack)) {
            handWarned = false;
            return;
        }

        if (!handWarned) {
            handWarned = true;
            warn("Предмет ", stack.method_7964().getString(), " почти сломан");
        }
    }

    private static void armor(class_746 player) {
        for (class_1304 slot : new class_1304[]{
                class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166}) {
            class_1799 stack = player.method_6118(slot);
            if (!worn(stack)) {
                ARMOR_WARNED.put(slot, false);
            } else if (!Boolean.TRUE.equals(ARMOR_WARNED.get(slot))) {
                ARMOR_WARNED.put(slot, true);
                warn("Броня ", stack.method_7964().getString(), " почти сломана");
            }
        }
    }

    private static void health(class_746 player) {
        float max = Math.max(1f, player.method_6063());
        // max is at least 1, so the ratio never divides by zero. A value of 0 never counts as low.
        boolean low = player.method_6032() > 0f && player.method_6032() / max < HEALTH;
        if (!low) {
            healthWarned = false;
            return;
        }

        if (!healthWarned) {
            healthWarned = true;
            // Halves and rounds up, so 5.0 gives 3 and 0.5 gives 1. The word form is chosen for 1,
            // for 2 to 4, and for 5 and above.
            int hearts = (int) Math.ceil(player.method_6032() / 2.0f);
            warn("Мало здоровья — ", hearts + (hearts == 1 ? " сердце" : hearts < 5 ? " сердца" : " сердец"), "");
        }
    }

    /**
     * Stacks where method_7960 is true or method_7963 is false, and those with a non-positive max,
     * are never worn. Example: max 250 and method_7919 230 give 20/250 = 0.08, which is below
     * 0.10, so the stack is worn.
     */
    private static boolean worn(class_1799 stack) {
        if (stack.method_7960() || !stack.method_7963()) {
            return false;
        }

        int max = stack.method_7936();
        if (max <= 0) {
            return false;
        }

        float remaining = (max - stack.method_7919()) / (float) max;
        return remaining < DURABILITY;
    }

    private static void warn(String prefix, String accent, String suffix) {
        // 0xFFFF4D4D is an opaque red in ARGB.
        Notifications.push(new Notification(prefix, accent, suffix, "", 0xFFFF4D4D, DURATION));
    }
}
