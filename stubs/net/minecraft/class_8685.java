// Stand-in for Minecraft's SkinTextures (class_8685): the textures a player is drawn with.
package net.minecraft;

public record class_8685(Texture comp_1626) {

    /** One texture asset and its id. */
    public record Texture(class_2960 comp_3627) {
    }
}
