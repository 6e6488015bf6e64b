// Stand-in for Minecraft's ItemGuiElementRenderState (class_11245): only what the mod calls.
package net.minecraft;

public class class_11245 {
}
