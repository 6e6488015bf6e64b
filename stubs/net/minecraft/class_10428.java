// Stand-in for Minecraft's ItemRenderState (class_10428): only what the mod calls.
package net.minecraft;

public class class_10428 {
}
