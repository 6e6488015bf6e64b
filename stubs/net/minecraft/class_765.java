// Stand-in for Minecraft's LightmapTextureManager (class_765): only what the mod calls.
package net.minecraft;

public class class_765 {
}
