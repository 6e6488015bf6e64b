// Stand-in for Minecraft's InactivityFpsLimiter (class_9919): only what the mod calls.
package net.minecraft;

public class class_9919 {
}
