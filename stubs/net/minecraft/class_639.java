// Stand-in for Minecraft's ServerAddress (class_639): only what the mod calls.
package net.minecraft;

public class class_639 {
}
