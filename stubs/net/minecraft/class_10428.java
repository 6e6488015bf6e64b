// Stand-in for Minecraft's ItemStackEntityRenderState (class_10428): only what the mod calls.
package net.minecraft;

public class class_10428 extends class_10017 {
}
