// Stand-in for Minecraft's class_11684: only what the mod calls.
package net.minecraft;

public class class_11684 {
}
