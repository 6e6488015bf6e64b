// Stand-in for Fabric API's HudElementRegistry: an ordered list of HUD layers, the game's own among them.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private static final List<class_2960> ORDER = new ArrayList<>(
        List.of(VanillaHudElements.HOTBAR, VanillaHudElements.CHAT));
    private static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(class_2960 id, HudElement element) {
        ORDER.add(id);
        ELEMENTS.put(id, element);
    }

    public static void attachElementBefore(class_2960 before, class_2960 id, HudElement element) {
        ORDER.add(ORDER.indexOf(before), id);
        ELEMENTS.put(id, element);
    }

    /** The layer ids in drawing order. */
    public static List<class_2960> order() {
        return List.copyOf(ORDER);
    }

    /** Draws every registered layer in order; the game's own layers draw nothing here. */
    public static void render(class_332 context, class_9779 tickCounter) {
        for (class_2960 id : List.copyOf(ORDER)) {
            HudElement element = ELEMENTS.get(id);
            if (element != null) element.render(context, tickCounter);
        }
    }
}
