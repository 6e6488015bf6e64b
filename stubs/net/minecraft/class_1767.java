// Stand-in for Minecraft's DyeColor (class_1767).
package net.minecraft;

/**
 * Two of sixteen dyes.
 */
public enum class_1767 {
    field_7952(0xF9FFFE),
    field_7945(0x8932B8);

    private final int color;

    class_1767(int color) {
        this.color = color;
    }

    public int method_7787() {
        return color;
    }
}
