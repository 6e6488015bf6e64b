// Stand-in for Minecraft's ItemRenderer (class_918): only what the mod calls.
package net.minecraft;

public class class_918 {
}
