// Stand-in for Minecraft's SkinTextures (class_8685): the textures a player is drawn with.
package net.minecraft;

public record class_8685(class_12079.class_12081 comp_1626) {
}
