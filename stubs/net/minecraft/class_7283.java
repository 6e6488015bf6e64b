// Stand-in for Minecraft's FogRenderer (class_7283): only what the mod calls.
package net.minecraft;

public class class_7283 {
}
