// Stand-in for Minecraft's GuiRenderer (class_11228): only what the mod calls.
package net.minecraft;

public class class_11228 {
}
