// Stand-in for Minecraft's PlayerModelPart (class_1664): only what the mod calls.
package net.minecraft;

public enum class_1664 {
    field_7570
}
