// Stand-in for Minecraft's Registry (class_2378): only the type, for registry keys.
package net.minecraft;

public interface class_2378<T> {
}
