// Stand-in for Minecraft's ItemEntityRenderer (class_916): only what the mod calls.
package net.minecraft;

public class class_916 {
}
