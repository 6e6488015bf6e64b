// Stand-in for Minecraft's Formatting (class_124): the team colours.
package net.minecraft;

public enum class_124 {
    field_1068,
    field_1061,
    field_1060,
    field_1054
}
