// Stand-in for Minecraft's StatusEffects (class_1294): the effects the mod names, as registry entries.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1294 {
    private static final Map<String, class_6880<class_1291>> BY_NAME = new LinkedHashMap<>();

    public static final class_6880<class_1291> field_5904 = register("speed");
    public static final class_6880<class_1291> field_5910 = register("strength");
    public static final class_6880<class_1291> field_5916 = register("nausea");
    public static final class_6880<class_1291> field_5919 = register("blindness");
    public static final class_6880<class_1291> field_5924 = register("regeneration");

    private class_1294() {
    }

    private static class_6880<class_1291> register(String name) {
        class_6880<class_1291> entry = new class_6880.class_6883<>(class_2960.method_60656(name),
            new class_1291("effect.minecraft." + name));
        BY_NAME.put(name, entry);
        return entry;
    }

    /** The effect with this path, for the start's input; null when the stand-in has none. */
    public static class_6880<class_1291> byName(String name) {
        return BY_NAME.get(name);
    }
}
