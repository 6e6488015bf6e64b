// Stand-in for Minecraft's StyleSpriteSource (class_11719): where a text segment's glyphs come from.
package net.minecraft;

public interface class_11719 {

    /** Glyphs from the font with this id. */
    record class_11721(class_2960 comp_4611) implements class_11719 {
    }
}
