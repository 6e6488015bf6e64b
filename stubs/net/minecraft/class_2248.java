// Stand-in for Minecraft's Block (class_2248): only what the mod calls.
package net.minecraft;

public class class_2248 {
    /** The block an item places; the stand-in knows only the shulker box. */
    public static class_2248 method_9503(class_1792 item) {
        return item == class_1802.field_8545 ? class_2480.PLAIN : AIR;
    }

    public static final class_2248 AIR = new class_2248();
}
