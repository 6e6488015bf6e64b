// Stand-in for Minecraft's ParticleTypes (class_2398): only what the mod calls.
package net.minecraft;

public final class class_2398 {
    public static final class_2394 field_11205 = new Type("crit");
    public static final class_2394 field_11240 = new Type("enchanted_hit");
    public static final class_2394 field_22246 = new Type("soul_fire_flame");
    public static final class_2394 field_11201 = new Type("heart");
    public static final class_2394 field_11237 = new Type("flame");

    private class_2398() {
    }

    /** A particle type by name. */
    public record Type(String name) implements class_2394 {
    }
}
