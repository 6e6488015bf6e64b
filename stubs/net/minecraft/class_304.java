// Stand-in for Minecraft's KeyBinding (class_304): a named binding to a key that counts its presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final class_3675.class_306 boundKey;
    private final class_11900 category;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        // Constructing a binding records it nowhere here, unlike Minecraft, whose constructor adds
        // it to its static tables; only register lets key events reach it.
        this.translationKey = translationKey;
        this.boundKey = type.method_1447(code);
        this.category = category;
    }

    /** Adds a binding to the game's list, as the options screen and Fabric's helper do. */
    public static class_304 register(class_304 binding) {
        ALL.add(binding);
        return binding;
    }

    public static List<class_304> all() {
        return List.copyOf(ALL);
    }

    /** A key went down: every binding on it counts a press. */
    public static void method_1420(class_3675.class_306 key) {
        for (class_304 binding : ALL) if (binding.boundKey.equals(key)) binding.timesPressed++;
    }

    /** A key went down or up: every binding on it follows. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        for (class_304 binding : ALL) if (binding.boundKey.equals(key)) binding.pressed = pressed;
    }

    public String method_1431() {
        return translationKey;
    }

    public class_11900 method_1423() {
        return category;
    }

    public class_3675.class_306 boundKey() {
        return boundKey;
    }

    public boolean method_1434() {
        return pressed;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    /** True once for each press not yet handled. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1417(class_11908 input) {
        return boundKey.method_1442() == class_3675.class_307.field_1668 && boundKey.method_1444() == input.comp_4795();
    }

    /** A category of key bindings in the controls screen. */
    public record class_11900(class_2960 comp_4808) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
