// Stand-in for Minecraft's TextRenderer (class_327): the vanilla font, 6 pixels a character and 9 high.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        // Every character is 6 wide here, so "a§lb" gives 2 × 6 = 12; Minecraft measures each
        // glyph.
        return text.replaceAll("§.", "").length() * 6;
    }

    public int method_27525(class_5348 text) {
        int[] width = {0};
        text.method_27658((style, segment) -> {
            width[0] += method_1727(segment);
            return java.util.Optional.empty();
        }, class_2583.field_24360);
        return width[0];
    }

    /** How vanilla text is layered in the world. */
    public enum class_6415 { field_33993, field_33994, field_33995 }
}
