package wtf.smokevisuals.feature;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5498;

import wtf.smokevisuals.keybind.KeyBind;

/**
 * Freelook: keeps its own camera yaw/pitch, turned by the mouse, while the player
 * keeps its own rotation. Optionally switches from first to third person for the
 * duration and restores the previous perspective afterwards.
 */
public final class Freelook {
    private Freelook() {}

    /** View rotation per unit of mouse travel. */
    private static final float SENS = 0.15f;

    private static boolean active;
    private static float yaw, pitch;
    /**
     * The perspective from before freelook switched it. It is non-null only when freelook made the
     * change, so deactivation restores only its own switch.
     */
    private static class_5498 saved;

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(Freelook::tick);
    }

    public static boolean active() {
        return active;
    }

    public static float yaw() {
        return yaw;
    }

    public static float pitch() {
        return pitch;
    }

    /** Applies mouse movement to the freelook camera. */
    public static void look(double dx, double dy) {
        yaw += (float) dx * SENS;
        // Pitch is clamped to ±90. Yaw is not wrapped and grows without bound.
        pitch = class_3532.method_15363(pitch + (float) dy * SENS, -90, 90);
    }

    private static void tick(class_310 mc) {
        // Hold mode: the module is the key itself — release drops it.
        if (Features.freelookEnabled() && Features.freelook.bindHold()
                && Features.freelook.key() >= 0 && mc.method_22683() != null
                && !KeyBind.isPressed(mc.method_22683().method_4490(), Features.freelook.key())) {
            Features.freelook.setEnabled(false);
        }

        boolean wanted = Features.freelookEnabled() && mc.field_1724 != null && mc.field_1755 == null;
        if (wanted && !active) {
            active = true;
            // Starts from the player's own rotation so the view does not jump on activation.
            yaw = mc.field_1724.method_36454();
            pitch = mc.field_1724.method_36455();
            // Switches only when the current perspective passes the method_31034 check.
            if (Features.freelookThirdPerson() && mc.field_1690.method_31044().method_31034()) {
                saved = mc.field_1690.method_31044();
                mc.field_1690.method_31043(class_5498.field_26665);
            }
        } else if (!wanted && active) {
            active = false;
            if (saved != null) {
                mc.field_1690.method_31043(saved);
                saved = null;
            }
        }
    }
}
