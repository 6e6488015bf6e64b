// Stand-in for Minecraft's PositionedSoundInstance (class_1109).
package net.minecraft;

public record class_1109(class_2960 method_4775, float pitch) implements class_1113 {
    public static class_1109 method_47978(class_6880<class_3414> sound, float pitch) {
        // Keeps only id and pitch; the game also sets volume.
        return new class_1109(sound.comp_349().id(), pitch);
    }
}
