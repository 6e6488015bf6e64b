// Stand-in for Minecraft's ItemModelManager (class_10442): only what the mod calls.
package net.minecraft;

public class class_10442 {
}
