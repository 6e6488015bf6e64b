// Stand-in for Minecraft's TooltipData (class_5632): only what the mod calls.
package net.minecraft;

public interface class_5632 {
}
