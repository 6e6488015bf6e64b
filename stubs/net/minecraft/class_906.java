// Stand-in for Minecraft's FishingBobberEntityRenderer (class_906).
package net.minecraft;

public class class_906 {
    /** The arm that holds the rod: the main arm. */
    public static class_1306 method_65567(class_1657 player) {
        // Always the main arm here, where Minecraft gives the other arm when the main hand holds
        // no fishing rod.
        return class_1306.field_6183;
    }
}
