// Stand-in for Minecraft's PlayerListHud (class_355): only what the mod calls.
package net.minecraft;

public class class_355 {
}
