// Stand-in for Minecraft's ParticleTypes (class_2398): only what the mod calls.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11205 = new class_2400("crit");
    public static final class_2400 field_11240 = new class_2400("enchanted_hit");
    public static final class_2400 field_22246 = new class_2400("soul_fire_flame");
    public static final class_2400 field_11201 = new class_2400("heart");
    public static final class_2400 field_11237 = new class_2400("flame");

    private class_2398() {
    }
}
