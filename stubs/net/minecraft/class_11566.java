// Stand-in for Minecraft's HeldItemContext (class_11566): only what the mod calls.
package net.minecraft;

public interface class_11566 {
}
