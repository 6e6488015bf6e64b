// Stand-in for Minecraft's class_11689: only what the mod calls.
package net.minecraft;

public class class_11689 {
    public static class class_12050 {}
}
