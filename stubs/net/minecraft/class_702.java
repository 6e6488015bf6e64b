// Stand-in for Minecraft's ParticleManager (class_702): only what the mod calls.
package net.minecraft;

public class class_702 {
}
