package wtf.smokevisuals.render;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

import org.joml.Matrix3x2fStack;

import wtf.smokevisuals.feature.Features;

/**
 * How many totems the local player carries (inventory and offhand), shown just above the armour
 * and hearts, left-aligned with them. "Icons" draws one half-size totem per totem in a row like
 * the hearts; "Counter" draws one totem with the count on it, as the hotbar shows a stack.
 * Nothing is drawn without totems, or in creative and spectator, where there are no hearts.
 */
public final class TotemHotbar {
    private static final class_1799 ICON = new class_1799(class_1802.field_8288);
    /** One row, as wide as ten hearts; more totems than that still fill just the one row. */
    private static final int MAX_ICONS = 10;

    private TotemHotbar() {
    }

    public static void render(class_332 context) {
        class_310 mc = class_310.method_1551();
        class_746 p = mc.field_1724;
        if (!Features.totemHotbarEnabled() || p == null || p.method_68878() || p.method_7325()) {
            return;
        }
        int total = p.method_31548().method_18861(class_1802.field_8288);
        if (total <= 0) {
            return;
        }

        // The hearts start 91 px left of the centre, and the armour row above them tops out 49 px
        // above the bottom edge; everything here ends one pixel higher.
        int x = context.method_51421() / 2 - 91;
        int bottom = context.method_51443() - 50;
        if (Features.totemHotbarMode() == 1) {
            // The count is drawn over the icon like a stack's, so a single totem shows no number.
            class_1799 stack = new class_1799(class_1802.field_8288, total);
            context.method_51427(stack, x, bottom - 16);
            context.method_51431(mc.field_1772, stack, x, bottom - 16);
            return;
        }

        // Half-size icons 8 px apart, the hearts' own spacing.
        Matrix3x2fStack pose = context.method_51448();
        pose.pushMatrix();
        pose.translate(x, bottom - 8);
        pose.scale(0.5f);
        for (int i = 0; i < Math.min(total, MAX_ICONS); i++) {
            context.method_51427(ICON, i * 16, 0);
        }
        pose.popMatrix();
    }
}
