// Stand-in for Minecraft's FogRenderer (class_758): only what the mod calls.
package net.minecraft;

public class class_758 {
}
