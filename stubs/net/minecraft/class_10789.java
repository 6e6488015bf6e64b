// Stand-in for Minecraft's UniformType (class_10789): how a pipeline's uniform is bound.
package net.minecraft;

public enum class_10789 {
    field_60031,
    field_60032
}
