// Stand-in for Minecraft's ScreenRect (class_8030): a rectangle in GUI pixels.
package net.minecraft;

public record class_8030(int comp_1193, int comp_1194, int comp_1195, int comp_1196) {
    /** The overlap of two rectangles, or null when they do not overlap. */
    public class_8030 method_49701(class_8030 other) {
        int left = Math.max(comp_1193, other.comp_1193);
        int top = Math.max(comp_1194, other.comp_1194);
        int right = Math.min(comp_1193 + comp_1195, other.comp_1193 + other.comp_1195);
        int bottom = Math.min(comp_1194 + comp_1196, other.comp_1194 + other.comp_1196);
        return right > left && bottom > top ? new class_8030(left, top, right - left, bottom - top) : null;
    }
}
