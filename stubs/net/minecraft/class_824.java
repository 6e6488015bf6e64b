// Stand-in for Minecraft's BlockEntityRenderDispatcher (class_824): only what the mod calls.
package net.minecraft;

public class class_824 {
}
