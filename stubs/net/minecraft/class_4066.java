// Stand-in for Minecraft's ParticlesMode (class_4066).
package net.minecraft;

public enum class_4066 {
    field_18197,
    field_18198,
    field_18199
}
