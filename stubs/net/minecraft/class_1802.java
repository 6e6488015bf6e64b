// Stand-in for Minecraft's Items (class_1802): the items the mod names, and a few the start can give.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1802 {
    /**
     * Only the items registered below exist, where Minecraft's item registry holds every item.
     */
    private static final Map<String, class_1792> BY_NAME = new LinkedHashMap<>();

    public static final class_1792 field_8162 = register("air", 64, 0);
    public static final class_1792 field_8634 = register("ender_pearl", 16, 0);
    public static final class_1792 field_8288 = register("totem_of_undying", 1, 0);
    public static final class_1792 field_8575 = register("player_head", 64, 0);
    public static final class_1792 field_8091 = register("wooden_sword", 1, 59);
    public static final class_1792 field_8528 = register("stone_sword", 1, 131);
    public static final class_1792 field_61338 = register("copper_sword", 1, 190);
    public static final class_1792 field_8371 = register("iron_sword", 1, 250);
    public static final class_1792 field_8845 = register("golden_sword", 1, 32);
    public static final class_1792 field_8802 = register("diamond_sword", 1, 1561);
    public static final class_1792 field_22022 = register("netherite_sword", 1, 2031);
    public static final class_1792 field_8805 = register("diamond_helmet", 1, 363);
    public static final class_1792 field_8058 = register("diamond_chestplate", 1, 528);
    public static final class_1792 field_8348 = register("diamond_leggings", 1, 495);
    public static final class_1792 field_8285 = register("diamond_boots", 1, 429);
    public static final class_1792 field_8545 = register("shulker_box", 1, 0);
    public static final class_1792 field_8279 = register("golden_apple", 64, 0);

    private class_1802() {
    }

    private static class_1792 register(String name, int maxCount, int maxDamage) {
        class_1792 item = new class_1792(class_2960.method_60656(name), maxCount, maxDamage);
        BY_NAME.put(name, item);
        return item;
    }

    /** The item with this path, for the start's input; null when the stand-in has none. */
    public static class_1792 byName(String name) {
        return BY_NAME.get(name);
    }
}
